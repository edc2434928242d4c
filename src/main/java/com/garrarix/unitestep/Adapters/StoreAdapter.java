/*
 * Binds a list of DataArrayPartnerList items to store rows and handles two row actions. Tapping
 * the banner area sends a coupon request through ApiClickOnAdd and opens the returned
 * discount_url. Tapping the price-request icon opens a dialog, and its amount is sent through
 * ApiGetCommonData. Both requests use the token read once in the constructor and share one
 * ProgressDialog, which each callback shows on start and dismisses on finish. The row's id is kept
 * in the add_id field, and validate copies the typed amount into strPrice, so a click must set
 * add_id and validate must succeed before insertPrice reads both fields.
 */
package com.garrarix.unitestep.Adapters;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.garrarix.unitestep.APICalls.ApiClickOnAdd;
import com.garrarix.unitestep.APICalls.ApiGetCommonData;
import com.garrarix.unitestep.ApiModels.CommonStatusMsg;
import com.garrarix.unitestep.ApiModels.CouponCodeModel;
import com.garrarix.unitestep.ApiModels.DataArrayPartnerList;
import com.garrarix.unitestep.R;
import com.garrarix.unitestep.Retorfit.OnApiComplete;
import com.garrarix.unitestep.Utils.GeneralUtils;
import com.garrarix.unitestep.Utils.Preferences;

import java.util.List;
import java.util.Objects;

// Store list adapter
public class StoreAdapter extends BaseAdapter {
    private Context mContext;
    private List<DataArrayPartnerList> mStore;
    /**
     * v_token is read once and reused by both requests. add_id holds the id of the row last
     * clicked, and insertPrice reads it later. storeLink is overwritten with each row's url as
     * getView binds it.
     */
    String v_token = "", storeLink = "", add_id = "";
    /**
     * A single spinner for the adapter's lifetime, driven by the callbacks of getCoupon and
     * insertPrice.
     */
    private ProgressDialog mDialog;
    /**
     * Points at the amount field of the dialog most recently built by showDialog; validate reads
     * from it.
     */
    private EditText editTextPrice ;
    /**
     * Written by validate and sent by insertPrice, so validate must run before each send.
     */
    String strPrice;

    /**
     * Stores the list reference without copying it, so the adapter shows whatever that list holds
     * when the views are next asked for.
     */
    public StoreAdapter(Context context, List<DataArrayPartnerList> store) {
        this.mContext = context;
        this.mStore = store;
        v_token = Preferences.getValue(mContext, "access_token" );
        mDialog = new ProgressDialog(context);
        mDialog.setMessage("Please wait...");
    }

    @Override
    public int getCount() {
        return mStore.size();
    }

    @Override
    public Object getItem(int position) {
        return mStore.get(position);
    }


    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id follows the slot and not the item if the list
        // is reordered.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final Holder holder;
        // Views are inflated and looked up only for a new row; a recycled convertView gets back
        // the Holder stored in its tag below.
        if (convertView == null) {
            holder = new Holder();
            convertView = View.inflate(mContext, R.layout.store_list_row_new, null);
            holder.tv_store_name = convertView.findViewById(R.id.store_list_name);
            holder.tv_store_discount_percent = convertView.findViewById(R.id.store_list_discount_percent);
            holder.tv_Store_description = convertView.findViewById(R.id.store_list_description);

            holder.tv_was_price = convertView.findViewById(R.id.text_was_price);
            holder.tv_now_price = convertView.findViewById(R.id.text_now_price);

            holder.imageView_Adv = convertView.findViewById(R.id.imageView_Adv);
            holder.imageView_Adv_Banner = convertView.findViewById(R.id.imageView_Adv_banner);
            holder.imageView_Price_Req = convertView.findViewById(R.id.img_price_request);

            holder.linear_banner_img = convertView.findViewById(R.id.linear_banner_img);

            holder.tv_coin_pay = convertView.findViewById(R.id.text_coin_pay);

            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        //Set strike through for price
        holder.tv_was_price.setPaintFlags(holder.tv_was_price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        // A recycled row still shows its previous item, so text and image are cleared first.
        holder.tv_store_name.setText("");
        holder.tv_store_discount_percent.setText("");
        holder.tv_was_price.setText("");
        holder.tv_now_price.setText("");
        holder.tv_coin_pay.setText("");
        Glide.with(mContext).clear(holder.imageView_Adv);

        // Only whether banner_only is null matters, not its value; with null, the row keeps the
        // blank text and cleared image set above.
        if (mStore.get(position).banner_only != null) {
            // An empty product_name shows a placeholder, so "" becomes Unnamed Store.
            if (mStore.get(position).product_name.equals(""))
                holder.tv_store_name.setText("Unnamed Store");
            else
                holder.tv_store_name.setText(mStore.get(position).product_name);

            // discount is compared as text: "0" gives No Discount and "15" gives "15 off", while
            // "0.0" is not equal to "0" and gives "0.0 off".
            if (mStore.get(position).discount.equals("0"))
                holder.tv_store_discount_percent.setText("No Discount");
            else
                holder.tv_store_discount_percent.setText(mStore.get(position).discount + " off");

            // A load starts only for a non-empty URL, so a missing one leaves the image cleared;
            // an exception thrown while starting the load is printed and the row still binds.
            if (mStore.get(position).img_url != null && !mStore.get(position).img_url.isEmpty()) {
                try {
                    Glide.with(mContext).load("" + mStore.get(position).img_url).into(holder.imageView_Adv);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // The original price goes into the struck-through view; a null or empty value leaves
            // it blank.
            if (mStore.get(position).price != null && !mStore.get(position).price.isEmpty()) {
                holder.tv_was_price.setText(mStore.get(position).price);
            }

            if (mStore.get(position).now_price != null && !mStore.get(position).now_price.isEmpty()) {
                holder.tv_now_price.setText(mStore.get(position).now_price);
            }

            // Unlike price and now_price, an empty require_coin is still set, which leaves the
            // view blank anyway.
            if (mStore.get(position).require_coin != null) {
                holder.tv_coin_pay.setText(mStore.get(position).require_coin);
            }

        }
        // A new listener is set on each bind and replaces the one from the row's previous item; it
        // captures this call's position, so a click acts on the item bound now.
        holder.linear_banner_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Writes the shared field, but getCoupon receives the id as an argument rather
                // than reading add_id.
                add_id = mStore.get(position).id;
                getCoupon(add_id, v_token);
            }
        });

        // Only "yes" shows the icon; any other value, null or empty hides it.
        if (mStore.get(position).price_request_icon != null && !mStore.get(position).price_request_icon.isEmpty()) {
            // Exact, case-sensitive match: "Yes" or "YES" also hides the icon.
            if (mStore.get(position).price_request_icon.equals("yes")) {
                //Price request enabled: show the Price Request icon
                holder.imageView_Price_Req.setVisibility(View.VISIBLE);
            } else {
                //Price request disabled: hide the Price Request icon
                holder.imageView_Price_Req.setVisibility(View.GONE);
            }
        } else {
            holder.imageView_Price_Req.setVisibility(View.GONE);
        }

        // The cast to Activity requires the adapter to be built with an Activity context, or the
        // click throws ClassCastException.
        holder.imageView_Price_Req.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This assignment must happen before the dialog, since insertPrice reads add_id
                // instead of taking an argument.
                add_id = mStore.get(position).id;
                showDialog((Activity) mContext);
            }
        });

        // Overwritten on every bind, so it holds the url of whichever row was bound last, not of a
        // clicked row.
        storeLink = mStore.get(position).url;
        return convertView;
    }

    /**
     * Kept in the convertView tag so that findViewById runs once per inflated row instead of on
     * every bind.
     */
    public static class Holder {
        TextView tv_store_name;
        TextView tv_Store_description;
        TextView tv_was_price, tv_now_price;
        TextView tv_store_discount_percent, tv_coin_pay;
        ImageView imageView_Adv;
        ImageView imageView_Adv_Banner;
        ImageView imageView_Price_Req;
        RelativeLayout layout_Adv;
        RelativeLayout layout_Adv_Banner;
        LinearLayout linear_banner_img;
    }

    //******************* get Coupon ******************//

    public void getCoupon(String add_id, String token) {
        // On code "1", the first coupon's discount_url is parsed into an ACTION_VIEW intent, which
        // opens it in whatever app handles that URL. Any other code shows the server msg. Code "1"
        // must come with at least one coupon, because the first entry is read without a size
        // check.
        new ApiClickOnAdd(new OnApiComplete() {
            @Override
            public void OnPreExecute() {
                mDialog.show();
            }

            @Override
            public void OnPostExecute(final Object o) {
                // The spinner is dismissed before the cast and the list read, so it closes even if
                // either of them throws.
                mDialog.dismiss();
                CouponCodeModel couponCodeModel = (CouponCodeModel) o;
                String discount_url;
                if (couponCodeModel.code.equals("1")) {
                    discount_url = (couponCodeModel.couponList.get(0).discount_url);
                    Log.e("click on ", "discount url - " + couponCodeModel.couponList.get(0).discount_url);
                    if (couponCodeModel.code.equals("1")) {
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(discount_url));
                        mContext.startActivity(browserIntent);
                    } else {
                        Toast.makeText(mContext, couponCodeModel.msg, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(mContext, couponCodeModel.msg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void OnFail() {
                // On failure, the spinner is closed and the generic onFail string is shown, with
                // no retry.
                mDialog.dismiss();
                Toast.makeText(mContext, mContext.getString(R.string.onFail), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void showErrorMessage(String errorMessage) {
                // OnPostExecute has already closed the spinner and shown the msg.
            }

        }).callGetCoupon("generatecoupans", (Activity) mContext, add_id, token);
    }

    //*********Dialog For Price Request***********//

    public void showDialog(Activity activity) {
        // Builds a new dialog on each call and points editTextPrice at its field. Submit checks
        // connectivity first, then validate, and only then calls insertPrice, which closes the
        // dialog when the request ends.
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The back key can close the dialog without sending anything.
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog_price_request);

        editTextPrice = dialog.findViewById(R.id.edit_text_price);

        Button btn_submit = dialog.findViewById(R.id.btn_dialog);
        btn_submit.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // requireNonNull throws at once on a null context instead of passing null into
                // isOnline.
                if(GeneralUtils.isOnline(Objects.requireNonNull(mContext))){
                    if (validate()) {
                        insertPrice(dialog);
                    }
                }else{
                    Toast.makeText(mContext,"No internet connection", Toast.LENGTH_LONG).show();
                }
            }
        });
        dialog.show();
    }

    //******************* MakePriceRequest ******************//

    private void insertPrice(final Dialog dialog) {
        // Sends strPrice for add_id with the stored token. Each of the three callbacks below
        // cancels the price dialog and dismisses the spinner. The server msg is shown whether code
        // is "1" or not.
        new ApiGetCommonData(new OnApiComplete() {
            @Override
            public void OnPreExecute() {
                mDialog.show();
            }

            @Override
            public void OnPostExecute(final Object o) throws InterruptedException {
                CommonStatusMsg commonStatusMsg = (CommonStatusMsg) o;
                mDialog.dismiss();
                if (commonStatusMsg.code.equals("1")) {
                    dialog.cancel();
                    // Prefixing "" turns a null msg into the text "null" instead of passing null
                    // to the toast.
                    Toast.makeText(mContext, "" + commonStatusMsg.msg, Toast.LENGTH_LONG).show();
                } else {
                    dialog.cancel();
                    Toast.makeText(mContext, "" + commonStatusMsg.msg, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void OnFail() {
                dialog.cancel();
                mDialog.dismiss();
                Toast.makeText(mContext, mContext.getString(R.string.onFail), Toast.LENGTH_LONG).show();
            }

            @Override
            public void showErrorMessage(String errorMessage) {
                dialog.cancel();
                mDialog.dismiss();
                Toast.makeText(mContext, "" + errorMessage, Toast.LENGTH_LONG).show();
            }

        }).callInsertPriceRequest("pricerequest", (Activity) mContext, v_token, add_id, strPrice);
    }

    //******* Validation **********************

    private boolean validate() {
        // The only rule is a non-empty length; no number is parsed here, so any text the field
        // holds passes and is sent as typed. The "" prefix turns the Editable into a String.
        boolean valid = true;
        strPrice = "" + editTextPrice.getText();

        if (strPrice.length() == 0) {
            editTextPrice.setError("Please enter amount");
            valid = false;
        }
        return valid;
    }
}
