/*
 * Hosts three AdMob formats for the activities built on it: a smart banner placed in the adLayout
 * container, a full-width native express ad in the fl_adplaceholder frame, and interstitials that
 * are gated by ad counters and a network check. Each load builds a fresh view and an AdRequest
 * that lists test devices. On success its listener moves the view into its container, and on
 * failure it tears the view down and hides the container, logging an analytics event either way.
 * Lifecycle overrides pause and resume only the views whose loaded flag is set, and destroy both
 * views on exit. Nearly every ad step is wrapped so that exceptions go to ErrorLogger instead of
 * propagating.
 */
package in.org.garvorio;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.NativeExpressAdView;
import com.google.android.gms.analytics.GoogleAnalytics;

import in.org.garvorio.ahmedabad.R;
import in.org.garvorio.base.BaseActivity;
import in.org.garvorio.alert.AlertDialogManager;
import in.org.garvorio.helper.AppHelper;
import in.org.garvorio.util.AppShare;
import in.org.garvorio.util.AppUtils;
import in.org.garvorio.util.ErrorLogger;

public class AdActivity extends BaseActivity {

    /**
     * Log tag used by the native ad listener's messages.
     */
    private String tag = "LocalBaseActivity";
    public AlertDialogManager dialogManager = new AlertDialogManager();
    /**
     * Created with the activity, so rotateRunnable runs on the thread whose looper was current at
     * construction.
     */
    public Handler handler = new Handler();
    /**
     * The pending or loaded interstitial; showInterstitial replaces it whenever it is null or not
     * yet loaded, and the failure listener clears it.
     */
    InterstitialAd interstitialAd;
    private AdView adView;
    private NativeExpressAdView nativeAdView;

    private LinearLayout adContainer;
    /**
     * Gates adView.pause() and resume(), so a banner that never finished loading is left alone.
     */
    private boolean bannerLoaded = false;
    /**
     * Shared by every banner loadBannerAd creates, so success and failure always act on whatever
     * adView currently holds.
     */
    AdListener bannerAdListener = new AdListener() {
        @Override
        public void onAdClosed() {
            super.onAdClosed();
        }

        @Override
        public void onAdFailedToLoad(int i) {
            super.onAdFailedToLoad(i);
            try {
                // Failure resets the flag, then destroyBannerAd empties and hides the container
                // and destroys and nulls adView.
                bannerLoaded = false;
                AppHelper.trackEvent(getActivity(), "Google Play Store", "Admob Ad", "Banner Failed To ReceiveAd");
                destroyBannerAd();
            } catch (Exception e) {
                ErrorLogger.logException(e);
            }
        }

        @Override
        public void onAdLeftApplication() {
            super.onAdLeftApplication();
        }

        @Override
        public void onAdLoaded() {
            super.onAdLoaded();
            try {
                bannerLoaded = true;
                AppHelper.trackEvent(getActivity(), "Google Play Store", "Admob Ad", "Banner Add Displayed");
                // adContainer stays null if loadBannerAd could not find adLayout; removeAllViews
                // runs first so an earlier banner view is not left beside the new one.
                if (adContainer != null) {
                    adContainer.removeAllViews();
                    adContainer.addView(adView);
                    if (adContainer.getVisibility() == View.GONE) {
                        adContainer.setVisibility(View.VISIBLE);
                    }
                }
            } catch (Exception e) {
                ErrorLogger.logException(e);
            }
        }

        @Override
        public void onAdOpened() {
            super.onAdOpened();
            try {
                AppHelper.trackEvent(getActivity(), "Google Play Store", "Admob Ad", "Banner Add Clicked");
            } catch (Exception e) {
                ErrorLogger.logException(e);
            }
        }
    };
    /**
     * Toggle state for rotateRunnable, starting as shown.
     */
    boolean bannerShown = true;
    boolean rotateEnabled = true;
    /**
     * With rotation on, each run marks the banner hidden and makes the container visible. With it
     * off, runs alternate: starting from bannerShown true, the first run sets it false and shows
     * the container. The next run sets it true, hides the container and reposts itself after 3000
     * ms, and that repost shows the container again without posting. That repost is the only place
     * this class posts the runnable.
     */
    protected Runnable rotateRunnable = new Runnable() {
        @Override
        public void run() {
            if (rotateEnabled) {
                bannerShown = false;
                if (adContainer != null && adContainer.getVisibility() == View.GONE) {
                    adContainer.setVisibility(View.VISIBLE);
                }
            } else {
                if (!bannerShown) {
                    bannerShown = true;
                    if (adContainer != null && adContainer.getVisibility() == View.VISIBLE) {
                        adContainer.setVisibility(View.GONE);
                    }
                    handler.postDelayed(rotateRunnable, 3 * 1000);
                } else {
                    bannerShown = false;
                    if (adContainer != null && adContainer.getVisibility() == View.GONE) {
                        adContainer.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    };
    /**
     * Same role as bannerLoaded, for nativeAdView.
     */
    private boolean nativeLoaded = false;

    private ProgressDialog progressDialog;

    /**
     * The dialog is created once and reused on later calls; hiding only dismisses it if it was
     * ever created.
     */
    private void showProgress(boolean show) {
        try {
            if (show) {
                if (progressDialog == null)
                    progressDialog = new ProgressDialog(getActivity());
                progressDialog.setMessage(getString(R.string.please_wait));
                progressDialog.setIndeterminate(true);
                progressDialog.setCancelable(true);
                progressDialog.show();
            } else {
                if (progressDialog != null)
                    progressDialog.dismiss();
            }
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
    }

    /**
     * Lets requestAds and reloadAds call showInterstitial without an exception escaping to the
     * caller.
     */
    private void tryShowInterstitial() {
        try {
            showInterstitial();
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
    }

    public void setRotateEnabled(boolean enable) {
        this.rotateEnabled = enable;
    }

    /**
     * Gives the anonymous listeners a way to reach the activity without qualifying this.
     */
    public Activity getActivity() {
        return this;
    }

    /**
     * The layout holding adLayout must already be set, or findViewById returns null and the
     * layer-type step throws, which is caught and logged. The rotate_data preference defaults to
     * true.
     */
    public void loadBannerAd() {
        boolean showRotatedAdds = AppUtils.getBooleanPref(getActivity(), "rotate_data", true);
        setRotateEnabled(showRotatedAdds);

        final int sdkVersion = Build.VERSION.SDK_INT;

        try {
            if (adContainer == null) {
                adContainer = (LinearLayout) findViewById(R.id.adLayout);
            }

            // Software layer on Lollipop+ and Nexus devices
            if (sdkVersion >= Build.VERSION_CODES.LOLLIPOP || Build.MODEL.toLowerCase().contains("nexus")) {
                // The software layer applies on Lollipop and later, and on any device whose model
                // name contains "nexus" in any case.
                adContainer.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }

        // Reset before the new view exists, so pause and resume skip it until onAdLoaded sets the
        // flag.
        bannerLoaded = false;
        adView = new AdView(this);
        adView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
        adView.setAdSize(AdSize.SMART_BANNER);

        adView.setAdListener(bannerAdListener);

        // Requests from the two devices whose hashes AppShare holds, and from the emulator, are
        // marked as test devices.
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(AppShare.hashOne)
                .addTestDevice(AppShare.hashTwo)
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .build();

        adView.loadAd(adRequest);
    }

    /**
     * Stops any pending rotation and dismisses the progress dialog before the ad views go, so the
     * window is not tied to a destroyed activity.
     */
    @Override
    public void onDestroy() {
        try {
            handler.removeCallbacks(rotateRunnable);
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
        showProgress(false);
        try {
            if (adView != null) {
                adView.destroy();
            }
            // A native view is destroyed even while it is still loading, so it lets go of the
            // activity.
            if (nativeAdView != null) {
                nativeAdView.destroy();
            }
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }

        super.onDestroy();
        // Explicit collection request after super; any exception is logged only.
        try { Runtime.getRuntime().gc(); } catch (Exception e) {ErrorLogger.logException(e);}
    }

    @Override
    protected void onPause() {
        try {
            if (adView != null && bannerLoaded) {
                adView.pause();
            }
            if (nativeAdView != null && nativeLoaded) {
                nativeAdView.pause();
            }
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        try {
            if (nativeAdView != null && nativeLoaded) {
                nativeAdView.resume();
            }
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
        super.onResume();
        try {
            if (adView != null && bannerLoaded) {
                adView.resume();
            }
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
    }


    @Override
    protected void onStart() {
        try {
            // Reports start to Google Analytics before super.onStart(); onStop mirrors it with
            // reportActivityStop.
            GoogleAnalytics.getInstance(AdActivity.this).reportActivityStart(AdActivity.this);
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
        super.onStart();
    }

    @Override
    protected void onStop() {
        try {
            GoogleAnalytics.getInstance(AdActivity.this).reportActivityStop(AdActivity.this);
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
        super.onStop();
    }

    /**
     * Cancels rotation, clears and hides the container, then destroys and nulls adView so a later
     * loadBannerAd starts fresh; it does nothing to a null view.
     */
    public void destroyBannerAd() {
        try {
            handler.removeCallbacks(rotateRunnable);
            if (adContainer != null) {
                adContainer.removeAllViews();
                if (adContainer.getVisibility() == View.VISIBLE) {
                    adContainer.setVisibility(View.GONE);
                }
            }
            if (adView != null) {
                adView.destroy();
                bannerLoaded = false;
                adView = null;
            }
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
    }


    /**
     * Counters are bumped on every call, even offline, while an interstitial is attempted only
     * when a network is available and canShowAd agrees.
     */
    public void requestAds() {
        AppUtils.incrementAdCounters(getActivity());
        if (AppUtils.isNetworkAvailable(getActivity())) {
            if (AppUtils.canShowAd(getActivity())) {
                tryShowInterstitial();
            }
        }
    }

    /**
     * Follows exactly the same steps as requestAds.
     */
    public void reloadAds() {
        AppUtils.incrementAdCounters(getActivity());
        if (AppUtils.isNetworkAvailable(getActivity())) {
            if (AppUtils.canShowAd(getActivity())) {
                tryShowInterstitial();
            }
        }
    }

    /**
     * Each call makes a new view and resets nativeLoaded; the listener is attached after loadAd is
     * issued.
     */
    public void loadNativeAd() {
        nativeLoaded = false;
        nativeAdView = new NativeExpressAdView(this);
        nativeAdView.setAdUnitId("YOUR_NATIVE_AD_UNIT_ID");
        // Full width, 80 dp high.
        nativeAdView.setAdSize(new AdSize(AdSize.FULL_WIDTH, 80));
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(AppShare.hashOne)
                .addTestDevice(AppShare.hashTwo)
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .build();
        nativeAdView.loadAd(adRequest);
        nativeAdView.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                Log.e(tag, "onAdFailedToLoad : " + i);
                try {
                    // Failure destroys and nulls the view, so onPause and onResume skip it, and
                    // hides the placeholder frame.
                    nativeLoaded = false;
                    if(nativeAdView != null) {
                        nativeAdView.destroy();
                        nativeAdView = null;
                    }
                    AppHelper.trackEvent(getActivity(), "Google Play Store", "Admob Ad", "Native Failed To ReceiveAd");
                    FrameLayout fl = (FrameLayout) findViewById(R.id.fl_adplaceholder);
                    fl.removeAllViews();
                    fl.setVisibility(View.GONE);
                } catch (Exception e) {
                    ErrorLogger.logException(e);
                }
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                ErrorLogger.logMessage(tag, "onAdLoaded : ");
                try {
                    nativeLoaded = true;
                    AppHelper.trackEvent(getActivity(), "Google Play Store", "Admob Ad", "Native Install Add Displayed");
                    // The placeholder is emptied before the new view is added, so it holds one ad
                    // view at most.
                    FrameLayout fl = (FrameLayout) findViewById(R.id.fl_adplaceholder);
                    fl.removeAllViews();
                    fl.setVisibility(View.VISIBLE);
                    fl.addView(nativeAdView);
                } catch (Exception e) {
                    ErrorLogger.logException(e);
                }
            }
        });
    }

    /**
     * A loaded interstitial is shown at once. Otherwise a new one is requested and shown from its
     * own onAdLoaded, behind a progress dialog when rotate_data is true (the default).
     */
    public void showInterstitial() {
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            try {
                AppHelper.trackEvent(getActivity(), "Google Play Store", "Admob Ad", "Interstitial Add Loaded Displayed");
            } catch (Exception e) {
                ErrorLogger.logException(e);
            }
            interstitialAd.show();
        } else {
            boolean showFullWithLoader = AppUtils.getBooleanPref(getActivity(), "rotate_data", true);
            if (showFullWithLoader) {
                showProgress(true);
            }

            final InterstitialAd ad = new InterstitialAd(this);
            // The local final ad is what the listener shows, because the field can be replaced by
            // a later call or nulled on failure.
            interstitialAd = ad;
            interstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice(AppShare.hashOne)
                    .addTestDevice(AppShare.hashTwo)
                    .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                    .build();

            interstitialAd.loadAd(adRequest);
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                    try {
                        // Dismisses the waiting dialog and clears the field, so the next call
                        // requests a fresh interstitial.
                        showProgress(false);
                        AppHelper.trackEvent(getActivity(), "Google Play Store", "Admob Ad", "Interstitial Failed To ReceiveAd");
                        interstitialAd = null;
                    } catch (Exception e) {
                        ErrorLogger.logException(e);
                    }
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    try {
                        showProgress(false);
                        // This listener's own ad is shown, and only if it still reports loaded
                        // at this point.
                        if (ad.isLoaded()) {
                            try {
                                AppHelper.trackEvent(getActivity(), "Google Play Store", "Admob Ad", "Interstitial Add Displayed");
                            } catch (Exception e) {
                                ErrorLogger.logException(e);
                            }
                            ad.show();
                        }
                    } catch (Exception e) {
                        ErrorLogger.logException(e);
                    }
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                    try {
                        // Dismisses the dialog again when the ad opens, covering a show that came
                        // from the loaded branch.
                        showProgress(false);
                        AppHelper.trackEvent(getActivity(), "Google Play Store", "Admob Ad", "Interstitial Add Clicked");
                    } catch (Exception e) {
                        ErrorLogger.logException(e);
                    }
                }
            });
        }
    }
}
