/*
 * Response wrapper with code, msg and one GenerateCoupanData under data. It maps no logout field,
 * so a logout key is dropped by ignoreUnknown.
 */
package com.garrarix.unitestep.ApiModels;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class GenerateCoupanModel {
    @JsonProperty("code")
    public String code;

    @JsonProperty("msg")
    public String msg;

    @JsonProperty("data")
    public GenerateCoupanData generateCoupanData;
}
