/*
 * Shows the tag_name of each TagList item in rows inflated from list_view_items_search. Rows are
 * reused through a ViewHolder kept as the row's tag, so the TextView is looked up only once per
 * inflated row.
 */
package com.garrarix.unitestep.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garrarix.unitestep.ApiModels.TagList;
import com.garrarix.unitestep.R;

import java.util.List;

public class ListViewSearchAdapter extends BaseAdapter {

    private Context mContext;
    private List<TagList> tagNamesList=null;
    private LayoutInflater inflater;

    public ListViewSearchAdapter(Context context,
                                 List<TagList> tagNamesList) {
        mContext = context;
        this.tagNamesList = tagNamesList;
        inflater = LayoutInflater.from(mContext);
    }

    /**
     * Caches the row's single TextView so a reused row needs no findViewById.
     */
    public class ViewHolder {
        TextView name;
    }

    @Override
    public int getCount() {
        return tagNamesList.size();
    }

    @Override
    public TagList getItem(int position) {
        // Overrides with the narrower TagList return type, so callers get the item without a cast.
        return tagNamesList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so ids are not stable across list changes.
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        final ViewHolder holder;
        View rowView=view;

        // Without a view to reuse, a row is inflated with no parent and its holder is attached as
        // the tag.
        if (view == null) {
            holder = new ViewHolder();
            rowView= inflater.inflate(R.layout.list_view_items_search, null);
            // Locate the TextView in the row layout
            holder.name = rowView.findViewById(R.id.name);
            rowView.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Set the tag name into the TextView
        holder.name.setText(tagNamesList.get(position).tag_name);
        return rowView;
    }

}
