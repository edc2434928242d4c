/*
 * Holds one tag from a JSON list, with its id and tag_name both as strings. Jackson fills the
 * public fields and skips unknown keys.
 */
package com.garrarix.unitestep.ApiModels;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * ModelClass for TagList on Partnerlist screen
 */

@JsonIgnoreProperties(ignoreUnknown = true)
public class TagList {

    public TagList() {
    }

    @JsonProperty("id")
    public String id;
    @JsonProperty("tag_name")
    public String tag_name;

}
