/*
 * Shows shared cloud graphics configs as list rows and lets the user import one into the app's
 * stored settings. getView fills a recycled row from the config at its position and wires the
 * row's import button. That button compares the config's game version with the current one, then
 * passes every field to PrefManager.applysetting and confirms with a vibration and a toast. The
 * nested filter searches the full list off the UI thread and swaps in a new visible list on the UI
 * thread. After that, count, items and rows all read from the new list.
 */
package inc.trilokia.pubgfxtool.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import inc.trilokia.pubgfxtool.R;
import inc.trilokia.pubgfxtool.model.CloudConfig;
import inc.trilokia.pubgfxtool.other.MyApplication;
import inc.trilokia.pubgfxtool.other.PrefManager;
import inc.trilokia.pubgfxtool.other.Utils;

import java.util.ArrayList;

/**
 * Adapter for shared cloud configs that a text filter can narrow. dataList is what the list shows.
 * fullDataList keeps the full list, which the filter always searches, so each query starts
 * from every entry rather than from the last result.
 */
public class CloudConfigAdapter extends BaseAdapter implements Filterable{

    private Context context;
    private ArrayList<CloudConfig> dataList;
    private ArrayList<CloudConfig> fullDataList;
    private LayoutInflater inflater;
    PrefManager prefManager;
    private ValueFilter valueFilter;
    public CloudConfigAdapter(Context context, ArrayList<CloudConfig> dataList) {
        this.context = context;
        this.dataList = dataList;
        // Both fields start as the same list object. Filtering never edits it; it only builds new
        // lists or points dataList back at it, so fullDataList keeps every entry supplied here.
        this.fullDataList = dataList;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row's position in the current filtered list, so the same config gets a
        // different id once a filter changes the list.
        return position;
    }
    @Override
    public Filter getFilter() {
        // One filter is created on first request and reused for every later call.
        if (valueFilter == null) {
            valueFilter = new ValueFilter();
        }
        return valueFilter;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // A recycled row already carries its ViewHolder as its tag, so the findViewById lookups
        // run only when a row is first inflated.
        if (convertView != null){
            holder = (ViewHolder) convertView.getTag();
        }else {
            convertView = inflater.inflate(R.layout.cloud_config_row, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }
        // A PrefManager on the application context is made on each bind and kept in the field. The
        // import handler uses whichever instance is there at click time.
        prefManager = new PrefManager(MyApplication.appContext);
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // Every text is set on each bind because a recycled row still shows the config it
        // displayed before.
        holder.graphicName.setText(dataList.get(position).getGameGraphicstype());
        holder.appName.setText(dataList.get(position).getGameVersionType());
        holder.pkgname.setText(dataList.get(position).getGameVariant());
        holder.osVersion.setText("Android " + dataList.get(position).getOSAPI());
        holder.modelName.setText(dataList.get(position).getModel());
        holder.manufName.setText(dataList.get(position).getManufacture());
        holder.sharedBy.setText(dataList.get(position).getSharedBy());
        holder.appVersion.setText(dataList.get(position).getAppVersion());

        // The listener is replaced on each bind so a recycled row's button acts on its new
        // position. The position is looked up in dataList at click time, so it follows whichever
        // list is shown then.
        holder.importbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Import goes ahead only when the config's game version equals what
                // getCurrentGameVersion reports. Otherwise nothing is written and only the error
                // toast shows.
                if (dataList.get(position).getGameVersion().equals(dataList.get(position).getCurrentGameVersion(v.getContext()))){
                            // Arguments reach applysetting by position only, and most are Strings,
                            // so a swapped pair still compiles but stores values under the wrong
                            // keys. The order here must follow applysetting's parameter list.
                            prefManager.applysetting(
                                    dataList.get(position).getGameVersion(),
                                    dataList.get(position).getGameResolution(),
                                    dataList.get(position).getGameGraphics(),
                                    dataList.get(position).getStyle(),
                                    dataList.get(position).getFPS(),
                                    dataList.get(position).getShadow(),
                                    dataList.get(position).getShadowlvl(),
                                    dataList.get(position).getShadowPixelRes(),
                                    dataList.get(position).getShadowDis(),
                                    dataList.get(position).getDynshadow(),
                                    dataList.get(position).getMsaa(),
                                    dataList.get(position).getFXAA(),
                                    dataList.get(position).getMsaaLvl(),
                                    dataList.get(position).getAFLvl(),
                                    dataList.get(position).getGrapRen(),
                                    dataList.get(position).getOlod(),
                                    dataList.get(position).getMlod(),
                                    dataList.get(position).getDetailMode(),
                                    dataList.get(position).getDetailModeProfile(),
                                    dataList.get(position).getZeroLag(),
                                    dataList.get(position).getZeroLagProfile(),
                                    dataList.get(position).getZeroGraphics(),
                                    dataList.get(position).getHardwareRenAPI(),
                                    dataList.get(position).getGPUOpti(),
                                    dataList.get(position).getMemoryBoost(),
                                    dataList.get(position).getcolorfo(),
                                    dataList.get(position).getlighteffect(),
                                    dataList.get(position).getlightlvl(),
                                    dataList.get(position).getpotato()
                            );
                            Utils.vibratephone();
                            Toast.makeText(context, context.getString(R.string.clickback), Toast.LENGTH_SHORT).show();
                }else {
                    Utils.vibratephone();
                    Toast.makeText(context, context.getString(R.string.errorgame), Toast.LENGTH_SHORT).show();
                }
            }
        });

        return convertView;
    }

    /**
     * Keeps the row's child views so a recycled row skips looking them up again.
     */
    static class ViewHolder {

        TextView appName, pkgname, graphicName, modelName, manufName, osVersion, appVersion, sharedBy;
        Button importbtn;
        CardView cardView;

        public ViewHolder(View itemview) {
            cardView = itemview.findViewById(R.id.cloud_config);
            appName = itemview.findViewById(R.id.tv_game_name);
            pkgname = itemview.findViewById(R.id.tv_package_name);
            graphicName = itemview.findViewById(R.id.tv_graphics_type);
            modelName = itemview.findViewById(R.id.tv_model);
            manufName = itemview.findViewById(R.id.tv_manufuturere);
            osVersion = itemview.findViewById(R.id.tv_os_version);
            importbtn = itemview.findViewById(R.id.btn_import_settings);
            appVersion = itemview.findViewById(R.id.tv_app_version);
            sharedBy = itemview.findViewById(R.id.tv_sharedBy);
        }
    }
    class ValueFilter extends Filter {

        //Invoked in a worker thread to filter the data according to the constraint.
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            // A null or empty query takes the else branch and shows every entry again.
            if (constraint != null && constraint.length() > 0) {
                ArrayList<CloudConfig> mFilterList = new ArrayList<>();
                for (int i = 0; i < fullDataList.size(); i++) {
                    // An entry matches when the lowercased query appears in its game version type,
                    // title, model, manufacturer or sharer name. The else-if chain adds it at most
                    // once, even if several fields match. For example, query "Pro" becomes "pro";
                    // an entry with model "X Pro" and sharer "pro_gamer" is added once, in its
                    // original order.
                    if (fullDataList.get(i).getGameVersionType().toLowerCase().contains(constraint.toString().toLowerCase())) {
                        mFilterList.add(fullDataList.get(i));
                    }else if (fullDataList.get(i).getTitle().toLowerCase().contains(constraint.toString().toLowerCase())) {
                        mFilterList.add(fullDataList.get(i));
                    }else if (fullDataList.get(i).getModel().toLowerCase().contains(constraint.toString().toLowerCase())) {
                        mFilterList.add(fullDataList.get(i));
                    }else if (fullDataList.get(i).getManufacture().toLowerCase().contains(constraint.toString().toLowerCase())) {
                        mFilterList.add(fullDataList.get(i));
                    }else if (fullDataList.get(i).getSharedBy().toLowerCase().contains(constraint.toString().toLowerCase())) {
                        mFilterList.add(fullDataList.get(i));
                    }
                }
                results.count = mFilterList.size();
                results.values = mFilterList;
            } else {
                synchronized(this) {
                    results.count = fullDataList.size();
                    results.values = fullDataList;
                }
            }
            return results;
        }

        //Invoked in the UI thread to publish the filtering results in the user interface.
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Runs on the UI thread. The cast holds because both branches of performFiltering
            // store an ArrayList<CloudConfig>, and notifyDataSetChanged makes the list redraw from
            // the new dataList.
            dataList = (ArrayList<CloudConfig>) results.values;
            notifyDataSetChanged();
        }
    }
}
