package com.garrarix.unitestep.ApiModels;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Dates List of previous created steps
 */

public class PreviousDateList {

    /**
     * Unlike most models here, this class does not ignore unknown JSON keys.
     */
    @JsonProperty("date")
    public String date;

    public PreviousDateList() {
    }
}
