/*
 * Holds the server settings that every request reads, and runs the requests themselves. init sets
 * all the fields together at start. get then joins host and path into a plain HTTP URL and sends
 * authHeader's value as the Authorization header. It reads the whole body on a new thread and
 * posts that body, or null, to the main looper.
 */
package daltara.max.apiadapter

import android.os.Handler
import android.os.Looper
import daltara.max.apiadapter.security.AuthHeader
import java.net.HttpURLConnection
import java.net.URL

/**
 * The configuration that every request to the data server uses, set once by the app at start.
 */
object EnviApi {
    /**
     * Reading a lateinit field before init or a direct assignment throws
     * UninitializedPropertyAccessException; the tests reassign host and authHeader directly.
     */
    lateinit var host: String
    lateinit var authHeader: AuthHeader
    lateinit var dataSource: String
    lateinit var flavor: String
    var hoursBackLatestData = 0
    var defaultDataTimeBase = 0
    var oldStationRangeMinutes = 0
    var unitConversionIds = 0

    @JvmStatic
    fun init(host: String, authHeader: AuthHeader, dataSource: String, flavor: String, hoursBackLatestData: Int,
             defaultDataTimeBase: Int, oldStationRangeMinutes: Int, unitConversionIds: Int) {
        this.host = host
        this.authHeader = authHeader
        this.dataSource = dataSource
        this.flavor = flavor
        this.hoursBackLatestData = hoursBackLatestData
        this.defaultDataTimeBase = defaultDataTimeBase
        this.oldStationRangeMinutes = oldStationRangeMinutes
        this.unitConversionIds = unitConversionIds
    }

    /**
     * Asks the server for path on a worker thread; onAnswer gets the body on the main thread, or null
     * when the request fails or is refused.
     */
    fun get(path: String, onAnswer: (String?) -> Unit) {
        val mainHandler = Handler(Looper.getMainLooper())
        Thread {
            val body = try {
                // A refused status makes HttpURLConnection's inputStream throw, so, like any other
                // failure, it ends in the catch as null.
                val connection = URL("http://$host/$path").openConnection() as HttpURLConnection
                connection.setRequestProperty("Authorization", authHeader.value)
                connection.inputStream.bufferedReader().use { it.readText() }
            } catch (e: Exception) {
                null
            }
            mainHandler.post { onAnswer(body) }
        }.start()
    }
}
