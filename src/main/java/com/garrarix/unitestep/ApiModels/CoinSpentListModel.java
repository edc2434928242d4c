/*
 * Response wrapper holding code, msg, logout and a grand_total string, with its data array bound
 * to coinSpentDatList as CoinSpentData items.
 */
package com.garrarix.unitestep.ApiModels;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

public class CoinSpentListModel {

    @JsonProperty("code")
    public String code;

    @JsonProperty("msg")
    public String msg;

    @JsonProperty("logout")
    public String logout;

    @JsonProperty("grand_total")
    public String grand_total;

    @JsonProperty("data")
    public ArrayList<CoinSpentData> coinSpentDatList;

}
