/*
 * Loads the user's profile for a token and passes a UserProfileModel to the OnApiComplete
 * listener. callGetProfileApi calls OnPreExecute, creates a Retrofit client with default OkHttp
 * settings and enqueues the POST to index.php. Jackson parses the string body. Logout "0" with
 * code "1" reaches OnPostExecute, anything else reaches only showErrorMessage with msg, and
 * network or parse failures reach OnFail.
 */
package com.garrarix.unitestep.APICalls;

import android.app.Activity;
import android.util.Log;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.garrarix.unitestep.ApiModels.UserProfileModel;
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

public class ApiGetUserProfile {

    String TAG = "ApiGetUserProfile";
    OnApiComplete onApiComplete;

    public ApiGetUserProfile(OnApiComplete onApiCompleteP){
        onApiComplete = onApiCompleteP;
    }

    public interface GetUserProfileApi{

        @Headers({"Accept: application/json"})
        @FormUrlEncoded
        @POST("index.php")
        Call<String> getUserProfile(@Field("action") String action, @Field("v_token") String v_token);
    }

    public void callGetProfileApi(String action, String v_token, final Activity activity){

        onApiComplete.OnPreExecute();

        try {

            // A fresh client is built for each call. ToStringConverter is added first, so it gets
            // the first chance at the String return type before Jackson.
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl("https://backend.example/api/")
                    .addConverterFactory(new ToStringConverter())
                    .addConverterFactory(JacksonConverterFactory.create())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .build();

            GetUserProfileApi getUserProfileApi = retrofit.create(GetUserProfileApi.class);
            Call<String> call = getUserProfileApi.getUserProfile(action,v_token);
            // enqueue returns immediately and the callbacks run later on the main thread, so the
            // caller must not expect the profile to be ready when this method returns.
            call.enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {

                    Log.w(TAG,"Request = "+call.request());
                    Log.e(TAG,"Response User = "+response.body());
                    ObjectMapper objectMapper = new ObjectMapper(new JsonFactory());
                    try{

                        // Throws on a null body from a non-2xx response or on JSON that does not
                        // fit UserProfileModel; the catch turns this into OnFail.
                        UserProfileModel userProfileModel = objectMapper.readValue(response.body(), UserProfileModel.class);

                        // Trace: logout "0" with code "1" gives OnPostExecute. Logout "0" with
                        // code "3", or logout "1", gives showErrorMessage only, so the listener
                        // never sees the model then.
                        if (userProfileModel.logout.equals("0")) {
                            if (userProfileModel.code.equals("1")) {
                                onApiComplete.OnPostExecute(userProfileModel);
                            } else {
                                onApiComplete.showErrorMessage(userProfileModel.msg);
                            }
                        } else {
                            onApiComplete.showErrorMessage(userProfileModel.msg);
                        }
                    }
                    catch (Exception e){
                        e.printStackTrace();
                        onApiComplete.OnFail();
                    }
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {

                    // Nothing is logged here before OnFail, unlike the parse-failure path, which
                    // prints a stack trace.
                    onApiComplete.OnFail();
                }
            });

        }catch (Exception e){
            Log.e(TAG, "callLoginUserApi: "+e );
        }
    }
}
