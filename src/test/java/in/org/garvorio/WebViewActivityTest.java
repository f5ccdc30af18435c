/*
 * Opens the penalty and collection-centre cards from the dashboard and follows each one into the
 * WebView screen. It checks the loaded URL, built from a RequestParamsBuilder key plus a language
 * suffix, the action bar title, and the heading of the page that URL serves.
 */
package in.org.garvorio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import in.org.garvorio.ahmedabad.R;
import in.org.garvorio.request.RequestParamsBuilder;

import org.junit.Test;

import java.io.InputStream;
import java.net.URL;

public class WebViewActivityTest extends AppTest {

    /**
     * The card's intent is taken from the dashboard's started-for-result record and used to launch
     * the WebView screen.
     */
    private WebViewActivity open(int card) {
        DashboardActivity dashboard = launch(DashboardActivity.class, new Intent());
        dashboard.findViewById(card).performClick();
        return launch(WebViewActivity.class, shadowOf(dashboard).getNextStartedActivityForResult().intent);
    }

    private static String page(WebViewActivity screen) throws Exception {
        // Whatever URL the WebView last loaded is fetched directly and decoded as UTF-8.
        String url = shadowOf((WebView) screen.findViewById(R.id.webViewTerms)).getLastLoadedUrl();
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), "UTF-8");
        }
    }

    @Test
    public void pagesLoadForTheChosenLanguageWithTheirTitles() throws Exception {
        WebViewActivity penalties = open(R.id.lypenalty);
        // With the default language the suffix is "/eng".
        assertEquals(RequestParamsBuilder.getTertiaryKey(penalties) + "/eng",
                shadowOf((WebView) penalties.findViewById(R.id.webViewTerms)).getLastLoadedUrl());
        assertEquals(app.getString(R.string.btn_penalty), penalties.getActionBar().getTitle().toString());
        assertTrue(page(penalties).contains("<h1>Challan Penalties</h1>"));

        // After switching to gujarati, the suffix becomes "/guj", and both the title and the page
        // heading use the _gu string.
        prefs().edit().putString("language", "gujarati").commit();
        WebViewActivity centres = open(R.id.lycollection_centres);
        assertEquals(RequestParamsBuilder.getQuaternaryKey(centres) + "/guj",
                shadowOf((WebView) centres.findViewById(R.id.webViewTerms)).getLastLoadedUrl());
        assertEquals(app.getString(R.string.btn_collection_center_gu), centres.getActionBar().getTitle().toString());
        assertTrue(page(centres).contains("<h1>" + app.getString(R.string.btn_collection_center_gu) + "</h1>"));
    }
}
