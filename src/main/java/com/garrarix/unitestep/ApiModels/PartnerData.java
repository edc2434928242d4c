/*
 * Holds one partner entry from a JSON response: its store name, discount and link, all kept as
 * text, with unrecognised JSON keys skipped.
 */
package com.garrarix.unitestep.ApiModels;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * PartnerList Data model
 */


@JsonIgnoreProperties(ignoreUnknown = true)
public class PartnerData {

    public PartnerData() {
    }

    @JsonProperty("store_name")
    public String store_name;
    @JsonProperty("discount")
    public String discount;
    @JsonProperty("url")
    public String url;

}
