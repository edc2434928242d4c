/*
 * Jackson model for one category entry, with id and v_name as strings; unknown JSON keys are
 * ignored.
 */
package com.garrarix.unitestep.ApiModels;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CategoryList {
    @JsonProperty("id")
    public String id;

    @JsonProperty("v_name")
    public String v_name;

}
