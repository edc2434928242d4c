/*
 * Item type of GetCoupanModel.data, with nine string fields read under the JSON keys exactly as
 * annotated, v_recieved_steps included. It has no ignoreUnknown setting, so unknown keys follow
 * the mapper's configuration.
 */
package com.garrarix.unitestep.ApiModels;

import com.fasterxml.jackson.annotation.JsonProperty;

public class GetSummaryData {

    @JsonProperty("v_product")
    public String v_product;

    @JsonProperty("v_date")
    public String v_date;

    @JsonProperty("v_coin_spent")
    public String v_coin_spent;

    @JsonProperty("v_referral")
    public String v_referral;

    @JsonProperty("v_sent_steps")
    public String v_sent_steps;

    @JsonProperty("v_recieved_steps")
    public String v_recieved_steps;

    @JsonProperty("v_dollars")
    public String v_dollars;

    @JsonProperty("v_balance")
    public String v_balance;

    @JsonProperty("v_steps")
    public String v_steps;

}
