/*
 * Maps the reply to a settings update: the code, msg and logout strings plus a single
 * NotificationStatusModel object read from "data". Unknown keys are skipped during parsing.
 */
package com.garrarix.unitestep.ApiModels;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * User Updated Notification Settings model
 */

@JsonIgnoreProperties(ignoreUnknown = true)
public class UpdateSettingsModel {


    public UpdateSettingsModel() {
    }

    @JsonProperty("code")
    public String code;
    @JsonProperty("msg")
    public String msg;
    @JsonProperty("logout")
    public String logout;
    @JsonProperty("data")
    public NotificationStatusModel notificationStatusModel;


}
