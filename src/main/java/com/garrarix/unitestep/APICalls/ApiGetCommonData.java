/*
 * Serves three requests that share one listener. The referral list and the coin-spent list both go
 * through getData and differ only in the action passed and the model class parsed.
 * callInsertPriceRequest posts an ad id and a price. Each method calls OnPreExecute, builds its
 * own Retrofit client, enqueues the call and parses the string body with Jackson into
 * ReferralListModel, CoinSpentListModel or CommonStatusMsg. A parsed model always reaches
 * OnPostExecute; when logout is not "0" or code is not "1", showErrorMessage follows with the
 * model's msg. Failed requests and unparseable bodies go to OnFail instead.
 */
package com.garrarix.unitestep.APICalls;

import android.app.Activity;
import android.util.Log;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.garrarix.unitestep.ApiModels.CoinSpentListModel;
import com.garrarix.unitestep.ApiModels.CommonStatusMsg;
import com.garrarix.unitestep.ApiModels.ReferralListModel;
import com.garrarix.unitestep.Retorfit.OnApiComplete;
import com.garrarix.unitestep.Retorfit.ToStringConverter;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.jackson.JacksonConverterFactory;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public class ApiGetCommonData {

    String TAG = "ApiClickOnAdd";
    /**
     * One listener is shared by all three methods. Calls started close together on the same
     * instance report to the same object, and their callbacks may arrive in any order.
     */
    OnApiComplete onApiComplete;

    public ApiGetCommonData(OnApiComplete onApiCompleteP){
        onApiComplete = onApiCompleteP;
    }

    /**
     * Both methods post form fields to the same index.php, and the action value selects what the
     * backend does.
     */
    public interface ApiGetData{

        @Headers({"Accept: application/json"})
        @FormUrlEncoded
        @POST("index.php")
        Call<String> getData(@Field("action") String action, @Field("v_token")  String v_token);

        @FormUrlEncoded
        @POST("index.php")
        Call<String> insertPriceRequest(@Field("action") String action, @Field("v_token")  String v_token,@Field("v_ad_id")  String v_ad_id,@Field("v_price")  String v_price);

    }

    /**
     * Which list comes back depends on the action the caller passes; the body must parse as
     * ReferralListModel for the listener to get a result.
     */
    public void callGetRefferalData(String action, final Activity activity, String v_token){

        onApiComplete.OnPreExecute();

        try {

            // A new Retrofit instance with a default OkHttp client is created for every call.
            // ToStringConverter is added first so that it is consulted before Jackson for the
            // String result.
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl("https://backend.example/api/")
                    .addConverterFactory(new ToStringConverter())
                    .addConverterFactory(JacksonConverterFactory.create())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .build();

            ApiGetData apiGetData = retrofit.create(ApiGetData.class);
            Call<String> call = apiGetData.getData(action,v_token);
            // enqueue returns at once. onResponse or onFailure runs later, on the Android main
            // thread with Retrofit's default callback executor, so the listener may update the UI
            // directly.
            call.enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {

                    Log.w(TAG,"Request = "+call.request());
                    Log.e(TAG,"ResponseRefData = "+response.body());
                    ObjectMapper objectMapper = new ObjectMapper(new JsonFactory());
                    try{

                        // Throws on a null body from a non-2xx response or on JSON that does not
                        // map to the model; both cases land in OnFail.
                        ReferralListModel referralListModel = objectMapper.readValue(response.body(), ReferralListModel.class);

                        // Trace: logout "0" with code "1" gives OnPostExecute only. Logout "0"
                        // with code "0" gives OnPostExecute and then showErrorMessage, and any
                        // other logout gives the same pair. The listener therefore has to read
                        // code or logout itself to tell success apart. A null logout or code
                        // throws NullPointerException, which is caught below.
                        if (referralListModel.logout.equals("0")) {
                            if (referralListModel.code.equals("1")) {
                                onApiComplete.OnPostExecute(referralListModel);
                            } else {
                                onApiComplete.OnPostExecute(referralListModel);
                                onApiComplete.showErrorMessage(referralListModel.msg);
                            }
                        } else {
                            onApiComplete.OnPostExecute(referralListModel);
                            onApiComplete.showErrorMessage(referralListModel.msg);
                        }
                    }
                    catch (Exception e){
                        e.printStackTrace();
                        onApiComplete.OnFail();
                    }
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {

                    // Runs for transport problems such as no connection or a timeout; HTTP error
                    // statuses arrive in onResponse instead.
                    Log.e(TAG, "onFailure: "+t.toString() );
                    onApiComplete.OnFail();
                }
            });

        }catch (Exception e){
            // Only construction errors reach here, so the listener gets no OnFail after its
            // OnPreExecute.
            Log.e(TAG, "callLoginUserApi: "+e );
        }
    }


    /**
     * Posts action, token, ad id and price as plain strings, so any number formatting of the price
     * is up to the caller.
     */
    public void callInsertPriceRequest(String action, final Activity activity, String v_token, String v_ad_id, String v_price){

        onApiComplete.OnPreExecute();

        try {

            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl("https://backend.example/api/")
                    .addConverterFactory(new ToStringConverter())
                    .addConverterFactory(JacksonConverterFactory.create())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .build();

            ApiGetData apiGetData = retrofit.create(ApiGetData.class);
            Call<String> call = apiGetData.insertPriceRequest(action,v_token,v_ad_id,v_price);
            call.enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {

                    Log.w(TAG,"Request = "+call.request());
                    Log.e(TAG,"ResponseInsertPrice = "+response.body());
                    ObjectMapper objectMapper = new ObjectMapper(new JsonFactory());
                    try{

                        // CommonStatusMsg is parsed for status only. The same rule as the referral
                        // request applies: the model is always delivered, followed by msg on any
                        // non-success pair.
                        CommonStatusMsg commonStatusMsg = objectMapper.readValue(response.body(), CommonStatusMsg.class);

                        if (commonStatusMsg.logout.equals("0")) {
                            if (commonStatusMsg.code.equals("1")) {
                                onApiComplete.OnPostExecute(commonStatusMsg);
                            } else {
                                onApiComplete.OnPostExecute(commonStatusMsg);
                                onApiComplete.showErrorMessage(commonStatusMsg.msg);
                            }
                        } else {
                            onApiComplete.OnPostExecute(commonStatusMsg);
                            onApiComplete.showErrorMessage(commonStatusMsg.msg);
                        }
                    }
                    catch (Exception e){
                        e.printStackTrace();
                        onApiComplete.OnFail();
                    }
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {

                    Log.e(TAG, "onFailure: "+t.toString() );
                    onApiComplete.OnFail();
                }
            });

        }catch (Exception e){
            Log.e(TAG, "callLoginUserApi: "+e );
        }
    }


    /**
     * Uses the same getData endpoint as callGetRefferalData; only the action value and the
     * CoinSpentListModel target differ.
     */
    public void callGetCoinSpentData(String action, final Activity activity, String v_token){

        onApiComplete.OnPreExecute();

        try {

            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl("https://backend.example/api/")
                    .addConverterFactory(new ToStringConverter())
                    .addConverterFactory(JacksonConverterFactory.create())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .build();

            ApiGetData apiGetData = retrofit.create(ApiGetData.class);
            Call<String> call = apiGetData.getData(action,v_token);
            call.enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {

                    Log.w(TAG,"Request = "+call.request());
                    Log.e(TAG,"ResponseCoinSpentData = "+response.body());
                    ObjectMapper objectMapper = new ObjectMapper(new JsonFactory());
                    try{

                        // A body that parses as some other model's JSON fails here if its fields
                        // do not fit CoinSpentListModel, and that surfaces as OnFail.
                        CoinSpentListModel coinSpentListModel = objectMapper.readValue(response.body(), CoinSpentListModel.class);

                        if (coinSpentListModel.logout.equals("0")) {
                            if (coinSpentListModel.code.equals("1")) {
                                onApiComplete.OnPostExecute(coinSpentListModel);
                            } else {
                                onApiComplete.OnPostExecute(coinSpentListModel);
                                onApiComplete.showErrorMessage(coinSpentListModel.msg);
                            }
                        } else {
                            onApiComplete.OnPostExecute(coinSpentListModel);
                            onApiComplete.showErrorMessage(coinSpentListModel.msg);
                        }
                    }
                    catch (Exception e){
                        e.printStackTrace();
                        onApiComplete.OnFail();
                    }
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {

                    Log.e(TAG, "onFailure: "+t.toString() );
                    onApiComplete.OnFail();
                }
            });

        }catch (Exception e){
            Log.e(TAG, "callLoginUserApi: "+e );
        }
    }
}
