/*
 * Shows a single web page whose address and title come from the launching intent's url and title
 * extras. onCreate reads the extras, styles the action-bar title with a Gujarati or Roboto font
 * depending on the language preference, then calls setupWebView, which loads the page only when
 * online and toggles a progress bar from page callbacks. Banner ads load only when online, and a
 * 108 result from a child activity ends this screen with RESULT_OK.
 */
package in.org.garvorio;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.views.CustomTypefaceSpan;

import in.org.garvorio.ahmedabad.R;
import in.org.garvorio.util.ErrorLogger;
import in.org.garvorio.util.AppUtils;

public class WebViewActivity extends AdActivity {
	ProgressBar progressBar;
	private WebView webView;
	private String tag = getClass().getSimpleName();
	/**
	 * Both default to empty, so a missing extra leaves an empty title and an empty URL passed to
	 * loadUrl.
	 */
	private String pageTitle = "";
	private String pageUrl = "";

	private void readIntentExtras() {
		try {
			if (getIntent().getExtras() != null) {
				if (getIntent().getExtras().containsKey("url")) {
					pageUrl = getIntent().getStringExtra("url");
				}
				if (getIntent().getExtras().containsKey("title")) {
					pageTitle = getIntent().getStringExtra("title");
				}
			}
		} catch (Exception e) {
			ErrorLogger.logException(e);
		}
	}

	private void setupWebView() {
		progressBar = (ProgressBar) findViewById(R.id.progressAppInfo);
		progressBar.setVisibility(View.GONE);

		webView = (WebView) findViewById(R.id.webViewTerms);
		// JavaScript and plugins are on, while all three file-scheme access settings are turned
		// off.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		webView.getSettings().setAllowFileAccess(false);
		webView.getSettings().setAllowFileAccessFromFileURLs(false);
		webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageFinished(WebView view, String url) {
				try {
					hideProgress();
				} catch (Exception e) {
					ErrorLogger.logException(e);
				}
				// The client is cleared after the first finished load, so later navigations run
				// without these callbacks and show no progress bar.
				webView.setWebViewClient(null);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				showProgress();
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				try {
					// Errors hide the bar directly rather than waiting for onPageFinished.
					hideProgress();
				} catch (Exception e) {
					ErrorLogger.logException(e);
				}
				super.onReceivedError(view, errorCode, description, failingUrl);
			}
		});

		if (AppUtils.isNetworkAvailable(getActivity())) {
			ErrorLogger.logMessage(tag, "url::" + pageUrl);
			webView.loadUrl(pageUrl);
		} else {
			// Offline, only a toast with the connection title is shown and the page is not loaded,
			// even if connectivity returns later.
			Toast.makeText(getActivity(), R.string.connection_title, Toast.LENGTH_SHORT).show();
		}
	}

	public void showProgress() {
		try {
			if (progressBar != null) {
				progressBar.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			ErrorLogger.logException(e);
		}
	}

	public void hideProgress() {
		try {
			if (progressBar != null) {
				progressBar.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			ErrorLogger.logException(e);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Passes RESULT_OK back to its own caller and closes, matching how SplashActivity handles
		// the same code.
		if (requestCode == 108) {
			setResult(RESULT_OK);
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_view);
		readIntentExtras();
		try {
			// An unset language defaults to english, so only a gujarati value, in any letter case,
			// selects the Lohit font.
			if (AppUtils.getStringPref(getActivity(), "language", "english").equalsIgnoreCase("gujarati")) {
				Typeface sRegTypeface = Typeface.createFromAsset(getAssets(), "fonts/Lohit-Gujarati.ttf");
				SpannableStringBuilder sb = new SpannableStringBuilder(pageTitle);
				// The span covers the whole title, from 0 to its length; with an empty title the
				// span is empty.
				sb.setSpan(new CustomTypefaceSpan("", sRegTypeface), 0, sb.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				if (getSupportActionBar() != null) {
					getSupportActionBar().setTitle(sb);
					getSupportActionBar().setElevation(0.f);
				}
			} else {
				Typeface sRegTypeface = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");
				SpannableStringBuilder sb = new SpannableStringBuilder(pageTitle);
				sb.setSpan(new CustomTypefaceSpan("", sRegTypeface), 0, sb.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				if (getSupportActionBar() != null) {
					getSupportActionBar().setTitle(sb);
					getSupportActionBar().setElevation(0.f);
				}
			}
		} catch (Exception e) {
			ErrorLogger.reportWithContext(getActivity(), "WebViewActivity", e);
		}
		setupWebView();
		if (AppUtils.isNetworkAvailable(getActivity())) {
			loadBannerAd();
			reloadAds();
		}
	}

	@Override
	public void onDestroy() {
		// hideProgress checks for null, so this call tolerates a bar that setupWebView never
		// assigned.
		hideProgress();
		super.onDestroy();
	}
}
