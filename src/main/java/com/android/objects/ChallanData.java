package com.android.objects;

import in.org.garvorio.annotations.JsonField;

public class ChallanData
{
    @JsonField(name = "Challan Number")
    public String ChallanNumber;

    @JsonField(name = "Date")
    public String Date;

    @JsonField(name = "Fine Amount")
    public String FineAmount;

    @JsonField(name = "Offence")
    public String Offence;

    @JsonField(name = "Offence Place")
    public String OffencePlace;

    @JsonField(name = "Offence Type")
    public String OffenceType;

    @JsonField(name = "Week Day")
    public String WeekDay;
}
