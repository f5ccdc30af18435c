/*
 * Exercises the challan details screen, opened with a "vehicle_no" extra or a link, against the
 * test backend. The tests cover a filled list with totals, the no-challan view, the dialogs for
 * other status codes, the recent-numbers history in preferences and the dashboard suggestions
 * built from it, and navigation on back or when no number is given. Results show up only after
 * launch, so the tests poll with waitFor before asserting.
 */
package in.org.garvorio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import in.org.garvorio.ahmedabad.R;

import org.junit.Test;

public class ChallanDetailsActivityTest extends AppTest {

    /**
     * The screen takes the number to look up from the "vehicle_no" extra.
     */
    private ChallanDetailsActivity details(String vehicleNumber) {
        return launch(ChallanDetailsActivity.class, new Intent().putExtra("vehicle_no", vehicleNumber));
    }

    /**
     * The id must name a TextView; any other view type throws ClassCastException.
     */
    private static String text(ChallanDetailsActivity details, int id) {
        return ((TextView) details.findViewById(id)).getText().toString();
    }

    @Test
    public void knownNumberFillsTheListAndTotals() throws Exception {
        ChallanDetailsActivity details = details("GJ01AB1234");
        ListView list = details.findViewById(R.id.lvChallanData);
        // The fixture data for this number yields three rows. The totals are read only once the
        // list has filled, because they are set together with it.
        waitFor(() -> list.getAdapter().getCount() == 3);
        assertEquals("\u20b93000", text(details, R.id.tvTotalFine));
        assertEquals("\u20b92500", text(details, R.id.tvRemainedFine));
        assertEquals(View.VISIBLE, details.findViewById(R.id.scrLayout).getVisibility());
        // The title breaks the stored number into spaced groups: "GJ01AB1234" becomes "GJ 01 AB
        // 1234".
        assertEquals("GJ 01 AB 1234", details.getActionBar().getTitle().toString());
        // Building row 1 with a null convertView checks that the adapter fills each row's offence
        // and place from its own challan.
        View row = list.getAdapter().getView(1, null, list);
        assertNotNull(findText(row, "Riding without helmet"));
        assertNotNull(findText(row, "Nehru Bridge"));
    }

    @Test
    public void unknownNumberShowsTheNoChallanView() throws Exception {
        // A number with no challans hides the scroll layout and shows the image and the
        // no_download text instead.
        ChallanDetailsActivity details = details("GJ02ZZ1");
        waitFor(() -> details.findViewById(R.id.imgNoMedia).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, details.findViewById(R.id.scrLayout).getVisibility());
        assertEquals(app.getString(R.string.no_download), text(details, R.id.txt_NoChallan));
    }

    @Test
    public void otherStatusCodesShowTheirDialogs() throws Exception {
        // Each pair is a status code and the title its dialog must show; the spellings have to
        // match the app's titles exactly.
        String[][] cases = {{"3", "Update App"}, {"4", "Sever Upgrade"}, {"7", "Error"}};
        for (String[] status : cases) {
            // A FixedServer answers with this fixed body, with the message carrying the code. It
            // is stopped in finally, so a failing case does not leave it running for the next one.
            FixedServer server = new FixedServer("{\"statuscode\":" + status[0] + ",\"msg\":\"Reply " + status[0] + "\"}");
            try {
                ChallanDetailsActivity details = details("GJ01AB1234");
                // The dialog is found by its message, which contains the code, so each loop pass
                // matches only its own dialog.
                waitFor(() -> dialogWith("Reply " + status[0]) != null);
                Dialog dialog = dialogWith("Reply " + status[0]);
                assertNotNull(findText(dialog.getWindow().getDecorView(), status[1]));
                // With a status dialog up, neither the list nor the no-challan view is shown.
                assertEquals(View.GONE, details.findViewById(R.id.scrLayout).getVisibility());
                assertEquals(View.GONE, details.findViewById(R.id.imgNoMedia).getVisibility());
            } finally {
                server.stop();
            }
        }
    }

    @Test
    public void recentNumbersKeepTheNewestTenAndFeedTheDashboardSuggestions() {
        // Eleven distinct numbers, 1000 to 1010, then a repeat of 1005. The list keeps the newest
        // ten, newest first, so 1000 drops out, 1010 is at 0 and 1001 at 9. The repeat neither
        // moves 1005 from index 5 nor adds it a second time.
        for (int i = 0; i < 11; i++) {
            details("GJ01AB" + (1000 + i));
        }
        details("GJ01AB1005");
        String[] recent = prefs().getString("vehicle_number", "").split(",");
        assertEquals(10, recent.length);
        assertEquals("GJ01AB1010", recent[0]);
        assertEquals("GJ01AB1005", recent[5]);
        assertEquals("GJ01AB1001", recent[9]);

        // The dashboard suggestions are the same ten entries without the four-character prefix:
        // "GJ01AB1010" shows as "AB1010".
        DashboardActivity dashboard = launch(DashboardActivity.class, new Intent());
        AutoCompleteTextView input = dashboard.findViewById(R.id.editVehicleNo);
        assertEquals(10, input.getAdapter().getCount());
        assertEquals("AB1010", input.getAdapter().getItem(0));
    }

    @Test
    public void linkOpensTheDetailsAndBackGoesToTheDashboard() throws Exception {
        // The number travels in the regno query parameter. The first assert checks that the
        // manifest resolves this link to the details screen.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("garvorio://challan?regno=GJ05CD5678"));
        assertEquals(ChallanDetailsActivity.class.getName(), app.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        ChallanDetailsActivity details = launch(ChallanDetailsActivity.class, link);
        ListView list = details.findViewById(R.id.lvChallanData);
        waitFor(() -> list.getAdapter().getCount() == 1);

        // Back from a screen opened by link starts the dashboard rather than just closing.
        details.onBackPressed();
        assertEquals(DashboardActivity.class.getName(), shadowOf(details).getNextStartedActivity().getComponent().getClassName());
        assertTrue(details.isFinishing());
    }

    @Test
    public void withoutANumberANotificationGoesToTheDashboardAndOtherwiseTheScreenCloses() {
        // With no number, a notification launch is sent on to the dashboard, while a plain launch
        // only finishes and starts nothing.
        ChallanDetailsActivity fromNotification = launch(ChallanDetailsActivity.class, new Intent().putExtra("isFromNotification", true));
        assertEquals(DashboardActivity.class.getName(), shadowOf(fromNotification).getNextStartedActivity().getComponent().getClassName());
        assertTrue(fromNotification.isFinishing());

        ChallanDetailsActivity plain = launch(ChallanDetailsActivity.class, new Intent());
        assertNull(shadowOf(plain).getNextStartedActivity());
        assertTrue(plain.isFinishing());
    }
}
