/*
 * Jackson model for one coin-spent entry whose six values, the date and v_dollars included, stay
 * strings as sent. It has no ignoreUnknown setting, so unknown keys follow the mapper's
 * configuration.
 */
package com.garrarix.unitestep.ApiModels;

import com.fasterxml.jackson.annotation.JsonProperty;

public class CoinSpentData {

    @JsonProperty("v_ad_product")
    public String v_ad_product;

    @JsonProperty("v_date")
    public String v_date;

    @JsonProperty("v_dollars")
    public String v_dollars;

    @JsonProperty("v_product")
    public String v_product;

    @JsonProperty("v_product_img")
    public String v_product_img;

    @JsonProperty("v_product_text")
    public String v_product_text;


}
