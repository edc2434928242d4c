/*
 * Sends a new password together with a token and reports the server's verdict to an OnApiComplete
 * listener. callUpdatePasswordApi calls OnPreExecute, builds a Retrofit client and enqueues the
 * form POST. The Callback parses the reply into CommonStatusMsg and picks OnPostExecute,
 * showErrorMessage or OnFail from its logout and code values.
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

public class ApiUpdatePassword {

    OnApiComplete onApiComplete;
    String TAG = "ApiUpdatePassword";

    public ApiUpdatePassword(OnApiComplete onApiComplete) {
        this.onApiComplete = onApiComplete;
    }

    public interface UpdatePasswordApi {

        @Headers("Accept: application/json")
        @FormUrlEncoded
        @POST("index.php")

        Call<String> updatePassword(
                @Field("action") String action, @Field("v_token") String v_token,
                @Field("v_password") String v_password);
    }

    /**
     * The listener must be non-null, because OnPreExecute runs before the try block.
     */
    public void callUpdatePasswordApi(String action, String v_token, String v_password, Activity activity) {

        onApiComplete.OnPreExecute();

        try {

            // A new Retrofit instance is built per call, and ToStringConverter is tried before
            // Jackson for the String response type.
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl("https://backend.example/service/api/")
                    .addConverterFactory(new ToStringConverter())
                    .addConverterFactory(JacksonConverterFactory.create())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .build();

            UpdatePasswordApi updatePasswordApi = retrofit.create(UpdatePasswordApi.class);

            Call<String> call = updatePasswordApi.updatePassword(action, v_token, v_password);

            // enqueue returns at once, and Retrofit delivers the result on Android's main thread.
            call.enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    Log.w(TAG, "Request = " + call.request());
                    Log.e(TAG, "Response = " + response.body());
                    ObjectMapper mapper = new ObjectMapper(new JsonFactory());
                    CommonStatusMsg commonStatusMsg = null;
                    try {
                        // A non-2xx status gives a null body, so readValue throws and the catch
                        // turns that into OnFail.
                        commonStatusMsg = mapper.readValue(response.body(), CommonStatusMsg.class);

                        // A logout flag other than "0" shows the server's msg. A missing logout or
                        // code field throws and reports OnFail.
                        if (commonStatusMsg.logout.equals("0")) {
                            // For example, logout "0" with code "1" passes the model on, while
                            // logout "0" with code "2" shows msg.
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
                    // Transport failures get OnFail only, with no server msg.
                    onApiComplete.OnFail();
                }
            });
        } catch (Exception ex) {
            // This is only logged, so the listener hears nothing after OnPreExecute.
            Log.e(TAG, "callLoginUserApi: " + ex);
        }
    }
}
