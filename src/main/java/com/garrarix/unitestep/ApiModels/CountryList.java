/*
 * Response wrapper whose list sits under the key countrylist rather than data, each entry mapping
 * to CountrylistData, beside code, msg and logout strings.
 */
package com.garrarix.unitestep.ApiModels;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CountryList {
    @JsonProperty("code")
    public String code;

    @JsonProperty("msg")
    public String msg;

    @JsonProperty("logout")
    public String logout;

    @JsonProperty("countrylist")
    public ArrayList<CountrylistData> countrylist;
}
