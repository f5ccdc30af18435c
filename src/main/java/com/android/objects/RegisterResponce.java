package com.android.objects;

import in.org.garvorio.annotations.JsonField;

import java.io.Serializable;

/**
 * Parsed from the "register_responce" preference; statuscode 1 with data enables challan details.
 */
public class RegisterResponce implements Serializable
{
    @JsonField(name = "statuscode")
    public int statuscode;

    @JsonField(name = "msg")
    public String message;

    @JsonField(name = "data")
    public RegisterDetail registerDetail;
}
