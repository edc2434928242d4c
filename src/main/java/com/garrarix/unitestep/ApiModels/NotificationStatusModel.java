/*
 * Maps only the e_notification string; every other key in the response is ignored.
 */
package com.garrarix.unitestep.ApiModels;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NotificationStatusModel {

    @JsonProperty("e_notification")
    public String e_notification;

}
