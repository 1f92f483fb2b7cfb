/*
 * Fills the launcher screen once the station request answers. The stations go to a grid and to a
 * filtered search list, and both open the pollutant popup of a station's worst index. A label
 * names the default station, which is stored in preferences by its position. The about button
 * picks the English or Spanish message from the "Lang" preference, and the grid adapter calls back
 * through OnDefaultStationChanged when another default is picked.
 */
package daltara.max.appollution

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.AdapterView
import android.widget.EditText
import android.widget.GridView
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import daltara.max.apiadapter.data.EnvistaDataManager
import daltara.max.apiadapter.models.Station
import daltara.max.appollution.fragments.OutputDialogFragment
import daltara.max.appollution.modules.favoriteLocations.AdapterGridStations
import daltara.max.appollution.modules.listStations.AdapterSearchList
import daltara.max.appollution.modules.pollutantInfo.PollutantInfoFragment

/**
 * The launcher screen: the data source's stations in a grid and in a search list, the default
 * station, and the about dialog.
 */
class MainActivity : AppCompatActivity(), AdapterGridStations.OnDefaultStationChangedListener {
    /**
     * Empty until the request answers, so OnDefaultStationChanged before then finds no station and
     * leaves the label alone.
     */
    private var stations: List<Station> = emptyList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        (application as ApplicationMy).setDefaultAppTimeZone()

        findViewById<TextView>(R.id.btAbout).setOnClickListener {
            // Only "es" picks Spanish; an unset or other value gives the English message.
            val spanish = getSharedPreferences("Vaymaks", Context.MODE_PRIVATE).getString("Lang", "") == "es"
            val message = getString(if (spanish) R.string.about_message_es else R.string.about_message)
            OutputDialogFragment(this, message, false).show(supportFragmentManager, "about")
        }
        // A null list, from a failed request, leaves the grid and the list empty.
        EnvistaDataManager.getInstance().getStations { stations -> if (stations != null) showStations(stations) }
    }

    private fun showStations(stations: List<Station>) {
        this.stations = stations
        val grid = findViewById<GridView>(R.id.gvStations)
        val list = findViewById<ListView>(R.id.lvSearch)
        val searchAdapter = AdapterSearchList(this, stations)
        grid.adapter = AdapterGridStations(this, stations)
        list.adapter = searchAdapter
        findViewById<EditText>(R.id.etSearch).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            // filter.filter queues the filtering and publishes the result later, which is why the
            // test waits for the new count.
            override fun afterTextChanged(s: Editable?) = searchAdapter.filter.filter(s)
        })
        // A station opens the popup of the pollutant behind its worst index.
        val openPollutantInfo = AdapterView.OnItemClickListener { parent, _, position, _ ->
            (parent.getItemAtPosition(position) as Station).indexLatest?.worstIndex?.monitor?.let {
                PollutantInfoFragment.showPollutantInfoFragmentDialog(it, supportFragmentManager)
            }
        }
        grid.onItemClickListener = openPollutantInfo
        list.onItemClickListener = openPollutantInfo
        // The label can only be set now, since it needs the stations.
        OnDefaultStationChanged()
    }

    override fun OnDefaultStationChanged() {
        // The stored value is a list position, 0 by default; picking the favourite on grid item 2
        // stores 2 and shows that station's name.
        val position = getSharedPreferences("Vaymaks", Context.MODE_PRIVATE).getInt("DefaultStation", 0)
        stations.getOrNull(position)?.let {
            findViewById<TextView>(R.id.tvDefaultStation).text = getString(R.string.default_station, it.name)
        }
    }
}
