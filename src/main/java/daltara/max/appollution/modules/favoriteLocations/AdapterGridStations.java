/*
 * Binds a list of Station objects to grid cells. Each cell shows the station id, its name, the
 * latest worst index value and a face image drawn from that index, plus a control that saves the
 * tapped cell's position as the default station. getCount and getItem read the adapter's own list
 * field, not the list reference handed to ArrayAdapter, so setStationList followed by
 * notifyDataSetChanged changes what the grid shows. Rows are recycled through a holder kept in the
 * row tag. Choosing a default writes to the "Vaymaks" preferences and then notifies the context
 * through OnDefaultStationChangedListener, so that context must implement it.
 */
package daltara.max.appollution.modules.favoriteLocations;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import daltara.max.apiadapter.models.Station;
import daltara.max.appollution.R;
import daltara.max.appollution.utils.ConstAppollution;
import daltara.max.appollution.utils.LogUtil;
import daltara.max.appollution.views.MyViews.SmileGradientDrawable;
import daltara.max.appollution.views.Pickers;

import java.util.List;

public class AdapterGridStations extends ArrayAdapter<Station> {
    /**
     * View type codes returned by getItemViewType and routed on by getCustomView.
     */
    public static final int FavoriteStationViewType = 1;
    public static final int AddStationByAddressViewType = 2;
    LayoutInflater layoutInflater;
    SharedPreferences prefs;
    /**
     * Reassigned on every favourite-row bind; click listeners from earlier binds read this field
     * at click time, so they use whichever editor it holds then.
     */
    SharedPreferences.Editor editor;
    private List<Station> listStations;
    private Context context;

    public AdapterGridStations(Context context, List<Station> listStations) {
        super(context, R.layout.grid_item_station, listStations);
        this.context = context;
        this.listStations = listStations;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    private List<Station> addSearchItem(List<Station> m) {
        m.add(new Station(ConstAppollution.InvalidValue.intValue(), ""));
        return m;
    }

    @Override
    public int getCount() {
        // A null list reports zero items, so the grid shows nothing instead of failing.
        if (listStations != null) return listStations.size();
        return 0;
    }

    @Override
    public Station getItem(int position) {
        if (listStations != null) return listStations.get(position);
        return null;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        return getCustomView(position, convertView, parent);
    }

    public View getDropDownView(int position, View convertView, ViewGroup parent) {

        return getCustomView(position, convertView, parent);
    }

    @Override
    public void notifyDataSetChanged() {

        LogUtil.e("");
        super.notifyDataSetChanged();
        LogUtil.e("");

    }

    /**
     * Shared by getView and getDropDownView, so both render the same cell.
     */
    public View getCustomView(final int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        if (type == AddStationByAddressViewType) {
            return buildAddFavStatByAddressItemView(position, convertView, parent);
        } else { //FavoriteStationViewType
            return buildFavStatItemView(position, convertView, parent);
        }
    }

    private View buildFavStatItemView(final int position, View convertView, ViewGroup parent) {
        View row = convertView;
        FavStationViewHolder holder;
        // Only a freshly inflated row looks up its child views; a recycled row reuses the holder
        // stored in its tag.
        if (row == null) {

            row = layoutInflater.inflate(R.layout.grid_item_station, parent, false);

            holder = new FavStationViewHolder();
            holder.id = row.findViewById(R.id.tvGrStatId);
            holder.name = row.findViewById(R.id.tvGrStName);
            holder.ind = row.findViewById(R.id.tvGrInd);
            holder.img = row.findViewById(R.id.imgGrIndImg);
            holder.tvGrDefaultStatFav = row.findViewById(R.id.tvGrDefaultStatFav);
            holder.delBt = row.findViewById(R.id.imgBtDel);

            row.setTag(holder);
        } else {
            holder = (FavStationViewHolder) row.getTag();
        }


        Station station = getItem(position);

        holder.id.setText(station.getStationId().toString());
        holder.name.setText(station.getName());


        // A missing latest index, or a worst index equal to the invalid sentinel, shows "---" and
        // the default face. The null test comes first, so getWorstIndex is never called on a null
        // index.
        if (station.getIndexLatest() == null || station.getIndexLatest().getWorstIndex().getIndexValue().equals(ConstAppollution.InvalidValue)) {
            holder.ind.setText("---");
            holder.img.setImageResource(Pickers.smileByValue(null, true));
        } else {
            String Index = station.getIndexLatest().getWorstIndex().getIndexValue("AirQualityWA").toString();
            holder.ind.setText(Index);

            // The face is drawn from the worst index into a new bitmap on every bind.
            SmileGradientDrawable ico = new SmileGradientDrawable(context, station.getIndexLatest().getWorstIndex());
            Bitmap b = ico.toBitmap();
            holder.img.setImageBitmap(b);

        }

        prefs = context.getSharedPreferences("Vaymaks", Context.MODE_PRIVATE);
        editor = prefs.edit();

        prefs.getInt("DefaultStation", 0);

        // The listener captures this row's position, so a tap on the third cell stores 2. commit
        // writes synchronously before the host is told, so the host reads the new value. The cast
        // throws ClassCastException if the adapter's context does not implement
        // OnDefaultStationChangedListener.
        holder.tvGrDefaultStatFav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editor.putInt("DefaultStation", position);
                editor.commit();
                ((AdapterGridStations.OnDefaultStationChangedListener) context).OnDefaultStationChanged();
            }
        });

        // Reset on every bind because the row may be a recycled one still holding an earlier
        // cell's state.
        holder.tvGrDefaultStatFav.setText("");

        // The delete button is hidden on every favourite cell.
        holder.delBt.setVisibility(View.INVISIBLE);





        return row;
    }

    /**
     * Builds the add-by-address cell from its own layout and holder type; only the id comes from
     * the station, while the name and address fields get fixed text.
     */
    private View buildAddFavStatByAddressItemView(final int position, View convertView, ViewGroup parent) {
        View row = convertView;
        AddFavByLocationNameViewHolder holder;
        if (row == null) {
            row = layoutInflater.inflate(R.layout.grid_item_add_fav_by_address, parent, false);
            holder = new AddFavByLocationNameViewHolder();
            holder.id = row.findViewById(R.id.tvGrStatId);
            holder.name = row.findViewById(R.id.tvGrStName);
            holder.ind = row.findViewById(R.id.tvGrInd);
            holder.tvGrDefaultStatFav = row.findViewById(R.id.tvGrDefaultStatFav);
            row.setTag(holder);
        } else {
            holder = (AddFavByLocationNameViewHolder) row.getTag();
        }


        Station station = getItem(position);

        holder.id.setText(station.getStationId().toString());
        holder.name.setText("AddBy\nAddress");


        holder.tvGrDefaultStatFav.setText("");

        holder.ind.setText("sample town , example st 10");


        return row;
    }

    @Override
    public int getViewTypeCount() {
        // A single view type means any recycled row can be handed to any position.
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (getItem(position).getStationId().equals(ConstAppollution.InvalidValue.intValue())) {
            // only one view type is declared, so every item uses the favourite layout
        }
        return FavoriteStationViewType;
    }

    public List<Station> getStationList() {
        return listStations;
    }

    /**
     * Replaces only the list reference; the grid shows the new list after notifyDataSetChanged is
     * called.
     */
    public void setStationList(List<Station> listStations) {
        this.listStations = listStations;
    }


    private static class FavStationViewHolder {
        public TextView id, name, ind;
        public ImageView img;
        public TextView tvGrDefaultStatFav;
        public ImageButton delBt;
    }

    private static class AddFavByLocationNameViewHolder {
        public TextView id, name;
        public EditText ind;
        public TextView tvGrDefaultStatFav;
    }

    /**
     * Implemented by the adapter's context to react after a new default station has been saved.
     */
    public interface OnDefaultStationChangedListener {
        void OnDefaultStationChanged();
    }
}
