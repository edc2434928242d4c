/*
 * Posts step data to index.php in two ways: a single count for one date, and a history batch
 * passed as one prepared string. Both methods call OnPreExecute, build a Retrofit client and
 * enqueue the request. Each parses the String reply into ConvertStepsModel, whose logout and code
 * fields choose between OnPostExecute and showErrorMessage. Network errors, unparseable replies
 * and null fields go to OnFail. Only the single-date call raises the connect and read timeouts.
 */
package com.garrarix.unitestep.APICalls;

import android.app.Activity;
import android.util.Log;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.garrarix.unitestep.ApiModels.ConvertStepsModel;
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

public class ApiUpdateSteps {
    String TAG = "ApiUpdateSteps";
    /**
     * Both methods share this listener, so every request started on this instance reports to the
     * same callbacks.
     */
    OnApiComplete onApiComplete;

    public ApiUpdateSteps(OnApiComplete onApiComplete) {
        this.onApiComplete = onApiComplete;
    }

    /**
     * The date is sent as v_date exactly as given, so its format is agreed between the caller and
     * the server and is not checked here.
     */
    public void callUpdateStepsApi(final String action, String token, String steps, Activity activity, String date) {
        onApiComplete.OnPreExecute();
        try {
            // Connect and read timeouts of 40 seconds each replace OkHttp's 10-second defaults. A
            // server that takes 30 seconds to answer therefore still reaches onResponse here
            // instead of onFailure.
            OkHttpClient okHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(40, TimeUnit.SECONDS)
                    .readTimeout(40, TimeUnit.SECONDS)
                    .build();
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl("https://stepsapp.example/steps/api/")
                    .client(okHttpClient)
                    .addConverterFactory(new ToStringConverter())
                    .addConverterFactory(JacksonConverterFactory.create())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .build();

            UpdateStepsApi updateStepsApi = retrofit.create(UpdateStepsApi.class);
            // Arguments are bound by position to the updateSteps fields. Swapping steps and date
            // would still compile, since both are Strings, but would send each under the other's
            // name.
            Call<String> call = updateStepsApi.updateSteps(action, token, steps, date);

            call.enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    Log.w(TAG, "Request = " + call.request());
                    Log.e(TAG, "Response = " + response.body());

                    ObjectMapper objectMapper = new ObjectMapper(new JsonFactory());
                    try {
                        // A null body, as for a non-2xx status, or a body that is not JSON makes
                        // readValue throw, so the listener receives OnFail.
                        ConvertStepsModel convertStepsModel = objectMapper.readValue(response.body(), ConvertStepsModel.class);
                        // Success needs logout "0" and code "1". For example, logout "0" with code
                        // "3" gives showErrorMessage with msg, and so does any other logout value,
                        // whatever the code.
                        if (convertStepsModel.logout.equals("0")) {
                            if (convertStepsModel.code.equals("1")) {
                                onApiComplete.OnPostExecute(convertStepsModel);
                            } else {
                                onApiComplete.showErrorMessage(convertStepsModel.msg);
                            }
                        } else {
                            onApiComplete.showErrorMessage(convertStepsModel.msg);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        onApiComplete.OnFail();
                    }
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    // The cause is logged under its own tag because the listener receives no
                    // Throwable, only OnFail.
                    Log.e(" rj 1 ", "api step update error = " + t);
                    onApiComplete.OnFail();
                }
            });
        } catch (Exception e) {
            // Setup failures are logged twice and never reach the listener, so after OnPreExecute
            // no closing callback follows.
            Log.e(" rj 2 ", "api step update error = " + e);
            Log.e(TAG, "callLoginUserApi: " + e);
        }
    }

    /**
     * Sends the whole history as one form value, v_steps_arr, in whatever serialised form the
     * caller prepared. No custom client is set, so OkHttp's 10-second defaults apply to this
     * request.
     */
    public void callUpdateStepsApiHistory(String action, String token, String stepsArray, Activity activity) {
        onApiComplete.OnPreExecute();
        try {
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl("https://stepsapp.example/steps/api/")
                    .addConverterFactory(new ToStringConverter())
                    .addConverterFactory(JacksonConverterFactory.create())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .build();

            UpdateStepsApi updateStepsApi = retrofit.create(UpdateStepsApi.class);
            Call<String> call = updateStepsApi.updateStepsHistory(action, token, stepsArray);

            call.enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    Log.w(TAG, "Request = " + call.request());
                    Log.e(TAG, "ResponseUpdaePrevious = " + response.body());

                    ObjectMapper objectMapper = new ObjectMapper(new JsonFactory());
                    try {
                        ConvertStepsModel convertStepsModel = objectMapper.readValue(response.body(), ConvertStepsModel.class);
                        if (convertStepsModel.logout.equals("0")) {
                            if (convertStepsModel.code.equals("1")) {
                                onApiComplete.OnPostExecute(convertStepsModel);
                            } else {
                                onApiComplete.showErrorMessage(convertStepsModel.msg);
                            }
                        } else {
                            onApiComplete.showErrorMessage(convertStepsModel.msg);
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
            Log.e(TAG, "callLoginUserApi: " + e);
        }
    }

    /**
     * Retrofit builds this at runtime. Both requests go to the same index.php path and differ only
     * in their form fields.
     */
    public interface UpdateStepsApi {
        @POST("index.php")
        @FormUrlEncoded
        @Headers("Accept: application/json")
        Call<String> updateSteps(@Field("action") String action,
                                 @Field("v_token") String token,
                                 @Field("v_steps") String steps,
                                 @Field("v_date") String date);

        /**
         * Unlike updateSteps, this request sends no explicit Accept header.
         */
        @POST("index.php")
        @FormUrlEncoded
        Call<String> updateStepsHistory(@Field("action") String action,
                                        @Field("v_token") String token,
                                        @Field("v_steps_arr") String stepsArray);
    }

}
