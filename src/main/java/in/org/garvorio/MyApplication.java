/*
 * Prepares app-wide services when the process starts and provides analytics helpers. onCreate runs
 * AppInitializer, then the base class, then Firebase, and stores an HTTP user agent under
 * "User_Agent" for later network requests. initAnalytics creates the shared analytics and tracker
 * fields, which trackScreen, trackEvent and dispatchAnalytics all use. If those helpers run before
 * initAnalytics, the null access is caught and only logged. trackEvent reshapes events whose label
 * names an ad outcome so that they carry device and Play Services details instead.
 */
package in.org.garvorio;

import android.annotation.TargetApi;
import android.content.pm.PackageManager;
import android.os.Build;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.FirebaseApp;

import in.org.garvorio.ahmedabad.R;
import in.org.garvorio.base.AppInitializer;
import in.org.garvorio.base.BaseApplication;
import in.org.garvorio.util.ErrorLogger;
import in.org.garvorio.util.AppUtils;

public class MyApplication extends BaseApplication{

	/**
	 * Stays null until initAnalytics succeeds.
	 */
	public  Tracker tracker;
 	public  GoogleAnalytics analytics;
 	
 	private String tag = getClass().getSimpleName();
 	
	@Override
	public void onCreate() {
		AppInitializer.init(getApplicationContext());
		super.onCreate();
		FirebaseApp.initializeApp(getApplicationContext());
		try{
			// User agent is the system agent followed by "(versionCode;versionName)"
			String[] substring=new String[2];
			substring[0]="(";
			// The version code and name, in parentheses, are appended with no space, so an agent A
			// becomes "A(<code>;<name>)".
			substring[1]=getApplicationContext().getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0).versionCode+";"+getApplicationContext().getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0).versionName+")";
			
			String user_Agent= System.getProperty("http.agent");			
			user_Agent=user_Agent+substring[0]+substring[1];
			AppUtils.putStringPref(getApplicationContext(), "User_Agent", user_Agent);	
			ErrorLogger.logMessage("onCreate","http.agent:"+ AppUtils.getStringPref(getApplicationContext(),"User_Agent", ""));
		}catch (PackageManager.NameNotFoundException e) {
			ErrorLogger.logException(e);
		}
	}
	
	/**
	 * Counts Play Services as available whenever its package is installed; no version or enabled
	 * state is checked.
	 */
	private boolean isPlayServicesAvailable() {
       
        PackageManager pm = getPackageManager();
        boolean app_installed;
        try {
            pm.getPackageInfo("com.google.android.gms", PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }

        ErrorLogger.logMessage("checkPlayServices","app_installed:"+ app_installed);
        return app_installed;

	}

	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	public void initAnalytics() {
		try {

			analytics = GoogleAnalytics.getInstance(getApplicationContext());
			// Hits are batched and sent every 1800 seconds unless dispatchAnalytics forces them
			// out sooner.
			analytics.setLocalDispatchPeriod(1800);
			tracker =  analytics.newTracker(getApplicationContext().getString(R.string.ga_trackingId));

			tracker.setAppVersion(AppUtils.getVersionName(getApplicationContext()));
			tracker.setAppName(getApplicationContext().getString(R.string.app_name));
			tracker.setClientId(AppUtils.getDeviceId(getApplicationContext()));

			tracker.a(true);
			tracker.d(true);
			tracker.b(true);
			// Sessions end after 1800 seconds idle, and every hit is kept, with sampling at 100
			// percent.
			tracker.setSessionTimeout(1800L);
			tracker.setSampleRate(100.0);
			tracker.c(true);
			
		} catch (Exception e) {
			ErrorLogger.logException(e);
		}
	}

	public void trackScreen(String screenName) {
		try {
			// Each screen view is sent under the name given here.
			tracker.setScreenName(screenName);
			tracker.send(new HitBuilders.ScreenViewBuilder().build());
		} catch (Exception e) {
           ErrorLogger.logException(e);
		}

	}
	
	/**
	 * Label matching is case-insensitive. For the listed ad labels, category and action are
	 * discarded: the label becomes the category, the device string the action, and Play Services
	 * availability the label.
	 */
	public void trackEvent(String category, String action, String label) {
		try {
			String os = Build.MANUFACTURER + ": " + Build.MODEL;
			
			// Ad events are reported with device and Play Services details instead
			if(		label.equalsIgnoreCase("Banner Add Clicked")||
					label.equalsIgnoreCase("Banner Add Displayed")||
					label.equalsIgnoreCase("Banner Failed To ReceiveAd")||
					
					label.equalsIgnoreCase("Interstitial Add Displayed")||
					label.equalsIgnoreCase("Interstitial Failed To ReceiveAd")||
					
					label.equalsIgnoreCase("Native Add Clicked")||
					label.equalsIgnoreCase("Native Install Add Displayed")||
					label.equalsIgnoreCase("Native Failed To ReceiveAd")
					){			
				
				try {
					// The ad-event device string has no space after the colon and appends the
					// "screen_information" preference directly after the model.
					os = Build.MANUFACTURER + ":" + Build.MODEL+"" + AppUtils.getStringPref(getApplicationContext(),"screen_information", "");
				} catch (Exception e) {
					ErrorLogger.logException(e);
				}			
				String GooglePlayService ="";
				
				if(isPlayServicesAvailable()){				
					GooglePlayService = "Google Play Service Available";			
				}else{
					GooglePlayService = "Google Play Service Not Available";	
				}
				
				tracker.send(
						new HitBuilders.EventBuilder().setCategory(label).setAction(os).setLabel(GooglePlayService).build());

			}else{			
		    	tracker.send(new HitBuilders.EventBuilder().setCategory(category).setAction(action).setLabel(label).build());
			}
		} catch (Exception e) {
		   ErrorLogger.logException(e);
		}

	}
	
	public void dispatchAnalytics() {
		try {

			// Sends queued hits now instead of waiting for the dispatch period.
			analytics.dispatchLocalHits();
			
		} catch (Exception e) {
			ErrorLogger.logException(e);
		}
	}
}
