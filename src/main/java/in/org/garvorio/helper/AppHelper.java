/*
 * Static helpers that route analytics calls to the application object. Each method casts the
 * application context to MyApplication and forwards the call. Any exception, including a failed
 * cast, goes to ErrorLogger.logException, which discards it, so analytics failures never reach the
 * caller.
 */
package in.org.garvorio.helper;

import android.content.Context;

import in.org.garvorio.MyApplication;
import in.org.garvorio.util.ErrorLogger;

public class AppHelper {

    /**
     * Must be called with a context whose application is MyApplication; otherwise the cast throws
     * and the call is silently dropped.
     */
    public static void initAnalytics(Context context) {
        try {
            ((MyApplication) context.getApplicationContext()).initAnalytics();
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
    }

    public static void trackScreen(Context context, String scrName) {
        try {
            ((MyApplication) context.getApplicationContext()).trackScreen(scrName);
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
    }

    /**
     * The category, action and label strings are passed through unchanged; nothing here checks
     * them for null or empty.
     */
    public static void trackEvent(Context context, String category, String action, String label) {
        try {
            ((MyApplication) context.getApplicationContext()).trackEvent(category, action, label);
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
    }

    public static void dispatchAnalytics(Context context) {
        try {
            ((MyApplication) context.getApplicationContext()).dispatchAnalytics();
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
    }

}
