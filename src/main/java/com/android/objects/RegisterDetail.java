/*
 * Gson model of the registration record returned under data: contact details, language, vehicle
 * registration number, three notification preference strings and device fields.
 */
package com.android.objects;

import com.google.gson.annotations.SerializedName;

public class RegisterDetail
{
    @SerializedName("mobile_no")
    public String mobile_no;

    @SerializedName("email_id")
    public String email_id;

    @SerializedName("lang")
    public String lang;

    /**
     * May contain spaces; the messaging service strips them before opening the challan screen.
     */
    @SerializedName("regno")
    public String regno;

    @SerializedName("sms_notification")
    public String sms_notification;

    @SerializedName("push_notification")
    public String push_notification;

    @SerializedName("email_notification")
    public String email_notification;

    @SerializedName("device_type")
    public String device_type;

    @SerializedName("device_token")
    public String device_token;

    @SerializedName("device_id")
    public String device_id;

}
