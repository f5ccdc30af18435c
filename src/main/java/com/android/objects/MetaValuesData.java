package com.android.objects;

import in.org.garvorio.annotations.JsonField;

/**
 * App settings from JSON whose keys differ from field names, e.g. "is_update" fills update_app.
 */
public class MetaValuesData
{
    @JsonField(name = "current_app_version")
    public int current_version_code;

    @JsonField(name = "update_app_url")
    public String update_url;

    @JsonField(name = "is_update")
    public int update_app;

    @JsonField(name = "rotate_data")
    public int rotate_data;

    @JsonField(name = "interstitial_position")
    public String interstitial_position;

    @JsonField(name = "direct_position")
    public String direct_position;

    @JsonField(name = "rotate_position")
    public String rotate_position;

}
