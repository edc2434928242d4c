/*
 * Maps the reply to a profile update, where "data" is read as a boxed Boolean into UserUpdated.
 * The field stays null when the key is absent, rather than defaulting to false.
 */
package com.garrarix.unitestep.ApiModels;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * App User has updated his profile data into Server.
 */

@JsonIgnoreProperties(ignoreUnknown = true)
public class UpdateUserProfileModel {


    public UpdateUserProfileModel() {
    }

    @JsonProperty("code")
    public String code;
    @JsonProperty("msg")
    public String msg;
    @JsonProperty("logout")
    public String logout;
    @JsonProperty("data")
    public Boolean UserUpdated;


}
