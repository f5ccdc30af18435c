/*
 * Launches the splash screen against the test backend and checks the settings it copies into
 * preferences, the start counter and the stored user agent. It also checks the move to the
 * dashboard after three seconds, the offline dialog and its two buttons, and what happens to later
 * settings when one value cannot be parsed.
 */
package in.org.garvorio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;

import org.junit.Test;

public class SplashActivityTest extends AppTest {

    @Test
    public void startStoresSettingsCountsTheStartAndOpensTheDashboard() throws Exception {
        // The position arrives as the string "4" and is stored as the int 4; rotate_data 1 ends up
        // stored as false.
        backend.data.getAsJsonObject("settings").addProperty("interstitial_position", "4");
        backend.data.getAsJsonObject("settings").addProperty("rotate_data", 1);
        Activity splash = launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN));

        waitFor(() -> prefs().getInt("interstitial_position", 0) == 4);
        assertFalse(prefs().getBoolean("rotate_data", true));
        // Each start raises rateus_count, here from 0 to 1.
        assertEquals(1, prefs().getInt("rateus_count", 0));
        assertTrue(prefs().getString("User_Agent", "").endsWith("(1;1.0)"));

        // The dashboard is started only after three seconds on the main looper.
        idleFor(3000);
        assertEquals(DashboardActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void offlineSettingsDialogCancelClosesAndReturningFromSettingsStartsAgain() {
        // Offline, the dialog's Settings button starts ACTION_SETTINGS for a result. Coming back
        // while online starts the flow again whatever the result code.
        setOnline(false);
        Activity splash = launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
        clickText(latestDialog(), "Settings");
        Intent settings = shadowOf(splash).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_SETTINGS, settings.getAction());

        setOnline(true);
        shadowOf(splash).receiveResult(settings, Activity.RESULT_CANCELED, null);
        idleFor(1000);
        assertEquals(DashboardActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());

        setOnline(false);
        Activity other = launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
        clickText(latestDialog(), "Cancel");
        assertTrue(other.isFinishing());
    }

    @Test
    public void aNonNumericPositionSkipsTheSettingsAfterIt() throws Exception {
        // Because "x" cannot be parsed, interstitial_position stays at 3, and direct_position
        // stays at 5 even though "9" was sent.
        backend.data.getAsJsonObject("settings").addProperty("interstitial_position", "x");
        backend.data.getAsJsonObject("settings").addProperty("direct_position", "9");
        backend.data.getAsJsonObject("settings").addProperty("rotate_data", 0);
        launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN));

        waitFor(() -> prefs().getInt("notification_open", -1) == 0);
        // A short sleep and idle after the wait let pending background and main-thread work finish
        // before the asserts.
        Thread.sleep(300);
        idleFor(10);
        assertEquals(3, prefs().getInt("interstitial_position", 0));
        assertEquals(5, prefs().getInt("direct_position", 0));
    }
}
