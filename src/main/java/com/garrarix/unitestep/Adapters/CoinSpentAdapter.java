/*
 * Binds a list of CoinSpentData entries into RecyclerView rows inflated from
 * list_item_coins_spent, one row per list element. Each bind writes the date, dollar amount and
 * order text with a " : " prefix, sets the product name, and has Glide load the product image from
 * a URL string. Tapping the order text opens the entry's v_product value as a link through an
 * ACTION_VIEW intent. The activity and list given to the constructor are held by reference and
 * read again at bind time and at tap time.
 */
package com.garrarix.unitestep.Adapters;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.garrarix.unitestep.ApiModels.CoinSpentData;
import com.garrarix.unitestep.R;

import java.util.List;

public class CoinSpentAdapter extends RecyclerView.Adapter<CoinSpentAdapter.ViewHolder> {
    List<CoinSpentData> coinSpentData;
    Activity activity;
    /**
     * Separator put before each shown value, so a v_dollars of "12" displays as " : 12".
     */
    String concate = " : ";

    public CoinSpentAdapter(Activity activity, List<CoinSpentData> coinSpentData) {
        this.activity = activity;
        this.coinSpentData=coinSpentData;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_coins_spent, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Date and dollars are written only when non-null; a null value leaves the view's current
        // text unchanged.
        if (coinSpentData.get(position).v_date != null) {
            holder.tv_date.setText(concate + coinSpentData.get(position).v_date);
        }
        if (coinSpentData.get(position).v_dollars != null) {
            holder.tv_dollers.setText(concate + coinSpentData.get(position).v_dollars);
        }
        if (coinSpentData.get(position).v_product_text != null) {
            holder.tv_order_detail.setText(concate + coinSpentData.get(position).v_product_text);
            // The handler reads the list at the position captured during this bind, at the moment
            // of the tap rather than when it is set.
            holder.tv_order_detail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A link opens only when v_product is non-null and non-empty; otherwise a tap
                    // does nothing.
                    if (coinSpentData.get(position).v_product != null && !coinSpentData.get(position).v_product.isEmpty()) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse("" + coinSpentData.get(position).v_product));
                        try {
                            // startActivity throws ActivityNotFoundException when no installed app
                            // handles the URI, so it is caught and turned into a short toast.
                            activity.startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(activity, "No app can open this link", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });
        } else {
            // A recycled row keeps no text or tap handler of the entry it showed before.
            holder.tv_order_detail.setText("");
            holder.tv_order_detail.setOnClickListener(null);
        }
        if (coinSpentData.get(position).v_ad_product != null && !coinSpentData.get(position).v_ad_product.isEmpty()) {
            holder.tv_product.setText(coinSpentData.get(position).v_ad_product);
        }
        if (coinSpentData.get(position).v_product_img != null && !coinSpentData.get(position).v_product_img.isEmpty()) {
            try {
                // Glide loads asynchronously into the image view, and only when v_product_img is
                // non-empty; exceptions thrown while setting up the request are printed.
                Glide.with(activity)
                        .load("" + coinSpentData.get(position).v_product_img)
                        .into(holder.imageView_product);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public int getItemCount() {
        return coinSpentData.size();
    }

    /**
     * Holds the row's views, looked up once when the holder is created, so binding never calls
     * findViewById.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_date;
        TextView tv_order_detail;
        TextView tv_product;
        TextView tv_dollers;
        ImageView imageView_product;

        ViewHolder(View view) {
            super(view);
            tv_date = view.findViewById(R.id.tv_date);
            tv_dollers = view.findViewById(R.id.tv_dollers);
            tv_order_detail = (TextView) view
                    .findViewById(R.id.tv_orderdetail);
            tv_product = view.findViewById(R.id.text_name);
            imageView_product = view.findViewById(R.id.img_product);
        }
    }
}
