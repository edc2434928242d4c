/*
 * One coupon entry with v_coins, v_coupan and discount_url, the link StoreAdapter opens.
 */
package com.garrarix.unitestep.ApiModels;

import com.fasterxml.jackson.annotation.JsonProperty;

public class CouponListModel {
    @JsonProperty("v_coins")
    public String v_coins;

    @JsonProperty("v_coupan")
    public String v_coupan;

    @JsonProperty("discount_url")
    public String discount_url;

}
