package com.garrarix.unitestep.ApiModels;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * This class make model of subcategory list on Partnerlist screen.
 */

@JsonIgnoreProperties(ignoreUnknown = true)
public class SubCategoryList {

    public SubCategoryList() {
    }

    /**
     * id is kept as a string, so compare it with equals, not ==.
     */
    @JsonProperty("id")
    public String id;

    @JsonProperty("v_name")
    public String v_name;

}
