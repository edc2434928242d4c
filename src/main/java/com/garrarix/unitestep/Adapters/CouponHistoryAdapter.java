/*
 * Feeds a ListView with GetSummaryData summary rows, each showing a date, steps, coins earned by
 * walking and by referral, coins spent, received and sent steps, and balance, each value with a "
 * : " prefix. getView inflates history_coupons_list_row only when the ListView offers no recycled
 * row. It then caches the row's views in a Holder stored as the row's tag, so reused rows skip the
 * lookups. The received-steps and sent-steps blocks are shown or hidden per entry, while the other
 * fields are written only when present.
 */
package com.garrarix.unitestep.Adapters;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garrarix.unitestep.ApiModels.GetSummaryData;
import com.garrarix.unitestep.R;

import java.util.Date;
import java.util.List;

public class CouponHistoryAdapter extends BaseAdapter {
    private Context mContext;
    private List<GetSummaryData> mCouponHistory;
    private Date date;
    private String couponTime;
    private String couponDate;

    public CouponHistoryAdapter(Context mContext, List<GetSummaryData> mCouponHistory) {
        this.mContext = mContext;
        this.mCouponHistory = mCouponHistory;
    }

    @Override
    public int getCount() {
        return mCouponHistory.size();
    }

    @Override
    public Object getItem(int position) {
        return mCouponHistory.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids shift whenever the list is reordered or changed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder;
        View rowView = convertView;
        // A null convertView means no row to reuse: a new row is inflated and all its views are
        // found once and kept in the Holder.
        if (convertView == null) {
            holder = new Holder();
            // Inflating with a null parent leaves the row's root layout parameters unresolved
            // against the ListView.
            rowView = View.inflate(mContext, R.layout.history_coupons_list_row, null);
            holder.tv_coupon_code = rowView.findViewById(R.id.history_coupon_code);
            holder.tv_coupon_time = rowView.findViewById(R.id.history_coupon_time);
            holder.tv_coupon_amount = rowView.findViewById(R.id.history_coupon_amount);

            holder.tv_coupon_amount_used = rowView.findViewById(R.id.history_coupon_amount_used);
            holder.tv_coupon_date = rowView.findViewById(R.id.history_coupon_date);
            holder.rellay_history_coupons_list_main = rowView.findViewById(R.id.history_coupons_list_main);
            holder.linearLayout = rowView.findViewById(R.id.linear_spent);
            holder.linear_steps_recieve = rowView.findViewById(R.id.linear_steps_recieve);
            holder.linear_steps_sent = rowView.findViewById(R.id.linear_steps_sent);
            holder.tv_date = rowView.findViewById(R.id.tv_date);
            holder.tv_steps = rowView.findViewById(R.id.tv_steps);
            holder.tv_coin_earn_walk = rowView.findViewById(R.id.tv_coins_earn);
            holder.tv_coin_earn_reffer = rowView.findViewById(R.id.tv_coins_refferal);
            holder.tv_coin_spent = rowView.findViewById(R.id.tv_coins_spent);
            holder.tv_coinspent_hint = rowView.findViewById(R.id.tv_coins_spent_hint);
            holder.tv_balance = rowView.findViewById(R.id.tv_balance);
            holder.tv_product_detail = rowView.findViewById(R.id.tv_product_detail);
            holder.tv_steps_recieved= rowView.findViewById(R.id.tv_steps_recieved);
            holder.tv_steps_sent= rowView.findViewById(R.id.tv_steps_sent);
            rowView.setTag(holder);
        } else {
            // A reused row already carries its Holder as the tag set when it was first inflated.
            holder = (Holder) convertView.getTag();
        }
        TypedValue outValue = new TypedValue();
        mContext.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);

        // The date is written on every bind; v_date is concatenated as is, so a null becomes the
        // text " : null".
        holder.tv_date.setText(" : " + mCouponHistory.get(position).v_date);
        // The fields below are set only when non-null; a null field leaves whatever text the view
        // already holds.
        if (mCouponHistory.get(position).v_steps != null) {
            holder.tv_steps.setText(" : " + mCouponHistory.get(position).v_steps);
        }
        if (mCouponHistory.get(position).v_dollars != null) {
            holder.tv_coin_earn_walk.setText(" : " + mCouponHistory.get(position).v_dollars);
        }
        if (mCouponHistory.get(position).v_referral != null) {
            holder.tv_coin_earn_reffer.setText(" : " + mCouponHistory.get(position).v_referral);
        }
        if (mCouponHistory.get(position).v_coin_spent != null) {
            holder.tv_coin_spent.setText(" : " + mCouponHistory.get(position).v_coin_spent);
        }
        // The received-steps block is made visible only for a non-null, non-empty value, so ""
        // counts as absent and hides it.
        if (mCouponHistory.get(position).v_recieved_steps != null && !mCouponHistory.get(position).v_recieved_steps.equals("")){
            holder.linear_steps_recieve.setVisibility(View.VISIBLE);
            holder.tv_steps_recieved.setText(" : " + mCouponHistory.get(position).v_recieved_steps);
        } else {
            holder.linear_steps_recieve.setVisibility(View.GONE);
        }
        // Same rule as received steps: a null or "" v_sent_steps hides the sent-steps block.
        if (mCouponHistory.get(position).v_sent_steps != null && !mCouponHistory.get(position).v_sent_steps.equals("") ){
            holder.linear_steps_sent.setVisibility(View.VISIBLE);
            holder.tv_steps_sent.setText(" : " + mCouponHistory.get(position).v_sent_steps);
        } else {
            holder.linear_steps_sent.setVisibility(View.GONE);
        }
        // As with the other plain fields, a null balance skips the write rather than clearing the
        // view.
        if (mCouponHistory.get(position).v_balance != null) {
            holder.tv_balance.setText(" : " + mCouponHistory.get(position).v_balance);
        }

        // This is convertView itself when a row was reused, otherwise the newly inflated row.
        return rowView;
    }

    /**
     * Static so it holds no reference to the adapter; one instance is made per inflated row and
     * lives in that row's tag.
     */
    public static class Holder {
        TextView tv_coupon_amount_used,tv_coupon_amount, tv_coupon_code, tv_coupon_time, tv_coupon_date,tv_date,tv_coin_earn_walk,tv_coin_earn_reffer,tv_coinspent_hint;
        TextView tv_coin_spent,tv_balance,tv_steps,tv_product_detail,tv_steps_recieved,tv_steps_sent;
        RelativeLayout rellay_history_coupons_list_main;
        LinearLayout linearLayout;
        LinearLayout linear_steps_recieve;
        LinearLayout linear_steps_sent;
    }
}
