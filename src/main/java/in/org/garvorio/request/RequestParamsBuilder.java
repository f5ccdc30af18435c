/*
 * Builds RequestConfig parameter maps for network requests and joins decoded prefixes and suffixes
 * into strings. Each build method reads the app's version name from PackageManager and, depending
 * on the method, the device id and the OS release. Any of these that fail to load fall back to an
 * empty string. It then puts values under keys decoded fresh by EncodedStringDecoder, together
 * with a fixed token value, the language preference and a store name. The get*Key methods simply
 * join one decoded prefix with one decoded suffix.
 */
package in.org.garvorio.request;

import android.content.Context;
import android.os.Build;

import in.org.garvorio.network.RequestConfig;
import in.org.garvorio.util.AppUtils;
import in.org.garvorio.util.ErrorLogger;

public class RequestParamsBuilder {

    public static RequestConfig buildRequestParams(Context context, String queryValue) {
        EncodedStringDecoder s = new EncodedStringDecoder();

        String appVersion = "";
        try {
            // Appending to "" turns a null versionName into the four-letter text "null" rather
            // than leaving the value null.
            appVersion += context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            ErrorLogger.logException(e);

            appVersion = "";
        }

        String deviceId = "";
        String androidVersion = "";
        try {
            // The device id and the OS release share one try block, so if getDeviceId throws,
            // androidVersion is never read and both values stay "".
            deviceId += AppUtils.getDeviceId(context);
            androidVersion += Build.VERSION.RELEASE;
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }


        RequestConfig requestConfig = new RequestConfig();
        requestConfig.put(s.tokenKey(), "YOUR_API_KEY");
        requestConfig.put(s.queryKey(), queryValue);
        // The stored language preference is sent, or "english" when it has not been set.
        requestConfig.put(s.languageKey(), "" + AppUtils.getStringPref(context, "language", "english"));
        requestConfig.put(s.deviceIdKey(), deviceId);
        requestConfig.put(s.appVersionKey(), "" + appVersion);
        requestConfig.put(s.osVersionKey(), "" + androidVersion);
        requestConfig.put(s.storeKey(), "Google Play Store");

        return requestConfig;
    }

    /**
     * Compared with buildRequestParams, this leaves out the query and OS version and stores the
     * device id under extendedDeviceIdKey. It then adds the eight caller values. Because
     * firstValueKey decodes to the same text as queryKey, firstValue is sent under the query key
     * name.
     */
    public static RequestConfig buildExtendedParams(Context context, String firstValue, String secondValue, String thirdValue, String fourthValue, String fifthValue, String sixthValue, String seventhValue, String eighthValue) {
        EncodedStringDecoder s = new EncodedStringDecoder();

        String appVersion = "";
        try {
            appVersion += context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            ErrorLogger.logException(e);

            appVersion = "";
        }

        String deviceId = "";
        try {
            deviceId += AppUtils.getDeviceId(context);
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }

        RequestConfig requestConfig = new RequestConfig();
        requestConfig.put(s.tokenKey(), "YOUR_API_KEY");
        requestConfig.put(s.languageKey(), "" + AppUtils.getStringPref(context, "language", "english"));
        requestConfig.put(s.appVersionKey(), "" + appVersion);
        requestConfig.put(s.storeKey(), "Google Play Store");
        // extendedDeviceIdKey decodes to the same text as deviceIdKey, so the parameter name
        // matches the one used by the other builders.
        requestConfig.put(s.extendedDeviceIdKey(), deviceId);

        requestConfig.put(s.firstValueKey(), firstValue);
        requestConfig.put(s.secondValueKey(), secondValue);
        requestConfig.put(s.thirdValueKey(), thirdValue);
        requestConfig.put(s.fourthValueKey(), fourthValue);
        requestConfig.put(s.fifthValueKey(), fifthValue);
        requestConfig.put(s.sixthValueKey(), sixthValue);
        requestConfig.put(s.seventhValueKey(), seventhValue);
        requestConfig.put(s.eighthValueKey(), eighthValue);

        return requestConfig;
    }

    public static String getPrimaryKey(Context context) {
        EncodedStringDecoder s = new EncodedStringDecoder();

        // Primary and fallback share primaryPrefix, while the secondary through quinary keys share
        // secondaryPrefix; each result is the prefix followed directly by its suffix.
        return s.primaryPrefix() + s.primarySuffix();
    }

    public static String getSecondaryKey(Context context) {
        EncodedStringDecoder s = new EncodedStringDecoder();

        return s.secondaryPrefix() + s.secondarySuffix();
    }

    public static String getTertiaryKey(Context context) {
        EncodedStringDecoder s = new EncodedStringDecoder();

        return s.secondaryPrefix() + s.tertiarySuffix();
    }

    public static String getQuaternaryKey(Context context) {
        EncodedStringDecoder s = new EncodedStringDecoder();

        return s.secondaryPrefix() + s.quaternarySuffix();
    }

    public static String getQuinaryKey(Context context) {
        EncodedStringDecoder s = new EncodedStringDecoder();

        return s.secondaryPrefix() + s.quinarySuffix();
    }

    public static String getFallbackKey(Context context) {
        EncodedStringDecoder s = new EncodedStringDecoder();

        return s.primaryPrefix() + s.fallbackSuffix();
    }

    /**
     * Builds the same base fields as buildRequestParams, without the query and language. It adds
     * two notification counters read from int preferences.
     */
    public static RequestConfig buildStatsParams(Context context) {
        EncodedStringDecoder s = new EncodedStringDecoder();

        String appVersion = "";
        try {
            appVersion += context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            ErrorLogger.logException(e);

            appVersion = "";
        }

        String deviceId = "";
        String androidVersion = "";
        try {
            deviceId += AppUtils.getDeviceId(context);
            androidVersion += Build.VERSION.RELEASE;
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }

        RequestConfig requestConfig = new RequestConfig();
        requestConfig.put(s.tokenKey(), "YOUR_API_KEY");
        requestConfig.put(s.deviceIdKey(), deviceId);
        requestConfig.put(s.appVersionKey(), "" + appVersion);
        requestConfig.put(s.osVersionKey(), "" + androidVersion);
        requestConfig.put(s.storeKey(), "Google Play Store");
        requestConfig.put(s.deviceIdKey(), deviceId);

        // Both counters default to 0 when the preference is unset and are sent as decimal text
        // through the "" + concatenation.
        requestConfig.put(s.notificationCountKey(), "" + AppUtils.getIntPref(context, "notification_generate_count", 0));

        requestConfig.put(s.notificationOpenKey(), "" + AppUtils.getIntPref(context, "notification_open", 0));

        return requestConfig;
    }
}
