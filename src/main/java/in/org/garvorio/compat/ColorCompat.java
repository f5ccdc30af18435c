package in.org.garvorio.compat;

import android.content.Context;
import android.os.Build;

public class ColorCompat {

    /**
     * Context.getColor exists only from API 23; older releases read the colour from Resources.
     */
    @SuppressWarnings("deprecation")
    public static int getColor(Context context, int colorRes) {
        if (Build.VERSION.SDK_INT >= 23) {
            return context.getColor(colorRes);
        }
        return context.getResources().getColor(colorRes);
    }
}
