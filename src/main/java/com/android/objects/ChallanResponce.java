/*
 * Gson envelope for a challan lookup: a numeric status code, the message from msg, and the challan
 * details under data.
 */
package com.android.objects;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ChallanResponce implements Serializable
{
    @SerializedName("statuscode")
    public int statuscode;

    @SerializedName("msg")
    public String message;

    @SerializedName("data")
    public ChallanDetail challanDetail;
}
