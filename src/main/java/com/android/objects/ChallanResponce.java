package com.android.objects;

import in.org.garvorio.annotations.JsonField;

import java.io.Serializable;

/**
 * Response envelope: "msg" fills message and "data" maps to ChallanDetail.
 */
public class ChallanResponce implements Serializable
{
    @JsonField(name = "statuscode")
    public int statuscode;

    @JsonField(name = "msg")
    public String message;

    @JsonField(name = "data")
    public ChallanDetail challanDetail;
}
