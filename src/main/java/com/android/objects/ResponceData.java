package com.android.objects;

import in.org.garvorio.annotations.JsonField;

/**
 * Envelope whose message comes from "message", unlike the "msg" key in the other responses.
 */
public class ResponceData
{
    @JsonField(name = "statuscode")
    public int statuscode;

    @JsonField(name = "message")
    public String message;

    @JsonField(name = "meta_values")
    public MetaValuesData meta_values;

}
