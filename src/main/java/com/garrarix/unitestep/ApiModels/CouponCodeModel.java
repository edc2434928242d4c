/*
 * Coupon response read by StoreAdapter.getCoupon, where code "1" means success and the first entry
 * of couponList supplies discount_url. It has no ignoreUnknown setting.
 */
package com.garrarix.unitestep.ApiModels;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

public class CouponCodeModel {
    @JsonProperty("code")
    public String code;

    @JsonProperty("msg")
    public String msg;

    @JsonProperty("logout")
    public String logout;

    @JsonProperty("data")
    public ArrayList<CouponListModel> couponList;

}
