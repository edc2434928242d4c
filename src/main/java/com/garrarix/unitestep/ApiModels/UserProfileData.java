/*
 * Holds the user record from a profile response. Every field, including id, country id, created
 * date and date of birth, is declared as String, so any numeric or date parsing is left to the
 * code that reads it.
 */
package com.garrarix.unitestep.ApiModels;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * User Profile Data
 */

@JsonIgnoreProperties(ignoreUnknown = true)
public class UserProfileData {

    public UserProfileData() {
    }

    @JsonProperty("id")
    public String id;
    @JsonProperty("v_first_name")
    public String v_first_name;
    @JsonProperty("v_last_name")
    public String v_last_name;
    @JsonProperty("v_email")
    public String v_email;
    @JsonProperty("v_password")
    public String v_password;
    @JsonProperty("v_username")
    public String v_username;
    @JsonProperty("v_country_id")
    public String v_country_id;
    @JsonProperty("i_country")
    public String i_country;
    @JsonProperty("v_login_token")
    public String v_login_token;
    @JsonProperty("v_forget_password_code")
    public String v_forget_password_code;
    @JsonProperty("v_device_type")
    public String v_device_type;
    @JsonProperty("v_device_token")
    public String v_device_token;
    @JsonProperty("e_status")
    public String e_status;
    /**
     * e_notification and e_status keep the server's value as text, with no mapping to a Boolean or
     * enum.
     */
    @JsonProperty("e_notification")
    public String e_notification;
    @JsonProperty("v_currency_name")
    public String v_currency_name;
    @JsonProperty("d_created")
    public String d_created;
    @JsonProperty("d_dob")
    public String d_dob;
}
