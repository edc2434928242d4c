/*
 * Maps a steps-history response, turning the "data" array into a list of UserStepsHistoryData
 * entries beside the code, msg and logout strings. If "data" is missing, the list stays null.
 */
package com.garrarix.unitestep.ApiModels;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

/**
 * Response with the user's previously saved steps
 */

@JsonIgnoreProperties(ignoreUnknown = true)
public class UserDailyStepsHistoryModel {
    public UserDailyStepsHistoryModel() {
    }

    @JsonProperty("code")
    public String code;
    @JsonProperty("msg")
    public String msg;
    @JsonProperty("logout")
    public String logout;
    @JsonProperty("data")
    public ArrayList<UserStepsHistoryData> userStepsHistoryData;

}
