/*
 * Binds ReferralData entries into RecyclerView rows from fragment_item_referral, each showing the
 * date, the referral user count and a total, each with a " : " prefix. Every field is either
 * written or cleared on each bind. The activity and list are kept by reference from the
 * constructor.
 */
package com.garrarix.unitestep.Adapters;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garrarix.unitestep.ApiModels.ReferralData;
import com.garrarix.unitestep.R;

import java.util.List;

public class RefferalRecyclerViewAdapter extends RecyclerView.Adapter<RefferalRecyclerViewAdapter.ViewHolder> {
/**
 * Separator put before each value, so a v_total of "5" shows as " : 5".
 */
String concate = " : ";
Activity activity;
List<ReferralData> referralData;
    public RefferalRecyclerViewAdapter(Activity activity,List<ReferralData> referralData) {
        this.activity=activity;
        this.referralData=referralData;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent is passed with attachToRoot false, so its layout parameters are applied while
        // RecyclerView adds the row itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_item_referral, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Each field is written only when it is non-null; a null one is cleared, so a recycled
        // holder shows nothing of its previous entry.
        if(referralData.get(position).v_date!=null){
            holder.tv_date.setText(concate+referralData.get(position).v_date);
        } else {
            holder.tv_date.setText("");
        }

        if(referralData.get(position).v_referral_users!=null){
            holder.tv_ref_users.setText(concate+referralData.get(position).v_referral_users);
        } else {
            holder.tv_ref_users.setText("");
        }
        if(referralData.get(position).v_total!=null){
            holder.tv_total.setText(concate+referralData.get(position).v_total);
        } else {
            holder.tv_total.setText("");
        }
    }

    @Override
    public int getItemCount() {
        // RecyclerView calls this often, so the list size is logged at error level each time it
        // asks.
        Log.e("inside", "refadapter: "+referralData.size() );
        return referralData.size();
    }

    /**
     * Holds the three TextViews of a row, looked up once when the holder is created and reused on
     * every bind.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_date;
        TextView tv_ref_users;
        TextView tv_total;

        public ViewHolder(View view) {
            super(view);
            tv_date= view.findViewById(R.id.tv_date);
            tv_ref_users= view.findViewById(R.id.tv_ref_users);
            tv_total= view.findViewById(R.id.tv_total);

        }
    }
}
