/*
 * Gson model for a challan response's data block: the remaining fine and the total fine as
 * strings, plus the list of challan rows.
 */
package com.android.objects;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ChallanDetail
{
    @SerializedName("remained_fine")
    public String remained_fine;

    @SerializedName("total_fine")
    public String total_fine;

    @SerializedName("challan_table")
    public ArrayList<ChallanData> challan_table = new ArrayList<>();
}
