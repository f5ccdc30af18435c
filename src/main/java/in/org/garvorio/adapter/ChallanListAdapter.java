/*
 * Feeds a list with challan records. setItems replaces the backing list and asks for a redraw, and
 * getView fills one item_challan row per record with its text fields and its fine behind a rupee
 * sign. Rows come back recycled, so every field is set on each call and no old values remain.
 */
package in.org.garvorio.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.objects.ChallanData;

import in.org.garvorio.ahmedabad.R;

import java.util.ArrayList;

/**
 * One row per challan, showing each of its fields.
 */
public class ChallanListAdapter extends BaseAdapter {

    private final Context context;
    /**
     * Starts empty, so getCount is 0 before setItems; setItems keeps the caller's list itself
     * rather than a copy.
     */
    private ArrayList<ChallanData> items = new ArrayList<>();

    public ChallanListAdapter(Context context) {
        this.context = context;
    }

    public void setItems(ArrayList<ChallanData> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public ChallanData getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so an id names a different challan after setItems changes the
        // order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row already has the right layout, so inflation happens only when the list has
        // none to give.
        View row = convertView;
        if (row == null) {
            // The parent supplies layout params, but the row is not attached, because the list
            // attaches it itself.
            row = LayoutInflater.from(context).inflate(R.layout.item_challan, parent, false);
        }
        ChallanData challan = getItem(position);
        ((TextView) row.findViewById(R.id.txtChallanNumber)).setText(challan.ChallanNumber);
        ((TextView) row.findViewById(R.id.txtDate)).setText(challan.Date);
        ((TextView) row.findViewById(R.id.txtWeekDay)).setText(challan.WeekDay);
        ((TextView) row.findViewById(R.id.txtOffence)).setText(challan.Offence);
        ((TextView) row.findViewById(R.id.txtOffenceType)).setText(challan.OffenceType);
        ((TextView) row.findViewById(R.id.txtOffencePlace)).setText(challan.OffencePlace);
        // The same rupee sign as the totals above the list.
        ((TextView) row.findViewById(R.id.txtFineAmount)).setText(Html.fromHtml("&#8377;" + challan.FineAmount));
        // The same row object may come back as convertView for another position later.
        return row;
    }
}
