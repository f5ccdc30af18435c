/*
 * General helpers for connectivity checks, input validation, private preferences, fonts, storage
 * sizes, package data and interstitial-ad pacing. All preference helpers use one SharedPreferences
 * file named after the package, so counters written by incrementAdCounters are the ones canShowAd
 * reads and resets. The storage getters share formatBytes for their text output. Most methods
 * catch exceptions and return a fallback ("", null, 0, false or a fixed label), so callers must
 * handle those fallback values.
 */
package in.org.garvorio.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppUtils {

    /**
     * Tag used for every canShowAd log message.
     */
    public static String logTag = "Utils";

    /**
     * Returns true when either the mobile or the Wi‑Fi network reports connected or connecting. A
     * missing ConnectivityManager or any exception gives false.
     */
    public static boolean isNetworkAvailable(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null) {
                NetworkInfo mobQuery = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                NetworkInfo wifiQuery = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                return (mobQuery != null && mobQuery.isConnectedOrConnecting()) || (wifiQuery != null && wifiQuery.isConnectedOrConnecting());
            }
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
        return false;
    }

    /**
     * Spaces are removed first, then the whole string must be two letters followed by one to four
     * digits. For example, "AB 1234" passes as "AB1234", while "GJ01AB1234" fails. A null argument
     * throws at replace.
     */
    public static boolean isValidVehicleNumber(String veh_num) {
        veh_num = veh_num.replace(" ", "");
        Pattern p = Pattern.compile("[A-Za-z]{2}[0-9]{1,4}", Pattern.CASE_INSENSITIVE);
        Matcher m = p.matcher(veh_num);
        return m.matches();
    }

    /**
     * After spaces are stripped, the string must hold one to ten digits and nothing else, so "12
     * 34" passes and "" fails.
     */
    public static boolean isNumeric(String number) {
        number = number.replace(" ", "");
        Pattern p = Pattern.compile("[0-9]{1,10}", Pattern.CASE_INSENSITIVE);
        Matcher m = p.matcher(number);
        return m.matches();
    }

    public static boolean isValidEmail(String email) {
        Pattern p = Pattern.compile("[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})", Pattern.CASE_INSENSITIVE);
        Matcher m = p.matcher(email);
        return m.matches();
    }

    /**
     * Pref writes use apply(), so they are queued asynchronously. A read in the same process right
     * after the write still sees the new value through the in-memory copy.
     */
    public static void putIntPref(Context context, String prefName, Integer prefValue) {
        SharedPreferences.Editor editor = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit();
        // A null Integer value throws when it is unboxed here. The same happens with a null
        // default in getIntPref.
        editor.putInt(prefName, prefValue);
        editor.apply();
    }

    public static Integer getIntPref(Context context, String prefName, Integer prefDefValue) {
        SharedPreferences sp = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        return sp.getInt(prefName, prefDefValue);
    }

    public static void putBooleanPref(Context context, String prefName, Boolean prefValue) {
        SharedPreferences.Editor editor = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit();
        editor.putBoolean(prefName, prefValue);
        editor.apply();
    }

    public static boolean getBooleanPref(Context context, String prefName, Boolean prefDefValue) {
        SharedPreferences sp = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        return sp.getBoolean(prefName, prefDefValue);
    }

    public static void putStringPref(Context context, String prefName, String prefValue) {
        SharedPreferences.Editor editor = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit();
        editor.putString(prefName, prefValue);
        editor.apply();
    }

    public static String getStringPref(Context context, String prefName, String prefDefValue) {
        SharedPreferences sp = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        return sp.getString(prefName, prefDefValue);
    }

    /**
     * The three typeface getters return null if the asset cannot be loaded, so callers must check
     * before applying the typeface.
     */
    public static Typeface getRegularTypeface(Context context) {
        Typeface tf = null;
        try {
            tf = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf");
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
        return tf;
    }

    public static Typeface getMediumTypeface(Context context) {
        Typeface tf = null;
        try {
            tf = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Medium.ttf");
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
        return tf;
    }

    public static Typeface getGujaratiTypeface(Context context) {
        Typeface tf = null;
        try {
            tf = Typeface.createFromAsset(context.getAssets(), "fonts/Lohit-Gujarati.ttf");
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
        return tf;
    }

    public static ContextThemeWrapper getDialogTheme(Activity context) {
        ContextThemeWrapper myDialog;
        // API 11 and above get the Holo light dialog theme without an action bar. Older versions
        // fall back to the plain light theme without a title bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            myDialog = new ContextThemeWrapper(context, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
        } else {
            myDialog = new ContextThemeWrapper(context, android.R.style.Theme_Light_NoTitleBar);
        }
        return myDialog;
    }

    /**
     * Every space is removed before splitting on commas. For example, "AB12, CD34" gives ["AB12",
     * "CD34"]. An empty input gives a list with one empty string, and String.split drops trailing
     * empty items.
     */
    public static ArrayList<String> splitCsv(String mCsv) {
        mCsv = mCsv.replace(" ", "");
        return new ArrayList<>(Arrays.asList(mCsv.split(",")));
    }

    /**
     * Joins the trimmed items with commas, then strips any remaining inner spaces. A comma is
     * added only when the builder already has text, so an empty first item yields no leading
     * comma: ["", "X"] gives "X". A null item throws.
     */
    public static String joinWithCommas(ArrayList<String> stringArrayList) {
        StringBuilder builder = new StringBuilder();
        for (String str : stringArrayList) {
            if (builder.length() > 0) {
                builder.append(",");
            }
            builder.append(str.trim());
        }
        String processedVehicleList = builder.toString();
        processedVehicleList = processedVehicleList.replace(" ", "");
        return processedVehicleList;
    }

    /**
     * Hides the soft keyboard tied to focusView's window. The flag value 0 requests no special
     * hide behaviour.
     */
    public static void hideKeyboard(Context context, View focusView) {
        InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(focusView.getWindowToken(), 0);
    }

    public static String getInternalFreeMemory() {
        String freeSpace = "";
        try {
            File mPath = Environment.getDataDirectory();
            StatFs mStats = new StatFs(mPath.getPath());
            // Both factors are cast to long before multiplying so large volumes do not overflow
            // int arithmetic.
            long mAvailableSpace = (long) mStats.getBlockSize() * (long) mStats.getAvailableBlocks();
            freeSpace = formatBytes(mAvailableSpace);
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
        return freeSpace;
    }

    public static String getInternalTotalMemory() {
        String totalSpace = "";
        try {
            File mPath = Environment.getDataDirectory();
            StatFs mStats = new StatFs(mPath.getPath());
            long mTotalSpace = (long) mStats.getBlockSize() * (long) mStats.getBlockCount();
            totalSpace = formatBytes(mTotalSpace);
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
        return totalSpace;
    }

    public static String getExternalTotalMemory() {
        String totalSpace = "";
        try {
            // External sizes are computed only when the storage state is MEDIA_MOUNTED. Otherwise
            // the empty string is returned, the same as on an exception.
            if (isExternalStorageMounted()) {
                File mPath = Environment.getExternalStorageDirectory();
                StatFs mStats = new StatFs(mPath.getPath());
                long mTotalSpace = (long) mStats.getBlockSize() * (long) mStats.getBlockCount();
                totalSpace = formatBytes(mTotalSpace);
            }
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
        return totalSpace;
    }

    public static String getExternalFreeMemory() {
        String freeSpace = "";
        try {
            if (isExternalStorageMounted()) {
                File mPath = Environment.getExternalStorageDirectory();
                StatFs mStats = new StatFs(mPath.getPath());
                long mAvailableSpace = (long) mStats.getBlockSize() * (long) mStats.getAvailableBlocks();
                freeSpace = formatBytes(mAvailableSpace);
            }
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
        return freeSpace;
    }

    public static boolean isExternalStorageMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * Divides by 1024 at most twice with truncating integer division, then inserts a comma every
     * three digits from the right. Values under 1024 get no unit. For example, 5,368,709,120 bytes
     * becomes 5120, formatted as "5,120MB", and 500 becomes "500".
     */
    public static String formatBytes(long mSpace) {
        String returnMSpace = "";
        try {
            String mType = null;
            if (mSpace >= 1024) {
                mSpace = (mSpace / 1024);
                if (mSpace >= 1024) {
                    mSpace = (mSpace / 1024);
                    mType = "MB";
                } else {
                    mType = "KB";
                }
            }
            StringBuilder mSpaceFormat = new StringBuilder(Long.toString(mSpace));
            int idx = mSpaceFormat.length() - 3;
            // The index starts three from the end and moves left, so each insertion falls before
            // characters that are already placed. For a length of 7, the commas go at 4 and then
            // 1.
            while (idx > 0) {
                mSpaceFormat.insert(idx, ',');
                idx -= 3;
            }
            if (mType != null) {
                mSpaceFormat.append(mType);
            }
            returnMSpace = mSpaceFormat.toString();
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
        return returnMSpace;
    }

    /**
     * Gives "Undefined" if the package lookup fails. getVersionCode gives 0 in the same case.
     */
    public static String getVersionName(Context context) {
        String appVersion = "Undefined";
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo info = pm.getPackageInfo(context.getPackageName(), 0);
            appVersion = info.versionName;
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
        return appVersion;
    }

    public static int getVersionCode(Context context) {
        int versionCode = 0;
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo info = pm.getPackageInfo(context.getPackageName(), 0);
            versionCode = info.versionCode;
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
        return versionCode;
    }

    /**
     * After removing spaces, each prefix from "GJ01" to "GJ38" is deleted wherever it appears in
     * the string, not just at the start, and the result is then split on commas. For example,
     * "GJ01AB1234, GJ05CD12" gives ["AB1234", "CD12"].
     */
    public static ArrayList<String> parseVehicleNumbers(String mCsv) {
        mCsv = mCsv.replace(" ", "");
        mCsv = mCsv.replace("GJ05", "");
        mCsv = mCsv.replace("GJ19", "");
        mCsv = mCsv.replace("GJ28", "");
        mCsv = mCsv.replace("GJ01", "");
        mCsv = mCsv.replace("GJ02", "");
        mCsv = mCsv.replace("GJ03", "");
        mCsv = mCsv.replace("GJ04", "");
        mCsv = mCsv.replace("GJ06", "");
        mCsv = mCsv.replace("GJ07", "");
        mCsv = mCsv.replace("GJ08", "");
        mCsv = mCsv.replace("GJ09", "");
        mCsv = mCsv.replace("GJ10", "");
        mCsv = mCsv.replace("GJ11", "");
        mCsv = mCsv.replace("GJ12", "");
        mCsv = mCsv.replace("GJ13", "");
        mCsv = mCsv.replace("GJ14", "");
        mCsv = mCsv.replace("GJ15", "");
        mCsv = mCsv.replace("GJ16", "");
        mCsv = mCsv.replace("GJ17", "");
        mCsv = mCsv.replace("GJ18", "");
        mCsv = mCsv.replace("GJ20", "");
        mCsv = mCsv.replace("GJ21", "");
        mCsv = mCsv.replace("GJ22", "");
        mCsv = mCsv.replace("GJ23", "");
        mCsv = mCsv.replace("GJ24", "");
        mCsv = mCsv.replace("GJ25", "");
        mCsv = mCsv.replace("GJ26", "");
        mCsv = mCsv.replace("GJ27", "");
        mCsv = mCsv.replace("GJ29", "");
        mCsv = mCsv.replace("GJ30", "");
        mCsv = mCsv.replace("GJ31", "");
        mCsv = mCsv.replace("GJ32", "");
        mCsv = mCsv.replace("GJ33", "");
        mCsv = mCsv.replace("GJ34", "");
        mCsv = mCsv.replace("GJ35", "");
        mCsv = mCsv.replace("GJ36", "");
        mCsv = mCsv.replace("GJ37", "");
        mCsv = mCsv.replace("GJ38", "");
        return new ArrayList<String>(Arrays.asList(mCsv.split(",")));
    }

    private static boolean isSystemApp(ApplicationInfo pInfo) {
        return ((pInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0);
    }

    /**
     * Counts installed packages that lack FLAG_SYSTEM. Any exception resets the count to 0, so a
     * failure cannot be told apart from having no user apps.
     */
    public static int getUserAppCount(Context context) {
        int count = 0;
        try {
            List<ApplicationInfo> packages = context.getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA);
            for (ApplicationInfo packageInfo : packages) {
                if (!isSystemApp(packageInfo)) {
                    count++;
                }
            }
        } catch (Exception e) {
            ErrorLogger.logException(e);
            count = 0;
        }
        return count;
    }

    /**
     * Gives the ANDROID_ID setting, or the literal "No DeviceId" when it is null, empty or the
     * lookup throws.
     */
    public static String getDeviceId(Context context) {
        String deviceId = "No DeviceId";
        try {
            deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (deviceId == null || deviceId.length() <= 0) {
                deviceId = "No DeviceId";
            }
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
        return deviceId;
    }

    /**
     * Rounds min + random × (max − min + 1), a value in [min, max + 1), and clamps anything at or
     * above max to max. For min 1 and max 3, the rounded value is 1 with probability 1/6, 2 with
     * 1/3, and 3 with 1/2.
     */
    public static int randomInRange(int min, int max) {
        int range = (max - min) + 1;
        int num = Math.round((float) (min + Math.random() * range));
        if (num < max) {
            return num;
        } else {
            return max;
        }
    }

    /**
     * A plain read-increment-write on the stored counter, which starts from 0 when unset.
     */
    public static void incrementNotificationCount(Context context) {
        int notificationGenerateCount = getIntPref(context, "notification_generate_count", 0);
        notificationGenerateCount++;
        putIntPref(context, "notification_generate_count", notificationGenerateCount);
    }

    /**
     * Both ad counters are always advanced together, and canShowAd compares each of them with its
     * own limit.
     */
    public static void incrementAdCounters(Context context) {
        int currentProgressAdCounter = getIntPref(context, "progress_ad_counter", 0);
        currentProgressAdCounter++;
        putIntPref(context, "progress_ad_counter", currentProgressAdCounter);

        int adCounterProgress = getIntPref(context, "ad_counter_progress", 0);
        adCounterProgress++;
        putIntPref(context, "ad_counter_progress", adCounterProgress);
    }

    /**
     * Uses four stored values: two counters advanced by incrementAdCounters, the position limit
     * (default 3), and a per-cycle target (defaulting to the position). Reaching the position
     * exactly on ad_counter_progress shows an ad and starts a new cycle. Reaching it on
     * progress_ad_counter first starts a new cycle without an ad. Reaching the target earlier
     * shows an ad and pushes the target past the position. Any exception gives false.
     */
    public static boolean canShowAd(Context context) {
        try {
            int progressAdCounter = getIntPref(context, "progress_ad_counter", 0);
            int interstitialPositionVal = getIntPref(context, "interstitial_position", 3);
            int adCounterProgressVal = getIntPref(context, "ad_counter_progress", 0);
            int progressAdCountVal = getIntPref(context, "progress_ad_count", interstitialPositionVal);
            ErrorLogger.logMessage(logTag, "canShowAd #######################################");
            ErrorLogger.logMessage(logTag, "canShowAd progress_ad_counter:" + progressAdCounter);
            ErrorLogger.logMessage(logTag, "canShowAd interstitial_position:" + interstitialPositionVal);
            ErrorLogger.logMessage(logTag, "canShowAd ad_counter_progress:" + adCounterProgressVal);
            ErrorLogger.logMessage(logTag, "canShowAd progress_ad_count:" + progressAdCountVal);
            // Both reset branches draw the next target from [position − 2, position] when the
            // position is above 3, for example 4 to 6 for a position of 6. Otherwise they draw
            // from [1, position].
            if (adCounterProgressVal == interstitialPositionVal) {
                putIntPref(context, "progress_ad_counter", 0);
                putIntPref(context, "ad_counter_progress", 0);
                if (interstitialPositionVal > 3)
                    putIntPref(context, "progress_ad_count", randomInRange(interstitialPositionVal - 2, interstitialPositionVal));
                else
                    putIntPref(context, "progress_ad_count", randomInRange(1, interstitialPositionVal));
                int checkProgressAdCount = getIntPref(context, "progress_ad_count", 0);
                ErrorLogger.logMessage(logTag, "canShowAd set after progress_ad_count:" + checkProgressAdCount);
                return true;
            } else if (progressAdCounter >= interstitialPositionVal) {
                putIntPref(context, "progress_ad_counter", 0);
                putIntPref(context, "ad_counter_progress", 0);
                if (interstitialPositionVal > 3)
                    putIntPref(context, "progress_ad_count", randomInRange(interstitialPositionVal - 2, interstitialPositionVal));
                else
                    putIntPref(context, "progress_ad_count", randomInRange(1, interstitialPositionVal));
                int checkProgressAdCount = getIntPref(context, "progress_ad_count", 0);
                ErrorLogger.logMessage(logTag, "canShowAd set without progress_ad_count:" + checkProgressAdCount);
                return false;
            } else {
                // Nothing has been written since the earlier read, so this re-read gives the same
                // value as adCounterProgressVal.
                int checkAdCounterProgress = getIntPref(context, "ad_counter_progress", 0);
                ErrorLogger.logMessage(logTag, "canShowAd check ad_counter_progress:" + checkAdCounterProgress);
                if (checkAdCounterProgress >= progressAdCountVal) {
                    putIntPref(context, "ad_counter_progress", 0);
                    // Setting the target to position + 1 keeps this branch from firing again
                    // before one of the counters reaches the position. progress_ad_counter is not
                    // reset here, so the reset at the position still comes on schedule.
                    putIntPref(context, "progress_ad_count", interstitialPositionVal + 1);
                    int incProgressAdCount = getIntPref(context, "progress_ad_count", 0);
                    ErrorLogger.logMessage(logTag, "canShowAd set rotate progress_ad_count:" + incProgressAdCount);
                    return true;
                }
            }
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
        return false;
    }

}
