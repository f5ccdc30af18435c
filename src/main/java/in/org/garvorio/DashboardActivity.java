/*
 * Runs the dashboard screen where the user builds a vehicle number from a series prefix, picked in
 * a dialog, plus typed text, and then opens ChallanDetailsActivity with it after a one-second
 * delay on handler2. The saved "language" preference ("english" or "gujarati") decides every
 * label's text and typeface through applyLanguage, and the language dialog writes that preference
 * before calling it. Returns from request codes 222, 333 and 444 request ads again, and code 222
 * also reloads the saved numbers for autocomplete. onCreate registers a receiver that may show an
 * update dialog, and onDestroy unregisters it. onCreate also posts a rate-us prompt that shows
 * only when a preference counter allows it.
 */
package in.org.garvorio;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.objects.ResponceData;
import com.android.progressview.ProgressDialogThread;
import com.android.views.CustomTypefaceSpan;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import in.org.garvorio.adapter.VehicleSeriesAdapter;
import in.org.garvorio.ahmedabad.R;
import in.org.garvorio.request.RequestParamsBuilder;
import in.org.garvorio.broadcast.BroadcastHelper;
import in.org.garvorio.dialog.AlertDialogHelper;
import in.org.garvorio.helper.AppHelper;
import in.org.garvorio.util.AppShare;
import in.org.garvorio.util.AppUtils;
import in.org.garvorio.util.CooldownTimer;
import in.org.garvorio.util.ErrorLogger;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DashboardActivity extends AdActivity {
    /**
     * Log tag passed to every ErrorLogger.logMessage call in this class; it holds the simple class
     * name.
     */
    private String tag3 = getClass().getSimpleName();
    /**
     * Created lazily by the first showProgress(true) and reused afterwards; it stays null until a
     * progress view is first requested.
     */
    ProgressDialogThread progressView;

    /**
     * A value of true creates the progress view if needed, sets its bar colour and runs it. A
     * value of false dismisses it only if one was ever created, so calling it with false first
     * does nothing. Any exception is logged and not rethrown, so callers such as onActivityResult
     * and onBackPressed always continue.
     */
    private void showProgress(boolean value) {
        try {
            if (value) {
                if (progressView == null) {
                    progressView = new ProgressDialogThread(getActivity());

                }
                int bar_color = Color.parseColor("#547DF9");
                progressView.setBarColor(bar_color);
                progressView.run();
            } else {
                if (progressView != null) progressView.dismissDialog();
            }
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
    }

    /**
     * Assigned by registerUpdateReceiver; unregisterUpdateReceiver skips the call while it is
     * still null.
     */
    UpdateReceiver updateReceiver;

    /**
     * Registers through BroadcastHelper for the single action "in.org.garvorio.UPDATE_ACTION".
     * onCreate calls it once, and onDestroy calls the matching unregister.
     */
    private void registerUpdateReceiver() {
        try {
            updateReceiver = new UpdateReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("in.org.garvorio.UPDATE_ACTION");
            BroadcastHelper.getInstance(getActivity()).registerReceiver(updateReceiver, filter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void unregisterUpdateReceiver() {
        try {
            if (updateReceiver != null)
                BroadcastHelper.getInstance(getActivity()).unregisterReceiver(updateReceiver);
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
    }

    /**
     * Returns false when the typed text is empty after trimming, or when
     * AppUtils.isValidVehicleNumber rejects the trimmed text. Only the typed part is checked; the
     * series prefix in seriesText is not. On false it shows a toast in the saved language, styled
     * with that language's font.
     */
    private boolean validateVehicleNo() {
        boolean status = true;
        if (vehicleNoInput.getText().toString().trim().length() > 0) {
            if (!AppUtils.isValidVehicleNumber(vehicleNoInput.getText().toString().trim()))
                status = false;
        } else status = false;
        // The toast is shown only on failure; a valid number returns true with no message.
        if (!status)
            try {
                // The comparison ignores case, and the default is "english", so any stored value
                // other than some casing of "gujarati" takes the English branch.
                if (AppUtils.getStringPref(getActivity(), "language", "english").equalsIgnoreCase("gujarati")) {
                    Typeface guj = Typeface.createFromAsset(getAssets(), "fonts/Lohit-Gujarati.ttf");
                    SpannableStringBuilder guj_string = new SpannableStringBuilder(getString(R.string.enter_valid_vehicle_no_gu));
                    // The span covers the whole string, from 0 to its length, so the entire toast
                    // text uses the loaded font.
                    guj_string.setSpan(new CustomTypefaceSpan("", guj), 0, guj_string.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    Toast.makeText(getActivity(), guj_string, Toast.LENGTH_SHORT).show();
                } else {
                    Typeface norm = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");
                    SpannableStringBuilder norm_string = new SpannableStringBuilder(getString(R.string.enter_valid_vehicle_no));
                    norm_string.setSpan(new CustomTypefaceSpan("", norm), 0, norm_string.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    Toast.makeText(getActivity(), norm_string, Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                // If loading the font or building the span fails, the error is reported and a
                // plain unstyled English toast is shown instead, so the user still sees a message.
                ErrorLogger.reportWithContext(getActivity(), "TitleDashboard", e);
                Toast.makeText(getActivity(), getString(R.string.enter_valid_vehicle_no), Toast.LENGTH_SHORT).show();
            }
        return status;
    }

    /**
     * Shared by the series picker and the language picker. Each opener dismisses and clears any
     * existing dialog in this field first, so opening one closes the other.
     */
    Dialog seriesDialog;
    private AutoCompleteTextView vehicleNoInput;
    private ImageView dropdownImage;
    private ListView seriesList;
    private LinearLayout penaltyLayout;
    private LinearLayout collectionLayout;

    /**
     * Shared by the penalty and collection cards. It first cancels the pending rate-us prompt so
     * the prompt cannot appear over the next screen. When offline, either card shows the
     * connection dialog. Otherwise it opens WebViewActivity with a localized title and a URL
     * formed from a RequestParamsBuilder key plus "/guj" or "/eng".
     */
    View.OnClickListener cardClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            handler2.removeCallbacks(rateUsRunnable);
            if (!AppUtils.isNetworkAvailable(getActivity())) {
                try {
                    // This branch calls dismissDialog before showDialog, while the other offline
                    // branches in this class call showDialog alone.
                    dialogManager.dismissDialog();
                    dialogManager.showDialog(getActivity(), getString(R.string.connection_title), getString(R.string.connection_not_available));
                } catch (Exception e) {
                    ErrorLogger.logException(e);
                }
            } else if (v == penaltyLayout) {
                try {
                    // The event uses the fixed labels "Google Play Store" and "Splash", with the
                    // button's English text as the last argument, whatever the current language.
                    AppHelper.trackEvent(getActivity(), "Google Play Store", "Splash", getString(R.string.btn_penalty));
                    Intent intent = new Intent(getActivity(), WebViewActivity.class);
                    if (AppUtils.getStringPref(getActivity(), "language", "english").equalsIgnoreCase("gujarati")) {
                        intent.putExtra("title", getString(R.string.btn_penalty_gu));
                        intent.putExtra("url", RequestParamsBuilder.getTertiaryKey(getActivity()) + "/guj");
                    } else {
                        intent.putExtra("title", getString(R.string.btn_penalty));
                        intent.putExtra("url", RequestParamsBuilder.getTertiaryKey(getActivity()) + "/eng");
                    }
                    // Request code 333 makes onActivityResult request ads again on return.
                    // overridePendingTransition(0, 0) turns off the transition animation.
                    startActivityForResult(intent, 333);
                    overridePendingTransition(0, 0);
                } catch (Exception e) {
                    ErrorLogger.logException(e);
                }
            } else if (v == collectionLayout) {
                try {
                    AppHelper.trackEvent(getActivity(), "Google Play Store", "Splash", getString(R.string.btn_collection_center));
                    Intent intent = new Intent(getActivity(), WebViewActivity.class);
                    if (AppUtils.getStringPref(getActivity(), "language", "english").equalsIgnoreCase("gujarati")) {
                        intent.putExtra("title", getString(R.string.btn_collection_center_gu));
                        intent.putExtra("url", RequestParamsBuilder.getQuaternaryKey(getActivity()) + "/guj");
                    } else {
                        intent.putExtra("title", getString(R.string.btn_collection_center));
                        intent.putExtra("url", RequestParamsBuilder.getQuaternaryKey(getActivity()) + "/eng");
                    }
                    startActivityForResult(intent, 333);
                    overridePendingTransition(0, 0);
                } catch (Exception e) {
                    ErrorLogger.logException(e);
                }
            }
        }
    };

    View.OnClickListener copyrightClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.copyrighnt_website)));
                startActivity(intent);
            } catch (Exception e) {
                ErrorLogger.logException(e);
            }
        }
    };

    View.OnClickListener companyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.support_website)));
                startActivity(intent);
            } catch (Exception e) {
                ErrorLogger.logException(e);
            }
        }
    };

    /**
     * Posted 3000 ms after onCreate. It shows the prompt only when "rateus_count" is at least 5,
     * is not -1 and the device is online. For example, a count of 5 shows it, while 4 or -1 does
     * not. This class only ever sets the counter to 0 or -1 and never raises it.
     */
    Runnable rateUsRunnable = new Runnable() {
        @Override
        public void run() {
            if (AppUtils.getIntPref(getActivity(), "rateus_count", 0) != -1 && AppUtils.isNetworkAvailable(getActivity()) && AppUtils.getIntPref(getActivity(), "rateus_count", 0) >= 5) {
                showRateUsDialog();
            }
        }
    };

    /**
     * Attached to both the series text and the dropdown image, so tapping either one opens the
     * same picker.
     */
    View.OnClickListener seriesClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                AppHelper.trackEvent(getActivity(), "Google Play Store", "Dashboard", "VehicleSeries");
                showVehicleSeriesDialog();
            } catch (Exception e) {
                ErrorLogger.logException(e);
            }
        }
    };

    /**
     * Cleared and refilled each time the series dialog opens, so repeated opens never duplicate
     * entries.
     */
    private ArrayList<String> vehicleSeries = new ArrayList<>();
    /**
     * Source for the vehicle number autocomplete, rebuilt by loadSavedVehicleNumbers.
     */
    private ArrayList<String> savedVehicleNumbers = new ArrayList<>();
    /**
     * Shared by the update dialog and the rate-us dialog. showUpdateDialog replaces a showing
     * dialog, while showRateUsDialog does nothing if one is showing.
     */
    private AlertDialogHelper updateDialog;

    /**
     * Created during activity construction, so this no-argument Handler uses the main thread's
     * Looper. Both runnables therefore run on the UI thread.
     */
    Handler handler2 = new Handler();
    /**
     * Delay in milliseconds between submitting a number and launching the details screen.
     */
    long delayMillis = 1000;
    /**
     * Reads the fields when it runs, not when it was posted. It joins the series text and the
     * typed text, then removes every space. For example, "GJ 01" with "AB 1234" becomes
     * "GJ01AB1234". The network is checked again at run time, and a return from request code 222
     * reloads the saved numbers.
     */
    Runnable challanRequestRunnable = new Runnable() {
        @Override
        public void run() {
            if (AppUtils.isNetworkAvailable(getActivity())) {
                String vehicle_no = seriesText.getText().toString().trim() + vehicleNoInput.getText().toString().trim();
                vehicle_no = vehicle_no.replace(" ", "");
                Intent intent_details = new Intent(getActivity(), ChallanDetailsActivity.class);
                intent_details.putExtra("vehicle_no", vehicle_no);
                startActivityForResult(intent_details, 222);
            } else {
                dialogManager.showDialog(getActivity(), getString(R.string.connection_title), getString(R.string.connection_not_available));
            }
        }
    };

    /**
     * Rebuilds a fixed list of 38 series strings, "GJ 01" to "GJ 38", and shows them in a dialog
     * with no title, a transparent background and full width. Touching outside does not close the
     * dialog; only choosing an item dismisses it.
     */
    private void showVehicleSeriesDialog() {
        if (seriesDialog != null) {
            seriesDialog.dismiss();
            seriesDialog = null;
        }
        try {
            vehicleSeries.clear();

            vehicleSeries.add("GJ 01");
            vehicleSeries.add("GJ 02");
            vehicleSeries.add("GJ 03");
            vehicleSeries.add("GJ 04");
            vehicleSeries.add("GJ 05");
            vehicleSeries.add("GJ 06");
            vehicleSeries.add("GJ 07");
            vehicleSeries.add("GJ 08");
            vehicleSeries.add("GJ 09");
            vehicleSeries.add("GJ 10");
            vehicleSeries.add("GJ 11");
            vehicleSeries.add("GJ 12");
            vehicleSeries.add("GJ 13");
            vehicleSeries.add("GJ 14");
            vehicleSeries.add("GJ 15");
            vehicleSeries.add("GJ 16");
            vehicleSeries.add("GJ 17");
            vehicleSeries.add("GJ 18");
            vehicleSeries.add("GJ 19");
            vehicleSeries.add("GJ 20");
            vehicleSeries.add("GJ 21");
            vehicleSeries.add("GJ 22");
            vehicleSeries.add("GJ 23");
            vehicleSeries.add("GJ 24");
            vehicleSeries.add("GJ 25");
            vehicleSeries.add("GJ 26");
            vehicleSeries.add("GJ 27");
            vehicleSeries.add("GJ 28");
            vehicleSeries.add("GJ 29");
            vehicleSeries.add("GJ 30");
            vehicleSeries.add("GJ 31");
            vehicleSeries.add("GJ 32");
            vehicleSeries.add("GJ 33");
            vehicleSeries.add("GJ 34");
            vehicleSeries.add("GJ 35");
            vehicleSeries.add("GJ 36");
            vehicleSeries.add("GJ 37");
            vehicleSeries.add("GJ 38");

            seriesDialog = new Dialog(DashboardActivity.this);
            Window window = seriesDialog.getWindow();
            // requestWindowFeature has to come before setContentView. Android throws if a window
            // feature is requested after content has been added.
            seriesDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            seriesDialog.setContentView(R.layout.dialog_vehicle_number);
            window.setBackgroundDrawableResource(android.R.color.transparent);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            seriesDialog.setCanceledOnTouchOutside(false);

            // The adapter starts with null items and is filled by setItems after being attached to
            // the list.
            final VehicleSeriesAdapter adapter = new VehicleSeriesAdapter(getActivity(), null);
            seriesList = (ListView) window.findViewById(R.id.lvSpinner);
            seriesList.setAdapter(adapter);
            adapter.setItems(vehicleSeries);
            //click listener
            seriesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parentView, View selectedItemView, int position,
                                        long id) {
                    // The chosen series becomes seriesText's text, which challanRequestRunnable
                    // later uses as the number prefix.
                    String item = adapter.getItem(position);
                    seriesText.setText(item);
                    ErrorLogger.logMessage(tag3, "vehicle_series:" + item);
                    if (seriesDialog != null)
                        seriesDialog.dismiss();
                }
            });
            seriesDialog.show();
            ErrorLogger.logMessage(tag3, "dataVehicleSeries:" + vehicleSeries.size());
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
    }

    TextView seriesText;

    /**
     * Reads the "vehicle_number" preference and, when it is not empty, parses it with
     * AppUtils.parseVehicleNumbers. An empty preference leaves the adapter with no suggestions.
     * Called from onCreate and after returning from request 222, so numbers stored by the details
     * screen appear afterwards.
     */
    private void loadSavedVehicleNumbers() {
        try {
            savedVehicleNumbers.clear();
            if (AppUtils.getStringPref(getApplicationContext(), "vehicle_number", "").length() > 0)
                savedVehicleNumbers.addAll(AppUtils.parseVehicleNumbers(AppUtils.getStringPref(getApplicationContext(), "vehicle_number", "")));
            ErrorLogger.logMessage(tag3, "data:" + savedVehicleNumbers.size());
            // An array of exactly the list size is passed so that toArray fills and returns that
            // same array.
            String[] mStringArray = new String[savedVehicleNumbers.size()];
            mStringArray = savedVehicleNumbers.toArray(mStringArray);
            ErrorLogger.logMessage(tag3, "mStringArray:" + mStringArray.length);
            ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), R.layout.item_auto_complete_list, mStringArray);
            // A threshold of 1 shows suggestions once the first character is typed.
            vehicleNoInput.setThreshold(1);
            vehicleNoInput.setAdapter(adapter);
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
    }

    /**
     * Both buttons finish requestingActivity when updateType is 2, so that type cannot be
     * dismissed while staying on the screen. Type 1 only closes the dialog. The positive button
     * opens update_url when it is non-empty and otherwise falls back to AppShare.rateApp. The
     * dialog is not cancelable, so one of the two buttons must be pressed.
     */
    public void showUpdateDialog(Activity requestingActivity, final int updateType, final String update_url) {
        try {
            if (updateDialog != null && updateDialog.isShowing()) {
                updateDialog.dismiss();
                updateDialog = null;
            }
            updateDialog = new AlertDialogHelper.Builder(AppUtils.getDialogTheme(requestingActivity)).setTitle(R.string.app_update_title).setMessage(R.string.app_update_msg).setPositiveText(R.string.btn_update).setNegativeText(R.string.btn_cancel).setPositiveColor(R.color.bg_theme_system).setNegativeColor(R.color.bg_theme_system).setCancelable(false).setCanceledOnTouchOutside(false).setCallback(new AlertDialogHelper.Callback() {
                @Override
                public void onPositive(AlertDialogHelper alertDialogHelper) {
                    try {
                        alertDialogHelper.dismiss();
                        if (update_url != null && update_url.length() > 0) {
                            try {
                                // Request code 108 has no branch of its own in onActivityResult,
                                // which only calls showProgress(false) for it.
                                startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse(update_url)), 108);
                            } catch (Exception e) {
                                ErrorLogger.logException(e);
                            }
                        } else {
                            AppShare.rateApp(getActivity());
                        }
                        if (updateType == 2) {
                            requestingActivity.finish();
                        }
                    } catch (Exception e) {
                        ErrorLogger.logException(e);
                    }
                }

                @Override
                public void onNegative(AlertDialogHelper alertDialogHelper) {
                    try {
                        alertDialogHelper.dismiss();
                        if (updateType == 2) {
                            requestingActivity.finish();
                        }
                    } catch (Exception e) {
                        ErrorLogger.logException(e);
                    }
                }
            }).build();
            updateDialog.show();
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
    }

    /**
     * Sets the action bar title with a span in the chosen font, then sets the text and typeface of
     * ten labels for the saved language. The label lookups sit outside the try block, so it must
     * run after setContentView has inflated activity_dashboard. It is called from onCreate and
     * from the language buttons after the preference is saved.
     */
    public void applyLanguage() {
        try {
            if (AppUtils.getStringPref(getActivity(), "language", "english").equalsIgnoreCase("gujarati")) {
                Typeface guj = Typeface.createFromAsset(getAssets(), "fonts/Lohit-Gujarati.ttf");
                SpannableStringBuilder guj_string = new SpannableStringBuilder(getString(R.string.title_dashboard_gu));
                guj_string.setSpan(new CustomTypefaceSpan("", guj), 0, guj_string.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                if (getSupportActionBar() != null) {
                    getSupportActionBar().setTitle(guj_string);
                    // An elevation of 0 removes the action bar shadow; it is set in both branches
                    // so both languages look the same.
                    getSupportActionBar().setElevation(0f);
                }
            } else {
                Typeface norm = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");
                SpannableStringBuilder norm_string = new SpannableStringBuilder(getString(R.string.title_dashboard));
                norm_string.setSpan(new CustomTypefaceSpan("", norm), 0, norm_string.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                if (getSupportActionBar() != null) {
                    getSupportActionBar().setTitle(norm_string);
                    getSupportActionBar().setElevation(0f);
                }
            }
        } catch (Exception e) {
            // A failure here affects only the title. The labels below are still updated.
            ErrorLogger.reportWithContext(getActivity(), "TitleDashboard", e);
        }
        //resource initialized
        TextView enterVehicle = (TextView) findViewById(R.id.txt_enter_number);
        TextView challanPenalty = (TextView) findViewById(R.id.txtpenalty);
        TextView collectionCenter = (TextView) findViewById(R.id.txtcollection_center);
        TextView txtRateUs = (TextView) findViewById(R.id.txtRateUs);
        TextView txtShareApp = (TextView) findViewById(R.id.txtShareApp);
        TextView txtFeedbacks = (TextView) findViewById(R.id.txtFeedBack);
        TextView txtLanguage = (TextView) findViewById(R.id.txtLanguage);
        TextView txtRegister = (TextView) findViewById(R.id.txtRegister);
        TextView app_by = (TextView) findViewById(R.id.app_by);
        TextView copy_right_by = (TextView) findViewById(R.id.copy_right_by);

        // The preference is read again rather than reusing the result of the title block, so a
        // failure above does not change which branch the labels take.
        if (AppUtils.getStringPref(getActivity(), "language", "english").equalsIgnoreCase("gujarati")) {
            enterVehicle.setText(getString(R.string.enter_vehicle_gu));
            enterVehicle.setTypeface(AppUtils.getGujaratiTypeface(getActivity()));
            challanPenalty.setText(getString(R.string.btn_penalty_gu));
            challanPenalty.setTypeface(AppUtils.getGujaratiTypeface(getActivity()));
            collectionCenter.setText(getString(R.string.btn_collection_center_gu));
            collectionCenter.setTypeface(AppUtils.getGujaratiTypeface(getActivity()));
            txtRateUs.setText(getString(R.string.rateus_gu));
            txtRateUs.setTypeface(AppUtils.getGujaratiTypeface(getActivity()));
            txtShareApp.setText(getString(R.string.shareapp_gu));
            txtShareApp.setTypeface(AppUtils.getGujaratiTypeface(getActivity()));
            txtFeedbacks.setText(getString(R.string.feedback_gu));
            txtFeedbacks.setTypeface(AppUtils.getGujaratiTypeface(getActivity()));
            txtLanguage.setText(getString(R.string.language_gu));
            txtLanguage.setTypeface(AppUtils.getGujaratiTypeface(getActivity()));
            txtRegister.setText(getString(R.string.title_register_gu));
            txtRegister.setTypeface(AppUtils.getGujaratiTypeface(getActivity()));
            app_by.setText(getString(R.string.app_by_gu));
            app_by.setTypeface(AppUtils.getGujaratiTypeface(getActivity()));
            copy_right_by.setText(getString(R.string.copyrights_by_gu));
            copy_right_by.setTypeface(AppUtils.getGujaratiTypeface(getActivity()));
        } else {
            enterVehicle.setText(getString(R.string.enter_vehicle));
            enterVehicle.setTypeface(AppUtils.getRegularTypeface(getActivity()));
            challanPenalty.setText(getString(R.string.btn_penalty));
            challanPenalty.setTypeface(AppUtils.getRegularTypeface(getActivity()));
            collectionCenter.setText(getString(R.string.btn_collection_center));
            collectionCenter.setTypeface(AppUtils.getRegularTypeface(getActivity()));
            txtRateUs.setText(getString(R.string.rateus));
            txtRateUs.setTypeface(AppUtils.getRegularTypeface(getActivity()));
            txtShareApp.setText(getString(R.string.shareapp));
            txtShareApp.setTypeface(AppUtils.getRegularTypeface(getActivity()));
            txtFeedbacks.setText(getString(R.string.feedback));
            txtFeedbacks.setTypeface(AppUtils.getRegularTypeface(getActivity()));
            txtLanguage.setText(getString(R.string.language));
            txtLanguage.setTypeface(AppUtils.getRegularTypeface(getActivity()));
            txtRegister.setText(getString(R.string.title_register));
            txtRegister.setTypeface(AppUtils.getRegularTypeface(getActivity()));
            app_by.setText(getString(R.string.app_by));
            app_by.setTypeface(AppUtils.getRegularTypeface(getActivity()));
            copy_right_by.setText(getString(R.string.copyrights_by));
            copy_right_by.setTypeface(AppUtils.getRegularTypeface(getActivity()));
        }

    }

    /**
     * Resets "rateus_count" to 0 before anything else, so the timed prompt needs the counter to
     * reach 5 again before it can return. The counter is reset even when the dialog is then
     * skipped because updateDialog is showing. The title and message are filled with the app name
     * and "Google Play Store".
     */
    public void showRateUsDialog() {
        try {
            AppUtils.putIntPref(getActivity(), "rateus_count", 0);
            String title = String.format(getString(R.string.rate_us_title), "" + (getString(R.string.app_name)));
            String desc = String.format(getString(R.string.rate_us_desc), "" + (getString(R.string.app_name)), "Google Play Store");
            if (updateDialog == null || !updateDialog.isShowing()) {
                updateDialog = new AlertDialogHelper.Builder(AppUtils.getDialogTheme(getActivity())).setCanceledOnTouchOutside(false).setCancelable(false).setTitle(title).setMessage(desc).setPositiveText(R.string.btn_rate_us).setNegativeText(R.string.btn_remind_later).setPositiveColor(R.color.bg_theme).setNegativeColor(R.color.bg_theme).setCallback(new AlertDialogHelper.Callback() {
                    @Override
                    public void onPositive(AlertDialogHelper dialog) {
                        if (dialog != null) dialog.dismiss();
                        try {
                            AppHelper.trackEvent(getActivity(), "Google Play Store", "Splash", getString(R.string.btn_rate_us));
                            // Setting -1 turns the timed prompt off for good, because
                            // rateUsRunnable refuses -1 and this class never changes it back.
                            AppUtils.putIntPref(getActivity(), "rateus_count", -1);
                            showProgress(true);
                            AppShare.rateApp(getActivity());
                        } catch (Exception e) {
                            ErrorLogger.logException(e);
                        }
                    }

                    @Override
                    public void onNegative(AlertDialogHelper dialog) {
                        if (dialog != null) dialog.dismiss();
                        try {
                            AppHelper.trackEvent(getActivity(), "Google Play Store", "Splash", getString(R.string.btn_remind_later));
                            // The counter is reset to 0 unless it is -1, so "remind later" never
                            // undoes an earlier choice to rate.
                            if (AppUtils.getIntPref(getActivity(), "rateus_count", 0) != -1) {
                                AppUtils.putIntPref(getActivity(), "rateus_count", 0);
                            }
                        } catch (Exception e) {
                            ErrorLogger.logException(e);
                        }
                    }
                }).build();
                updateDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks the typed number first; an invalid number stops here after validateVehicleNo shows
     * its toast. A failure while tracking the event is logged and does not block the request.
     */
    public void onSearchSubmit() {
        if (validateVehicleNo()) {
            try {
                AppHelper.trackEvent(getActivity(), "Google Play Store", "Dashboard", getString(R.string.btn_get_challan_details));
            } catch (Exception e) {
                ErrorLogger.logException(e);
            }
            requestChallanDetails();
        }
    }

    /**
     * Removing before posting means repeated submits within one second lead to a single launch.
     * For example, submits at 0 s and 0.5 s launch once, at 1.5 s, using the field values at that
     * moment.
     */
    public void requestChallanDetails() {
        ErrorLogger.logMessage(tag3, "getRequestChallanDetail");
        handler2.removeCallbacks(challanRequestRunnable);
        handler2.postDelayed(challanRequestRunnable, delayMillis);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        showProgress(false);
        try {
            if (requestCode == 222) {
                requestAds();
                // Reloading after the details screen returns lets newly saved numbers appear in
                // the autocomplete.
                loadSavedVehicleNumbers();
            } else if (requestCode == 333) {
                requestAds();
            } else if (requestCode == 444) {
                requestAds();
            }
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
    }

    @Override
    public void onBackPressed() {
        showProgress(false);
        if (CooldownTimer.isCoolingDown()) {
            setResult(Activity.RESULT_OK);
            super.onBackPressed();
        } else {
            CooldownTimer.startCooldown(3000L);
            Toast.makeText(getActivity(), getString(R.string.exit_msg), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds a plain-text ACTION_SEND intent addressed to the support address string resource. It
     * looks through the activities that can handle it for one whose package ends in ".gm" or whose
     * lowercased class name contains "gmail". If several match, the last match in the list is
     * used. With no match, the intent is sent without a target class. The progress view shown
     * before this is dismissed in onActivityResult.
     */
    public void onClickFeedback(View view) {
        try {
            if (!AppUtils.isNetworkAvailable(getActivity())) {
                dialogManager.showDialog(getActivity(), getString(R.string.connection_title), getString(R.string.connection_not_available));
            } else {
                AppHelper.trackEvent(getActivity(), "Google Play Store", "Dashboard", getString(R.string.feedback));
                showProgress(true);
                // The resulting subject reads "Feedback for " plus the app name plus " downloaded
                // from Google Play Store".
                String subject = "Feedback for " + getString(R.string.app_name) + " downloaded from ";
                subject += "Google Play Store";
                final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                emailIntent.setType("text/plain");
                emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{getString(R.string.support_address)});
                emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
                List activities = getPackageManager().queryIntentActivities(emailIntent, 0);
                boolean hasGmail = false;
                ResolveInfo info = null;
                Iterator iterator = activities.iterator();
                while (iterator.hasNext()) {
                    ResolveInfo i = (ResolveInfo) iterator.next();
                    String name = i.activityInfo.packageName;
                    if (name.endsWith(".gm") || i.activityInfo.name.toLowerCase().contains("gmail")) {
                        hasGmail = true;
                        info = i;
                    }
                }
                if (hasGmail) {
                    // info is not null here, because it is assigned in the same branch that sets
                    // hasGmail.
                    emailIntent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
                }
                startActivityForResult(emailIntent, 108);
            }
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
    }

    /**
     * Uses the seriesDialog field, so opening this closes an open series picker. The heading
     * follows the current language. The English button always uses the regular font and the
     * Gujarati button the Gujarati font, so each shows its own script whatever the current
     * language.
     */
    public void onClickLanguage(View view) {
        if (seriesDialog != null) {
            seriesDialog.dismiss();
            seriesDialog = null;
        }
        try {
            seriesDialog = new Dialog(DashboardActivity.this);
            Window window = seriesDialog.getWindow();
            seriesDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            seriesDialog.setContentView(R.layout.language_click_dialog);
            window.setBackgroundDrawableResource(android.R.color.transparent);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            seriesDialog.setCanceledOnTouchOutside(false);
            TextView txtSelectLanguage = (TextView) window.findViewById(R.id.txtSelectLanguage);
            if (AppUtils.getStringPref(getActivity(), "language", "english").equalsIgnoreCase("gujarati")) {
                txtSelectLanguage.setText(getString(R.string.select_language_gu));
                txtSelectLanguage.setTypeface(AppUtils.getGujaratiTypeface(getActivity()));
            } else {
                txtSelectLanguage.setText(getString(R.string.select_language));
                txtSelectLanguage.setTypeface(AppUtils.getRegularTypeface(getActivity()));
            }
            Button btnEnglish = (Button) window.findViewById(R.id.btnEnglish);
            btnEnglish.setTypeface(AppUtils.getRegularTypeface(getActivity()));
            btnEnglish.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The pref is saved before applyLanguage so that it reads the new
                    // language.
                    AppUtils.putStringPref(getActivity(), "language", "english");
                    applyLanguage();
                    if (seriesDialog != null)
                        seriesDialog.dismiss();
                }
            });
            Button btnGujarati = (Button) window.findViewById(R.id.btnGujarati);
            btnGujarati.setTypeface(AppUtils.getGujaratiTypeface(getActivity()));
            btnGujarati.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The preference is written before applyLanguage, as in the English button, so
                    // the Gujarati texts are applied.
                    AppUtils.putStringPref(getActivity(), "language", "gujarati");
                    applyLanguage();
                    if (seriesDialog != null)
                        seriesDialog.dismiss();
                }
            });
            seriesDialog.show();
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
    }

    /**
     * Sets the counter to -1 before opening the store, so the timed prompt is turned off even if
     * the user leaves the store without rating.
     */
    public void onClickRateUs(View view) {
        try {
            if (!AppUtils.isNetworkAvailable(getActivity())) {
                dialogManager.showDialog(getActivity(), getString(R.string.connection_title), getString(R.string.connection_not_available));
            } else {
                AppHelper.trackEvent(getActivity(), "Google Play Store", "Dashboard", getString(R.string.btn_rate_us));
                AppUtils.putIntPref(getActivity(), "rateus_count", -1);
                showProgress(true);
                AppShare.rateApp(getActivity());
            }
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
    }

    /**
     * Offline, it shows the connection dialog; online, it tracks the event, shows progress and
     * calls AppShare.shareApp.
     */
    public void onClickShareApp(View view) {
        try {
            if (!AppUtils.isNetworkAvailable(getActivity())) {
                dialogManager.showDialog(getActivity(), getString(R.string.connection_title), getString(R.string.connection_not_available));
            } else {
                AppHelper.trackEvent(getActivity(), "Google Play Store", "Dashboard", getString(R.string.shareapp));
                showProgress(true);
                AppShare.shareApp(getActivity());
            }
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
    }

    /**
     * Opens the notification registration as request 444, whose return requests ads again.
     */
    public void onClickRegister(View view) {
        try {
            startActivityForResult(new Intent(getActivity(), RegisterActivity.class), 444);
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        setContentView(R.layout.activity_dashboard);
        // Sets a plain English title first. applyLanguage replaces it right after with the
        // title for the saved language.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(getString(R.string.title_dashboard));
            getSupportActionBar().setElevation(0f);
        }
        applyLanguage();
        registerUpdateReceiver();

        vehicleNoInput = (AutoCompleteTextView) findViewById(R.id.editVehicleNo);
        loadSavedVehicleNumbers();

        // Until a series is picked, this view's text from the layout is used as the number prefix.
        seriesText = (TextView) findViewById(R.id.txt_dropdown);
        seriesText.setOnClickListener(seriesClickListener);
        dropdownImage = (ImageView) findViewById(R.id.img_dropdown);
        dropdownImage.setOnClickListener(seriesClickListener);

        // Done, Next and Go all hide the keyboard and submit, and return true to consume the
        // action. Other actions return false, so the default handling applies.
        vehicleNoInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_GO) {
                    AppUtils.hideKeyboard(getActivity(), vehicleNoInput);
                    onSearchSubmit();
                    handled = true;
                }
                return handled;
            }
        });

        // Both cards share cardClickListener, which compares the clicked view with these fields to
        // pick the page.
        penaltyLayout = (LinearLayout) findViewById(R.id.lypenalty);
        collectionLayout = (LinearLayout) findViewById(R.id.lycollection_centres);
        penaltyLayout.setOnClickListener(cardClickListener);
        collectionLayout.setOnClickListener(cardClickListener);

        TextView app_company = (TextView) findViewById(R.id.txt_company);
        app_company.setTypeface(AppUtils.getMediumTypeface(getActivity()));
        app_company.setOnClickListener(companyClickListener);
        TextView copy_right_company = (TextView) findViewById(R.id.txt_copy_right_company);
        copy_right_company.setTypeface(AppUtils.getMediumTypeface(getActivity()));
        copy_right_company.setOnClickListener(copyrightClickListener);

        // show the rate-us prompt after a delay
        handler2.removeCallbacks(rateUsRunnable);
        // Removing the callback first means at most one prompt is pending from this activity.
        handler2.postDelayed(rateUsRunnable, 3000);

        // Ad loads start here only if the network is available at creation. Later returns with
        // codes 222, 333 and 444 call requestAds again.
        if (AppUtils.isNetworkAvailable(getActivity())) {
            loadBannerAd();
            loadNativeAd();
            reloadAds();
        }
    }

    @Override
    public void onDestroy() {
        try {
            unregisterUpdateReceiver();
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
        try {
            handler2.removeCallbacks(rateUsRunnable);
            handler2.removeCallbacks(challanRequestRunnable);
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
        super.onDestroy();
    }

    /**
     * Reads the "in.org.garvorio.SPLASH_DATA" extra as JSON and parses it with Gson into
     * ResponceData. The update dialog is shown only when statuscode is 1, meta_values is present,
     * update_app is 1 or 2, and current_version_code is above the installed version code. For
     * example, installed 10, current 12 and update_app 2 gives the forced dialog; a current of 10
     * gives nothing.
     */
    private class UpdateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            ErrorLogger.logMessage(tag3, "UpdateAppData UPDATE_ACTION Call:" + intent.getAction());
            if (intent.getAction().equals("in.org.garvorio.UPDATE_ACTION")) {
                ErrorLogger.logMessage(tag3, "UpdateAppData UPDATE_ACTION Call:");
                Bundle extras = intent.getExtras();
                if (extras != null && extras.containsKey("in.org.garvorio.SPLASH_DATA")) {
                    String response = extras.getString("in.org.garvorio.SPLASH_DATA");
                    if (response != null && response.length() > 0) {
                        ErrorLogger.logMessage(tag3, "UpdateAppData response:" + response);
                        // The anonymous TypeToken subclass captures the ResponceData type that
                        // Gson needs for parsing.
                        Type type1 = new TypeToken<ResponceData>() {
                        }.getType();
                        ResponceData apiresponce = new Gson().fromJson(response, type1);
                        if (apiresponce != null && apiresponce.statuscode == 1 && apiresponce.meta_values != null && (apiresponce.meta_values.update_app == 1 || apiresponce.meta_values.update_app == 2) && apiresponce.meta_values.current_version_code > AppUtils.getVersionCode(getActivity())) {
                            // update_app is passed as updateType, so 2 makes either button finish
                            // the activity.
                            showUpdateDialog(getActivity(), apiresponce.meta_values.update_app, apiresponce.meta_values.update_url);
                        }
                    }
                }
            }
        }
    }
}
