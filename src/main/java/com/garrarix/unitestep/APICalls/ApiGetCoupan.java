/*
 * Fetches coupon data for a token from index.php and delivers a GetCoupanModel to the
 * OnApiComplete listener. callGetCoupanApi calls OnPreExecute, builds an OkHttp client with
 * 60-second connect and read timeouts, and enqueues the form-encoded request through Retrofit.
 * Jackson parses the body. OnPostExecute receives the model only when logout is "0" and code is
 * "1"; otherwise only showErrorMessage is called with its msg. Transport errors and parse errors
 * both end in OnFail.
 */
package com.garrarix.unitestep.APICalls;

import android.app.Activity;
import android.util.Log;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.garrarix.unitestep.ApiModels.GetCoupanModel;
import com.garrarix.unitestep.Retorfit.OnApiComplete;
import com.garrarix.unitestep.Retorfit.ToStringConverter;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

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

public class ApiGetCoupan {


    String TAG = "ApiGetCoupan";
    OnApiComplete onApiComplete;

    public ApiGetCoupan(OnApiComplete onApiCompleteP){
        onApiComplete = onApiCompleteP;
    }

    public interface GetCoupanApi{

        @Headers({"Accept: application/json"})
        @FormUrlEncoded
        @POST("index.php")
        Call<String> getCoupan(@Field("action") String action, @Field("v_token") String v_token);
    }

    public void callGetCoupanApi(String action, String v_token, final Activity activity){

        onApiComplete.OnPreExecute();

        try {

            // These timeouts are longer than OkHttp's 10-second defaults. A slow coupon response
            // is awaited up to a minute to connect and up to a minute between reads before
            // onFailure fires.
            OkHttpClient okHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(60, TimeUnit.SECONDS)
                    .readTimeout(60,TimeUnit.SECONDS)
                    .build();

            // client() makes Retrofit use the timed client above instead of building a default
            // one.
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl("https://backend.example/api/")
                    .client(okHttpClient)
                    .addConverterFactory(new ToStringConverter())
                    .addConverterFactory(JacksonConverterFactory.create())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .build();

            GetCoupanApi getCoupanApi = retrofit.create(GetCoupanApi.class);
            Call<String> call = getCoupanApi.getCoupan(action,v_token);
            call.enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {

                    Log.w(TAG,"Request = "+call.request());
                    Log.e(TAG,"Response = "+response.body());
                    ObjectMapper objectMapper = new ObjectMapper(new JsonFactory());
                    try{

                        // A null body from a non-2xx status or JSON that does not fit
                        // GetCoupanModel throws here and is reported as OnFail.
                        GetCoupanModel getCoupanModel = objectMapper.readValue(response.body(), GetCoupanModel.class);

                        // Trace: logout "1" skips the code check and shows msg. Logout "0" with
                        // code "0" also shows msg. Only logout "0" with code "1" hands the model
                        // on; unlike ApiGetCommonData, the model is withheld on error.
                        if (getCoupanModel.logout.equals("0")) {
                            if (getCoupanModel.code.equals("1")) {
                                onApiComplete.OnPostExecute(getCoupanModel);
                            } else {
                                onApiComplete.showErrorMessage(getCoupanModel.msg);
                            }
                        } else {
                            onApiComplete.showErrorMessage(getCoupanModel.msg);
                        }
                    }
                    catch (Exception e){
                        e.printStackTrace();
                        onApiComplete.OnFail();
                    }
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {

                    onApiComplete.OnFail();
                }
            });

        }catch (Exception e){
            // Construction errors only; no OnFail follows the earlier OnPreExecute.
            Log.e(TAG, "callLoginUserApi: "+e );
        }
    }
}
