/*
 * Maps a partner-list JSON response into public fields that Jackson fills after calling the
 * no-argument constructor: the partner entries under "data", the category, subcategory and tag
 * lists, and the code, msg and logout strings. Keys not declared here are ignored.
 */
package com.garrarix.unitestep.ApiModels;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

/**
 * This model class is use to make model of partnerlist,category list,subcategory list and tag list.
 */


@JsonIgnoreProperties(ignoreUnknown = true)
public class PartnerListCatAPIModel {

    public PartnerListCatAPIModel() {
    }

    @JsonProperty("data")
    public ArrayList<DataArrayPartnerList> dataArrayPrtnerList;

    @JsonProperty("categorylist")
    public ArrayList<CategoryList> categoryList;
    @JsonProperty("taglist")
    public ArrayList<TagList> tagList;
    @JsonProperty("subcategorylist")
    public ArrayList<SubCategoryList> subCategoryList;

    @JsonProperty("code")
    public String code;

    @JsonProperty("msg")
    public String msg;
    @JsonProperty("logout")
    public String logout;
}
