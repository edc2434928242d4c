/*
 * Fetches the country list with a form-encoded POST whose only field is action, and delivers a
 * parsed CountryList to the OnApiComplete listener. callCountryListApi signals OnPreExecute and
 * queues the call on a freshly built Retrofit client. It parses the String body with Jackson and
 * chooses the listener method from the reply's logout and code fields. The request carries no
 * token.
 */
package com.garrarix.unitestep.APICalls;

import android.app.Activity;
import android.util.Log;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.garrarix.unitestep.ApiModels.CountryList;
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

public class ApiCountryList {

    String TAG = "ApiCountryList";
    OnApiComplete onApiComplete;

    public ApiCountryList(OnApiComplete onApiCompleteP){
        onApiComplete = onApiCompleteP;
    }

    public interface CountryListApi{

        @Headers({"Accept: application/json"})
        @FormUrlEncoded
        @POST("index.php")
        Call<String> getCountryList(@Field("action") String action);
    }

    public void callCountryListApi(String action, final Activity activity){

        onApiComplete.OnPreExecute();

        try {

            // Each call builds its own client; the String converter is placed before Jackson so
            // the body reaches onResponse as raw text.
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl("https://backend.example/api/")
                    .addConverterFactory(new ToStringConverter())
                    .addConverterFactory(JacksonConverterFactory.create())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .build();

            CountryListApi countryListApi = retrofit.create(CountryListApi.class);
            Call<String> call = countryListApi.getCountryList(action);
            call.enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {

                    Log.w(TAG,"Request = "+call.request());
                    Log.e(TAG,"Response = "+response.body());
                    ObjectMapper objectMapper = new ObjectMapper(new JsonFactory());
                    try{

                        // Any parse error, including an empty body, jumps to the catch and becomes
                        // OnFail.
                        CountryList countryList = objectMapper.readValue(response.body(), CountryList.class);

                        // Only logout "0" together with code "1" delivers the list; every other
                        // combination shows the server's msg instead.
                        if (countryList.logout.equals("0")) {
                            if (countryList.code.equals("1")) {
                                onApiComplete.OnPostExecute(countryList);
                            } else {
                                onApiComplete.showErrorMessage(countryList.msg);
                            }
                        } else {
                            onApiComplete.showErrorMessage(countryList.msg);
                        }
                    }
                    catch (Exception e){
                        e.printStackTrace();
                        onApiComplete.OnFail();
                    }
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {

                    // Transport errors such as no connection arrive here rather than in
                    // onResponse.
                    onApiComplete.OnFail();
                }
            });

        }catch (Exception e){
            // Reached only if building or queuing throws; OnPreExecute has already been sent and
            // nothing follows it.
            Log.e(TAG, "callCountryListApi: "+e );
        }
    }
}
