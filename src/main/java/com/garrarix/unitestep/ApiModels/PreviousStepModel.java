/*
 * Maps a response that carries code, msg and logout and, under "data", a list of PreviousDateList
 * entries. It has no ignoreUnknown annotation, so extra keys are handled as the mapper is
 * configured.
 */
package com.garrarix.unitestep.ApiModels;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

/**
 * Response with the dates of previously saved steps.
 */


public class PreviousStepModel {


    public PreviousStepModel() {
    }

    @JsonProperty("code")
    public String code;
    @JsonProperty("msg")
    public String msg;
    @JsonProperty("logout")
    public String logout;
    @JsonProperty("data")
    public ArrayList<PreviousDateList> previousDateLists;

}
