package com.android.objects;

import in.org.garvorio.annotations.JsonField;

import java.util.ArrayList;

/**
 * Totals plus rows; challan_table starts as an empty list rather than null.
 */
public class ChallanDetail
{
    @JsonField(name = "remained_fine")
    public String remained_fine;

    @JsonField(name = "total_fine")
    public String total_fine;

    @JsonField(name = "challan_table")
    public ArrayList<ChallanData> challan_table = new ArrayList<>();
}
