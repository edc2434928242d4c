/*
 * Sends two form-encoded POSTs to the same index.php endpoint: one changes a notification setting,
 * and one shares a step count with a user name. Each outcome is reported through the OnApiComplete
 * listener given at construction. Each public method signals OnPreExecute, builds its own Retrofit
 * client and enqueues the request. The reply is taken as a raw String and parsed by hand with
 * Jackson into a model, whose logout and code fields decide between OnPostExecute and
 * showErrorMessage. Transport and parse errors go to OnFail.
 */
package com.garrarix.unitestep.APICalls;

import android.app.Activity;
import android.util.Log;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.garrarix.unitestep.ApiModels.SharedStepData;
import com.garrarix.unitestep.ApiModels.UpdateSettingsModel;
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

public class ApiUpdateSettings {
    String TAG = "ApiUpdateSettings";
    /**
     * Both methods share this listener, so two overlapping requests on one instance report to the
     * same callbacks, in whatever order their responses arrive.
     */
    OnApiComplete onApiComplete;

    public ApiUpdateSettings(OnApiComplete onApiComplete) {
        this.onApiComplete = onApiComplete;

    }

    /**
     * Returns as soon as the request is queued, and the result arrives later on the listener.
     * After OnPreExecute the listener should expect exactly one of OnPostExecute, showErrorMessage
     * or OnFail, except when setting up the request throws, which is only logged below.
     */
    public void callUpdateSettingsApi(String action, String token, String notification, Activity activity) {
        onApiComplete.OnPreExecute();
        try {
            // Retrofit consults converter factories in the order they were added, so
            // ToStringConverter gets the first chance at the String body and Jackson only handles
            // what it declines.
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl("https://stepsapp.example/steps/api/")
                    .addConverterFactory(new ToStringConverter())
                    .addConverterFactory(JacksonConverterFactory.create())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .build();

            UpdateSettingsApi updateSettingsApi = retrofit.create(UpdateSettingsApi.class);
            Call<String> call = updateSettingsApi.updateNotification(
                    action,
                    token,
                    notification);

            // Under Retrofit's Android defaults these callbacks run on the main thread, so the
            // listener may update views directly.
            call.enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    Log.w(TAG, "Request = " + call.request());
                    Log.e(TAG, "Response = " + response.body());

                    ObjectMapper objectMapper = new ObjectMapper(new JsonFactory());
                    try {
                        // A null body, which Retrofit gives for a non-2xx status, or text that is
                        // not valid JSON makes readValue throw, so both cases end in OnFail rather
                        // than in an error message.
                        UpdateSettingsModel updateSettingsModel = objectMapper.readValue(response.body(), UpdateSettingsModel.class);
                        // Success needs logout equal to "0" and code equal to "1". For example,
                        // logout "0" with code "2", and logout "1" with code "1", both end in
                        // showErrorMessage with msg. A null logout or code throws into the catch
                        // and becomes OnFail.
                        if (updateSettingsModel.logout.equals("0")) {
                            if (updateSettingsModel.code.equals("1")) {
                                onApiComplete.OnPostExecute(updateSettingsModel);
                            } else {
                                onApiComplete.showErrorMessage(updateSettingsModel.msg);
                            }
                        } else {
                            onApiComplete.showErrorMessage(updateSettingsModel.msg);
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
            // Catches only failures while building or enqueuing the request, and sends nothing to
            // the listener, so after OnPreExecute no closing callback follows.
            Log.e(TAG, "callLoginUserApi: " + e);
        }
    }

    /**
     * Same flow as callUpdateSettingsApi, but it posts v_steps and v_username and parses the reply
     * into SharedStepData, using the same logout and code rule.
     */
    public void callShareStepsApi(String action, String token, String shareSteps, String userName, Activity activity) {
        onApiComplete.OnPreExecute();
        try {
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl("https://stepsapp.example/steps/api/")
                    .addConverterFactory(new ToStringConverter())
                    .addConverterFactory(JacksonConverterFactory.create())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .build();

            UpdateSettingsApi updateSettingsApi = retrofit.create(UpdateSettingsApi.class);

            Log.e(TAG,"PostParam = steps " + shareSteps +"username " +userName);

            Call<String> call = updateSettingsApi.shareSteps(
                    action,
                    token,
                    shareSteps,
                    userName);

            call.enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    Log.w(TAG, "Request = " + call.request());
                    Log.e(TAG, "ResponseShareSteps = " + response.body());

                    ObjectMapper objectMapper = new ObjectMapper(new JsonFactory());
                    try {
                        SharedStepData sharedStepData = objectMapper.readValue(response.body(), SharedStepData.class);
                        if (sharedStepData.logout.equals("0")) {
                            if (sharedStepData.code.equals("1")) {
                                onApiComplete.OnPostExecute(sharedStepData);
                            } else {
                                onApiComplete.showErrorMessage(sharedStepData.msg);
                            }
                        } else {
                            onApiComplete.showErrorMessage(sharedStepData.msg);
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
     * Retrofit generates the implementation at runtime. Both methods POST to the same path under
     * the base URL and differ only in the form fields they send, including action.
     */
    public interface UpdateSettingsApi {
        @POST("index.php")
        @FormUrlEncoded
        @Headers("Accept: application/json")
        Call<String> updateNotification(@Field("action") String action,
                                        @Field("v_token") String token,
                                        @Field("e_notification") String notification);

        /**
         * Unlike updateNotification, this request sends no explicit Accept header.
         */
        @POST("index.php")
        @FormUrlEncoded
        Call<String> shareSteps(@Field("action") String action,
                                @Field("v_token") String token,
                                @Field("v_steps") String steps,
                                @Field("v_username") String userName);
    }

}
