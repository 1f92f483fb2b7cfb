/*
 * Asks the server for its "time" path through EnviApi.get and hands the raw body, or null on
 * failure, to the listener on the main thread.
 */
package daltara.max.apiadapter.models

import daltara.max.apiadapter.EnviApi

class TimeServer {
    interface TimeServerReceivedListener {
        /** Gets the server's current time with its UTC offset, or null when it could not be had. */
        fun onTimeServerReceivedListener(timeString: String?)
    }

    object DOWNLOAD {
        fun getTimeServer(listener: TimeServerReceivedListener) =
            EnviApi.get("time") { listener.onTimeServerReceivedListener(it) }
    }
}
