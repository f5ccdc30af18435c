/*
 * Shows the launch screen, records device and launch preferences, and routes on to
 * DashboardActivity. onCreate seeds preferences and calls initViews, which fires a one-time stats
 * POST and either schedules startRunnable through the shared handler or shows a settings dialog
 * when offline. The POST's UpdateCallback copies server ad positions and the rotation flag into
 * preferences and, when a newer version code is reported, broadcasts the raw response after a
 * delay. A dashboard result with code 108 ends this activity with RESULT_OK, while code 111
 * restarts the launch countdown.
 */
package in.org.garvorio;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.objects.ResponceData;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import in.org.garvorio.ahmedabad.R;
import in.org.garvorio.network.HttpRequest;
import in.org.garvorio.network.AsyncResponseHandler;
import in.org.garvorio.network.RequestConfig;
import in.org.garvorio.protocol.Header;
import in.org.garvorio.broadcast.BroadcastHelper;
import in.org.garvorio.request.RequestParamsBuilder;
import in.org.garvorio.helper.AppHelper;
import in.org.garvorio.util.CrashHandler;
import in.org.garvorio.util.ErrorLogger;
import in.org.garvorio.util.AppUtils;

import java.lang.reflect.Type;

public class SplashActivity extends AdActivity {

	private String tag = SplashActivity.class.getSimpleName();
	LinearLayout languageLayout;
	Button englishButton;
	Button gujaratiButton;
	/**
	 * Launch delay in milliseconds; it also offsets the update broadcast, which fires at
	 * delayMillis + 1000 = 4000 ms, after the 3000 ms dashboard launch.
	 */
	private long delayMillis = 3000;
	/**
	 * Shared by startApplication, onBackPressed and onDestroy so each can cancel the same pending
	 * startRunnable.
	 */
	Handler handler = new Handler();
	/**
	 * Guards sendStatsRequest so initViews posts the stats request at most once per instance.
	 */
	boolean fetchStarted = false;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any exception from dismissing is logged so the request-code handling below still runs.
		try {
			dialogManager.dismissDialog();
		} catch (Exception e) {
			ErrorLogger.logException(e);
		}
		if (requestCode == 108) {
			setResult(RESULT_OK);
			finish();
		} else if (requestCode == 111) {
			// Code 111 restarts the countdown with a shorter delay of 1 * 1000 = 1000 ms instead
			// of delayMillis.
			startApplication(1 * 1000);
		}
	}

	/**
	 * Shared by both language buttons: it stores the choice under the "language" preference, which
	 * WebViewActivity reads for its title font, then opens the dashboard with the same 108 code as
	 * startRunnable. When offline it only shows the settings dialog and stores nothing.
	 */
	View.OnClickListener languageClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (!AppUtils.isNetworkAvailable(getActivity())) {
				try {
					dialogManager.dismissDialog();
					dialogManager.showSettingsDialog(getActivity(), getString(R.string.connection_title), getString(R.string.connection_not_available));
				} catch (Exception e) {
					ErrorLogger.logException(e);
				}
				return;
			}
			if (v == englishButton) {
				AppUtils.putStringPref(getActivity(), "language", "english");
				Intent intent = new Intent(SplashActivity.this, DashboardActivity.class);
				startActivityForResult(intent, 108);
			} else if (v == gujaratiButton) {
				AppUtils.putStringPref(getActivity(), "language", "gujarati");
				Intent intent = new Intent(SplashActivity.this, DashboardActivity.class);
				startActivityForResult(intent, 108);
			}
		}
	};

	@Override
	public void onBackPressed() {
		try {
			// Cancelling the pending launch keeps startRunnable from opening the dashboard after
			// this activity has finished.
			handler.removeCallbacks(startRunnable);
		} catch (Exception e) {
			ErrorLogger.logException(e);
		}
		finish();
	}

	/**
	 * A non-empty "language" preference hides the picker and reschedules startRunnable; removing
	 * it first means repeated calls, such as from result code 111, leave one pending launch. With
	 * no language stored, the picker is shown and nothing is scheduled until a button is tapped.
	 */
	private void startApplication(long delay) {
		ErrorLogger.logMessage(tag, "startApplication");
		if (AppUtils.getStringPref(getActivity(), "language", "").length() != 0) {
			languageLayout.setVisibility(View.GONE);
			handler.removeCallbacks(startRunnable);
			handler.postDelayed(startRunnable, delay);
		} else {
			languageLayout.setVisibility(View.VISIBLE);
		}
	}

	Runnable startRunnable = new Runnable() {
		@Override
		public void run() {
			try {
				dialogManager.dismissDialog();
			} catch (Exception e) {
				ErrorLogger.logException(e);
			}
			// Connectivity is checked again at run time because it may have dropped during the
			// delay.
			if (AppUtils.isNetworkAvailable(getActivity())) {
				Intent intent = new Intent(SplashActivity.this, DashboardActivity.class);
				startActivityForResult(intent, 108);
			} else {
				try {
					dialogManager.dismissDialog();
					dialogManager.showSettingsDialog(getActivity(), getString(R.string.connection_title), getString(R.string.connection_not_available));
				} catch (Exception e) {
					ErrorLogger.logException(e);
				}
			}
		}
	};

	/**
	 * Counts launches that came from a notification tap, marked by the notify_open extra;
	 * UpdateCallback resets this counter to 0 when a stats reply arrives.
	 */
	private void handleNotificationOpen() {
		if (getIntent() != null && getIntent().getExtras() != null && getIntent().hasExtra("notify_open")) {
			AppUtils.putIntPref(getActivity(), "notification_open", AppUtils.getIntPref(getActivity(), "notification_open", 0) + 1);
		}
	}

	private void initViews() {
		languageLayout = (LinearLayout) findViewById(R.id.layLanguage);
		languageLayout.setVisibility(View.GONE);

		englishButton = (Button) findViewById(R.id.btnEnglish);
		englishButton.setTypeface(AppUtils.getRegularTypeface(getActivity()));
		englishButton.setOnClickListener(languageClickListener);

		gujaratiButton = (Button) findViewById(R.id.btnGujarati);
		gujaratiButton.setTypeface(AppUtils.getGujaratiTypeface(getActivity()));
		gujaratiButton.setOnClickListener(languageClickListener);

		TextView txtSelectLanguage = (TextView) findViewById(R.id.txtSelectLanguage);
		txtSelectLanguage.setText(getString(R.string.select_language_splash));
		txtSelectLanguage.setTypeface(AppUtils.getGujaratiTypeface(getActivity()));

		if (!fetchStarted) {
			fetchStarted = true;
			sendStatsRequest();
		}

		// Offline, no launch is scheduled here and only the settings dialog is shown.
		if (AppUtils.isNetworkAvailable(getActivity())) {
			startApplication(delayMillis);
		} else {
			try {
				ErrorLogger.logMessage(tag, "showNointernetSettingDialog");
				dialogManager.showSettingsDialog(getActivity(), getString(R.string.connection_title), getString(R.string.connection_not_available));
			} catch (Exception e) {
				ErrorLogger.logException(e);
			}
		}
	}

	/**
	 * Posts the parameters from buildStatsParams to the address from getPrimaryKey with the stored
	 * User_Agent string, and hands the reply to UpdateCallback; offline it does nothing. The
	 * timeout value is 120 * 500 = 60000.
	 */
	public void sendStatsRequest() {
		if (AppUtils.isNetworkAvailable(getActivity())) {
			try {
				RequestConfig params = RequestParamsBuilder.buildStatsParams(getActivity());
				HttpRequest statsRequest = new HttpRequest();
				statsRequest.setTimeout(120 * 500);
				statsRequest.setUserAgent(AppUtils.getStringPref(getActivity(), "User_Agent", ""));
				statsRequest.post(getActivity(), RequestParamsBuilder.getPrimaryKey(getActivity()), params, new UpdateCallback());
			} catch (Exception e) {
				ErrorLogger.logException(e);
			}
		}
	}

	private class UpdateCallback extends AsyncResponseHandler {
		@Override
		public void onStart() {
			super.onStart();
		}

		@Override
		public void onFinish() {
			super.onFinish();
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			// Any exception, including a NumberFormatException from a non-numeric position string,
			// is caught at the end, so settings after the failing one are not written.
			try {
				String response = new String(responseBody, "UTF-8");
				if (response.length() > 0) {
					ErrorLogger.logMessage(tag, "UpdateAppData response:" + response);
					// A non-empty reply resets both notification counters before parsing, even if
					// the JSON then fails to parse.
					AppUtils.putIntPref(getActivity(), "notification_generate_count", 0);
					AppUtils.putIntPref(getActivity(), "notification_open", 0);
					Type responceType = new TypeToken<ResponceData>() {
					}.getType();
					ResponceData responceData = new Gson().fromJson(response, responceType);

					if (responceData != null && responceData.statuscode == 1 && responceData.meta_values != null) {
						// The flag is stored inverted: rotate_data 1 from the server stores false,
						// any other value stores true.
						if (responceData.meta_values.rotate_data == 1) {
							AppUtils.putBooleanPref(getActivity(), "rotate_data", false);
						} else {
							AppUtils.putBooleanPref(getActivity(), "rotate_data", true);
						}
						// Each position is written only when present and non-empty, so otherwise
						// the defaults seeded in onCreate (3, 5, 3) remain.
						if (responceData.meta_values.interstitial_position != null && responceData.meta_values.interstitial_position.length() > 0) {
							AppUtils.putIntPref(getActivity(), "interstitial_position", Integer.parseInt(responceData.meta_values.interstitial_position));
						}
						if (responceData.meta_values.direct_position != null && responceData.meta_values.direct_position.length() > 0) {
							AppUtils.putIntPref(getActivity(), "direct_position", Integer.parseInt(responceData.meta_values.direct_position));
						}
						if (responceData.meta_values.rotate_position != null && responceData.meta_values.rotate_position.length() > 0) {
							AppUtils.putIntPref(getActivity(), "rotate_position", Integer.parseInt(responceData.meta_values.rotate_position));
						}
						// update_app 1 or 2 triggers the broadcast only when the server's
						// current_version_code is above the installed one, e.g. 12 against 11.
						if (responceData.meta_values.update_app == 1 || responceData.meta_values.update_app == 2) {
							if (responceData.meta_values.current_version_code > AppUtils.getVersionCode(getActivity())) {
								try {
									new Handler().postDelayed(new Runnable() {

										@Override
										public void run() {
											try {
												ErrorLogger.logMessage(tag, "UpdateAppData Call:" + response);
												final Bundle extras = new Bundle();
												extras.putString("in.org.garvorio.SPLASH_DATA", response);
												final Intent intent = new Intent();
												intent.setAction("in.org.garvorio.UPDATE_ACTION");
												intent.putExtras(extras);
												BroadcastHelper.getInstance(getActivity()).sendBroadcast(intent);
											} catch (Exception e) {
												e.printStackTrace();
											}
										}
									}, delayMillis + 1 * 1000);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
					}
				}
			} catch (Exception e) {
				ErrorLogger.logException(e);
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			ErrorLogger.logMessage(tag, "error:" + error.getMessage());
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_splash);
		if (getSupportActionBar() != null) {
			getSupportActionBar().hide();
		}
		try {
			// Stores the screen size as a string such as " (1080 X 1920 Dpi-480)" under
			// screen_information.
			DisplayMetrics displayMetrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
			String screenInfo = " (" + displayMetrics.widthPixels + " X " + displayMetrics.heightPixels + " Dpi-" + displayMetrics.densityDpi + ")";
			AppUtils.putStringPref(getActivity(), "screen_information", screenInfo);
		} catch (Exception e) {
			ErrorLogger.logException(e);
		}
		handleNotificationOpen();

		// language is written as english on every launch, so the check in startApplication sees a
		// stored value and the picker stays hidden.
		AppUtils.putStringPref(getActivity(), "language", "english");
		AppUtils.putBooleanPref(getActivity(), "rotate_data", true);
		// Position defaults apply only when the stored value is 0, so server values saved by
		// UpdateCallback survive later launches.
		if (AppUtils.getIntPref(getActivity(), "interstitial_position", 0) == 0) {
			AppUtils.putIntPref(getActivity(), "interstitial_position", 3);
		}
		if (AppUtils.getIntPref(getActivity(), "direct_position", 0) == 0) {
			AppUtils.putIntPref(getActivity(), "direct_position", 5);
		}
		if (AppUtils.getIntPref(getActivity(), "rotate_position", 0) == 0) {
			AppUtils.putIntPref(getActivity(), "rotate_position", 3);
		}
		Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(getActivity()));
		AppHelper.initAnalytics(getActivity());
		// -1 marks the rate-us counter as stopped; any other value counts this launch.
		if (AppUtils.getIntPref(getActivity(), "rateus_count", 0) != -1) {
			AppUtils.putIntPref(getActivity(), "rateus_count", AppUtils.getIntPref(getActivity(), "rateus_count", 0) + 1);
		}
		// register_dialog stays true until a register_responce value has been stored.
		if (AppUtils.getStringPref(getActivity(), "register_responce", "").length() == 0) {
			AppUtils.putBooleanPref(getActivity(), "register_dialog", true);
		} else {
			AppUtils.putBooleanPref(getActivity(), "register_dialog", false);
		}
		// initViews runs after setContentView and the preference seeding, since it reads language
		// and starts the stats request.
		initViews();
	}

	@Override
	public void onDestroy() {
		ErrorLogger.logMessage(tag, "splash onDestroy");
		try {
			// Removes the pending launch so the runnable cannot fire after teardown; the delayed
			// update broadcast, posted on a separate Handler, is not cancelled here.
			handler.removeCallbacks(startRunnable);
			AppHelper.dispatchAnalytics(getActivity());
		} catch (Exception e) {
			ErrorLogger.logException(e);
		}
		super.onDestroy();
	}
}
