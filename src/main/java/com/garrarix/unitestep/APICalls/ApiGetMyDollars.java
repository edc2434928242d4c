/*
 * Declares a form-encoded index.php endpoint that takes an action and a token and returns a raw
 * String. callGetMyDollarsApi calls OnPreExecute on the listener, then creates a local
 * GetDollarsApi whose method returns null. No request is sent, and no completion callback follows.
 */
package com.garrarix.unitestep.APICalls;

import android.app.Activity;

import com.garrarix.unitestep.Retorfit.OnApiComplete;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public class ApiGetMyDollars {

    String TAG = "ApiGetMyDollars";
    OnApiComplete onApiComplete;

    public ApiGetMyDollars(OnApiComplete onApiCompleteP){
        onApiComplete = onApiCompleteP;
    }

    public void callGetMyDollarsApi(String action, String v_token, final Activity activity){

        onApiComplete.OnPreExecute();

        GetDollarsApi getDollarsApi = new GetDollarsApi() {
            @Override
            public Call<String> getMyDollars(String action, String v_token) {
                return null;
            }
        };
    }

    /**
     * Has the same shape as the other endpoints in this package: action and v_token form fields
     * posted to index.php, with an Accept header for JSON.
     */
    public interface GetDollarsApi{

        @Headers({"Accept: application/json"})
        @FormUrlEncoded
        @POST("index.php")
        Call<String> getMyDollars(@Field("action") String action, @Field("v_token") String v_token);
    }
}
