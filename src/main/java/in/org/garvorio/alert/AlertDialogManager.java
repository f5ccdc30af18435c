/*
 * Keeps one alert dialog at a time in a shared field and replaces it whenever a new one is shown.
 * Each show method first dismisses the held dialog if it is showing, then builds a new one with
 * the AlertDialogHelper builder and shows it. The three show methods differ in their buttons and
 * callbacks: a plain OK dialog, an update dialog whose button records a screen view and calls
 * AppShare.rateApp, and a settings dialog that cannot be cancelled. Exceptions from each step are
 * caught and passed to ErrorLogger instead of reaching the caller.
 */
package in.org.garvorio.alert;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;

import in.org.garvorio.ahmedabad.R;
import in.org.garvorio.dialog.AlertDialogHelper;
import in.org.garvorio.helper.AppHelper;
import in.org.garvorio.util.AppShare;
import in.org.garvorio.util.AppUtils;
import in.org.garvorio.util.ErrorLogger;

public class AlertDialogManager {
	
	/**
	 * Package-private field shared by every show method and dismissDialog; it is set to null only
	 * after a showing dialog has been dismissed.
	 */
	AlertDialogHelper dialog;

	private String tag = "AlertDialogManager";
    
    /**
     * Function to Dismiss dialog
     * */
    public void dismissDialog(){
        try
        {
            //Dismiss open dialog
            if(dialog != null)
            {
                // A dialog that exists but is not showing keeps its reference here and is later
                // overwritten by the next show call.
                if(dialog.isShowing())
                {
                    dialog.dismiss();
                    // Clearing the field makes a second dismissDialog call skip straight past the
                    // null check.
                    dialog = null;
                }
            }
        }
        catch (Exception e)
        {
            ErrorLogger.logException(e);
        }
    }

    /**
     * Function to display simple Alert Dialog
     * @param activity - activity that shows the dialog
     * @param title - alert dialog title
     * @param message - alert message
     * */
    public void showDialog(Activity activity, String title,
                                      String message)
    {
        try
        {
            //Dismiss open dialog
            if(dialog != null)
            {
                if(dialog.isShowing())
                {
                    dialog.dismiss();
                    dialog = null;
                }
            }

            //Build the dialog
            dialog = new AlertDialogHelper.Builder(activity)
                    .setTitle(title)
                    .setMessage(message)
                    .setPositiveText(R.string.btn_ok)
                    .setPositiveColor(R.color.bg_theme)
                    .build();

            // If the builder throws before this line, the catch below logs it and the field keeps
            // whatever value it had after the dismiss step.
            dialog.show();
        }
        catch (Exception e)
        {
            ErrorLogger.logException(e);
        }
    }

    /**
     * Function to display Alert Dialog with an update button
     * @param activity - activity that shows the dialog
     * @param title - alert dialog title
     * @param message - alert message
     * */
    public void showUpdateDialog(Activity activity,
                                            String title,
                                            String message)
    {
        try
        {
            //Dismiss open dialog
            if(dialog != null)
            {
                if(dialog.isShowing())
                {
                    dialog.dismiss();
                    dialog = null;
                }
            }

            //Build the dialog
            dialog = new AlertDialogHelper.Builder(activity)
                    .setTitle(title)
                    .setMessage(message)
                    .setPositiveText(R.string.btn_update)
                    .setPositiveColor(R.color.bg_theme)
                    .setCallback(new AlertDialogHelper.Callback() {
                        @Override
                        public void onPositive(final AlertDialogHelper dialog){
                            // The callback parameter named dialog shadows the field, so this
                            // dismiss acts on the dialog passed in, and the manager's field keeps
                            // its reference.
                            try
                            {
                                dialog.dismiss();
                                // The nested try means a failure in tracking or in rateApp is
                                // logged on its own, after the dismiss has already run.
                                try
                                {
                                    // The screen view is recorded before rateApp runs, using the
                                    // update button's label as the screen name.
                                    AppHelper.trackScreen(activity, activity.getString(R.string.btn_update));
                                    AppShare.rateApp(activity);
                                }
                                catch (Exception e)
                                {
                                    ErrorLogger.logException(e);
                                }
                            }
                            catch (Exception e)
                            {
                                ErrorLogger.logException(e);
                            }

                        }
                    })
                    .build();

            dialog.show();
        }
        catch (Exception e)
        {
            ErrorLogger.logException(e);
        }
    }

    /**
     * Function to display Alert Dialog that opens the device settings or closes the activity
     * @param activity - activity that shows the dialog
     * @param title - alert dialog title
     * @param message - alert message
     * */
    public void showSettingsDialog(Activity activity,
                                                String title,
                                                String message)
    {
        // Unlike the other two dialogs, this builder gets AppUtils.getDialogTheme(activity) as its
        // context, and both back-key cancel and outside-touch cancel are turned off, so the user
        // has to press one of the two buttons.
        try
        {
            //Dismiss open dialog
            if(dialog != null)
            {
                if(dialog.isShowing())
                {
                    dialog.dismiss();
                    dialog = null;
                }
            }

            //Build the dialog
            dialog = new AlertDialogHelper.Builder(AppUtils.getDialogTheme(activity))
                    .setTitle(title)
                    .setMessage(message)
                    .setPositiveText(R.string.btn_settings)
                    .setNegativeText(R.string.btn_cancel)
                    .setPositiveColor(R.color.bg_theme)
                    .setNegativeColor(R.color.bg_theme)
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setCallback(new AlertDialogHelper.Callback() {
                        @Override
                        public void onPositive(final AlertDialogHelper dialog){
                            try
                            {
                                dialog.dismiss();

                                Intent intentSettings = new Intent(Settings.ACTION_SETTINGS);
                                // Request code 111 is the value the activity's onActivityResult
                                // receives when the user comes back from the system settings
                                // screen.
                                activity.startActivityForResult(intentSettings, 111);
                            }
                            catch (Exception e)
                            {
                                ErrorLogger.logException(e);
                            }

                        }
                        @Override
                        public void onNegative(final AlertDialogHelper dialog){
                            try
                            {
                                dialog.dismiss();
                                // Finishing the activity is the only way to leave besides opening
                                // settings, because cancelling is disabled on this dialog.
                                activity.finish();
                            }
                            catch (Exception e)
                            {
                                ErrorLogger.logException(e);
                            }

                        }
                    })
                    .build();

            dialog.show();
        }
        catch (Exception e)
        {
            ErrorLogger.logException(e);
        }
    }


}
