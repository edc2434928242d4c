/*
 * Response wrapper whose data is a plain string, not a nested object, beside code, msg and logout;
 * unknown keys are ignored.
 */
package com.garrarix.unitestep.ApiModels;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class GetMyDollarsModel {

    @JsonProperty("code")
    public String code;

    @JsonProperty("msg")
    public String msg;

    @JsonProperty("logout")
    public String logout;

    @JsonProperty("data")
    public String data;

}
