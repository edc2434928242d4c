/*
 * Data object with v_coupan and v_coins strings, nested in GenerateCoupanModel; unknown keys are
 * ignored.
 */
package com.garrarix.unitestep.ApiModels;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class GenerateCoupanData {

    @JsonProperty("v_coupan")
    public String v_coupan;

    @JsonProperty("v_coins")
    public String v_coins;
}
