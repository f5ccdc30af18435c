/*
 * Drives the dashboard screen through its views and checks what it starts, toasts, shows and
 * stores. The tests cover opening details from a picked series and a typed number, input
 * validation, the language switch, the rate-us link and prompt, sharing, feedback mail, the update
 * dialog that follows a splash stats reply, exiting with two back presses, and the browser links.
 * Started activities are read from the Robolectric shadow instead of being run, so each test
 * inspects only the intents. Toasts and dialogs are read from the shadow registries, and idleFor
 * advances the main looper's clock for delayed work.
 */
package in.org.garvorio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.Spanned;
import android.text.TextPaint;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.views.CustomTypefaceSpan;

import in.org.garvorio.ahmedabad.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class DashboardActivityTest extends AppTest {

    private DashboardActivity dashboard() {
        return launch(DashboardActivity.class, new Intent());
    }

    /**
     * Setting the text and then firing IME_ACTION_DONE submits the form through the same path as
     * the keyboard's done key.
     */
    private static void submit(DashboardActivity dashboard, String typed) {
        AutoCompleteTextView input = dashboard.findViewById(R.id.editVehicleNo);
        input.setText(typed);
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
    }

    @Test
    public void pickedSeriesAndTypedNumberOpenTheDetails() {
        DashboardActivity dashboard = dashboard();
        // Tapping the series label opens a dialog list of 38 series; item 0 puts "GJ 01" on the
        // label.
        dashboard.findViewById(R.id.txt_dropdown).performClick();
        ListView series = latestDialog().findViewById(R.id.lvSpinner);
        assertEquals(38, series.getAdapter().getCount());
        shadowOf(series).performItemClick(0);
        assertEquals("GJ 01", ((TextView) dashboard.findViewById(R.id.txt_dropdown)).getText().toString());

        // The label and the typed text are joined without spaces: "GJ 01" and "AB 1234" give
        // "GJ01AB1234". The start only shows up after the test idles one second.
        submit(dashboard, "AB 1234");
        idleFor(1000);
        // Details are started for a result, so the intent comes from
        // getNextStartedActivityForResult.
        Intent details = shadowOf(dashboard).getNextStartedActivityForResult().intent;
        assertEquals(ChallanDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("GJ01AB1234", details.getStringExtra("vehicle_no"));
    }

    @Test
    public void emptyOrInvalidNumberToastsAndOpensNothing() {
        DashboardActivity dashboard = dashboard();
        // A blank entry and a five-digit number both toast. The toast registry is reset in between
        // so that the second assert sees a new toast rather than the first one.
        submit(dashboard, " ");
        assertEquals(app.getString(R.string.enter_valid_vehicle_no), ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        submit(dashboard, "AB12345");
        assertEquals(app.getString(R.string.enter_valid_vehicle_no), ShadowToast.getTextOfLatestToast());
        idleFor(1000);
        // Even after idling, neither invalid entry has started anything.
        assertNull(shadowOf(dashboard).getNextStartedActivity());
    }

    @Test
    public void languageDialogSwitchesLabelsTitleAndToasts() {
        DashboardActivity dashboard = dashboard();
        dashboard.onClickLanguage(null);
        clickText(latestDialog(), "ગુજરાતી");

        TextView penalty = dashboard.findViewById(R.id.txtpenalty);
        assertEquals(app.getString(R.string.btn_penalty_gu), penalty.getText().toString());
        // The title is a Spanned carrying a CustomTypefaceSpan. Applying that span to a fresh
        // TextPaint shows which typeface it sets.
        CharSequence title = dashboard.getActionBar().getTitle();
        assertEquals(app.getString(R.string.title_dashboard_gu), title.toString());
        TextPaint titlePaint = new TextPaint();
        ((Spanned) title).getSpans(0, title.length(), CustomTypefaceSpan.class)[0].updateDrawState(titlePaint);
        assertTrue(shadowOf(titlePaint.getTypeface()).getFontDescription().getFamilyName().contains("Lohit-Gujarati"));
        assertEquals(app.getString(R.string.rateus_gu), ((TextView) dashboard.findViewById(R.id.txtRateUs)).getText().toString());
        assertTrue(shadowOf(penalty.getTypeface()).getFontDescription().getFamilyName().contains("Lohit-Gujarati"));
        TextView register = dashboard.findViewById(R.id.txtRegister);
        assertEquals(app.getString(R.string.title_register_gu), register.getText().toString());
        assertTrue(shadowOf(register.getTypeface()).getFontDescription().getFamilyName().contains("Lohit-Gujarati"));
        // Validation toasts follow the language too: a one-character entry gets the _gu message.
        submit(dashboard, "1");
        assertEquals(app.getString(R.string.enter_valid_vehicle_no_gu), ShadowToast.getTextOfLatestToast());

        // Switching back restores the English labels on the same view objects.
        dashboard.onClickLanguage(null);
        clickText(latestDialog(), "English");
        assertEquals(app.getString(R.string.btn_penalty), penalty.getText().toString());
        assertEquals(app.getString(R.string.title_register), register.getText().toString());
    }

    @Test
    public void rateUsOpensTheStoreAndStopsThePrompt() {
        DashboardActivity dashboard = dashboard();
        dashboard.findViewById(R.id.txtRateUs).performClick();
        Intent store = shadowOf(dashboard).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=in.org.garvorio.ahmedabad", store.getDataString());
        // Once the store has been opened, rateus_count is set to -1.
        assertEquals(-1, prefs().getInt("rateus_count", 0));
    }

    @Test
    public void rateUsPromptShowsAfterFiveStartsAndRemindLaterRestartsTheCount() {
        // At a count of 4 no new dialog appears within three seconds, which is checked by
        // comparing the shown-dialog count before and after; at 5 the prompt appears.
        prefs().edit().putInt("rateus_count", 4).commit();
        int shown = ShadowDialog.getShownDialogs().size();
        dashboard();
        idleFor(3000);
        assertEquals(shown, ShadowDialog.getShownDialogs().size());

        prefs().edit().putInt("rateus_count", 5).commit();
        dashboard();
        idleFor(3000);
        Dialog prompt = latestDialog();
        assertNotNull(findText(prompt.getWindow().getDecorView(), "Rate " + app.getString(R.string.app_name)));
        // The count is changed to 3 before tapping remind-later, so the assert proves the button
        // writes 0 and does not merely keep the stored value.
        prefs().edit().putInt("rateus_count", 3).commit();
        clickText(prompt, app.getString(R.string.btn_remind_later));
        assertEquals(0, prefs().getInt("rateus_count", -1));
        assertFalse(prompt.isShowing());
    }

    @Test
    public void shareAppSendsTheMessageInTheChosenLanguage() {
        // The language is stored before launch, so the screen starts with the Gujarati texts.
        prefs().edit().putString("language", "gujarati").commit();
        DashboardActivity dashboard = dashboard();
        dashboard.findViewById(R.id.txtShareApp).performClick();
        Intent chooser = shadowOf(dashboard).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The share intent is wrapped in a chooser, and the text starts with the fixed prefix of
        // the chosen language.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("\u0ab6\u0ac1\u0a82"));
    }

    @Test
    public void feedbackMailsSupportPreferringGmail() throws Exception {
        // A component that accepts ACTION_SEND with text/plain is registered. The last assert
        // shows that the feedback mail names that component directly instead of leaving the choice
        // open.
        IntentFilter send = new IntentFilter(Intent.ACTION_SEND);
        send.addDataType("text/plain");
        ComponentName gmail = new ComponentName("com.google.android.gm", "com.google.android.gm.ComposeActivityGmail");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(gmail);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(gmail, send);

        DashboardActivity dashboard = dashboard();
        dashboard.findViewById(R.id.txtFeedBack).performClick();
        Intent mail = shadowOf(dashboard).getNextStartedActivityForResult().intent;
        assertEquals(app.getString(R.string.support_address), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("Feedback for " + app.getString(R.string.app_name) + " downloaded from Google Play Store", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(gmail, mail.getComponent());
    }

    @Test
    public void newerVersionFromTheStatsCallShowsTheUpdateDialog() throws Exception {
        // The settings returned by the stats call say is_update 2 and current_app_version 2.
        // notification_open reaching 0 is used as the sign that the splash screen has stored the
        // reply.
        backend.data.getAsJsonObject("settings").addProperty("is_update", 2);
        backend.data.getAsJsonObject("settings").addProperty("current_app_version", 2);
        Activity splash = launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
        waitFor(() -> prefs().getInt("notification_open", -1) == 0);
        idleFor(3000);
        // The dashboard is launched with the exact intent the splash screen started, then left two
        // seconds for the update dialog.
        DashboardActivity dashboard = launch(DashboardActivity.class, shadowOf(splash).getNextStartedActivity());
        idleFor(2000);

        Dialog update = latestDialog();
        assertNotNull(findText(update.getWindow().getDecorView(), app.getString(R.string.app_update_title)));
        // Cancel on the update dialog closes the dashboard.
        clickText(update, app.getString(R.string.btn_cancel));
        assertTrue(dashboard.isFinishing());
    }

    @Test
    public void twoBackPressesWithinThreeSecondsExit() {
        DashboardActivity dashboard = dashboard();
        dashboard.onBackPressed();
        assertEquals(app.getString(R.string.exit_msg), ShadowToast.getTextOfLatestToast());
        assertFalse(dashboard.isFinishing());
        idleFor(3000);
        dashboard.onBackPressed();
        assertFalse(dashboard.isFinishing());
        dashboard.onBackPressed();
        assertTrue(dashboard.isFinishing());
        idleFor(3000);
    }

    @Test
    public void companyAndCopyrightLinksOpenTheBrowser() {
        DashboardActivity dashboard = dashboard();
        dashboard.findViewById(R.id.txt_company).performClick();
        assertEquals(app.getString(R.string.support_website), shadowOf(dashboard).getNextStartedActivity().getDataString());
        dashboard.findViewById(R.id.txt_copy_right_company).performClick();
        Intent browser = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(app.getString(R.string.copyrighnt_website), browser.getDataString());
    }
}
