/*
 * Builds the app's share text and launches the store-rating and share intents. getShareMessage
 * picks the text from the stored "language" preference, and shareApp embeds that text in a send
 * intent shown through a chooser. rateApp first tries the store app and falls back to the web
 * store page when the first launch throws. All launches use request code 108, so a caller's
 * onActivityResult cannot tell them apart by code.
 */
package in.org.garvorio.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import in.org.garvorio.ahmedabad.R;

public class AppShare {

    public static String configTag = "ChangeConstants";
	public static String hashOne = "HASH_ONE_PLACEHOLDER";
	public static String hashTwo = "HASH_TWO_PLACEHOLDER";

    /**
     * Only "gujarati", in any letter case, selects the Gujarati text; every other stored value,
     * including an unset preference (default "english"), gives the English text.
     */
    public static String getShareMessage(Context context) {
        String message;
        try {
            String language = AppUtils.getStringPref(context, "language", "english");
            message = language.equalsIgnoreCase("gujarati")
                    ? "\u0ab6\u0ac1\u0a82 \u0aa4\u0aae\u0ac7 \u0aac\u0aa7\u0abe \u0ab5\u0abe\u0ab9\u0aa8\u0acb\u0aa8\u0abe \u0a9f\u0acd\u0ab0\u0abe\u0aab\u0abf\u0a95 \u0a9a\u0ab2\u0aa3\u0acb \u0a9a\u0ac7\u0a95 \u0a95\u0ab0\u0acd\u0aaf\u0abe? \u0a9c\u0acb \u0aa8\u0abe \u0a95\u0ab0\u0acd\u0aaf\u0abe \u0ab9\u0acb\u0aaf \u0aa4\u0acb \u0a85\u0aa4\u0acd\u0aaf\u0abe\u0ab0\u0ac7 \u0a9c \u0a97\u0ac1\u0a97\u0ab2 \u0aaa\u0acd\u0ab2\u0ac7 \u0ab8\u0acd\u0a9f\u0acb\u0ab0\u0aae\u0abe\u0a82\u0aa5\u0ac0 \u0a86 \u0a8f\u0aaa\u0acd\u0ab2\u0abf\u0a95\u0ac7\u0ab6\u0aa8 \u0aa1\u0abe\u0a89\u0aa8\u0ab2\u0acb\u0aa1 \u0a95\u0ab0\u0ac0\u0aa8\u0ac7 \u0a9a\u0ac7\u0a95 \u0a95\u0ab0\u0acb:\nhttps://goo.gl/dWLPkK"
                    : "Have you checked challans of all your vehicles? If not, do it right away using this garvoRio app from Google Play Store:\nhttps://goo.gl/dWLPkK";
        } catch (Exception e) {
            // A failure while reading the preference is reported under the label "TitleDashboard",
            // and the English message is used instead, so the method never returns null.
            ErrorLogger.reportWithContext(context, "TitleDashboard", e);
            message = "Have you checked challans of all your vehicles? If not, do it right away using this garvoRio app from Google Play Store:\nhttps://goo.gl/dWLPkK";
        }
        return message;
    }

    /**
     * The store-app URI is tried first. If no activity can handle it, the exception moves control
     * to the web-page URI. A second failure is only logged.
     */
    public static void rateApp(Activity activity) {
        try {
            activity.startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri
                    .parse("market://details?id=" + activity.getPackageName())), 108);
        } catch (Exception e) {
            ErrorLogger.logException(e);
            try {
                activity.startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri
                                .parse("https://play.google.com/store/apps/details?id=" + activity.getPackageName())),
                        108);
            } catch (Exception f) {
                ErrorLogger.logException(f);
            }
        }
    }

    public static void shareApp(Activity activity) {
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name));
            // The empty-string prefix turns the message into a String even if it were null.
            intent.putExtra(Intent.EXTRA_TEXT, "" + getShareMessage(activity));
            activity.startActivityForResult(Intent.createChooser(intent, "Share Apps by..."),
                    108);
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
    }

}
