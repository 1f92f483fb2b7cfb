/*
 * Shows stations in a search list and narrows them by name as the user types. Two lists are kept:
 * stationsList is the full set and stationsFilteredList is what the list shows, and both start as
 * the same list. StationFilter builds a new list of matches from the full set, and publishResults
 * swaps it in and refreshes. getCount, getItem and getView all read the filtered list. Each row
 * shows the station's name and id, plus the latest worst index value on its colour, or a hidden
 * placeholder when there is no index.
 */
package daltara.max.appollution.modules.listStations;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.annotation.NonNull;

import daltara.max.apiadapter.models.Station;
import daltara.max.appollution.R;

import java.util.ArrayList;
import java.util.List;

public class AdapterSearchList extends ArrayAdapter<Station> implements Filterable {
    private List<Station> stationsList;
    public List<Station> stationsFilteredList;
    private LayoutInflater layoutInflater;

    private StationFilter stationFilter;

    public AdapterSearchList(@NonNull Context context, List<Station> temp) {
        super(context, R.layout.list_item_search_list, temp);
        this.stationsList = temp;
        this.stationsFilteredList = temp;
        this.layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Creates the single StationFilter up front; later getFilter calls return the same
        // instance.
        getFilter();
    }

    @Override
    public int getCount() {
        if (stationsFilteredList != null) return stationsFilteredList.size();
        return 0;
    }

    @Override
    public Station getItem(int position) {
        // Positions index the filtered list, so the same position can point to a different station
        // after the filter changes.
        return stationsFilteredList.get(position);
    }

    /**
     * Ids are positions in the current filtered list, so they change whenever the filter does.
     */
    public long getItemId(int position) {
        return position;
    }


    public View getView(int position, View convertView, ViewGroup parent) {

        return getCustomView(position, convertView, parent);
    }


    public View getCustomView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View row = convertView;
        Station station = getItem(position);
        if (row == null) {
            row = layoutInflater.inflate(R.layout.list_item_search_list, parent, false);


            holder = new ViewHolder();
            holder.tvName = row.findViewById(R.id.tvSearchStName);
            holder.tvSearchIndNum = row.findViewById(R.id.tvSearchIndNum);
            holder.btSearchIndImg = row.findViewById(R.id.btSearchIndImg);
            holder.tvSearchStId = row.findViewById(R.id.tvSearchStId);
            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();
        }


        holder.tvName.setText(station.getName());




        // Both branches set visibility, so a recycled row that was hidden becomes visible again
        // when its new station has an index.
        if (station.getIndexLatest() == null) {
            holder.tvSearchIndNum.setVisibility(View.INVISIBLE);
            holder.tvSearchIndNum.setText("---");
        } else {

            String IndexV = station.getIndexLatest().getWorstIndex().getIndexValue("AirQualityWA").toString();
            holder.tvSearchIndNum.setVisibility(View.VISIBLE);
            holder.tvSearchIndNum.setText(IndexV);
            // Color.parseColor throws IllegalArgumentException if the index colour string cannot
            // be parsed.
            holder.tvSearchIndNum.setBackgroundColor(Color.parseColor(station.getIndexLatest().getWorstIndex().getColor()));

        }
        holder.tvSearchStId.setText(station.getStationId().toString());

        return row;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    @Override
    public Filter getFilter() {

        if (stationFilter == null) {
            stationFilter = new StationFilter();
        }
        return stationFilter;
    }

    private static class ViewHolder {
        public TextView tvName;
        public Button btSearchIndImg;
        public TextView tvSearchIndNum;
        public TextView tvSearchStId;
    }

    private class StationFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            FilterResults results = new FilterResults();

            if (constraint != null && constraint.length() > 0) {
                ArrayList<Station> filterStations = new ArrayList<>();

                for (Station s : stationsList) {
                    if (s.getName().toLowerCase().contains(constraint.toString().toLowerCase())) {
                        filterStations.add(s);
                    }
                }

                results.count = filterStations.size();
                results.values = filterStations;
            } else {
                results.count = stationsList.size();
                results.values = stationsList;
            }

            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {

            stationsFilteredList = (ArrayList<Station>) results.values;
            notifyDataSetChanged();
        }

    }
}
