package com.garrarix.unitestep.ApiModels;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * This class make model of user's Referral data
 */

public class ReferralData {

    public ReferralData() {
    }

    /**
     * The date, the total and the user count all arrive as strings.
     */
    @JsonProperty("v_date")
    public String v_date;
    @JsonProperty("v_total")
    public String v_total;
    @JsonProperty("v_referral_users")
    public String v_referral_users;

}
