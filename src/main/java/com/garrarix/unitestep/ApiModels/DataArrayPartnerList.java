/*
 * One store row bound by StoreAdapter. Every value arrives as a string, and the adapter reads some
 * fields by presence or exact text rather than parsing them.
 */
package com.garrarix.unitestep.ApiModels;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class DataArrayPartnerList {

    @JsonProperty("id")
    public String id;

    /**
     * Only null versus non-null matters; StoreAdapter fills the row text only when this is set.
     */
    @JsonProperty("banner_only")
    public String banner_only;

    @JsonProperty("img_url")
    public String img_url;

    @JsonProperty("product_name")
    public String product_name;

    @JsonProperty("url")
    public String url;

    @JsonProperty("category")
    public String category;

    @JsonProperty("discount")
    public String discount;

    @JsonProperty("price")
    public String price;

    @JsonProperty("now_price")
    public String now_price;

    @JsonProperty("require_coin")
    public String require_coin;

    /**
     * StoreAdapter shows the price-request icon only for exactly "yes".
     */
    @JsonProperty("price_request_icon")
    public String price_request_icon;
}
