/*
 * Fetches a user's daily step history by sending the token and a last-updated date, and delivers a
 * UserDailyStepsHistoryModel to the OnApiComplete listener. callGetUserStepsHistoryApi calls
 * OnPreExecute, builds a default Retrofit client and enqueues the POST to index.php. Jackson
 * parses the body. Logout "0" with code "1" leads to OnPostExecute, other combinations lead to
 * showErrorMessage with msg, and transport or parse errors lead to OnFail.
 */
package com.garrarix.unitestep.APICalls;

import android.util.Log;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.garrarix.unitestep.ApiModels.UserDailyStepsHistoryModel;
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

public class ApiGetUserStepsHistory {

    String TAG = "ApiGetUserProfile";
    OnApiComplete onApiComplete;

    public ApiGetUserStepsHistory(OnApiComplete onApiCompleteP){
        onApiComplete = onApiCompleteP;
    }

    /**
     * v_lastupdateddate is sent exactly as the caller formats it; a null value is dropped from the
     * form body by Retrofit.
     */
    public interface GetUserStepsHistoryApi {

        @Headers({"Accept: application/json"})
        @FormUrlEncoded
        @POST("index.php")
        Call<String> getUserStepsHistory(@Field("action") String action, @Field("v_token") String v_token, @Field("v_lastupdateddate") String v_lastupdateddate);
    }

    /**
     * Takes no Activity parameter; every outcome is reported only through the listener set in the
     * constructor.
     */
    public void callGetUserStepsHistoryApi(String action, String v_token,String v_lastupdateddate){

        onApiComplete.OnPreExecute();

        try {

            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl("https://backend.example/api/")
                    .addConverterFactory(new ToStringConverter())
                    .addConverterFactory(JacksonConverterFactory.create())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .build();

            GetUserStepsHistoryApi getUserStepsHistoryApi = retrofit.create(GetUserStepsHistoryApi.class);
            Call<String> call = getUserStepsHistoryApi.getUserStepsHistory(action,v_token,v_lastupdateddate);
            // The request runs on OkHttp's background threads; onResponse and onFailure are
            // delivered on the main thread by Retrofit's Android callback executor.
            call.enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {

                    Log.w(TAG,"Request = "+call.request());
                    Log.e(TAG,"ResponseStepChart = "+response.body());
                    ObjectMapper objectMapper = new ObjectMapper(new JsonFactory());
                    try{

                        // A null body or JSON that does not match UserDailyStepsHistoryModel
                        // throws and becomes OnFail.
                        UserDailyStepsHistoryModel userStepsHistoryModel = objectMapper.readValue(response.body(), UserDailyStepsHistoryModel.class);

                        // Only logout "0" together with code "1" passes the model on; any other
                        // pair shows msg alone.
                        if (userStepsHistoryModel.logout.equals("0")) {
                            if (userStepsHistoryModel.code.equals("1")) {
                                onApiComplete.OnPostExecute(userStepsHistoryModel);
                            } else {
                                onApiComplete.showErrorMessage(userStepsHistoryModel.msg);
                            }
                        } else {
                            onApiComplete.showErrorMessage(userStepsHistoryModel.msg);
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
            // Only client or call construction errors land here, leaving the listener after
            // OnPreExecute with no further callback.
            Log.e(TAG, "callGetUserStepsHistoryAPI: "+e );
        }
    }
}
