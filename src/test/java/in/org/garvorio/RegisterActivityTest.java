/*
 * Covers the registration screen as reached from the dashboard. The tests pick a series, fill in
 * the number, mobile and e-mail, check the body the backend receives, the result handed back to
 * the dashboard, and how saved values fill the form when it is reopened. A second test checks the
 * validation of empty or malformed fields. backend.registrations holds the posted bodies as
 * JsonObjects.
 */
package in.org.garvorio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.JsonObject;

import in.org.garvorio.ahmedabad.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class RegisterActivityTest extends AppTest {

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Sets all three fields and then taps register, so each call is one submission attempt.
     */
    private static void fill(Activity screen, String number, String mobile, String email) {
        ((TextView) screen.findViewById(R.id.editVehicleNo)).setText(number);
        ((TextView) screen.findViewById(R.id.editSMSNotificationNo)).setText(mobile);
        ((TextView) screen.findViewById(R.id.editEmailNotificationNo)).setText(email);
        screen.findViewById(R.id.btnRegister).performClick();
    }

    @Test
    public void registeringSendsTheTokenAndReopeningShowsTheSavedValues() throws Exception {
        prefs().edit().putString("language", "gujarati").commit();
        DashboardActivity dashboard = launch(DashboardActivity.class, new Intent());
        dashboard.findViewById(R.id.txtRegister).performClick();
        ShadowActivity.IntentForResult started = shadowOf(dashboard).getNextStartedActivityForResult();
        // The dashboard starts registration for a result with request code 444; the same intent is
        // used later to feed the result back.
        assertEquals(444, started.requestCode);
        RegisterActivity register = launch(RegisterActivity.class, started.intent);

        register.findViewById(R.id.img_dropdown).performClick();
        // Item 4 of the series list is "GJ 05", which together with "CD5678" gives the regno
        // "GJ05CD5678".
        shadowOf((ListView) latestDialog().findViewById(R.id.lvSpinner)).performItemClick(4);
        fill(register, "CD5678", "9876543210", "me@example.com");
        idleFor(1000);
        // The screen finishes only after the reply, so the test idles and then polls.
        waitFor(register::isFinishing);
        assertEquals(app.getString(R.string.registered_successfully), ShadowToast.getTextOfLatestToast());
        JsonObject saved = backend.registrations.values().iterator().next();
        assertEquals("GJ05CD5678", saved.get("regno").getAsString());
        // The device token sent is whatever the Firebase instance reports in the test.
        assertEquals(FirebaseInstanceId.getInstance().getToken(), saved.get("device_token").getAsString());
        // A mobile number sets sms_notification to "1"; with an empty one it is "0", as the second
        // test shows.
        assertEquals("1", saved.get("sms_notification").getAsString());
        assertEquals("9876543210", saved.get("mobile_no").getAsString());
        assertEquals("me@example.com", saved.get("email_id").getAsString());
        assertEquals("gujarati", saved.get("lang").getAsString());

        // Handing RESULT_OK back to the dashboard raises progress_ad_counter by one, the same
        // counter the ad pacing reads.
        int adRequests = prefs().getInt("progress_ad_counter", 0);
        shadowOf(dashboard).receiveResult(started.intent, Activity.RESULT_OK, null);
        assertEquals(adRequests + 1, prefs().getInt("progress_ad_counter", 0));

        // A launch without extras fills in the stored registration, splitting "GJ05CD5678" into
        // "GJ 05" and "CD5678". It selects the SMS toggle and labels the button with the update
        // text in the stored language.
        RegisterActivity again = launch(RegisterActivity.class, new Intent());
        assertEquals("GJ 05", text(again, R.id.txt_dropdown));
        assertEquals("CD5678", text(again, R.id.editVehicleNo));
        assertEquals("9876543210", text(again, R.id.editSMSNotificationNo));
        assertTrue(again.findViewById(R.id.togSMSNotification).isSelected());
        assertEquals(app.getString(R.string.btn_update_gu), text(again, R.id.btnRegister));
        // Submitting again while registered sends an update and toasts updated_successfully.
        again.findViewById(R.id.btnRegister).performClick();
        idleFor(1000);
        waitFor(again::isFinishing);
        assertEquals(app.getString(R.string.updated_successfully), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void numberIsRequiredWhileMobileAndEmailAreOptionalButChecked() throws Exception {
        RegisterActivity register = launch(RegisterActivity.class, new Intent());
        // Checked in this order: an empty number, a five-digit mobile, and an e-mail without a
        // dotted domain. A rejected mobile or e-mail leaves its toggle off.
        fill(register, "", "", "");
        assertEquals(app.getString(R.string.enter_valid_vehicle_no), ShadowToast.getTextOfLatestToast());
        fill(register, "AB12", "98765", "");
        assertEquals(app.getString(R.string.Please_check_your_mobile_number), ShadowToast.getTextOfLatestToast());
        assertFalse(register.findViewById(R.id.togSMSNotification).isSelected());
        fill(register, "AB12", "", "me@example");
        assertEquals(app.getString(R.string.please_enter_valid_email_address), ShadowToast.getTextOfLatestToast());
        assertFalse(register.findViewById(R.id.togEmailNotification).isSelected());
        idleFor(1000);
        // None of the rejected attempts reached the backend.
        assertTrue(backend.registrations.isEmpty());

        ((TextView) register.findViewById(R.id.txt_dropdown)).setText("GJ 01");
        fill(register, "AB12", "", "");
        idleFor(1000);
        waitFor(() -> !backend.registrations.isEmpty());
        JsonObject saved = backend.registrations.values().iterator().next();
        assertEquals("GJ01AB12", saved.get("regno").getAsString());
        assertEquals("0", saved.get("sms_notification").getAsString());
        // An empty mobile is sent as an empty string; the field is still present.
        assertEquals("", saved.get("mobile_no").getAsString());
    }
}
