/*
 * Posts a logout request carrying the action and token, then maps the JSON reply onto an
 * OnApiComplete listener. callLogoutApi calls OnPreExecute, builds a Retrofit client and enqueues
 * the call. The Callback parses the body into LoginUserAPIModel and picks OnPostExecute,
 * showErrorMessage or OnFail, using the same logout and code checks as the login request.
 */
package com.garrarix.unitestep.APICalls;

import android.app.Activity;
import android.util.Log;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.garrarix.unitestep.ApiModels.LoginUserAPIModel;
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

public class ApiLogout {

    OnApiComplete onApiComplete;

    public ApiLogout(OnApiComplete onApiComplete) {
        this.onApiComplete = onApiComplete;
    }



    String TAG = "ApiLogout";

    public interface LogoutApi {
        @Headers("Accept: application/json")
        @FormUrlEncoded
        @POST("index.php")
        Call<String> logout(
                @Field("action") String action, @Field("v_token") String v_token);
    }

    /**
     * The listener must be non-null, because OnPreExecute is called before the try block, so a
     * null listener throws straight to the caller.
     */
    public void callLogoutApi(String action, String v_token,  Activity activity) {
        onApiComplete.OnPreExecute();

        try {

            // A new Retrofit instance is built on each call. ToStringConverter is added first, so
            // it is tried before Jackson for the String response type.
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl("https://backend.example/service/api/")
                    .addConverterFactory(new ToStringConverter())
                    .addConverterFactory(JacksonConverterFactory.create())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .build();

            LogoutApi logoutApi = retrofit.create(LogoutApi.class);

            Call<String> call = logoutApi.logout(action, v_token);

            // enqueue returns at once and the request runs on a background thread; on Android,
            // Retrofit posts the callbacks to the main thread.
            call.enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    Log.w(TAG, "Request = " + call.request());
                    Log.e(TAG, "Response = " + response.body());
                    ObjectMapper mapper = new ObjectMapper(new JsonFactory());
                    LoginUserAPIModel loginUserAPIModel = null;
                    try {
                        // A non-2xx status gives a null body, so readValue throws and the catch
                        // reports OnFail instead of a server message.
                        loginUserAPIModel = mapper.readValue(response.body(), LoginUserAPIModel.class);
                        // A logout flag other than "0" still shows the server's msg,
                        // so the user always gets a response.
                        if (loginUserAPIModel.logout.equals("0")) {
                            // Only code "1" under logout "0" counts as success, and the whole
                            // model is passed on.
                            if (loginUserAPIModel.code.equals("1")) {
                                onApiComplete.OnPostExecute(loginUserAPIModel);
                            } else {
                                onApiComplete.showErrorMessage(loginUserAPIModel.msg);
                            }
                        } else {
                            onApiComplete.showErrorMessage(loginUserAPIModel.msg);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        onApiComplete.OnFail();
                    }
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    // There is no server reply here, for example after a timeout or a lost
                    // connection, so only OnFail is called, without a server msg.
                    onApiComplete.OnFail();
                }
            });
        } catch (Exception ex) {
            Log.e(TAG, "callLoginUserApi: " + ex);
        }
    }
}
