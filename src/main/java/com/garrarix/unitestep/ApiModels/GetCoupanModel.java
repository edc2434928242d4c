/*
 * Response wrapper whose data array binds to GetSummaryData entries, alongside code, msg, logout
 * and a grand_total string; unknown keys are ignored.
 */
package com.garrarix.unitestep.ApiModels;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class GetCoupanModel {

    @JsonProperty("code")
    public String code;

    @JsonProperty("msg")
    public String msg;

    @JsonProperty("logout")
    public String logout;

    @JsonProperty("grand_total")
    public String grand_total;

    @JsonProperty("data")
    public ArrayList<GetSummaryData> data;


}
