package com.android.objects;

import in.org.garvorio.annotations.JsonField;

/**
 * Registration record with every value, including the notification switches, held as a String. The
 * notification service reads regno and strips its spaces.
 */
public class RegisterDetail
{
    @JsonField(name = "mobile_no")
    public String mobile_no;

    @JsonField(name = "email_id")
    public String email_id;

    @JsonField(name = "lang")
    public String lang;

    @JsonField(name = "regno")
    public String regno;

    @JsonField(name = "sms_notification")
    public String sms_notification;

    @JsonField(name = "push_notification")
    public String push_notification;

    @JsonField(name = "email_notification")
    public String email_notification;

    @JsonField(name = "device_type")
    public String device_type;

    @JsonField(name = "device_token")
    public String device_token;

    @JsonField(name = "device_id")
    public String device_id;

}
