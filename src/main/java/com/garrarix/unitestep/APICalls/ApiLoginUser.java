/*
 * Sends a form-encoded login POST and turns the JSON reply into calls on an OnApiComplete
 * listener. callLoginUserApi calls OnPreExecute, builds a Retrofit client, creates the
 * LoginUserApi proxy and enqueues the request. The anonymous Callback then parses the body into
 * LoginUserAPIModel and picks OnPostExecute, showErrorMessage or OnFail. The listener given to the
 * constructor is the only state that the call and its callback share.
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

public class ApiLoginUser {

    OnApiComplete onApiComplete;
    String TAG = "ApiLoginUser";

    public ApiLoginUser(OnApiComplete onApiComplete) {
        this.onApiComplete = onApiComplete;
    }

    public interface LoginUserApi {

        @Headers("Accept: application/json")
        @FormUrlEncoded
        @POST("index.php")

        Call<String> loginUser(
                @Field("action") String action, @Field("v_email") String v_email,
                @Field("v_password") String v_password, @Field("v_source") int v_source,
                @Field("v_device_type") String v_device_type, @Field("v_device_token") String v_device_token,
                @Field("v_referedcode") String v_referedcode, @Field("v_firebase_token") String v_firebase_token);
    }


    public void callLoginUserApi(String action, String v_email, String v_password, int v_source, String v_device_type,
                                 String v_device_token, Activity activity, String v_referedcode, String v_firebase_token) {

        onApiComplete.OnPreExecute();

        try {

            // Retrofit tries converter factories in the order they are added, so ToStringConverter
            // is tried before Jackson for the String response. The base URL must end with a slash
            // or build() throws, and "index.php" is resolved under it.
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl("https://backend.example/service/api/")
                    .addConverterFactory(new ToStringConverter())
                    .addConverterFactory(JacksonConverterFactory.create())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .build();

            LoginUserApi loginUserApi = retrofit.create(LoginUserApi.class);

            Call<String> call = loginUserApi.loginUser(action, v_email, v_password, v_source, v_device_type, v_device_token,
                    v_referedcode, v_firebase_token);

            call.enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    // onResponse fires for every HTTP status, not only for success. For a non-2xx
                    // status body() is null, so readValue throws and the catch below reports
                    // OnFail.
                    Log.w(TAG, "Request = " + call.request());
                    Log.e(TAG, "Response = " + response.body());
                    ObjectMapper mapper = new ObjectMapper(new JsonFactory());
                    LoginUserAPIModel loginUserAPIModel = null;
                    try {
                        loginUserAPIModel = mapper.readValue(response.body(), LoginUserAPIModel.class);
                        // A logout flag other than "0" shows the server's msg.
                        if (loginUserAPIModel.logout.equals("0")) {
                            // For example, logout "0" with code "1" goes to OnPostExecute, while
                            // logout "0" with code "0" shows msg. A null logout or code makes
                            // equals throw, and the catch reports that as OnFail.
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
                    Log.e("DevLog", "error = " + t);
                    onApiComplete.OnFail();
                }
            });
        } catch (Exception ex) {
            // Errors while building or enqueuing are only logged, so the listener gets no callback
            // after OnPreExecute.
            Log.e(TAG, "callLoginUserApi: " + ex);
        }
    }
}
