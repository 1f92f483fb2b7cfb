/*
 * Fetches the stations of the configured data source and turns the server's JSON array into
 * Station models. getStations builds the query from EnviApi's settings and hands it to
 * EnviApi.get. parseStations runs in the answer callback on the main thread, and the listener gets
 * the list, or null when the request failed.
 */
package daltara.max.apiadapter.data

import android.content.Context
import android.net.Uri
import daltara.max.apiadapter.EnviApi
import daltara.max.apiadapter.models.Index
import daltara.max.apiadapter.models.IndexLatest
import daltara.max.apiadapter.models.Monitor
import daltara.max.apiadapter.models.Station
import org.json.JSONArray

class EnvistaDataManager private constructor() {
    var context: Context? = null

    fun interface StationsReceivedListener {
        /** Gets the stations of the data source, or null when they could not be had. */
        fun onStationsReceived(stations: List<Station>?)
    }

    /** The stations of EnviApi's data source, each with its worst index within the hours back. */
    fun getStations(listener: StationsReceivedListener) {
        // Uri.encode escapes characters such as spaces or '&' in the source and flavor, so they
        // cannot split the query.
        val query = "stations?source=" + Uri.encode(EnviApi.dataSource) + "&index=" + Uri.encode(EnviApi.flavor) +
                "&hoursBack=" + EnviApi.hoursBackLatestData
        EnviApi.get(query) { body -> listener.onStationsReceived(body?.let { parseStations(JSONArray(it)) }) }
    }

    private fun parseStations(array: JSONArray) = (0 until array.length()).map { i ->
        val json = array.getJSONObject(i)
        // A station without indexLatest gets no index, but an indexLatest without worstIndex makes
        // getJSONObject throw.
        val index = json.optJSONObject("indexLatest")?.getJSONObject("worstIndex")?.let {
            val values = it.getJSONObject("values")
            val monitor = it.getJSONObject("monitor")
            Index(it.getInt("value"), values.keys().asSequence().associateWith { key -> values.getInt(key) },
                it.getString("color"), Monitor(monitor.getInt("pollutantId"), monitor.getString("alias"), monitor.getString("name")))
        }
        Station(json.getInt("id"), json.getString("name"), index?.let { IndexLatest(it) })
    }

    companion object {
        private val instance = EnvistaDataManager()
        @JvmStatic
        fun getInstance() = instance
    }
}
