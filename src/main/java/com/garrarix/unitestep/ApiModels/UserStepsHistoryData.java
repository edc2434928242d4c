/*
 * Holds one saved day from a steps history, its date and step count, both as text, so the count
 * must be parsed before any arithmetic.
 */
package com.garrarix.unitestep.ApiModels;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * All saved steps by user
 */

@JsonIgnoreProperties(ignoreUnknown = true)
public class UserStepsHistoryData {

    public UserStepsHistoryData() {
    }

    @JsonProperty("date")
    public String date;
    @JsonProperty("steps")
    public String steps;


}
