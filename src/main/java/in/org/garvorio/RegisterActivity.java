/*
 * Lets the user register a vehicle number for notifications, or update an earlier registration,
 * and sends it to a server. onCreate calls initViews, which binds the form, fills it from the
 * stored server response through restoreSavedRegistration and attaches vehicle-number suggestions.
 * The register button runs onRegisterClicked, which validates the fields and schedules
 * registerRunnable on handler3 one second later; the runnable fetches the push token and calls
 * submitRegistration, which posts the form. RegisterResponseHandler stores a successful response
 * under "register_responce" and leaves the screen, so the next visit opens in update mode. The
 * mobile and email text watchers keep the SMS and email toggles selected only while their field is
 * valid, and the toggle states decide which contact details are sent.
 */
package in.org.garvorio;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.objects.RegisterResponce;
import com.android.progressview.ProgressDialogThread;
import com.android.views.CustomTypefaceSpan;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import in.org.garvorio.network.AsyncResponseHandler;
import in.org.garvorio.network.HttpRequest;
import in.org.garvorio.ahmedabad.R;
import in.org.garvorio.protocol.Header;
import in.org.garvorio.adapter.VehicleSeriesAdapter;
import in.org.garvorio.request.RequestParamsBuilder;
import in.org.garvorio.helper.AppHelper;
import in.org.garvorio.util.AppUtils;
import in.org.garvorio.util.ErrorLogger;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * The Class Register Activity.
 */
public class RegisterActivity extends AdActivity {

    /**
     * Tag passed to every ErrorLogger call in this class, set from the runtime class name.
     */
    private String tag4 = getClass().getSimpleName();
    /**
     * Flag for push notification
     */
    private ImageView appNotificationToggle;
    /**
     * Flag for sms notification
     */
    private ImageView smsNotificationToggle;
    /**
     * Flag for email notification
     */
    private ImageView emailNotificationToggle;
    /**
     * Edittext for vehicle no
     */
    private AutoCompleteTextView vehicleNoEdit;
    /**
     * Edittext for mobile no
     */
    private EditText mobileEdit;
    /**
     * Edittext for email no
     */
    private EditText editEmail;
    /**
     * The register button.
     */
    private Button registerButton;
    /**
     * Holds the request in flight. submitRegistration cancels the previous one before it replaces
     * this field, so at most one registration request is active from this screen.
     */
    private HttpRequest httpRequest;
    /**
     * Created lazily on the first showProgress(true) and reused after that; showProgress(false)
     * dismisses it only if it was ever created.
     */
    ProgressDialogThread progressView;
    private TextView enterNumberText, registerMsgText, txt_dropdown;
    /**
     * Kept so showVehicleDialog can dismiss an older dialog before it builds a new one, and so the
     * item click handler can close the dialog it belongs to.
     */
    Dialog vehicleDialog;
    private ImageView img_dropdown;
    private ListView lvSpinner;


    /**
     * Created while the activity is built, so its callbacks run on the main thread, where the
     * views and toasts used by registerRunnable must be touched.
     */
    Handler handler3 = new Handler();
    /**
     * Delay in milliseconds before registerRunnable runs; scheduleRegisterRequest removes a
     * pending run first, so taps within this second restart the wait and only one run happens.
     */
    long delayMillis = 1000;

    /**
     * Runs on handler3 after scheduleRegisterRequest. It checks the network, gets the push token
     * and hands the token to submitRegistration; with no network it hides the progress and shows
     * the offline dialog, so nothing is sent.
     */
    Runnable registerRunnable = new Runnable() {

        @Override
        public void run() {
            if (AppUtils.isNetworkAvailable(getActivity())) {
                showProgress(true);
                // The token can be null or empty before one is available; in that case progress is
                // hidden and no request is sent, and no message is shown to the user.
                String token = FirebaseInstanceId.getInstance().getToken();
                ErrorLogger.logMessage(tag4, "device_token :" + token);
                if (token == null || token.length() == 0) {
                    showProgress(false);
                } else {
                    {
                        submitRegistration(token);
                    }
                }

            } else {
                showProgress(false);
                dialogManager.showDialog(getActivity(),
                        getString(R.string.connection_title),
                        getString(R.string.connection_not_available));
            }
        }
    };


    /**
     * Receives the result of the post made in submitRegistration. onStart and onFinish frame every
     * request with the progress view, while onSuccess decides between saving the response and
     * showing the server's error text.
     */
    private class RegisterResponseHandler extends AsyncResponseHandler {

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            try {
                // Decodes the body as UTF-8; an encoding error or a null body lands in the outer
                // catch and is only logged, and onFinish still hides the progress.
                String response = new String(responseBody, "UTF-8");
                ErrorLogger.logMessage(tag4, "response:" + response);
                // An empty body does nothing here: no toast, no dialog and no saved response.
                if (response.length() > 0) {
                    Type userType = new TypeToken<RegisterResponce>() {
                    }.getType();
                    RegisterResponce mRegisterResponce = new Gson().fromJson(response, userType);
                    // A statuscode of 1 is the only value treated as success; any other value, or
                    // JSON that parses to null, goes to the error dialog below.
                    if (mRegisterResponce != null && mRegisterResponce.statuscode == 1) {
                        try {
                            if (AppUtils.getStringPref(getActivity(), "register_responce", "").length() == 0) {
                                Toast.makeText(getActivity(), getString(R.string.registered_successfully), Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(getActivity(), getString(R.string.updated_successfully), Toast.LENGTH_LONG).show();
                            }
                            // Saves the raw JSON; restoreSavedRegistration parses this same value
                            // on the next visit to fill the form and switch the button to update.
                            AppUtils.putStringPref(getActivity(), "register_responce", response);
                            // Leaves the screen once the response is saved.
                            getActivity().onBackPressed();
                        } catch (Exception e) {
                            ErrorLogger.reportWithContext(getActivity(), tag4, e);
                        }
                    } else {
                        // Shows the server's message as the dialog body; when the JSON parsed to
                        // null, the body is null.
                        dialogManager.showDialog(getActivity(), "Error", mRegisterResponce != null ? mRegisterResponce.message : null);
                    }
                }
            } catch (Exception e) {
                ErrorLogger.logException(e);
            }

        }

        /**
         * Logs the error, hides the progress and reloads the ads; nothing is stored and the user
         * stays on the form.
         */
        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                              Throwable error) {
            ErrorLogger.logMessage(tag4, "error:" + error.getMessage());
            showProgress(false);
            reloadAds();
        }

        /**
         * Shows the progress again when the request starts, so the spinner stays up even if
         * registerRunnable's call was undone in between.
         */
        @Override
        public void onStart() {
            super.onStart();
            showProgress(true);
        }

        /**
         * Runs after success or failure, so the progress is always hidden and the ads reloaded
         * once the request ends.
         */
        @Override
        public void onFinish() {
            super.onFinish();
            showProgress(false);
            reloadAds();
        }

    }

    /**
     * Builds the form values and posts them with deviceToken, using RegisterResponseHandler for
     * the reply. Must run on the main thread because it reads the views.
     */
    private void submitRegistration(String deviceToken) {
        // The chosen series and the typed number are joined and every space removed, for example
        // "GJ 01" plus "AB 1234" gives "GJ01AB1234"; restoreSavedRegistration splits the first
        // four characters back off.
        String vehicleNo = txt_dropdown.getText().toString().trim() + vehicleNoEdit.getText().toString().trim();
        vehicleNo = vehicleNo.replace(" ", "");

        // Push is always sent as "1". SMS and email start at "0" with empty details and are
        // switched on only by their toggles.
        String pushNotification = "1";
        String smsNotification = "0";
        String mobileNo = "";
        String emailNotification = "0";
        String emailId = "";
        // The toggle, not the field, decides: a number left in the field while the toggle is
        // unselected is sent as an empty mobile number.
        if (smsNotificationToggle.isSelected()) {
            smsNotification = "1";
            mobileNo = mobileEdit.getText().toString().trim();
        }
        if (emailNotificationToggle.isSelected()) {
            emailNotification = "1";
            emailId = editEmail.getText().toString().trim();
        }
        // Cancels any earlier request before replacing it, so an older reply cannot arrive after a
        // newer one.
        if (httpRequest != null) {
            httpRequest.cancelRequests(getActivity(), true);
        }
        httpRequest = new HttpRequest();
        // Timeout of 60 * 1000 = 60000 ms.
        httpRequest.setTimeout(60 * 1000);
        // Uses the user agent stored in preferences, or an empty string when none was saved.
        httpRequest.setUserAgent(AppUtils.getStringPref(getActivity(), "User_Agent", ""));

        // Posts to the address given by RequestParamsBuilder.getQuinaryKey with the parameters
        // built from the values above; the reply goes to a new RegisterResponseHandler.
        httpRequest.post(getActivity(),
                RequestParamsBuilder.getQuinaryKey(getActivity()),
                RequestParamsBuilder.buildExtendedParams(getActivity(), vehicleNo, pushNotification, deviceToken, "1", emailNotification, smsNotification, emailId, mobileNo), new RegisterResponseHandler());
    }


    /**
     * Validates the mobile field. It returns true only for a trimmed value of at least 10
     * characters that AppUtils.isNumeric accepts. Empty input is invalid. The toast is shown only
     * when showToast is true, so the text watcher can call it silently.
     */
    private boolean validateMobile(boolean showToast) {
        // Worked cases: "" is invalid; "98765" fails the length check; "9876543210" has 10
        // characters and then depends only on AppUtils.isNumeric. There is no upper limit on
        // length.
        boolean valid = true;
        if (mobileEdit.getText().toString().trim().length() > 0) {
            if (mobileEdit.getText().toString().trim().length() >= 10) {
                if (AppUtils.isNumeric(mobileEdit.getText().toString().trim())) {
                    valid = true;
                } else {
                    valid = false;
                }
            } else {
                valid = false;
            }
        } else {
            valid = false;
        }
        // Only the button path passes showToast as true; the text watcher passes false so typing
        // does not show toasts.
        if (!valid && showToast) {
            try {
                // The language preference defaults to "english"; only "gujarati", in any letter
                // case, selects the Gujarati string and font.
                if (AppUtils.getStringPref(getActivity(), "language", "english").equalsIgnoreCase("gujarati")) {
                    Typeface font = Typeface.createFromAsset(getAssets(), "fonts/Lohit-Gujarati.ttf");
                    SpannableStringBuilder SS = new SpannableStringBuilder(this.getString(R.string.Please_check_your_mobile_number_gu));
                    // The span covers the whole message so the toast is drawn in the loaded font.
                    SS.setSpan(new CustomTypefaceSpan("", font), 0, SS.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    Toast.makeText(getActivity(), SS, Toast.LENGTH_SHORT).show();
                } else {
                    Typeface font = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");
                    SpannableStringBuilder SS = new SpannableStringBuilder(this.getString(R.string.Please_check_your_mobile_number));
                    SS.setSpan(new CustomTypefaceSpan("", font), 0, SS.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    Toast.makeText(getActivity(), SS, Toast.LENGTH_SHORT).show();
                }

            } catch (Exception e) {
                // If loading the font asset or building the span throws, the report is made and a
                // plain English toast is shown instead, so the user still sees a message.
                ErrorLogger.reportWithContext(getActivity(), "TitleDashboard", e);
                Toast.makeText(getActivity(), getString(R.string.Please_check_your_mobile_number), Toast.LENGTH_SHORT).show();
            }
        }
        return valid;
    }


    /**
     * Returns true only for a non-empty trimmed value that AppUtils.isValidEmail accepts; with
     * showToast true it also shows a toast in the chosen language, and the text watcher passes
     * false.
     */
    private boolean validateEmail(boolean showToast) {
        boolean valid = true;
        if (editEmail.getText().toString().trim().length() > 0) {
            if (AppUtils.isValidEmail(editEmail.getText().toString().trim())) {
                valid = true;
            } else {
                valid = false;
            }
        } else {
            valid = false;
        }
        // Same font and language handling as in validateMobile, with a plain English toast if the
        // styled one fails.
        if (!valid && showToast) {
            try {
                if (AppUtils.getStringPref(getActivity(), "language", "english").equalsIgnoreCase("gujarati")) {
                    Typeface font = Typeface.createFromAsset(getAssets(), "fonts/Lohit-Gujarati.ttf");
                    SpannableStringBuilder SS = new SpannableStringBuilder(this.getString(R.string.please_enter_valid_email_address_gu));
                    SS.setSpan(new CustomTypefaceSpan("", font), 0, SS.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    Toast.makeText(getActivity(), SS, Toast.LENGTH_SHORT).show();
                } else {
                    Typeface font = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");
                    SpannableStringBuilder SS = new SpannableStringBuilder(this.getString(R.string.please_enter_valid_email_address));
                    SS.setSpan(new CustomTypefaceSpan("", font), 0, SS.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    Toast.makeText(getActivity(), SS, Toast.LENGTH_SHORT).show();
                }

            } catch (Exception e) {
                ErrorLogger.reportWithContext(getActivity(), "TitleDashboard", e);
                Toast.makeText(getActivity(), getString(R.string.please_enter_valid_email_address), Toast.LENGTH_SHORT).show();
            }

        }
        return valid;
    }


    /**
     * Show/hide progress view.
     *
     * @param display True to show.
     */
    private void showProgress(boolean display) {
        // Never throws: each branch has its own catch and the outer catch logs anything left.
        try {
            if (display) {
                try {
                    if (progressView == null) {
                        // Built once per activity and reused, so repeated shows and hides work on
                        // the same dialog object.
                        progressView = new ProgressDialogThread(getActivity());
                    }
                    int progressColor = Color.parseColor("#547DF9");
                    progressView.setBarColor(progressColor);
                    // run is called as a plain method on the calling thread to show the dialog.
                    progressView.run();
                } catch (Exception e) {
                    ErrorLogger.logException(e);
                }
            } else {
                try {
                    // Hiding before anything was shown is a no-op.
                    if (progressView != null) {
                        progressView.dismissDialog();
                    }
                } catch (Exception e) {
                    ErrorLogger.logException(e);
                }
            }
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
    }

    /**
     * Checks only the typed part of the vehicle number with AppUtils.isValidVehicleNumber; the
     * series chosen in txt_dropdown is not checked. Unlike the other validators, it always shows
     * its toast on failure. Empty input is invalid.
     */
    private boolean validateVehicleNo() {
        boolean valid = true;
        if (vehicleNoEdit.getText().toString().trim().length() > 0) {
            if (AppUtils.isValidVehicleNumber(vehicleNoEdit.getText().toString().trim())) {
                valid = true;
            } else {
                valid = false;
            }
        } else {
            valid = false;
        }
        if (!valid) {
            try {
                if (AppUtils.getStringPref(getActivity(), "language", "english").equalsIgnoreCase("gujarati")) {
                    Typeface font = Typeface.createFromAsset(getAssets(), "fonts/Lohit-Gujarati.ttf");
                    SpannableStringBuilder SS = new SpannableStringBuilder(this.getString(R.string.enter_valid_vehicle_no_gu));
                    SS.setSpan(new CustomTypefaceSpan("", font), 0, SS.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    Toast.makeText(getActivity(), SS, Toast.LENGTH_SHORT).show();
                } else {
                    Typeface font = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");
                    SpannableStringBuilder SS = new SpannableStringBuilder(this.getString(R.string.enter_valid_vehicle_no));
                    SS.setSpan(new CustomTypefaceSpan("", font), 0, SS.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    Toast.makeText(getActivity(), SS, Toast.LENGTH_SHORT).show();
                }

            } catch (Exception e) {
                ErrorLogger.reportWithContext(getActivity(), "TitleDashboard", e);
                Toast.makeText(getActivity(), getString(R.string.enter_valid_vehicle_no), Toast.LENGTH_SHORT).show();
            }
        }
        return valid;
    }


    /**
     * Opens a dialog listing vehicle series; picking one writes it into txt_dropdown, which
     * submitRegistration puts in front of the typed number. Errors while building the dialog are
     * only logged, and then no dialog appears.
     */
    private void showVehicleDialog() {
        // Dismisses a dialog that is still open before a new one is built, so two never stack.
        if (vehicleDialog != null) {
            vehicleDialog.dismiss();
            vehicleDialog = null;
        }
        try {
            // The list is cleared first so repeated openings do not add the 38 entries again.
            vehicleSeries.clear();

            // Entries use a two letters, space, two digits form, the same form
            // restoreSavedRegistration rebuilds for txt_dropdown.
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


            vehicleDialog = new Dialog(RegisterActivity.this);
            Window window = vehicleDialog.getWindow();
            // Must come before setContentView, because a window feature cannot be requested after
            // content is added.
            vehicleDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            vehicleDialog.setContentView(R.layout.dialog_vehicle_number);

            // A transparent window background lets the layout draw its own shape, and the width
            // matches the screen while the height fits the list.
            window.setBackgroundDrawableResource(android.R.color.transparent);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Touches outside do not close the dialog; the back key still does, since cancelable
            // is left at its default.
            vehicleDialog.setCanceledOnTouchOutside(false);

            // Built with null items, then filled through setItems after being attached to the
            // list.
            final VehicleSeriesAdapter adapter = new VehicleSeriesAdapter(getActivity(), null);
            lvSpinner = (ListView) window.findViewById(R.id.lvSpinner);
            lvSpinner.setAdapter(adapter);

            adapter.setItems(vehicleSeries);
            lvSpinner.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Reads the item from the adapter at the tapped position and shows it in
                    // txt_dropdown; the dialog then closes.
                    String vehicle_series = adapter.getItem(position);
                    txt_dropdown.setText(vehicle_series);
                    ErrorLogger.logMessage(tag4, "vehicle_series:" + vehicle_series);
                    if (vehicleDialog != null) {
                        vehicleDialog.dismiss();
                    }
                }
            });
            vehicleDialog.show();
            ErrorLogger.logMessage(tag4, "dataVehicleSeries:" + vehicleSeries.size());

        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
    }


    private ArrayList<String> vehicleSeries = new ArrayList<String>();
    /**
     * Shared by the series text and the arrow image, so tapping either one logs the event and
     * opens the series dialog.
     */
    View.OnClickListener seriesClickListener = new View.OnClickListener() {


        @Override
        public void onClick(View v) {
            try {
                AppHelper.trackEvent(getActivity(), "Google Play Store", "Dashboard", "VehicleSeries");
                showVehicleDialog();
            } catch (Exception e) {
                ErrorLogger.logException(e);
            }
        }
    };

    /**
     * Vehicle numbers parsed from the "vehicle_number" preference; it is cleared and refilled on
     * each setup so entries are not repeated.
     */
    private ArrayList<String> savedVehicleNumbers = new ArrayList<String>();

    /**
     * Gives vehicleNoEdit a drop-down of saved numbers. With no stored value, the array is empty
     * and no suggestions appear. Errors are only logged.
     */
    private void setupVehicleNoSuggestions() {
        try {
            savedVehicleNumbers.clear();
            if (AppUtils.getStringPref(getApplicationContext(), "vehicle_number", "").length()>0) {
                savedVehicleNumbers.addAll(AppUtils.parseVehicleNumbers(AppUtils.getStringPref(getApplicationContext(), "vehicle_number", "")));
            }
            ErrorLogger.logMessage(tag4, "data:" +savedVehicleNumbers.size());
            // Copies the list into an array because this ArrayAdapter constructor takes a String
            // array.
            String[] mStringArray = new String[savedVehicleNumbers.size()];
            mStringArray = savedVehicleNumbers.toArray(mStringArray);

            ErrorLogger.logMessage(tag4, "mStringArray:" +mStringArray.length);
            ArrayAdapter<String> adapterChallan = new ArrayAdapter<String>(getActivity(), R.layout.item_auto_complete_list, mStringArray);
            vehicleNoEdit.setThreshold(1);//will start working from first character
            vehicleNoEdit.setAdapter(adapterChallan);//setting the adapter data into the AutoCompleteTextView
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }

    }


    /**
     * Sets the title, binds the views and their listeners and applies the selected language.
     */
    public void initViews() {
        try {
            // Replaces the plain title set in onCreate with one drawn in the font for the chosen
            // language.
            if (AppUtils.getStringPref(getActivity(), "language", "english").equalsIgnoreCase("gujarati")) {
                Typeface font = Typeface.createFromAsset(getAssets(), "fonts/Lohit-Gujarati.ttf");
                SpannableStringBuilder SS = new SpannableStringBuilder(RegisterActivity.this.getString(R.string.title_register_gu));
                SS.setSpan(new CustomTypefaceSpan("", font), 0, SS.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                if (getSupportActionBar() != null) {
                    getSupportActionBar().setTitle(SS);
                    getSupportActionBar().setElevation(0);
                }
            } else {
                Typeface font = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");
                SpannableStringBuilder SS = new SpannableStringBuilder(RegisterActivity.this.getString(R.string.title_register));
                SS.setSpan(new CustomTypefaceSpan("", font), 0, SS.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                if (getSupportActionBar() != null) {
                    getSupportActionBar().setTitle(SS);
                    getSupportActionBar().setElevation(0);
                }

            }

            // The views must be bound before the listeners, restoreSavedRegistration and
            // setupVehicleNoSuggestions below, all of which use these fields.
            vehicleNoEdit = (AutoCompleteTextView) findViewById(R.id.editVehicleNo);
            mobileEdit = (EditText) findViewById(R.id.editSMSNotificationNo);
            editEmail = (EditText) findViewById(R.id.editEmailNotificationNo);
            appNotificationToggle = (ImageView) findViewById(R.id.togAppNotification);

            smsNotificationToggle = (ImageView) findViewById(R.id.togSMSNotification);
            // Tapping the SMS toggle does not change its selection; it focuses the mobile field,
            // and the text watcher then selects the toggle once the number is valid.
            smsNotificationToggle.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        mobileEdit.requestFocus();
                        // The cursor move and keyboard request are posted 200 ms after
                        // requestFocus, and the cursor goes to the end of any existing text.
                        mobileEdit.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    mobileEdit.setSelection(mobileEdit.getText().length());
                                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                                    imm.showSoftInput(mobileEdit, 0);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }, 200);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            emailNotificationToggle = (ImageView) findViewById(R.id.togEmailNotification);
            // Same behaviour for the email toggle: it focuses the email field and opens the
            // keyboard, and the email watcher sets the selection.
            emailNotificationToggle.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        editEmail.requestFocus();
                        editEmail.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    editEmail.setSelection(editEmail.getText().length());
                                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                                    imm.showSoftInput(editEmail, 0);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }, 200);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // Push starts selected; restoreSavedRegistration selects it again in every branch.
            appNotificationToggle.setSelected(true);

            registerButton = (Button) findViewById(R.id.btnRegister);
            registerButton.setOnClickListener(new OnClickListener() {

                public void onClick(View v) {

                    RegisterActivity.this.onRegisterClicked();
                }
            });

            txt_dropdown = (TextView) findViewById(R.id.txt_dropdown);
            txt_dropdown.setOnClickListener(seriesClickListener);
            img_dropdown = (ImageView) findViewById(R.id.img_dropdown);
            img_dropdown.setOnClickListener(seriesClickListener);

            // Done, Next and Go move focus from the vehicle number to the mobile field; other
            // actions are left to the default handling.
            vehicleNoEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

                @Override
                public boolean onEditorAction(TextView v, int actionId,
                                              KeyEvent event) {
                    if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_GO) {
                        mobileEdit.requestFocus();
                        return true;
                    }
                    return false;
                }
            });
            // The same keys move focus from the mobile field to the email field.
            mobileEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

                @Override
                public boolean onEditorAction(TextView v, int actionId,
                                              KeyEvent event) {
                    if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_GO) {
                        editEmail.requestFocus();
                        return true;
                    }
                    return false;
                }
            });
            // Runs after every change, including setText from restoreSavedRegistration, so the SMS
            // toggle follows whether the number is valid. It is added before
            // restoreSavedRegistration runs, which matters for the order there.
            mobileEdit.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (validateMobile(false)) {
                        smsNotificationToggle.setSelected(true);
                    } else {
                        smsNotificationToggle.setSelected(false);
                    }
                }
            });

            // On the last field, Done, Next or Go hides the keyboard instead of moving focus.
            editEmail.setOnEditorActionListener(new TextView.OnEditorActionListener() {

                @Override
                public boolean onEditorAction(TextView v, int actionId,
                                              KeyEvent event) {
                    if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_GO) {
                        AppUtils.hideKeyboard(getActivity(), editEmail);
                        return true;
                    }
                    return false;
                }
            });
            // Keeps the email toggle selected only while the field holds a valid address, as the
            // mobile watcher does for SMS.
            editEmail.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (validateEmail(false)) {
                        emailNotificationToggle.setSelected(true);
                    } else {
                        emailNotificationToggle.setSelected(false);
                    }
                }
            });

            enterNumberText = (TextView) findViewById(R.id.txt_enter_number);
            registerMsgText = (TextView) findViewById(R.id.txt_register_msg);

            TextView textappNotification = (TextView) findViewById(R.id.txtapp_notification);
            TextView textSMSNotification = (TextView) findViewById(R.id.txtSMSNotification);
            TextView textEmailNotification = (TextView) findViewById(R.id.txtEmailNotification);

            // Sets the labels, hints and button text for the chosen language;
            // restoreSavedRegistration may then change the button text to its update form.
            if (AppUtils.getStringPref(getActivity(), "language", "english").equalsIgnoreCase("gujarati")) {

                enterNumberText.setText(getString(R.string.enter_registered_vehicle_gu));
                enterNumberText.setTypeface(AppUtils.getGujaratiTypeface(getActivity()));
                registerMsgText.setText(getString(R.string.register_msg_gu));
                registerMsgText.setTypeface(AppUtils.getGujaratiTypeface(getActivity()));

                textappNotification.setText(getString(R.string.app_notification_gu));
                textappNotification.setTypeface(AppUtils.getGujaratiTypeface(getActivity()));

                textSMSNotification.setText(getString(R.string.sms_notification_gu));
                textSMSNotification.setTypeface(AppUtils.getGujaratiTypeface(getActivity()));

                textEmailNotification.setText(getString(R.string.email_notification_gu));
                textEmailNotification.setTypeface(AppUtils.getGujaratiTypeface(getActivity()));

                mobileEdit.setHint(getString(R.string.enter_your_mobile_number_gu));
                mobileEdit.setTypeface(AppUtils.getGujaratiTypeface(getActivity()));
                editEmail.setHint(getString(R.string.enter_your_email_address_gu));
                editEmail.setTypeface(AppUtils.getGujaratiTypeface(getActivity()));
                registerButton.setText(getString(R.string.btn_register_gu));
                registerButton.setTypeface(AppUtils.getGujaratiTypeface(getActivity()));

            } else {

                enterNumberText.setText(getString(R.string.enter_registered_vehicle));
                enterNumberText.setTypeface(AppUtils.getRegularTypeface(getActivity()));
                registerMsgText.setText(getString(R.string.register_msg));
                registerMsgText.setTypeface(AppUtils.getRegularTypeface(getActivity()));

                textappNotification.setText(getString(R.string.app_notification));
                textappNotification.setTypeface(AppUtils.getRegularTypeface(getActivity()));

                textSMSNotification.setText(getString(R.string.sms_notification));
                textSMSNotification.setTypeface(AppUtils.getGujaratiTypeface(getActivity()));


                textEmailNotification.setText(getString(R.string.email_notification));
                textEmailNotification.setTypeface(AppUtils.getGujaratiTypeface(getActivity()));

                mobileEdit.setHint(getString(R.string.enter_your_mobile_number));
                mobileEdit.setTypeface(AppUtils.getGujaratiTypeface(getActivity()));
                editEmail.setHint(getString(R.string.enter_your_email_address));
                editEmail.setTypeface(AppUtils.getGujaratiTypeface(getActivity()));
                registerButton.setText(getString(R.string.btn_register));
                registerButton.setTypeface(AppUtils.getGujaratiTypeface(getActivity()));
            }

            // Restore runs after every listener is attached; its setText calls fire the text
            // watchers before it sets the toggles itself.
            restoreSavedRegistration();
            setupVehicleNoSuggestions();

        } catch (Exception e) {
            // Any error while setting up the screen is reported and the rest of the setup is
            // skipped.
            ErrorLogger.reportWithContext(getActivity(), tag4, e);
        }
    }

    /**
     * Fills the form from the stored response and picks the screen mode. With a success response
     * that has registerDetail, the fields are filled, the enter-number text shows and the button
     * reads update. Every other case (nothing stored, a failed status or no detail) hides that
     * text, shows the register message and labels the button register.
     */
    public void restoreSavedRegistration() {
        String response = AppUtils.getStringPref(getActivity(), "register_responce", "");
        ErrorLogger.logMessage(tag4, "response:" + response);
        if (response.length() > 0) {
            Type userType = new TypeToken<RegisterResponce>() {
            }.getType();
            // Parses the same JSON that RegisterResponseHandler stored after a success.
            RegisterResponce mRegisterResponce = new Gson().fromJson(response, userType);
            if (mRegisterResponce != null && mRegisterResponce.statuscode == 1) {
                if (mRegisterResponce.registerDetail != null) {

                    enterNumberText.setVisibility(View.VISIBLE);
                    registerMsgText.setVisibility(View.GONE);

                    if (mRegisterResponce.registerDetail.regno != null && mRegisterResponce.registerDetail.regno.length() != 0) {
                        String regNo = mRegisterResponce.registerDetail.regno;
                        // Worked example: regno "GJ01AB1234" gives series "GJ01" and numbers
                        // "AB1234". replace removes every match of those four characters, not only
                        // the leading one. A regno shorter than four characters becomes the whole
                        // series and leaves numbers empty.
                        String series = regNo.substring(0, Math.min(regNo.length(), 4));
                        String numbers = regNo.replace(series, "");
                        // Clears the field and then appends, so the cursor ends after the restored
                        // number.
                        vehicleNoEdit.setText("");
                        vehicleNoEdit.append(numbers);

                        StringBuilder sb = new StringBuilder();
                        // Puts a space after the second character: "GJ01" becomes "GJ 01", the
                        // form used by the series dialog; trim removes the trailing space left
                        // when the series has exactly two characters.
                        for (char ch : series.toCharArray()) {
                            if (sb.length() == 1) {
                                sb.append(ch).append(" ");
                            } else {
                                sb.append(ch);
                            }
                        }
                        series = sb.toString().trim();
                        txt_dropdown.setText(series);
                    } else {
                        // Appends nothing, so any text already in the field is kept when no number
                        // is stored.
                        vehicleNoEdit.append("");
                    }

                    if (mRegisterResponce.registerDetail.mobile_no != null && mRegisterResponce.registerDetail.mobile_no.length() != 0) {
                        mobileEdit.setText(mRegisterResponce.registerDetail.mobile_no);
                    } else {
                        mobileEdit.setText("");
                    }

                    if (mRegisterResponce.registerDetail.email_id != null && mRegisterResponce.registerDetail.email_id.length() != 0) {
                        editEmail.setText(mRegisterResponce.registerDetail.email_id);
                    } else {
                        editEmail.setText("");
                    }

                    // Every branch selects the push toggle, whatever the stored value is.
                    if (mRegisterResponce.registerDetail.push_notification != null && mRegisterResponce.registerDetail.push_notification.length() != 0) {
                        if (mRegisterResponce.registerDetail.push_notification.equalsIgnoreCase("1")) {
                            appNotificationToggle.setSelected(true);
                        } else {
                            appNotificationToggle.setSelected(true);
                        }
                    } else {
                        appNotificationToggle.setSelected(true);
                    }
                    // Runs after the setText calls above, so the stored "1" or other value decides
                    // the SMS toggle, not the watcher's check of the field.
                    if (mRegisterResponce.registerDetail.sms_notification != null && mRegisterResponce.registerDetail.sms_notification.length() != 0) {
                        if (mRegisterResponce.registerDetail.sms_notification.equalsIgnoreCase("1")) {
                            smsNotificationToggle.setSelected(true);
                        } else {
                            smsNotificationToggle.setSelected(false);
                        }
                    } else {
                        smsNotificationToggle.setSelected(false);
                    }
                    // Same rule for email: only "1" selects the toggle, and the stored flag
                    // replaces what the email watcher set.
                    if (mRegisterResponce.registerDetail.email_notification != null && mRegisterResponce.registerDetail.email_notification.length() != 0) {
                        if (mRegisterResponce.registerDetail.email_notification.equalsIgnoreCase("1")) {
                            emailNotificationToggle.setSelected(true);
                        } else {
                            emailNotificationToggle.setSelected(false);
                        }
                    } else {
                        emailNotificationToggle.setSelected(false);
                    }
                    // A stored registration turns the button into an update button, in the chosen
                    // language.
                    if (AppUtils.getStringPref(getActivity(), "language", "english").equalsIgnoreCase("gujarati")) {
                        registerButton.setText(getString(R.string.btn_update_gu));
                        registerButton.setTypeface(AppUtils.getGujaratiTypeface(getActivity()));
                    } else {
                        registerButton.setText(getString(R.string.btn_update));
                        registerButton.setTypeface(AppUtils.getGujaratiTypeface(getActivity()));
                    }

                } else {
                    // A success response with no registerDetail is treated like having nothing
                    // stored.
                    enterNumberText.setVisibility(View.GONE);
                    registerMsgText.setVisibility(View.VISIBLE);

                    if (AppUtils.getStringPref(getActivity(), "language", "english").equalsIgnoreCase("gujarati")) {
                        registerButton.setText(getString(R.string.btn_register_gu));
                        registerButton.setTypeface(AppUtils.getGujaratiTypeface(getActivity()));
                    } else {
                        registerButton.setText(getString(R.string.btn_register));
                        registerButton.setTypeface(AppUtils.getGujaratiTypeface(getActivity()));
                    }
                }
            } else {
                // A stored response whose status is not 1 also leaves the screen in register mode.
                enterNumberText.setVisibility(View.GONE);
                registerMsgText.setVisibility(View.VISIBLE);
                if (AppUtils.getStringPref(getActivity(), "language", "english").equalsIgnoreCase("gujarati")) {
                    registerButton.setText(getString(R.string.btn_register_gu));
                    registerButton.setTypeface(AppUtils.getGujaratiTypeface(getActivity()));
                } else {
                    registerButton.setText(getString(R.string.btn_register));
                    registerButton.setTypeface(AppUtils.getGujaratiTypeface(getActivity()));
                }
            }
        } else {
            enterNumberText.setVisibility(View.GONE);
            registerMsgText.setVisibility(View.VISIBLE);

            if (AppUtils.getStringPref(getActivity(), "language", "english").equalsIgnoreCase("gujarati")) {
                registerButton.setText(getString(R.string.btn_register_gu));
                registerButton.setTypeface(AppUtils.getGujaratiTypeface(getActivity()));
            } else {
                registerButton.setText(getString(R.string.btn_register));
                registerButton.setTypeface(AppUtils.getGujaratiTypeface(getActivity()));
            }
        }
    }

    /**
     * isValid ends true only when the request should be sent. The vehicle number must be valid,
     * while mobile and email are optional. Each one that is filled in must pass its check, which
     * shows its own toast on failure.
     */
    public void onRegisterClicked() {
        // Worked cases: an invalid vehicle number returns at once with its toast and no tracking.
        // Mobile empty and email "a@b" rejected by isValidEmail gives false with the email toast.
        // Both fields empty gives true, so the request goes out with only push selected.
        boolean isValid = false;
        if (!validateVehicleNo()) {
            return;
        } else {
            if (mobileEdit.getText().toString().trim().length() > 0) {
                if (validateMobile(true)) {
                    isValid = true;
                    if (editEmail.getText().toString().trim().length() > 0) {
                        if (!validateEmail(true)) {
                            isValid = false;
                        }
                    }
                } else {
                    isValid = false;
                }
            } else {
                isValid = true;
                if (editEmail.getText().toString().trim().length() > 0) {
                    if (!validateEmail(true)) {
                        isValid = false;
                    }
                }
            }
        }
        ErrorLogger.logMessage(tag4, "isValid:" + isValid);
        try {
            // The tracking event is sent for every click that passes the vehicle check, whether or
            // not the other fields are valid.
            AppHelper.trackEvent(getActivity(), "Google Play Store", "Dashboard", getString(R.string.btn_get_challan_details));
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
        // Only a valid form schedules the request; the toggles set by the watchers then decide
        // which details go into it.
        if (isValid) {
            scheduleRegisterRequest();
        }


    }


    /**
     * Shows the progress at once and starts the delayed registerRunnable. The earlier callback is
     * removed first, so only one run is ever pending.
     */
    public void scheduleRegisterRequest() {
        ErrorLogger.logMessage(tag4, "getRequestRegister");
        showProgress(true);
        handler3.removeCallbacks(registerRunnable);
        handler3.postDelayed(registerRunnable, delayMillis);
    }

    /**
     * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hides the progress whenever any started activity returns a result.
        showProgress(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, which finds its views with findViewById.
        setContentView(R.layout.activity_register);

        // This plain title is shown first. initViews replaces it with the styled,
        // language-specific title.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(getString(R.string.title_register));
            getSupportActionBar().setElevation(0);
        }


        initViews();
        // Ads are loaded only if the network is available while the screen is being created.
        if (AppUtils.isNetworkAvailable(getActivity())) {
            loadBannerAd();
            loadNativeAd();
            reloadAds();
        }
    }


    public void onDestroy() {
        try {
            // Removes a pending registerRunnable so it cannot run after the activity is destroyed.
            handler3.removeCallbacks(registerRunnable);
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
        super.onDestroy();
    }
}
