/*
 * Submits a code to the server in one form-encoded POST to index.php, sending it as
 * v_forget_password_code with the session token as v_token. OnPreExecute fires first. The String
 * reply is parsed with Jackson into CommonStatusMsg, and its logout and code fields route to
 * OnPostExecute or showErrorMessage. Network errors, unparseable replies and null fields go to
 * OnFail.
 */
package com.garrarix.unitestep.APICalls;

import android.app.Activity;
import android.util.Log;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.garrarix.unitestep.ApiModels.CommonStatusMsg;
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

public class ApiVerifyCode {
    String TAG = "ApiVerifyCode";
    OnApiComplete onApiComplete;

    public ApiVerifyCode(OnApiComplete onApiComplete) {
        this.onApiComplete = onApiComplete;

    }

    /**
     * Returns as soon as the request is queued. The verification result is delivered only through
     * the listener, on the main thread under Retrofit's Android defaults.
     */
    public void callVerifyCodeApi(String action, String token, String forgetPasswordCode, Activity activity) {
        onApiComplete.OnPreExecute();
        try {
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl("https://stepsapp.example/steps/api/")
                    .addConverterFactory(new ToStringConverter())
                    .addConverterFactory(JacksonConverterFactory.create())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .build();

            VerifyCodeApi verifyCodeApi = retrofit.create(VerifyCodeApi.class);
            Call<String> call = verifyCodeApi.verifyCode(
                    action,
                    token,
                    forgetPasswordCode);

            call.enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    Log.w(TAG, "Request = " + call.request());
                    Log.e(TAG, "Response = " + response.body());

                    ObjectMapper objectMapper = new ObjectMapper(new JsonFactory());
                    try {
                        // A null body, as for a non-2xx status, or text that is not JSON makes
                        // readValue throw, which ends in OnFail.
                        CommonStatusMsg commonStatusMsg = objectMapper.readValue(response.body(), CommonStatusMsg.class);
                        // Success needs logout "0" and code "1". For example, logout "0" with code
                        // "0" shows msg as an error, as does any other logout value.
                        if (commonStatusMsg.logout.equals("0")) {
                            if (commonStatusMsg.code.equals("1")) {
                                onApiComplete.OnPostExecute(commonStatusMsg);
                            } else {
                                onApiComplete.showErrorMessage(commonStatusMsg.msg);
                            }
                        } else {
                            onApiComplete.showErrorMessage(commonStatusMsg.msg);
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
        } catch (Exception e) {
            // Setup failures are only logged, so after OnPreExecute the listener receives no
            // closing callback.
            Log.e(TAG, "callLoginUserApi: " + e);
        }
    }

    public interface VerifyCodeApi {
        @POST("index.php")
        @FormUrlEncoded
        @Headers("Accept: application/json")
        Call<String> verifyCode(@Field("action") String action,
                                @Field("v_token") String token,
                                @Field("v_forget_password_code") String forgetPasswordCode);

    }

}
