package in.org.garvorio.base;

import android.app.ActionBar;
import android.app.Activity;

/**
 * Root of the app's screens. The action bar is the platform one that the theme provides.
 */
public class BaseActivity extends Activity {

    public ActionBar getSupportActionBar() {
        return getActionBar();
    }
}
