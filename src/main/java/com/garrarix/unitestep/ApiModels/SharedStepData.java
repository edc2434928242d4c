package com.garrarix.unitestep.ApiModels;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * This model class is use to make model of user shared his steps data.
 */

public class SharedStepData {


    public SharedStepData() {
    }

    /**
     * Only code, msg and logout are mapped, and unknown keys are not ignored.
     */
    @JsonProperty("code")
    public String code;
    @JsonProperty("msg")
    public String msg;
    @JsonProperty("logout")
    public String logout;
}
