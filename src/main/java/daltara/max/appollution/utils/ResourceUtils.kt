/*
 * Looks resources up by name at run time.
 */
package daltara.max.appollution.utils

import android.graphics.drawable.Drawable
import daltara.max.appollution.ApplicationMy

/** The app's resources by name; null where there is none. */
object ResourceUtils {
    /**
     * getIdentifier returns 0 when nothing of that name and type exists, and the getters turn that
     * into null; "smile_good" as a drawable resolves.
     */
    private fun idOf(name: String, type: String) = ApplicationMy.getAppContext().let {
        it.resources.getIdentifier(name, type, it.packageName)
    }

    fun getStringResourceByName(name: String): String? =
        idOf(name, "string").takeIf { it != 0 }?.let { ApplicationMy.getAppContext().getString(it) }

    fun getDrawableResourceByName(name: String): Drawable? =
        idOf(name, "drawable").takeIf { it != 0 }?.let { ApplicationMy.getAppContext().getDrawable(it) }
}
