/*
 * Requests the FAQ list by action alone, with no token, and hands a parsed FAQsModel to the
 * OnApiComplete listener. callApiGetFAQApi calls OnPreExecute, builds a default Retrofit client
 * and enqueues the POST to index.php. On response Jackson reads the string body. Logout "0" with
 * code "1" leads to OnPostExecute, every other combination leads to showErrorMessage with msg, and
 * failures lead to OnFail.
 */
package com.garrarix.unitestep.APICalls;

import android.app.Activity;
import android.util.Log;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.garrarix.unitestep.ApiModels.FAQsModel;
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

public class ApiGetFAQ {

    String TAG = "ApiGetFAQ";
    OnApiComplete onApiComplete;

    public ApiGetFAQ(OnApiComplete onApiCompleteP){
        onApiComplete = onApiCompleteP;
    }

    /**
     * The only form field is action, so the request carries nothing that identifies a user.
     */
    public interface ApiGetFAQApi{

        @Headers({"Accept: application/json"})
        @FormUrlEncoded
        @POST("index.php")
        Call<String> getFaq(@Field("action") String action);
    }

    public void callApiGetFAQApi(String action, final Activity activity){

        onApiComplete.OnPreExecute();

        try {

            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl("https://backend.example/api/")
                    .addConverterFactory(new ToStringConverter())
                    .addConverterFactory(JacksonConverterFactory.create())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .build();

            ApiGetFAQApi apiGetFAQApi = retrofit.create(ApiGetFAQApi.class);
            Call<String> call = apiGetFAQApi.getFaq(action);
            call.enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {

                    Log.w(TAG,"Request = "+call.request());
                    Log.e(TAG,"Response = "+response.body());
                    ObjectMapper objectMapper = new ObjectMapper(new JsonFactory());
                    try{

                        // A null body or JSON that does not fit FAQsModel throws here and is
                        // reported through OnFail.
                        FAQsModel faQsModel = objectMapper.readValue(response.body(), FAQsModel.class);

                        // Any logout value other than "0" is handled the same way as a failed
                        // code: only msg is shown and the model is not passed on.
                        if (faQsModel.logout.equals("0")) {
                            if (faQsModel.code.equals("1")) {
                                onApiComplete.OnPostExecute(faQsModel);
                            } else {
                                onApiComplete.showErrorMessage(faQsModel.msg);
                            }
                        } else {
                            onApiComplete.showErrorMessage(faQsModel.msg);
                        }
                    }
                    catch (Exception e){
                        e.printStackTrace();
                        onApiComplete.OnFail();
                    }
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {

                    // t describes transport failures only; HTTP error statuses come through
                    // onResponse with a null body and fail during parsing.
                    Log.e(TAG, "onFailure: "+t.toString() );
                    onApiComplete.OnFail();
                }
            });

        }catch (Exception e){
            Log.e(TAG, "callLoginUserApi: "+e );
        }
    }
}
