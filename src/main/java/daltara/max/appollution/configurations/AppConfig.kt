/*
 * Reads feature switches from resources through the application context on every call, so nothing
 * is cached and the values follow the current resource qualifiers.
 */
package daltara.max.appollution.configurations

import daltara.max.appollution.ApplicationMy
import daltara.max.appollution.R

/** The app's settings, read from its resources (values/config.xml). */
class AppConfig {
    companion object {
        private val resources get() = ApplicationMy.getAppContext().resources

        fun autoHeaderType() = resources.getInteger(R.integer.autoHeaderType)

        fun isTimeEndingDataTimePresentation() = resources.getBoolean(R.bool.isTimeEndingDataTimePresentation)

        fun showIndexImage() = resources.getBoolean(R.bool.showIndexImage)
    }
}
