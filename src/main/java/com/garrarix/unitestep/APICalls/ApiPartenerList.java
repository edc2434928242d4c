/*
 * Requests the partner list with an action and a token and hands the parsed result to an
 * OnApiComplete listener. callPartnerListApi calls OnPreExecute, builds a Retrofit client, creates
 * the PartnerListApi proxy and enqueues the POST. The Callback parses the body into PartnerModel
 * and calls OnPostExecute, showErrorMessage or OnFail. Unlike the login and logout requests, the
 * reply's logout field is not looked at.
 */
package com.garrarix.unitestep.APICalls;

import android.util.Log;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.garrarix.unitestep.ApiModels.PartnerModel;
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

public class ApiPartenerList {

    OnApiComplete onApiComplete;
    String TAG = "ApiLoginUser";

    public ApiPartenerList(OnApiComplete onApiComplete) {
        this.onApiComplete = onApiComplete;
    }

    /**
     * Same endpoint and keys as logout.
     */
    public interface PartnerListApi {

        @Headers("Accept: application/json")
        @FormUrlEncoded
        @POST("index.php")

        Call<String> getPartnerList(
                @Field("action") String action, @Field("v_token") String v_token);
    }


    /**
     * Takes no Activity. The listener must be non-null, because OnPreExecute runs before the try
     * block.
     */
    public void callPartnerListApi(String action, String v_token) {
        onApiComplete.OnPreExecute();
        try {

            // Converter factories are tried in the order they are added, so ToStringConverter sees
            // the String response type before Jackson does.
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl("https://backend.example/service/api/")
                    .addConverterFactory(new ToStringConverter())
                    .addConverterFactory(JacksonConverterFactory.create())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .build();

            PartnerListApi partnerListApi = retrofit.create(PartnerListApi.class);

            // A null v_token drops the key.
            Call<String> call = partnerListApi.getPartnerList(action, v_token);

            // The callbacks arrive later, on the main thread on Android.
            call.enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    Log.w(TAG, "Request = " + call.request());
                    Log.e(TAG, "Response = " + response.body());
                    ObjectMapper mapper = new ObjectMapper(new JsonFactory());
                    PartnerModel partnerListAPIModel = null;
                    try {
                        // A null body, as with any non-2xx status, makes readValue throw. That
                        // case and a null code both end in OnFail.
                        partnerListAPIModel = mapper.readValue(response.body(), PartnerModel.class);

                        // Success depends on code alone: "1" passes the PartnerModel on, and any
                        // other value shows msg.
                        if (partnerListAPIModel.code.equals("1")) {
                            onApiComplete.OnPostExecute(partnerListAPIModel);
                        } else {
                            onApiComplete.showErrorMessage(partnerListAPIModel.msg);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        onApiComplete.OnFail();
                    }
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    onApiComplete.OnFail();
                }
            });
        } catch (Exception ex) {
            // This is only logged, so if building or enqueuing fails, the listener gets nothing
            // after OnPreExecute.
            Log.e(TAG, "callLoginUserApi: " + ex);
        }
    }
}
