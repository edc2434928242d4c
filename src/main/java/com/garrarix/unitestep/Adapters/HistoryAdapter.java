/*
 * Lists History records in a ListView, each row showing the step count, the kilometres and the
 * date. The list passed in is read by reference on every call.
 */
package com.garrarix.unitestep.Adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garrarix.unitestep.ObjeModel.History;
import com.garrarix.unitestep.R;

import java.util.List;

public class HistoryAdapter extends BaseAdapter {
    private List<History> mHistoryList;
    private Context mContext;

    public HistoryAdapter(Context context, List<History> historyList) {
        this.mContext = context;
        this.mHistoryList = historyList;
    }

    @Override
    public int getCount() {
        return mHistoryList.size();
    }

    @Override
    public Object getItem(int position) {
        return mHistoryList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so it does not follow a record if the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // A new row is inflated on every call and convertView is ignored, so rows are never
        // reused.
        View rowView = View.inflate(mContext, R.layout.history_list_row, null);

        TextView tv_km = rowView.findViewById(R.id.history_list_count_km);
        TextView tv_count = rowView.findViewById(R.id.history_list_count);
        TextView tv_date = rowView.findViewById(R.id.history_list_row_date);

        tv_count.setText("Steps : " + mHistoryList.get(position).getSteps());

        tv_km.setText("km : " +mHistoryList.get(position).getKiloMeters());
        tv_date.setText(mHistoryList.get(position).getDate());
        // The tag carries the record's id, which lets code that handles a row find its History
        // entry.
        rowView.setTag(mHistoryList.get(position).getId());

        return rowView;
    }
}
