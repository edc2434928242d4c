/*
 * Response wrapper with code, msg and logout plus one ConvertStepsData object under data, not a
 * list; unknown keys are ignored.
 */
package com.garrarix.unitestep.ApiModels;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ConvertStepsModel {
    @JsonProperty("code")
    public String code;

    @JsonProperty("msg")
    public String msg;

    @JsonProperty("logout")
    public String logout;

    @JsonProperty("data")
    public ConvertStepsData data;
}
