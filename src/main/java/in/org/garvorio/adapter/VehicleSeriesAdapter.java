/*
 * Supplies one TextView row per vehicle series string. A new row is inflated from
 * item_vehicle_series and gets the app's regular typeface once. A recycled row keeps that typeface
 * and only gets new text. setItems swaps the list and asks for a redraw.
 */
package in.org.garvorio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import in.org.garvorio.ahmedabad.R;
import in.org.garvorio.util.AppUtils;

import java.util.ArrayList;

/**
 * One row per vehicle series, e.g. "GJ 01".
 */
public class VehicleSeriesAdapter extends BaseAdapter {

    private final Context context;
    private ArrayList<String> items;

    public VehicleSeriesAdapter(Context context, ArrayList<String> items) {
        this.context = context;
        this.items = items;
    }

    public void setItems(ArrayList<String> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter can be built or reset with null.
        return items == null ? 0 : items.size();
    }

    @Override
    public String getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The item layout's root must itself be a TextView, or these casts fail.
        TextView row = (TextView) convertView;
        if (row == null) {
            row = (TextView) LayoutInflater.from(context).inflate(R.layout.item_vehicle_series, parent, false);
            // Set only at inflation, since a recycled row already carries the typeface.
            row.setTypeface(AppUtils.getRegularTypeface(context));
        }
        row.setText(getItem(position));
        return row;
    }
}
