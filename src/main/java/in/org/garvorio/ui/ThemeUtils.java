package in.org.garvorio.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.IBinder;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import in.org.garvorio.compat.ColorCompat;
import in.org.garvorio.dialog.AlertDialogHelper;
import in.org.garvorio.dialog.Alignment;

/**
 * Static helpers that read values from the Context's current theme. Every TypedArray obtained here
 * is recycled in a finally block, so it is released even when a read throws.
 */
public class ThemeUtils {

    public ThemeUtils() {
    }

    public static int resolveColor(Context paramContext, int paramInt)
    {
        return ColorCompat.getColor(paramContext, paramInt);
    }

    /**
     * Scales only the alpha channel and keeps red, green and blue. Example: 0xFF336699 with 0.4f
     * gives alpha round(0.4 * 255) = 102, so the result is 0x66336699. The factor is not clamped,
     * so keep it between 0 and 1.
     */
    public static int applyAlpha(int paramInt, float paramFloat)
    {
        return Color.argb(Math.round(paramFloat * Color.alpha(paramInt)), Color.red(paramInt), Color.green(paramInt), Color.blue(paramInt));
    }

    public static int getThemeColor(Context paramContext, int paramInt)
    {
        // Returns 0 (fully transparent) when the attribute is unset or is not a color.
        return getThemeColorOrDefault(paramContext, paramInt, 0);
    }

    public static int getThemeColorOrDefault(Context paramContext, int paramInt1, int paramInt2)
    {
        TypedArray localTypedArray = paramContext.getTheme().obtainStyledAttributes(new int[] { paramInt1 });
        try
        {
            int i = localTypedArray.getColor(0, paramInt2);
            return i;
        }
        finally
        {
            localTypedArray.recycle();
        }
    }

    /**
     * Encodes Alignment as the integer stored in the theme attribute: CENTER is 1, END is 2, and
     * START or any other value is 0. getThemeAlignment decodes the same numbers, so the two
     * switches must change together. A null alignment throws NullPointerException at the switch.
     */
    private static int toAlignmentFlag(Alignment paramAlignment)
    {
        switch (paramAlignment)
        {
            case CENTER:
                return 1;
            case END:
                return 2;
        }
        return 0;
    }

    /**
     * The fallback is returned both when the attribute is unset and when it resolves to no color
     * state list.
     */
    public static ColorStateList getThemeColorStateList(Context paramContext, int paramInt, ColorStateList paramColorStateList)
    {
        TypedArray localTypedArray = paramContext.getTheme().obtainStyledAttributes(new int[] { paramInt });
        try
        {
            TypedValue localTypedValue = localTypedArray.peekValue(0);
            if (localTypedValue == null) {
                return paramColorStateList;
            }
            // Plain color values get a tint list with a disabled state
            if ((localTypedValue.type >= 28) && (localTypedValue.type <= 31))
            {
                // Types 28 to 31 are TypedValue's range of inline color ints. A color value of 0
                // is replaced by textColorPrimary inside buildTintList.
                paramColorStateList = ThemeUtils.buildTintList(paramContext, localTypedValue.data);
                return paramColorStateList;
            }
            // Any other value, such as a reference to a selector resource, is resolved by the
            // TypedArray itself.
            ColorStateList localColorStateList = localTypedArray.getColorStateList(0);
            if (localColorStateList != null) {
                return localColorStateList;
            }
            return paramColorStateList;
        }
        finally
        {
            localTypedArray.recycle();
        }
    }

    /**
     * Builds a two-state list: disabled gets the accent at 40% of its own alpha, and every other
     * state gets the accent. An accent of 0 falls back to textColorPrimary. The empty state set
     * matches everything, so it must stay last.
     */
    public static ColorStateList buildTintList(Context context, int accent) {
        int defaultColor = getThemeColor(context, android.R.attr.textColorPrimary);
        if (accent == 0) {
            accent = defaultColor;
        }
        return new ColorStateList(new int[][]{new int[]{-android.R.attr.state_enabled}, new int[]{}}, new int[]{applyAlpha(accent, 0.4f), accent});
    }

    /**
     * The fallback is used only when the theme yields no drawable.
     */
    private static Drawable getThemeDrawableOrDefault(Context paramContext, int paramInt, Drawable paramDrawable)
    {
        TypedArray localTypedArray = paramContext.getTheme().obtainStyledAttributes(new int[] { paramInt });
        try
        {
            Drawable localDrawable = localTypedArray.getDrawable(0);
            if ((localDrawable == null) && (paramDrawable != null))
                return paramDrawable;
            return localDrawable;
        }
        finally
        {
            localTypedArray.recycle();
        }
    }

    public static Alignment getThemeAlignment(Context paramContext, int paramInt, Alignment paramAlignment)
    {
        TypedArray localTypedArray = paramContext.getTheme().obtainStyledAttributes(new int[] { paramInt });
        try
        {
            // The default passed here is the flag of paramAlignment, so an unset attribute returns
            // that alignment. Any unknown number becomes START.
            switch (localTypedArray.getInt(0, toAlignmentFlag(paramAlignment)))
            {
                case 1:
                    return Alignment.CENTER;
                case 2:
                    return Alignment.END;
            }
            return Alignment.START;
        }
        finally
        {
            localTypedArray.recycle();
        }
    }

    /**
     * The dialog must be an AlertDialogHelper, or the cast throws. Without an input view this does
     * nothing.
     */
    public static void hideKeyboard(final DialogInterface dialog, AlertDialogHelper.Builder b)
    {
        AlertDialogHelper localAlertDialogHelper = (AlertDialogHelper)dialog;
        if (localAlertDialogHelper.getInputView() == null)
            return;
        InputMethodManager localInputMethodManager = (InputMethodManager)b.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (localInputMethodManager != null) {
            View currentFocus = localAlertDialogHelper.getCurrentFocus();
            IBinder windowToken;
            if (currentFocus != null) {
                windowToken = currentFocus.getWindowToken();
            } else {
                // Without a focused view, the content view's window token is used. A null token
                // means the window is not attached, and the hide call is skipped.
                windowToken = localAlertDialogHelper.getContentView().getWindowToken();
            }
            if (windowToken != null)
                localInputMethodManager.hideSoftInputFromWindow(windowToken, 0);
        }
    }

    public static void showKeyboard(final DialogInterface dialog, AlertDialogHelper.Builder b)
    {
        final AlertDialogHelper localAlertDialogHelper = (AlertDialogHelper)dialog;
        if (localAlertDialogHelper.getInputView() == null)
            return;
        final AlertDialogHelper.Builder builder =b;
        // Focus and the keyboard request are posted, so they run later on the UI thread once the
        // input view is attached.
        localAlertDialogHelper.getInputView().post(new Runnable()
        {
            @Override
            public void run()
            {
                localAlertDialogHelper.getInputView().requestFocus();
                InputMethodManager localInputMethodManager = (InputMethodManager)builder.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (localInputMethodManager != null)
                    localInputMethodManager.showSoftInput(localAlertDialogHelper.getInputView(), 1);
            }
        });
    }

    public static boolean isLightColor(int paramInt)
    {
        // Perceived luminance with weights 0.299, 0.587 and 0.114. The result is true when
        // luminance is at most 127.5. Example: white gives 1 - 255/255 = 0, so false; black gives
        // 1, so true.
        return 1.0D - (0.299D * Color.red(paramInt) + 0.587D * Color.green(paramInt) + 0.114D * Color.blue(paramInt)) / 255.0D >= 0.5D;
    }

    public static int getContrastOverlayColor(Context paramContext)
    {
        int i = getThemeColor(paramContext, android.R.attr.textColorPrimary);
        // -16777216 is opaque black (0xFF000000) and -1 is opaque white. At 0.3 the alpha becomes
        // round(76.5) = 77, so a true result yields 0x4D000000.
        return applyAlpha(isLightColor(i) ? -16777216 : -1, 0.3F);
    }

    public static boolean getThemeBooleanValue(Context paramContext, int paramInt)
    {
        return getThemeBoolean(paramContext, paramInt, false);
    }

    public static boolean getThemeBoolean(Context paramContext, int paramInt, boolean paramBoolean)
    {
        TypedArray localTypedArray = paramContext.getTheme().obtainStyledAttributes(new int[] { paramInt });
        try
        {
            boolean bool = localTypedArray.getBoolean(0, paramBoolean);
            return bool;
        }
        finally
        {
            localTypedArray.recycle();
        }
    }

    /**
     * Returns false for a null or empty array. A null element throws at equals, and a null paramT
     * matches nothing.
     */
    public static <T> boolean containsItem(T paramT, T[] paramArrayOfT)
    {

        int j;
        if ((paramArrayOfT == null) || (paramArrayOfT.length == 0))
            return false;

        j = paramArrayOfT.length;
        for (int i = 0; i < j; i++) {
            if (paramArrayOfT[i].equals(paramT))
                return true;
        }

        return false;
    }

    private static int getThemeDimensionPixelSize(Context paramContext, int paramInt1, int paramInt2)
    {
        TypedArray localTypedArray = paramContext.getTheme().obtainStyledAttributes(new int[] { paramInt1 });
        try
        {
            int i = localTypedArray.getDimensionPixelSize(0, paramInt2);
            return i;
        }
        finally
        {
            localTypedArray.recycle();
        }
    }

    public static int getThemeDimensionPixelSize(Context paramContext, int paramInt)
    {
        // -1 is the result when the attribute is unset or is not a dimension.
        return getThemeDimensionPixelSize(paramContext, paramInt, -1);
    }

    public static Drawable getThemeDrawable(Context paramContext, int paramInt)
    {
        return getThemeDrawableOrDefault(paramContext, paramInt, null);
    }

    public static String getThemeString(Context paramContext, int paramInt)
    {
        TypedValue localTypedValue = new TypedValue();
        paramContext.getTheme().resolveAttribute(paramInt, localTypedValue, true);
        // Stays null when the attribute does not resolve to a string. A CharSequence that is not a
        // String throws at the cast.
        return ((String)localTypedValue.string);
    }

    /**
     * Takes a resource id, not a theme attribute. Plain colors become a tint list.
     * Context.getColorStateList exists only from API 23, so API 22 and below use the Resources
     * call.
     */
    public static ColorStateList getColorStateList2(Context paramContext, int paramInt)
    {
        TypedValue localTypedValue = new TypedValue();
        paramContext.getResources().getValue(paramInt, localTypedValue, true);
        if ((localTypedValue.type >= 28) && (localTypedValue.type <= 31))
            return buildTintList(paramContext, localTypedValue.data);
        if (Build.VERSION.SDK_INT <= 22)
            return paramContext.getResources().getColorStateList(paramInt);
        return paramContext.getColorStateList(paramInt);
    }

    public static void setBackgroundCompat(View paramView, Drawable paramDrawable)
    {
        // View.setBackground exists only from API 16 (JELLY_BEAN).
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            paramView.setBackgroundDrawable(paramDrawable);
        } else {
            paramView.setBackground(paramDrawable);
        }
    }
}
