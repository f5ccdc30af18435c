/*
 * Gson model for one row of a challan table. Each field maps to a JSON key that contains spaces,
 * such as Challan Number, and every value, including the fine amount, arrives as a string.
 */
package com.android.objects;

import com.google.gson.annotations.SerializedName;

public class ChallanData
{
    @SerializedName("Challan Number")
    public String ChallanNumber;

    @SerializedName("Date")
    public String Date;

    @SerializedName("Fine Amount")
    public String FineAmount;

    @SerializedName("Offence")
    public String Offence;

    @SerializedName("Offence Place")
    public String OffencePlace;

    @SerializedName("Offence Type")
    public String OffenceType;

    @SerializedName("Week Day")
    public String WeekDay;
}
