/*
 * Gson envelope that pairs a status code and message with the app meta values block.
 */
package com.android.objects;

import com.google.gson.annotations.SerializedName;

public class ResponceData
{
    @SerializedName("statuscode")
    public int statuscode;

    @SerializedName("message")
    public String message;

    @SerializedName("meta_values")
    public MetaValuesData meta_values;

}
