/*
 * Maps a referral response: code, msg and logout, a grand_total kept as text, and a list of
 * ReferralData rows under "data". It has no ignoreUnknown annotation, so extra keys follow the
 * mapper's settings.
 */
package com.garrarix.unitestep.ApiModels;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

/**
 * This class use to make model of referral data list
 */

public class ReferralListModel {

    public ReferralListModel() {
    }

    @JsonProperty("code")
    public String code;
    @JsonProperty("msg")
    public String msg;
    @JsonProperty("logout")
    public String logout;
    @JsonProperty("grand_total")
    public String grand_total;

    @JsonProperty("data")
    public ArrayList<ReferralData> referralDataList;

}
