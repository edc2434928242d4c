/*
 * Sends a form-encoded POST to the backend's index.php with an action, a token and a coin count,
 * and reports the outcome through the OnApiComplete listener given to the constructor.
 * callGenerateCoupanApi first calls OnPreExecute, builds a Retrofit client and enqueues the call
 * asynchronously. Later it parses the raw string body into a GenerateCoupanModel with Jackson. A
 * code of "1" goes to OnPostExecute and any other code goes to showErrorMessage with the model's
 * msg. Network and parsing failures go to OnFail.
 */
package com.garrarix.unitestep.APICalls;

import android.util.Log;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.garrarix.unitestep.ApiModels.GenerateCoupanModel;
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

public class ApiGenerateCoupanCode {

    String TAG = "ApiLoginUser";
    /**
     * Receives every callback from this class and must be non-null, because callGenerateCoupanApi
     * calls it before anything else.
     */
    OnApiComplete onApiComplete;

    public ApiGenerateCoupanCode(OnApiComplete onApiCompleteP){
        onApiComplete = onApiCompleteP;
    }

    public interface GenerateCoupanApi{

        @Headers({"Accept: application/json"})
        @FormUrlEncoded
        @POST("index.php")
        Call<String> generateCoupan(@Field("action") String action, @Field("v_token") String v_token, @Field("v_coins") String v_coins);
    }

    public void callGenerateCoupanApi(String action, String v_token, String v_coins){

        onApiComplete.OnPreExecute();

        try {

            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl("https://backend.example/api/")
                    .addConverterFactory(new ToStringConverter())
                    .addConverterFactory(JacksonConverterFactory.create())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .build();

            GenerateCoupanApi generateCoupanApi = retrofit.create(GenerateCoupanApi.class);
            Call<String> call = generateCoupanApi.generateCoupan(action,v_token,v_coins);
            call.enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {

                    Log.w(TAG,"Request = "+call.request());
                    Log.e(TAG,"Response = "+response.body());
                    ObjectMapper objectMapper = new ObjectMapper(new JsonFactory());
                    try{

                        // readValue throws if the body is null, which is what Retrofit gives for a
                        // non-2xx status, or if the JSON does not fit the model; the catch below
                        // turns that into OnFail.
                        GenerateCoupanModel generateCoupanModel = objectMapper.readValue(response.body(),GenerateCoupanModel.class);

                        // No logout field is checked here, unlike the other requests in this
                        // package, and a null code throws inside the try and ends in OnFail.
                        if (generateCoupanModel.code.equals("1")) {
                            onApiComplete.OnPostExecute(generateCoupanModel);
                        } else {
                            onApiComplete.showErrorMessage(generateCoupanModel.msg);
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
            // Reached only if building the client or the call throws; the listener has already had
            // OnPreExecute but gets no further callback.
            Log.e(TAG, "callLoginUserApi: "+e );
        }
    }
}
