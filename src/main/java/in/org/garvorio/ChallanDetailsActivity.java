/*
 * Shows the traffic challans for one vehicle number. onCreate inflates the layout, and
 * handleIntent takes the number from a hierarchical deep link's "regno" query parameter or from
 * the "vehicle_no" extra. fetchChallans then records the number among recent searches and posts
 * the lookup. ChallanResponseHandler reads the response's statuscode and chooses between the
 * content layout, the no-challan layout and a server dialog. It also drives the progress indicator
 * and the ads. fromNotification, set while reading the intent, makes leaving the screen go to
 * DashboardActivity instead of the previous screen.
 */
package in.org.garvorio;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.objects.ChallanResponce;
import com.android.progressview.ProgressDialogThread;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.NativeExpressAdView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import in.org.garvorio.ahmedabad.R;
import in.org.garvorio.network.AsyncResponseHandler;
import in.org.garvorio.network.HttpRequest;
import in.org.garvorio.protocol.Header;
import in.org.garvorio.adapter.ChallanListAdapter;
import in.org.garvorio.request.RequestParamsBuilder;
import in.org.garvorio.helper.AppHelper;
import in.org.garvorio.util.AppShare;
import in.org.garvorio.util.ErrorLogger;
import in.org.garvorio.util.AppUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class ChallanDetailsActivity extends AdActivity {

	/**
	 * Log tag for every ErrorLogger message written by this activity and its handler.
	 */
	private String tag2 = getClass().getSimpleName();
	private ChallanListAdapter challanAdapter;
	private String vehicleNumber ;	
	private ListView challanListView;
	TextView totalFineView;
	TextView remainedFineView;

	private LinearLayout contentLayout;
	private LinearLayout noChallanLayout;
	ProgressDialogThread progressIndicator;	
	
	HttpRequest httpRequest;
	private FrameLayout challanAdContainer;
	private NativeExpressAdView challanAdView;
	
	/**
	 * True when opened from a deep link or with the "isFromNotification" extra; decides where back
	 * navigation and the empty-number exit lead.
	 */
	boolean fromNotification = false; 
	/**
	 * Guards pause and resume so they only reach an ad view whose load finished.
	 */
	private boolean adLoaded = false;

	/**
	 * Sets the action-bar title, updates the stored recent-number list, then replaces any earlier
	 * request with a new post for regNo.
	 */
	private void fetchChallans(String regNo) {	
	
		String preOne = regNo.substring(0, Math.min(regNo.length(), 4));
		// Group the registration number with spaces for the title
		StringBuilder sb = new StringBuilder();
	    // A space follows the second, fourth and sixth characters, because the length checks fall
	    // at 1, 4 and 7 once earlier spaces count: "GJ01AB1234" becomes "GJ 01 AB 1234".
	    for (char c : regNo.toCharArray())
	    {
	    	if(sb.length()==1){
	    		sb.append(c).append(" ");
	    	}else if(sb.length()==4){
	    		sb.append(c).append(" ");
	    	}else if(sb.length()==7){
	    		sb.append(c).append(" ");
	    	}else{
	    		sb.append(c);
	    	}	   
	    }
	    // Trimming drops the trailing space a short number leaves, e.g. "GJ01" gives "GJ 01 " and
	    // then "GJ 01".
	    String formatedRegName= sb.toString().trim();
	    
	    if(getSupportActionBar()!=null){
	    	getSupportActionBar().setTitle(formatedRegName);
	    	getSupportActionBar().setElevation(0.0F);
	    }
	    
		// Recent numbers live as one comma-joined preference; a new number goes to the front,
		// while a number already present keeps its old position.
		ArrayList<String>  vehicleDataIds = AppUtils.splitCsv(AppUtils.getStringPref(getApplicationContext(), "vehicle_number", ""));
		if(!vehicleDataIds.contains(regNo)){
			vehicleDataIds.add(0,regNo);
		}
		ErrorLogger.logMessage(tag2, "vehicleDataIds:"+vehicleDataIds.size());
		// Only the 10 most recent vehicle numbers are stored
		String formatedVehicleData=null;
		// Because new numbers enter at index 0, the first ten are the newest; with eleven entries
		// the oldest, at index 10, is dropped.
		if(vehicleDataIds.size()>10){
			ArrayList<String> numbers = new ArrayList<String>();
			for(int i=0;i<10;i++){
				numbers.add(vehicleDataIds.get(i));
			}
			formatedVehicleData = AppUtils.joinWithCommas(numbers);
		}else{			
			formatedVehicleData = AppUtils.joinWithCommas(vehicleDataIds);
		}
		
		AppUtils.putStringPref(getApplicationContext(), "vehicle_number", formatedVehicleData+"");
		
		ErrorLogger.logMessage(tag2, "vehicle_no:"+regNo);
		ErrorLogger.logMessage(tag2, "vehicle_number:"+AppUtils.getStringPref(getApplicationContext(),"vehicle_number", ""));
		
		// An earlier request still in flight is cancelled so only one lookup runs through this
		// activity at a time.
		if(httpRequest!=null){
			httpRequest.cancelRequests(getActivity(),true);
		}
		
		httpRequest = new HttpRequest();
		// Timeout in milliseconds, i.e. 60 seconds.
		httpRequest.setTimeout(60000);
		// The agent string is the one MyApplication.onCreate stores under "User_Agent"; an empty
		// string is used if it was never stored.
		httpRequest.setUserAgent(AppUtils.getStringPref(getActivity(), "User_Agent", ""));
	
		// The handler keeps its own copy of regNo, so a response stays tied to the number it was
		// requested for.
		httpRequest.post(getActivity(),RequestParamsBuilder.getSecondaryKey(getActivity()),
				RequestParamsBuilder.buildRequestParams(getActivity(), regNo),
				new ChallanResponseHandler(regNo));
	}		
	
	/**
	 * Turns the response's statuscode into screen state: 1 fills the fine views and list, 2 shows
	 * the no-challan layout, 3 and 4 hide both layouts and show the server message, and anything
	 * else shows it as an error.
	 */
	private class ChallanResponseHandler extends AsyncResponseHandler{
		
		 String vehicleNumber;	 
		
		 public ChallanResponseHandler(String vehicleNumber) {
			super();
			this.vehicleNumber = vehicleNumber;		
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			try {
				
				// An empty body skips parsing entirely and leaves both layouts as they were.
				String response = new String(responseBody, "UTF-8");
				ErrorLogger.logMessage(tag2, "response:" + response);
				if (response.length() > 0) {										
					 Type type = new TypeToken<ChallanResponce>() {
	                    }.getType();
					 // If parsing yields null, the final else branch runs: both layouts are hidden
					 // and no dialog appears.
					 ChallanResponce challanResp = new Gson().fromJson(response, type);	
					 if(challanResp!=null && challanResp.statuscode == 1){
						
									 if (noChallanLayout.getVisibility() == View.VISIBLE) {
										 noChallanLayout.setVisibility(View.GONE);
									 }
									 if (contentLayout.getVisibility() == View.GONE) {
										 contentLayout.setVisibility(View.VISIBLE);
									 }
										
									// The list is shown only for a non-empty table; otherwise it
									// is hidden while the fine totals still display.
									if(challanResp.challanDetail!=null && challanResp.challanDetail.challan_table!=null && !challanResp.challanDetail.challan_table.isEmpty()){
										challanListView.setVisibility(View.VISIBLE);
										challanAdapter.setItems(challanResp.challanDetail.challan_table);
									}else{
										challanListView.setVisibility(View.GONE);
									}
									
									if(challanResp.challanDetail!=null && challanResp.challanDetail.total_fine!=null ){
										// fromHtml turns the numeric entity into the rupee sign
										// placed before the amount.
										totalFineView.setText(Html.fromHtml("&#8377;"+challanResp.challanDetail.total_fine));
									}else{
										totalFineView.setText("");
									}
									
									if(challanResp.challanDetail!=null && challanResp.challanDetail.remained_fine!=null ){
										remainedFineView.setText(Html.fromHtml("&#8377;"+challanResp.challanDetail.remained_fine));
									}else{
										remainedFineView.setText("");
									}
									// A fresh ad view is built on each successful response that
									// has network.
									if (AppUtils.isNetworkAvailable(getActivity())) {										
											loadAd();
									}
					 }else if(challanResp!=null && challanResp.statuscode == 2 ){
						
									 // Status 2 swaps the layouts the other way, showing only the
									 // no-challan layout.
									 if (noChallanLayout.getVisibility() == View.GONE) {
										 noChallanLayout.setVisibility(View.VISIBLE);
									 }
									 if (contentLayout.getVisibility() == View.VISIBLE) {
										 contentLayout.setVisibility(View.GONE);
									 }
									 
									if (AppUtils.isNetworkAvailable(getActivity())) {
										loadNativeAd();
									}

					 }else if(challanResp!=null && challanResp.statuscode == 3 ){
						
									 // Status 3 hides both layouts and, when a message is present,
									 // shows it in the update dialog.
									 if (noChallanLayout.getVisibility() == View.VISIBLE) {
										 noChallanLayout.setVisibility(View.GONE);
									 }
									 if (contentLayout.getVisibility() == View.VISIBLE) {
										 contentLayout.setVisibility(View.GONE);
									 }								
									 if(challanResp.message!=null){									
										dialogManager.showUpdateDialog(getActivity(),"Update App", challanResp.message);								
									 }
					 }else if(challanResp!=null && challanResp.statuscode == 4 ){
						 
									 // Status 4 is handled like 3 but uses the plain dialog with
									 // its own title.
									 if (noChallanLayout.getVisibility() == View.VISIBLE) {
										 noChallanLayout.setVisibility(View.GONE);
									 }
									 if (contentLayout.getVisibility() == View.VISIBLE) {
										 contentLayout.setVisibility(View.GONE);
									 }
									 if(challanResp.message!=null){									
											dialogManager.showDialog(getActivity(),"Sever Upgrade", challanResp.message);								
									 }

					 }else{
									 // Covers any other code and a null parse result; a dialog
									 // appears only when a message exists.
									 if (noChallanLayout.getVisibility() == View.VISIBLE) {
										 noChallanLayout.setVisibility(View.GONE);
									 }
									 if (contentLayout.getVisibility() == View.VISIBLE) {
										 contentLayout.setVisibility(View.GONE);
									 }
									 if(challanResp!=null && challanResp.message!=null){
										 dialogManager.showDialog(getActivity(),"Error", challanResp.message);
									 }
					 }
				}
				
			} catch (Exception e) {
				// A parse or view error is only logged, so the screen stays in its previous state.
				ErrorLogger.logException(e);
		
			}
		}
		
		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
				Throwable error) {
			// Progress is hidden here as well as in onFinish.
			ErrorLogger.logMessage(tag2, "error:"	+ error.getMessage());			
			showProgress(false);
			reloadAds();
		}
		
		@Override
		public void onStart() {
			// called before request is started
			super.onStart();
			// Shows progress as the request begins; onFinish hides it again.
			showProgress(true);
		}
		
		@Override
		public void onFinish() {
			super.onFinish();
			 showProgress(false);
			 reloadAds();
		}
	}
	
	@SuppressWarnings("deprecation")
	private void showProgress(boolean show) {
		try {						
			if(show){
				if(progressIndicator==null){
					progressIndicator = new ProgressDialogThread(getActivity());
				}				
				int color = Color.parseColor("#547DF9");
				progressIndicator.setBarColor(color);
				progressIndicator.run();
			}else{
				if(progressIndicator!=null){
					progressIndicator.dismissDialog();
				}
			}
		} catch (Exception ite) {
			try {
				ErrorLogger.logException(ite);
			} catch (Exception e) {
				ErrorLogger.logException(e);
			}
		}
	}
	
	private void handleIntent() {
		/** Reads the vehicle number and notification flag from the launching intent **/		
		if (getIntent() != null) {			
			Uri uri = getIntent().getData();
			// Only hierarchical URIs are read, since getQueryParameter throws for opaque ones; a
			// missing "regno" leaves the number null.
			if (uri != null && uri.isHierarchical()) {
				try {						
					String clickedURI = getIntent().getDataString();
					ErrorLogger.logMessage(tag2, "Deep link clicked "+ clickedURI);
					vehicleNumber = uri.getQueryParameter("regno");	
					ErrorLogger.logMessage(tag2, "vehicle_no:"+ vehicleNumber);
					fromNotification = true;				
			} catch (Exception e) {
				ErrorLogger.logException(e);
			}
		}else{
			try {
				Bundle extras = getIntent().getExtras();
				if (extras != null) {
					if (extras.containsKey("vehicle_no")) {
						vehicleNumber = extras.getString("vehicle_no");					
						ErrorLogger.logMessage(tag2, "vehicle_no:"+ vehicleNumber);
					}
					
					if(extras.containsKey("isFromNotification")){
						fromNotification = extras.getBoolean("isFromNotification", false);																
						ErrorLogger.logMessage(tag2, "isFromNotification:"+ fromNotification);
					}
				}
			} catch (Exception e) {
				ErrorLogger.logException(e);
			}
		}
		try{
			// A missing or empty number ends the screen, going to the dashboard first when opened
			// from a notification; the return skips the counting below.
			if(vehicleNumber == null || vehicleNumber.length()==0){		
				ErrorLogger.logMessage(tag2, "finish!!!");
				if(fromNotification){
					 Intent intent=new Intent(getActivity(),DashboardActivity.class);
					 // CLEAR_TOP reuses an existing dashboard in the task and removes the
					 // activities above it.
					 intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					 startActivity(intent);
					 setResult(RESULT_OK);
					 finish();
				}else{
					finish();
				}
				return;
			}
		} catch (Exception e) {
			ErrorLogger.logException(e);
		}
		
	    try {
			if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("isFromNotification")) {				
				fromNotification = getIntent().getBooleanExtra("isFromNotification", false);
			}			
			
			if(getIntent()!=null && getIntent().getExtras()!=null){				
					if(getIntent().hasExtra("notify_open")) {
						// Counts opens that carry "notify_open", starting from 0 when the
						// preference is unset.
						int notificationCount = AppUtils.getIntPref(getActivity(), "notification_open", 0);
						notificationCount = notificationCount+1;
						AppUtils.putIntPref(getActivity(), "notification_open",notificationCount);
					}
			}
			
		} catch (Exception e) {
			ErrorLogger.logException(e);

		}	

		}else{
			ErrorLogger.logMessage(tag2, "finish!!!");
			finish();
		}
	}
    
    /**
     * Only the value "gujarati", in any letter case, selects the Gujarati strings and typeface;
     * every other value, including the "english" default, uses the regular ones.
     */
    public void applyLanguage(){
		TextView noChallanTxtView = (TextView) findViewById(R.id.txt_NoChallan);
		TextView totalFineTxtView=(TextView) findViewById(R.id.txt_total_fine);
		TextView remainedFineTxtView=(TextView) findViewById(R.id.txt_remained_fine);
		
		
		String language = AppUtils.getStringPref(getActivity(),"language", "english");
		if(language.equalsIgnoreCase("gujarati")){
			noChallanTxtView.setText(getString(R.string.no_download_gu));			
			noChallanTxtView.setTypeface(AppUtils.getGujaratiTypeface(getActivity()));
			totalFineTxtView.setText(getString(R.string.total_fine_gu));
			totalFineTxtView.setTypeface(AppUtils.getGujaratiTypeface(getActivity()));
			remainedFineTxtView.setText(getString(R.string.remained_fine_gu));
			remainedFineTxtView.setTypeface(AppUtils.getGujaratiTypeface(getActivity()));
			
		}else{
			noChallanTxtView.setText(getString(R.string.no_download));
			noChallanTxtView.setTypeface(AppUtils.getRegularTypeface(getActivity()));
			totalFineTxtView.setText(getString(R.string.total_fine));
			totalFineTxtView.setTypeface(AppUtils.getRegularTypeface(getActivity()));
			remainedFineTxtView.setText(getString(R.string.remained_fine));
			remainedFineTxtView.setTypeface(AppUtils.getRegularTypeface(getActivity()));
		}
		
	}
	
	/**
	 * adLoaded stays false until onAdLoaded. Pause and resume only touch a view that has loaded.
	 */
	public void loadAd() {
		// Each call builds a new view and clears the flag, so pause and resume skip it until this
		// load completes.
		adLoaded = false;
		challanAdView = new NativeExpressAdView(this);
		challanAdView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");	
		// Full width and 80 dp tall.
		challanAdView.setAdSize(new AdSize(AdSize.FULL_WIDTH, 80));
		challanAdView.loadAd(new AdRequest.Builder()
			.addTestDevice(AppShare.hashOne)
			.addTestDevice(AppShare.hashTwo)
			.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
			.build());						   	 
   	 	challanAdView.setAdListener(new AdListener() {
			   @Override
			   public void onAdClosed() {
			   	 super.onAdClosed();
			   }
			   @Override
			   public void onAdFailedToLoad(int errorCode) {				   
			       super.onAdFailedToLoad(errorCode);			       
			       Log.e(tag2, "onAdFailedToLoad : "+errorCode);
				   try{
					   							
						// The failed view is destroyed and nulled, so the lifecycle methods below
						// skip it, and the empty container is hidden.
						adLoaded = false;
						if(challanAdView!=null){
							challanAdView.destroy();
							challanAdView = null;
						}
					
						AppHelper.trackEvent(getActivity(),"Google Play Store" ,"Admob Ad" ,"Native Failed To ReceiveAd");
					
						challanAdContainer.removeAllViews();
						challanAdContainer.setVisibility(View.GONE);
				   }catch(Exception e){
						ErrorLogger.logException(e);
				   }
			   }		
			   @Override
			   public void onAdLoaded() {			   
			       super.onAdLoaded();
			       ErrorLogger.logMessage(tag2, "onAdLoaded : ");		
			       try{				   
						adLoaded=true;
						AppHelper.trackEvent(getActivity(),"Google Play Store","Admob Ad","Native Install Add Displayed");
						
						// Only a loaded view is put on screen, replacing whatever the container
						// held before.
						challanAdContainer.removeAllViews();
						challanAdContainer.setVisibility(View.VISIBLE);
						challanAdContainer.addView(challanAdView);
						// Redraws the list rows after the container's size changes.
						challanListView.invalidateViews();
			     }catch(Exception e){
					ErrorLogger.reportWithContext(getActivity(), "loadNativeAd1",e);
			     }
			   }
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		 // Hides any progress indicator still showing when another screen returns a result.
		 showProgress(false);
	}
	
	@Override
	public void onBackPressed() {
		// From a notification the back stack may not lead anywhere useful, so back goes to the
		// dashboard instead.
		if(fromNotification){
			 Intent intent=new Intent(getActivity(),DashboardActivity.class);
			 intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			 startActivity(intent);
			 setResult(RESULT_OK);
			 finish();
		}else{
			super.onBackPressed();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_challan_details);
		
		// Must run before the fetch below because it sets vehicleNumber and fromNotification.
		handleIntent();
		applyLanguage();		
		
		contentLayout =  (LinearLayout) findViewById(R.id.scrLayout);
		// Both layouts start hidden; the response handler reveals one of them.
		contentLayout.setVisibility(View.GONE);
		
		noChallanLayout = (LinearLayout) findViewById(R.id.imgNoMedia);
		noChallanLayout.setVisibility(View.GONE);
		
		totalFineView = (TextView) findViewById(R.id.tvTotalFine);
		remainedFineView =(TextView) findViewById(R.id.tvRemainedFine);

		challanAdapter=new ChallanListAdapter(getActivity());	
		challanListView=(ListView) findViewById(R.id.lvChallanData);		
		
		challanAdContainer = (FrameLayout) findViewById(R.id.fl_adplaceholder1);	
		challanListView.setAdapter(challanAdapter);
		

		// The lookup needs both network and a non-empty number; with no network the settings
		// dialog is shown instead.
		if(AppUtils.isNetworkAvailable(getActivity()))
		{
			if(vehicleNumber !=null && vehicleNumber.length()!=0){
				fetchChallans(vehicleNumber);
			}
		}
		else
		{
			dialogManager.showSettingsDialog(getActivity(),getString(R.string.connection_title),getString(R.string.connection_not_available));
		}
		if (AppUtils.isNetworkAvailable(getActivity())) {
			loadBannerAd();
		}
	}

	@Override
	public void onDestroy() {
		try {
			// A view whose load failed was already destroyed and nulled in onAdFailedToLoad. One
			// still loading is destroyed too.
			if(challanAdView!=null){
				challanAdView.destroy();
			}
		} catch (Exception e) {
			ErrorLogger.logException(e);
		}
		super.onDestroy();
		try {
			// Only a hint; the runtime may ignore it.
			Runtime.getRuntime().gc();
		} catch (Exception e) {
			ErrorLogger.logException(e);
		}
	}
	
	@Override
	protected void onPause() {
		try {
			// Skips views still loading or already destroyed after a failed load.
			if(challanAdView!=null && adLoaded){
				challanAdView.pause();
			}
		} catch (Exception e) {
			ErrorLogger.logException(e);
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		try {
			if(challanAdView!=null && adLoaded){
				challanAdView.resume();
			}
		} catch (Exception e) {
			ErrorLogger.logException(e);
		}
		super.onResume();
	}
}
