/*
 * Reports an ad tap with a form-encoded POST carrying action, v_token and v_ad_id, then hands the
 * parsed CouponCodeModel to the OnApiComplete listener. callGetCoupon calls OnPreExecute, builds a
 * Retrofit client with a String body converter ahead of Jackson, and queues the call. Every reply
 * that parses reaches OnPostExecute. Replies that are not a success also get showErrorMessage with
 * the server's msg. Transport failures and unparsable bodies go to OnFail.
 */
package com.garrarix.unitestep.APICalls;

import android.app.Activity;
import android.util.Log;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.garrarix.unitestep.ApiModels.CouponCodeModel;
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

public class ApiClickOnAdd {

    String TAG = "ApiClickOnAdd";
    OnApiComplete onApiComplete;

    public ApiClickOnAdd(OnApiComplete onApiCompleteP){
        onApiComplete = onApiCompleteP;
    }

    public interface ClickOnAddApi{

        @Headers({"Accept: application/json"})
        @FormUrlEncoded
        @POST("index.php")
        Call<String> clickOnAdd(@Field("action") String action, @Field("v_token") String v_token, @Field("v_ad_id") String v_ad_id);
    }

    public void callGetCoupon(String action, final Activity activity, String v_ad_id, String v_token){

        onApiComplete.OnPreExecute();

        try {

            // Converter order matters: the String converter comes first so the raw body text is
            // handed to onResponse for the ObjectMapper.
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl("https://backend.example/api/")
                    .addConverterFactory(new ToStringConverter())
                    .addConverterFactory(JacksonConverterFactory.create())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .build();

            ClickOnAddApi clickOnAddApi = retrofit.create(ClickOnAddApi.class);
            // The caller's order is (v_ad_id, v_token) and this interface's order is (v_token,
            // v_ad_id); swapping the arguments here would send the token as the ad id.
            Call<String> call = clickOnAddApi.clickOnAdd(action,v_token,v_ad_id);
            call.enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {

                    Log.w(TAG,"Request = "+call.request());
                    Log.e(TAG,"Response = "+response.body());
                    ObjectMapper objectMapper = new ObjectMapper(new JsonFactory());
                    try{

                        // A body that cannot be parsed throws, so none of the branches below run
                        // and the catch calls OnFail.
                        CouponCodeModel couponCodeModel = objectMapper.readValue(response.body(), CouponCodeModel.class);

                        // With logout "0" and code "1", only OnPostExecute runs. In the other two
                        // cases the listener gets OnPostExecute first and then showErrorMessage,
                        // so it has the model before it sees the error text.
                        if (couponCodeModel.logout.equals("0")) {
                            if (couponCodeModel.code.equals("1")) {
                                onApiComplete.OnPostExecute(couponCodeModel);
                            } else {
                                onApiComplete.OnPostExecute(couponCodeModel);
                                onApiComplete.showErrorMessage(couponCodeModel.msg);
                            }
                        } else {
                            onApiComplete.OnPostExecute(couponCodeModel);
                            onApiComplete.showErrorMessage(couponCodeModel.msg);
                        }
                    }
                    catch (Exception e){
                        e.printStackTrace();
                        onApiComplete.OnFail();
                    }
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {

                    // Called when no HTTP reply arrives at all; the listener gets OnFail with no
                    // model.
                    onApiComplete.OnFail();
                }
            });

        }catch (Exception e){
            // Catches only setup errors thrown before the call is queued; the listener is left
            // after OnPreExecute with no further call.
            Log.e(TAG, "callGetCoupon: "+e );
        }
    }
}
