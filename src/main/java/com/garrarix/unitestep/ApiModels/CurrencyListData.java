/*
 * Currency entry with id and v_name strings; it has no ignoreUnknown setting.
 */
package com.garrarix.unitestep.ApiModels;

import com.fasterxml.jackson.annotation.JsonProperty;

public class CurrencyListData {
    @JsonProperty("id")
    public String id;

    @JsonProperty("v_name")
    public String v_name;
}
