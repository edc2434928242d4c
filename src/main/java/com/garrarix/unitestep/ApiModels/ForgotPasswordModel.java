/*
 * Response wrapper holding a single ForgotPwdData object under data, with code, msg and logout
 * strings; unknown keys are ignored.
 */
package com.garrarix.unitestep.ApiModels;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ForgotPasswordModel {

    @JsonProperty("code")
    public String code;

    @JsonProperty("msg")
    public String msg;

    @JsonProperty("logout")
    public String logout;

    @JsonProperty("data")
    public ForgotPwdData forgotPwdData;
}
