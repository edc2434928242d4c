/*
 * Data part of ForgotPasswordModel, carrying v_forget_password_code and v_token as strings;
 * unknown keys are ignored.
 */
package com.garrarix.unitestep.ApiModels;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ForgotPwdData {
    @JsonProperty("v_forget_password_code")
    public String v_forget_password_code;

    @JsonProperty("v_token")
    public String v_token;
}
