/*
 * Sends registration details (email, password, device type and token, username, date of birth and
 * country) and reports the outcome to an OnApiComplete listener. callRegisterUserApi calls
 * OnPreExecute, builds a Retrofit client and enqueues the form POST. The Callback parses the reply
 * into CommonStatusMsg and routes it by its logout and code values. Unlike login, no source,
 * referral or Firebase fields are sent.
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

public class ApiRegisterUser {

    OnApiComplete onApiComplete;
    String TAG = "ApiRegisterUser";

    public ApiRegisterUser(OnApiComplete onApiComplete) {
        this.onApiComplete = onApiComplete;
    }

    public interface RegisterUserApi {
        @Headers("Accept: application/json")
        @FormUrlEncoded
        @POST("index.php")

        Call<String> registerUser(
                @Field("action") String action, @Field("v_email") String v_email,
                @Field("v_password") String v_password, @Field("v_device_type") String v_device_type,
                @Field("v_device_token") String v_device_token, @Field("v_username") String v_username,
                @Field("d_dob") String d_dob, @Field("i_country") String i_country);
    }

    /**
     * The listener must be non-null. OnPreExecute runs before the try block, so a failure there
     * reaches the caller.
     */
    public void callRegisterUserApi(String action, String v_email, String v_password, String v_device_type,
                                    String v_device_token, String v_username, String d_dob, String i_country,
                                    Activity activity) {
        onApiComplete.OnPreExecute();
        try {

            // Built anew for each registration. Retrofit tries ToStringConverter before Jackson
            // because it was added first, and it requires the trailing slash on the base URL.
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl("https://backend.example/service/api/")
                    .addConverterFactory(new ToStringConverter())
                    .addConverterFactory(JacksonConverterFactory.create())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .build();

            RegisterUserApi registerUserApi = retrofit.create(RegisterUserApi.class);

            Call<String> call = registerUserApi.registerUser(action, v_email, v_password, v_device_type, v_device_token,
                    v_username, d_dob, i_country);

            // enqueue returns at once, and the callbacks run later on Android's main thread.
            call.enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    Log.w(TAG, "Request = " + call.request());
                    Log.e(TAG, "Response = " + response.body());
                    ObjectMapper mapper = new ObjectMapper(new JsonFactory());
                    CommonStatusMsg commonStatusMsg = null;
                    try {
                        // A null body from a non-2xx status makes readValue throw, so the catch
                        // reports OnFail rather than a message.
                        commonStatusMsg = mapper.readValue(response.body(), CommonStatusMsg.class);
                        // Any logout value other than "0" shows the server's msg. A missing logout
                        // or code field throws and reports OnFail.
                        if (commonStatusMsg.logout.equals("0")) {
                            // Only code "1" with logout "0" is success, and the whole
                            // CommonStatusMsg goes to OnPostExecute.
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
                    // Network errors get only OnFail, because there is no server msg to show.
                    onApiComplete.OnFail();
                }
            });
        } catch (Exception ex) {
            // This is only logged, so no listener callback follows OnPreExecute in this case.
            Log.e(TAG, "callLoginUserApi: " + ex);
        }
    }
}
