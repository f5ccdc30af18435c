/*
 * Gson envelope for registration; the messaging service parses the cached copy and acts on it only
 * when statuscode is 1.
 */
package com.android.objects;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RegisterResponce implements Serializable
{
    @SerializedName("statuscode")
    public int statuscode;

    @SerializedName("msg")
    public String message;

    @SerializedName("data")
    public RegisterDetail registerDetail;
}
