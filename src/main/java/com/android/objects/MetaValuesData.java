/*
 * Gson model for app configuration values: the current version code, an update URL, an is_update
 * int, a rotate_data int, and the interstitial, direct and rotate position strings.
 */
package com.android.objects;

import com.google.gson.annotations.SerializedName;

public class MetaValuesData
{
    @SerializedName("current_app_version")
    public int current_version_code;

    @SerializedName("update_app_url")
    public String update_url;

    @SerializedName("is_update")
    public int update_app;

    @SerializedName("rotate_data")
    public int rotate_data;

    @SerializedName("interstitial_position")
    public String interstitial_position;

    @SerializedName("direct_position")
    public String direct_position;

    @SerializedName("rotate_position")
    public String rotate_position;

}
