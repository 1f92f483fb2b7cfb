/*
 * Models what the station request returns: a station, its latest worst index when the server has
 * one, that index's reading and the monitor behind it; only Monitor is Parcelable.
 */
package daltara.max.apiadapter.models

import android.os.Parcel
import android.os.Parcelable

/**
 * JvmOverloads gives Java callers a two-argument constructor that leaves indexLatest null.
 */
class Station @JvmOverloads constructor(val stationId: Int?, val name: String, val indexLatest: IndexLatest? = null)

class IndexLatest(val worstIndex: Index)

/** One index reading: its value, its values by index name, its colour ("#RRGGBB") and its monitor. */
class Index(val indexValue: Int?, private val values: Map<String, Int>, val color: String, val monitor: Monitor) {
    fun getIndexValue(indexName: String): Int? = values[indexName]
}

class Monitor(val pollutantId: Int, val alias: String, val name: String) : Parcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(pollutantId)
        dest.writeString(alias)
        dest.writeString(name)
    }

    override fun describeContents() = 0

    /**
     * createFromParcel must read in writeToParcel's order: id, then alias, then name.
     */
    companion object CREATOR : Parcelable.Creator<Monitor> {
        override fun createFromParcel(source: Parcel) = Monitor(source.readInt(), source.readString()!!, source.readString()!!)
        override fun newArray(size: Int) = arrayOfNulls<Monitor>(size)
    }
}
