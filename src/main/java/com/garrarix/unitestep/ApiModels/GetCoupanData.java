/*
 * Coupon entry with v_coupan, v_amt, d_added, is_used and v_amt_used. All are strings, so readers
 * must parse the flag and the amounts; unknown keys are ignored.
 */
package com.garrarix.unitestep.ApiModels;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class GetCoupanData {
    @JsonProperty("v_coupan")
    public String v_coupan;

    @JsonProperty("v_amt")
    public String v_amt;

    @JsonProperty("d_added")
    public String d_added;

    @JsonProperty("is_used")
    public String is_used;

    @JsonProperty("v_amt_used")
    public String v_amt_used;

}
