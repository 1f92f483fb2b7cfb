/*
 * Wraps one FirebaseAnalytics instance. initialize must run before either logEvent, which would
 * otherwise throw on the unset field. The Screen form records the current screen for the activity
 * rather than logging an event.
 */
package daltara.max.appollution.modules.analytics

import android.app.Activity
import android.content.Context
import com.google.firebase.analytics.FirebaseAnalytics

object FirebaseAnalyticsManager {
    private lateinit var firebaseAnalytics: FirebaseAnalytics

    fun initialize(context: Context) {
        firebaseAnalytics = FirebaseAnalytics.getInstance(context)
    }

    fun logEvent(event: AnalyticsType.Event) = firebaseAnalytics.logEvent(event.name, null)

    fun logEvent(screen: AnalyticsType.Screen, activity: Activity) =
        firebaseAnalytics.setCurrentScreen(activity, screen.name, null)
}
