/*
 * Handles Firebase instance ID token refreshes by reading the current token and writing it to the
 * log; the token is not stored or sent here.
 */
package com.android.gcm;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import in.org.garvorio.util.ErrorLogger;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService
{

    @Override
    public void onTokenRefresh()
    {
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        ErrorLogger.logMessage("MyFirebaseIIDService", "Refreshed token: " + refreshedToken);
    }
}
