/*
 * User record nested in LoginUserAPIModel under data. All nine fields, v_token, v_newuser, v_coin,
 * v_steps and e_notification included, are strings, so callers must parse any flag or count;
 * unknown keys are ignored.
 */
package com.garrarix.unitestep.ApiModels;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class LoginData {

    @JsonProperty("id")
    public String id;

    @JsonProperty("v_username")
    public String v_username;

    @JsonProperty("v_email")
    public String v_email;

    @JsonProperty("v_source")
    public String v_source;

    @JsonProperty("v_token")
    public String v_token;

    @JsonProperty("v_newuser")
    public String v_newuser;

    @JsonProperty("v_coin")
    public String v_coin;

    @JsonProperty("v_steps")
    public String v_steps;

    @JsonProperty("e_notification")
    public String e_notification;
}
