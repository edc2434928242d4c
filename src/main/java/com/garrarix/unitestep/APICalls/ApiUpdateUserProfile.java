/*
 * Updates the user's profile through two POSTs to index.php: a full update with names, user name,
 * birth date, country and currency, and a name-only update. Both methods call OnPreExecute, build
 * a Retrofit client, enqueue the request and parse the String reply into UpdateUserProfileModel.
 * Logout "0" with code "1" yields OnPostExecute, and other logout or code values yield
 * showErrorMessage with msg. Transport or parse errors yield OnFail.
 */
package com.garrarix.unitestep.APICalls;

import android.app.Activity;
import android.util.Log;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.garrarix.unitestep.ApiModels.UpdateUserProfileModel;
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

public class ApiUpdateUserProfile {
    String TAG = "ApiUpdateUserProfile";
    OnApiComplete onApiComplete;

    public ApiUpdateUserProfile(OnApiComplete onApiComplete) {
        this.onApiComplete = onApiComplete;
    }

    /**
     * The parameters arrive in a different order from the request fields, and the call below
     * reorders them. A new parameter must be placed to match UpdateUserProfileApi, not this
     * signature.
     */
    public void callUpdaeUsreProfileApi(
            String action, String token, String firstName, String lastName, String userName, String dob, String countryId, Activity activity, String currencyName, String currencyId) {
        onApiComplete.OnPreExecute();
        try {
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl("https://stepsapp.example/steps/api/")
                    .addConverterFactory(new ToStringConverter())
                    .addConverterFactory(JacksonConverterFactory.create())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .build();

            UpdateUserProfileApi updateUserProfileApi = retrofit.create(UpdateUserProfileApi.class);
            // Retrofit binds each @Field by parameter position, so token goes seventh, after
            // countryId, because that is where v_token sits in updateUserProfile. Passing token
            // second instead would send it as v_first_name.
            Call<String> call = updateUserProfileApi.updateUserProfile(
                    action,
                    firstName,
                    lastName,
                    userName,
                    dob,
                    countryId,
                    token,
                    currencyName,
                    currencyId);

            call.enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    Log.w(TAG, "Request = " + call.request());
                    Log.e(TAG, "Response = " + response.body());

                    ObjectMapper objectMapper = new ObjectMapper(new JsonFactory());
                    try {
                        // A null body, which Retrofit gives for a non-2xx status, or a non-JSON
                        // body makes readValue throw, so the listener receives OnFail.
                        UpdateUserProfileModel updateUserProfileModel = objectMapper.readValue(response.body(), UpdateUserProfileModel.class);
                        // For example, logout "0" with code "1" passes the parsed model to
                        // OnPostExecute. Logout "0" with code "0" shows msg, and logout "1" shows
                        // msg whatever the code.
                        if (updateUserProfileModel.logout.equals("0")) {
                            if (updateUserProfileModel.code.equals("1")) {
                                onApiComplete.OnPostExecute(updateUserProfileModel);
                            } else {
                                onApiComplete.showErrorMessage(updateUserProfileModel.msg);
                            }
                        } else {
                            onApiComplete.showErrorMessage(updateUserProfileModel.msg);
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
            // Catches only setup or enqueue failures and does not notify the listener, so
            // OnPreExecute has no matching completion callback in this case.
            Log.e(TAG, "CallUpdateUserProfile: " + e);
        }
    }

    /**
     * Name-only variant that sends action, v_first_name, v_last_name and v_token. It shares the
     * parsing and outcome routing of the full update.
     */
    public void callUpdaeUsreProfileApi2(String action, String token, String firstName, String lastName, Activity activity) {
        onApiComplete.OnPreExecute();
        try {
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl("https://stepsapp.example/steps/api/")
                    .addConverterFactory(new ToStringConverter())
                    .addConverterFactory(JacksonConverterFactory.create())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .build();

            UpdateUserProfileApi updateUserProfileApi = retrofit.create(UpdateUserProfileApi.class);
            // Token is passed last to match the field order of updateName.
            Call<String> call = updateUserProfileApi.updateName(
                    action,
                    firstName,
                    lastName,
                    token);

            call.enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    Log.w(TAG, "Request = " + call.request());
                    Log.e(TAG, "Response = " + response.body());

                    ObjectMapper objectMapper = new ObjectMapper(new JsonFactory());
                    try {
                        UpdateUserProfileModel updateUserProfileModel = objectMapper.readValue(response.body(), UpdateUserProfileModel.class);
                        if (updateUserProfileModel.logout.equals("0")) {
                            if (updateUserProfileModel.code.equals("1")) {
                                onApiComplete.OnPostExecute(updateUserProfileModel);
                            } else {
                                onApiComplete.showErrorMessage(updateUserProfileModel.msg);
                            }
                        } else {
                            onApiComplete.showErrorMessage(updateUserProfileModel.msg);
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
            Log.e(TAG, "CallUpdateUserProfile: " + e);
        }
    }

    /**
     * Retrofit generates the implementation. Both methods POST to the same index.php path, send
     * the Accept header, and differ only in their form fields.
     */
    public interface UpdateUserProfileApi {
        @POST("index.php")
        @FormUrlEncoded
        @Headers("Accept: application/json")
        Call<String> updateUserProfile(@Field("action") String action,
                                       @Field("v_first_name") String firstName,
                                       @Field("v_last_name") String lastName,
                                       @Field("v_username") String userName,
                                       @Field("d_dob") String dob,
                                       @Field("i_country") String countryId,
                                       @Field("v_token") String token,
                                       @Field("v_currency_name") String currency_name,
                                       @Field("v_currency_id") String currency_id);

        /**
         * Sends three of the full update's fields, plus action.
         */
        @POST("index.php")
        @FormUrlEncoded
        @Headers("Accept: application/json")
        Call<String> updateName(@Field("action") String action,
                                @Field("v_first_name") String firstName,
                                @Field("v_last_name") String lastName,
                                @Field("v_token") String token);
    }

}
