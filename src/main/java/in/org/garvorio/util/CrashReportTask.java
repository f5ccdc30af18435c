/*
 * Background task that takes a stack-trace string as its first argument and adds device and app
 * details to it. It collects the app name and package, build ID, manufacturer and model plus the
 * stored "screen_information", user-app count, storage sizes, version name and OS release and SDK.
 * Each value is paired with a key from EncodedStringDecoder and handed to the request classes, and
 * the response is only logged. CrashHandler waits on this task with get(), while
 * ErrorLogger.reportWithContext starts it without waiting.
 */
package in.org.garvorio.util;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;

import in.org.garvorio.ahmedabad.R;
import in.org.garvorio.at.h;
import in.org.garvorio.bk.k;
import in.org.garvorio.br.l;
import in.org.garvorio.request.EncodedStringDecoder;
import in.org.garvorio.request.RequestParamsBuilder;

import java.util.ArrayList;
import java.util.List;

public class CrashReportTask extends AsyncTask<String, Void, Void> {

    private Context context;

    public CrashReportTask(Context context) {
        this.context = context;
    }

    @Override
    protected Void doInBackground(String... arg) {
        ErrorLogger.logMessage("CustomExceptionHandler", "Sending to server...");
        // Every value starts as "", so a failure partway through the first block still leaves the
        // later request step with the values gathered so far.
        String appName = "", deviceId = "", deviceModel = "", deviceInformation = "", appVersion = "", sdkInfo = "", sdkVersion = "";
        try{
            appName = context.getString(R.string.app_name) + "(" + context.getPackageName() + ")";
            deviceId = "" + Build.ID;
            deviceModel = Build.MANUFACTURER + ": " + Build.MODEL;
            // Replaces the first model string, which has a space after the colon, with one that
            // has no space and appends the stored screen information. If the pref read throws, the
            // first string is kept.
            try {
                deviceModel = Build.MANUFACTURER + ":" + Build.MODEL + AppUtils.getStringPref(context, "screen_information", "");
            } catch (Exception e) {
                ErrorLogger.logException(e);
            }
            deviceInformation = arg[0];
            // If any storage or package query throws, deviceInformation stays as the raw trace
            // alone.
            try {
                String userAppCount = "USER_APP_COUNT : " + AppUtils.getUserAppCount(context);
                String internalFreeMemory = "USER_INTERNAL_FREE_MEMORY : " + AppUtils.getInternalFreeMemory();
                String internalTotalMemory = "USER_INTERNAL_AVAIL_MEMORY : " + AppUtils.getInternalTotalMemory();
                String freeRamMemory = "USER_EXTERNAL_FREE_MEMORY : " + AppUtils.getExternalFreeMemory();
                String availRamMemory = "USER_EXTERNAL_AVAIL_MEMORY : " + AppUtils.getExternalTotalMemory();
                // Lines are joined with "<br>", and the original trace follows a final "<br>" and
                // newline. For example, the result starts "USER_APP_COUNT :
                // 12<br>USER_INTERNAL_FREE_MEMORY : 1,024MB<br>…".
                deviceInformation = userAppCount + "<br>" + internalFreeMemory + "<br>" + internalTotalMemory + "<br>" +
                        freeRamMemory + "<br>" + availRamMemory + "<br>\n" + arg[0];
            } catch (Exception e) {
                ErrorLogger.logException(e);
            }
            appVersion = "" + context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            sdkInfo = "Android:" + Build.VERSION.RELEASE;
            sdkVersion = "" + Build.VERSION.SDK_INT;
        }catch(Exception e){
            ErrorLogger.logException(e);
        }
        // A separate try, so the request is still attempted even when collecting the details
        // failed.
        try {
            in.org.garvorio.bs.b httpParams = new in.org.garvorio.bs.b();
            in.org.garvorio.bs.c.c(httpParams, 60000);
            in.org.garvorio.bs.c.a(httpParams, 60000);
            k httpClient = new k(httpParams);
            h httpPost = new h(RequestParamsBuilder.getFallbackKey(context));
            httpPost.a("User-Agent", AppUtils.getStringPref(context, "User_Agent", ""));
            List<l> nvps = new ArrayList<l>();
            EncodedStringDecoder str = new EncodedStringDecoder();
            // Nine key/value pairs are added. Seven carry the gathered values, one carries the
            // fixed store label, and the last pairs two decoder-supplied strings.
            nvps.add(new l(str.extraFirstKey(), appName));
            nvps.add(new l(str.extraSecondKey(), deviceId));
            nvps.add(new l(str.extraThirdKey(), deviceModel + ""));
            nvps.add(new l(str.extraFourthKey(), deviceInformation));
            nvps.add(new l(str.appVersionKey(), appVersion));
            nvps.add(new l(str.extraFifthKey(), sdkInfo));
            nvps.add(new l(str.extraSixthKey(), sdkVersion));
            nvps.add(new l(str.storeKey(), "Google Play Store"));
            nvps.add(new l(str.extraSeventhKey(), str.extraEighthKey()));
            httpPost.a(new in.org.garvorio.as.a(nvps, "UTF-8"));
            // The response text is passed only to logMessage, which discards it, so the outcome
            // never reaches a caller.
            String crashStatus = in.org.garvorio.bv.f.c(httpClient.a(httpPost).b());
            ErrorLogger.logMessage("CustomExceptionSend", "response:" + crashStatus);
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
        // Returns null, and no post-execute step is defined, so callers can only wait for
        // completion.
        return null;
    }

}
