/*
 * One FAQ entry with v_title and l_description strings; extra JSON keys are skipped during
 * binding.
 */
package com.garrarix.unitestep.ApiModels;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class FaqData {

    @JsonProperty("v_title")
    public String v_title;

    @JsonProperty("l_description")
    public String l_description;
}
