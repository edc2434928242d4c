/*
 * Maps a response whose "data" array becomes a list of PartnerData beside the code, msg and logout
 * strings. Jackson uses the empty constructor, and the four-argument one lets code build an
 * instance directly.
 */
package com.garrarix.unitestep.ApiModels;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * PartnerList Data model
 */


@JsonIgnoreProperties(ignoreUnknown = true)
public class PartnerModel {

    public PartnerModel() {

    }

    @JsonProperty("code")
    public String code;
    @JsonProperty("msg")
    public String msg;
    @JsonProperty("logout")
    public String logout;
    @JsonProperty("data")
    public List<PartnerData> PartnerData;


    public PartnerModel(String code, String msg, String logout, List<PartnerData> partnerData) {
        this.code = code;
        this.msg = msg;
        this.logout = logout;
        // Stores the caller's list reference itself, so later changes to that list show through
        // this field.
        PartnerData = partnerData;
    }

}
