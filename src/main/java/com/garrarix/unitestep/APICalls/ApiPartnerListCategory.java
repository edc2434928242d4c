/*
 * Fetches one page of partners filtered by category id, sub-category id, category text, tag and
 * country, and reports the parsed result to an OnApiComplete listener. callPartnerListCategoryApi
 * calls OnPreExecute, builds an OkHttp client with longer timeouts, wraps it in Retrofit and
 * enqueues the POST. The Callback parses the body into PartnerListCatAPIModel and routes it by its
 * logout and code values. Every filter value, the page number included, is sent as a string.
 */
package com.garrarix.unitestep.APICalls;

import android.app.Activity;
import android.util.Log;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.garrarix.unitestep.ApiModels.PartnerListCatAPIModel;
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

public class ApiPartnerListCategory {

    OnApiComplete onApiComplete;
    String TAG = "ApiPartnerListCategory";

    public ApiPartnerListCategory(OnApiComplete onApiComplete) {
        this.onApiComplete = onApiComplete;
    }

    /**
     * The page number and the category ids are declared as String, so callers pass them as text,
     * for example "1" for a page number.
     */
    public interface ApiPartnerListCategoryApi {
        @Headers("Accept: application/json")
        @FormUrlEncoded
        @POST("index.php")

        Call<String> getPartnerListByCategory(
                @Field("action") String action,
                @Field("v_token") String v_token,
                @Field("v_page_no") String v_page_no,
                @Field("i_category_id") String i_category_id,
                @Field("i_sub_category_id") String i_sub_category_id,
                @Field("v_category") String v_category,
                @Field("v_tag") String v_tag,
                @Field("v_country") String v_country);
    }

    /**
     * The activity argument sits between i_sub_category_id and v_category here, while the request
     * below passes the filters in the interface's order.
     */
    public void callPartnerListCategoryApi(String action, String v_token, String v_page_no, String i_category_id, String i_sub_category_id,
                                           Activity activity, String v_category, String v_tag, String v_country) {

        onApiComplete.OnPreExecute();

        try {

            // The connect, read and write timeouts are each raised from OkHttp's 10-second default
            // to 60 seconds, so a slow page can wait up to a minute per phase before onFailure.
            OkHttpClient okHttpClient = new OkHttpClient().newBuilder()
                    .connectTimeout(60, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .writeTimeout(60, TimeUnit.SECONDS)
                    .build();

            // Retrofit is given this client. ToStringConverter is added first, so it is tried
            // before Jackson for the String response.
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl("https://backend.example/service/api/")
                    .client(okHttpClient)
                    .addConverterFactory(new ToStringConverter())
                    .addConverterFactory(JacksonConverterFactory.create())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .build();

            ApiPartnerListCategoryApi apiPartnerListCategoryApi = retrofit.create(ApiPartnerListCategoryApi.class);

            Log.e("Store ", " url - " + apiPartnerListCategoryApi + " vpage no : " + v_page_no);

            Call<String> call = apiPartnerListCategoryApi.getPartnerListByCategory(action, v_token, v_page_no, i_category_id, i_sub_category_id,v_category,v_tag,v_country);
            Log.e("Store ", " url - " + call);
            call.enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    // The body is not logged here. A null body, as with a non-2xx status, makes
                    // readValue throw and lands in OnFail.
                    Log.w(TAG, "Request = " + call.request());

                    ObjectMapper mapper = new ObjectMapper(new JsonFactory());
                    PartnerListCatAPIModel partnerListAPIModel = null;
                    try {
                        partnerListAPIModel = mapper.readValue(response.body(), PartnerListCatAPIModel.class);

                        // A logout value other than "0" shows the server's msg. A missing logout or
                        // code field throws and reports OnFail.
                        if (partnerListAPIModel.logout.equals("0")) {
                            // For example, logout "0" with code "1" passes the model on, while
                            // logout "0" with code "0" shows msg.
                            if (partnerListAPIModel.code.equals("1")) {
                                onApiComplete.OnPostExecute(partnerListAPIModel);
                            } else {
                                onApiComplete.showErrorMessage(partnerListAPIModel.msg);
                            }
                        } else {
                            onApiComplete.showErrorMessage(partnerListAPIModel.msg);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        onApiComplete.OnFail();
                    }
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    // This also covers hitting one of the 60-second timeouts set above.
                    Log.e(TAG, "onFailure: "+t.toString());
                    onApiComplete.OnFail();
                }
            });
        } catch (Exception ex) {
            // This is only logged, so after OnPreExecute the listener hears nothing.
            Log.e(TAG, "callLoginUserApi: " + ex);
        }

    }
}
