/*
 * Data part of ConvertStepsModel: id, v_username, v_email, v_steps and the two coin fields v_coin
 * and v_coin_woc, all kept as strings, with unknown keys ignored.
 */
package com.garrarix.unitestep.ApiModels;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ConvertStepsData {
    @JsonProperty("id")
    public String id;

    @JsonProperty("v_username")
    public String v_username;

    @JsonProperty("v_coin")
    public String v_coin;

    @JsonProperty("v_coin_woc")
    public String v_coin_woc;

    @JsonProperty("v_email")
    public String v_email;

    @JsonProperty("v_steps")
    public String v_steps;
}
