package in.org.garvorio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.NativeExpressAdView;

import in.org.garvorio.ahmedabad.R;
import in.org.garvorio.helper.AppHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class AdsAndAnalyticsTest extends AppTest {

    /**
     * Asserts that the container is visible and returns its first child, or null when it is empty,
     * which then fails the instanceof check.
     */
    private static View placed(Activity screen, int container) {
        ViewGroup group = screen.findViewById(container);
        assertEquals(View.VISIBLE, group.getVisibility());
        return group.getChildAt(0);
    }

    /**
     * True when any GoogleAnalytics log message contains the text.
     */
    private static boolean logged(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GoogleAnalytics")) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void screensPlaceBannerAndNativeAds() throws Exception {
        DashboardActivity dashboard = launch(DashboardActivity.class, new Intent());
        // Moves the main looper's fake clock 10 ms, so posts due by then run.
        idleFor(10);
        assertTrue(placed(dashboard, R.id.adLayout) instanceof AdView);
        assertTrue(placed(dashboard, R.id.fl_adplaceholder) instanceof NativeExpressAdView);

        RegisterActivity register = launch(RegisterActivity.class, new Intent());
        idleFor(10);
        assertTrue(placed(register, R.id.adLayout) instanceof AdView);
        assertTrue(placed(register, R.id.fl_adplaceholder) instanceof NativeExpressAdView);

        ChallanDetailsActivity details = launch(ChallanDetailsActivity.class, new Intent().putExtra("vehicle_no", "GJ01AB1234"));
        // This container is filled after a reply from another thread, so the test polls instead of
        // idling for a fixed time.
        waitFor(() -> ((ViewGroup) details.findViewById(R.id.fl_adplaceholder1)).getChildCount() == 1);
        assertTrue(placed(details, R.id.fl_adplaceholder1) instanceof NativeExpressAdView);
        assertTrue(placed(details, R.id.adLayout) instanceof AdView);
    }

    @Test
    public void interstitialShowsWhenPacingAllowsAndHitsWaitForDispatch() {
        AppHelper.initAnalytics(app);
        AppHelper.dispatchAnalytics(app);
        // Clears the logs from the first dispatch, so only hits from this launch count.
        ShadowLog.clear();
        // With the counter at 2, this launch is expected to show the interstitial and reset the
        // counter to 0.
        prefs().edit().putInt("ad_counter_progress", 2).commit();
        launch(DashboardActivity.class, new Intent());
        idleFor(10);
        assertEquals(0, prefs().getInt("ad_counter_progress", -1));
        // No hit is logged until dispatch is called again.
        assertTrue(ShadowLog.getLogsForTag("GoogleAnalytics").isEmpty());

        AppHelper.dispatchAnalytics(app);
        assertTrue(logged("Interstitial Add Displayed"));
        assertTrue(logged("Banner Add Displayed"));
    }
}
