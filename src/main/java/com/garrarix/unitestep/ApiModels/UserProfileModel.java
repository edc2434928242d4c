/*
 * Maps a profile response: the user record under "data" becomes a UserProfileData, the "currency"
 * array becomes a list of CurrencyListData, and code, msg and logout stay strings. Unknown keys
 * are skipped.
 */
package com.garrarix.unitestep.ApiModels;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

/**
 * User profile response model
 */

@JsonIgnoreProperties(ignoreUnknown = true)
public class UserProfileModel {


    public UserProfileModel() {
    }

    @JsonProperty("code")
    public String code;

    @JsonProperty("msg")
    public String msg;

    @JsonProperty("data")
    public UserProfileData UserProfileData;
    @JsonProperty("currency")
    public ArrayList<CurrencyListData> currencyList;

    @JsonProperty("logout")
    public String logout;

}
