/*
 * Sends one form-encoded POST to index.php carrying an action and a v_token, and reports the
 * outcome to the OnApiComplete listener given to the constructor. callGetPreviousSteps calls
 * OnPreExecute, builds a Retrofit client and queues the request. The reply body arrives as a
 * String, Jackson parses it into a PreviousStepModel, and its logout and code fields decide
 * between OnPostExecute and showErrorMessage. Network failures and unparsable replies both end in
 * OnFail.
 */
package com.garrarix.unitestep.APICalls;

import android.app.Activity;
import android.util.Log;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.garrarix.unitestep.ApiModels.PreviousStepModel;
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

public class ApiCheckPreviousSteps {

    String TAG = "ApiCheckPreviousSteps";
    /**
     * Receives OnPreExecute before the request, then one of OnPostExecute, showErrorMessage or
     * OnFail once the reply has been handled.
     */
    OnApiComplete onApiComplete;

    public ApiCheckPreviousSteps(OnApiComplete onApiCompleteP){
        onApiComplete = onApiCompleteP;
    }

    public interface PreviousStepsApi{

        @Headers({"Accept: application/json"})
        @FormUrlEncoded
        @POST("index.php")
        Call<String> getPreviousSteps(@Field("action") String action, @Field("v_token") String v_token);
    }

    public void callGetPreviousSteps(String action, final Activity activity, String v_token){

        onApiComplete.OnPreExecute();

        try {

            // Retrofit asks converter factories in the order they were added, so ToStringConverter
            // gets the first chance at the Call<String> body and Jackson is reached only for types
            // it declines.
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl("https://stepsapp.example/steps/api/")
                    .addConverterFactory(new ToStringConverter())
                    .addConverterFactory(JacksonConverterFactory.create())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .build();

            PreviousStepsApi previousStepsApi = retrofit.create(PreviousStepsApi.class);
            Call<String> call = previousStepsApi.getPreviousSteps(action,v_token);
            call.enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {

                    Log.w(TAG,"Request = "+call.request());
                    Log.e(TAG,"Response = "+response.body());
                    ObjectMapper objectMapper = new ObjectMapper(new JsonFactory());
                    try{

                        // An empty or malformed body throws here, and the catch below turns that
                        // into OnFail; a missing logout or code field also fails on equals and
                        // ends in OnFail.
                        PreviousStepModel previousStepModel = objectMapper.readValue(response.body(), PreviousStepModel.class);

                        // Success needs both logout "0" and code "1". For example, logout "0" with
                        // code "0" shows msg, and any logout other than "0" shows msg whatever
                        // code holds.
                        if (previousStepModel.logout.equals("0")) {
                            if (previousStepModel.code.equals("1")) {
                                onApiComplete.OnPostExecute(previousStepModel);
                            } else {
                                onApiComplete.showErrorMessage(previousStepModel.msg);
                            }
                        } else {
                            onApiComplete.showErrorMessage(previousStepModel.msg);
                        }
                    }
                    catch (Exception e){
                        e.printStackTrace();
                        onApiComplete.OnFail();
                    }
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {

                    // Reached when no HTTP reply arrives, as with a connection or timeout error;
                    // replies with HTTP error statuses go through onResponse instead.
                    onApiComplete.OnFail();
                }
            });

        }catch (Exception e){
            // Only errors while building the client or queuing the call land here, and
            // OnPreExecute has already run by then, so no other listener method follows.
            Log.e(TAG, "callGetPreviousSteps: "+e );
        }
    }
}
