/*
 * Reads values from the current theme and resources and prepares them for AlertDialogHelper:
 * colors, tint lists, drawables, dimensions, booleans, strings and text alignment. It also shows
 * and hides the soft keyboard for a dialog's input view. Each theme reader gets a one-entry
 * TypedArray for a single attribute and recycles it in a finally block, so the array is released
 * even on an early return or an exception. buildTintList and applyAlpha produce the
 * enabled/disabled color pair used wherever a plain color value has to become a ColorStateList.
 */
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

public class ThemeUtils {

    public ThemeUtils() {
    }

    public static int resolveColor(Context context, int colorRes)
    {
        // Delegates to ColorCompat to resolve the color resource with the given context.
        return ColorCompat.getColor(context, colorRes);
    }

    public static int applyAlpha(int color, float factor)
    {
        // Only the alpha is scaled; for example, opaque 0xFF336699 with factor 0.4 gets alpha
        // round(0.4 * 255) = 102 (0x66), which gives 0x66336699.
        return Color.argb(Math.round(factor * Color.alpha(color)), Color.red(color), Color.green(color), Color.blue(color));
    }

    public static int getThemeColor(Context context, int attr)
    {
        // A missing or undefined attribute yields 0, which is fully transparent black.
        return getThemeColorOrDefault(context, attr, 0);
    }

    public static int getThemeColorOrDefault(Context context, int attr, int defaultColor)
    {
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(new int[] { attr });
        try
        {
            return typedArray.getColor(0, defaultColor);
        }
        finally
        {
            typedArray.recycle();
        }
    }

    /**
     * Maps CENTER to 1, END to 2 and anything else to 0. getThemeAlignment reads the same numbers
     * back, so the two switches must stay in step. A null alignment throws at the switch.
     */
    private static int toAlignmentFlag(Alignment alignment)
    {
        switch (alignment)
        {
            case CENTER:
                return 1;
            case END:
                return 2;
        }
        return 0;
    }

    public static ColorStateList getThemeColorStateList(Context context, int attr, ColorStateList fallback)
    {
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(new int[] { attr });
        try
        {
            TypedValue typedValue = typedArray.peekValue(0);
            // peekValue returns null when the theme does not define the attribute at all.
            if (typedValue == null) {
                return fallback;
            }
            // Plain color values get a tint list with a disabled state
            if ((typedValue.type >= TypedValue.TYPE_FIRST_COLOR_INT) && (typedValue.type <= TypedValue.TYPE_LAST_COLOR_INT))
            {
                // A color value of 0 is replaced by textColorPrimary inside buildTintList.
                return buildTintList(context, typedValue.data);
            }
            // Values that are not plain colors, such as references to selector resources, are
            // resolved here as full state lists.
            ColorStateList colorStateList = typedArray.getColorStateList(0);
            if (colorStateList != null) {
                return colorStateList;
            }
            return fallback;
        }
        finally
        {
            typedArray.recycle();
        }
    }

    public static ColorStateList buildTintList(Context context, int accent) {
        // textColorPrimary is resolved on every call, even when a non-zero accent makes it
        // unnecessary.
        int defaultColor = getThemeColor(context, android.R.attr.textColorPrimary);
        if (accent == 0) {
            accent = defaultColor;
        }
        // The disabled state (-state_enabled) must come before the empty set, because the empty
        // set matches every state. Disabled views get 40% of the accent's alpha, so an opaque
        // accent drops to alpha 102.
        return new ColorStateList(new int[][]{new int[]{-android.R.attr.state_enabled}, new int[]{}}, new int[]{applyAlpha(accent, 0.4f), accent});
    }

    private static Drawable getThemeDrawableOrDefault(Context context, int attr, Drawable fallback)
    {
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(new int[] { attr });
        try
        {
            Drawable drawable = typedArray.getDrawable(0);
            // When the attribute does not resolve and the fallback is null, the method returns
            // null either way.
            if ((drawable == null) && (fallback != null))
                return fallback;
            return drawable;
        }
        finally
        {
            typedArray.recycle();
        }
    }

    public static Alignment getThemeAlignment(Context context, int attr, Alignment defaultAlignment)
    {
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(new int[] { attr });
        try
        {
            // The default passed here is the flag of defaultAlignment, so an unset attribute
            // returns that alignment. Any unknown number becomes START.
            switch (typedArray.getInt(0, toAlignmentFlag(defaultAlignment)))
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
            typedArray.recycle();
        }
    }

    public static void hideKeyboard(final DialogInterface dialog, AlertDialogHelper.Builder builder)
    {
        AlertDialogHelper alertDialog = (AlertDialogHelper)dialog;
        // A dialog without an input view has no keyboard to hide, so the method returns early.
        if (alertDialog.getInputView() == null)
            return;
        InputMethodManager inputMethodManager = (InputMethodManager)builder.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            View currentFocus = alertDialog.getCurrentFocus();
            IBinder windowToken;
            // The focused view's window token is preferred; if nothing has focus, the dialog's
            // content view token is used instead.
            if (currentFocus != null) {
                windowToken = currentFocus.getWindowToken();
            } else {
                windowToken = alertDialog.getContentView().getWindowToken();
            }
            if (windowToken != null)
                inputMethodManager.hideSoftInputFromWindow(windowToken, 0);
        }
    }

    public static void showKeyboard(final DialogInterface dialog, final AlertDialogHelper.Builder builder)
    {
        final AlertDialogHelper alertDialog = (AlertDialogHelper)dialog;
        if (alertDialog.getInputView() == null)
            return;
        // Posting to the input view's queue means focus and showSoftInput run on a later turn of
        // the main thread, not during this call.
        alertDialog.getInputView().post(new Runnable()
        {
            @Override
            public void run()
            {
                alertDialog.getInputView().requestFocus();
                InputMethodManager inputMethodManager = (InputMethodManager)builder.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputMethodManager != null)
                    inputMethodManager.showSoftInput(alertDialog.getInputView(), InputMethodManager.SHOW_IMPLICIT);
            }
        });
    }

    public static boolean isLightColor(int color)
    {
        // Computes brightness as 0.299R + 0.587G + 0.114B and returns true when it is at most
        // 127.5 of 255, which means darker colors. For example, white gives 1 - 255/255 = 0 and
        // returns false, while black gives 1 and returns true.
        return 1.0D - (0.299D * Color.red(color) + 0.587D * Color.green(color) + 0.114D * Color.blue(color)) / 255.0D >= 0.5D;
    }

    public static int getContrastOverlayColor(Context context)
    {
        // If textColorPrimary is missing, the result is 0, which isLightColor counts as true, so
        // the black overlay is chosen. Light text produces a white overlay instead.
        int textColor = getThemeColor(context, android.R.attr.textColorPrimary);
        // At 0.3 the alpha becomes round(76.5) = 77, so a true result yields 0x4D000000.
        return applyAlpha(isLightColor(textColor) ? Color.BLACK : Color.WHITE, 0.3F);
    }

    public static boolean getThemeBooleanValue(Context context, int attr)
    {
        return getThemeBoolean(context, attr, false);
    }

    public static boolean getThemeBoolean(Context context, int attr, boolean defaultValue)
    {
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(new int[] { attr });
        try
        {
            // The default is returned when the attribute is undefined in the theme.
            return typedArray.getBoolean(0, defaultValue);
        }
        finally
        {
            typedArray.recycle();
        }
    }

    /**
     * Returns false for a null or empty array. A null element throws at equals, and a null item
     * matches nothing.
     */
    public static <T> boolean containsItem(T item, T[] array)
    {

        if ((array == null) || (array.length == 0))
            return false;

        for (int i = 0; i < array.length; i++) {
            if (array[i].equals(item))
                return true;
        }

        return false;
    }

    private static int getThemeDimensionPixelSize(Context context, int attr, int defaultSize)
    {
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(new int[] { attr });
        try
        {
            // Returns the default when the attribute is undefined; otherwise the dimension is
            // converted to whole pixels.
            return typedArray.getDimensionPixelSize(0, defaultSize);
        }
        finally
        {
            typedArray.recycle();
        }
    }

    public static int getThemeDimensionPixelSize(Context context, int attr)
    {
        // -1 tells callers that the attribute was not set.
        return getThemeDimensionPixelSize(context, attr, -1);
    }

    public static Drawable getThemeDrawable(Context context, int attr)
    {
        return getThemeDrawableOrDefault(context, attr, null);
    }

    public static String getThemeString(Context context, int attr)
    {
        TypedValue typedValue = new TypedValue();
        // The boolean returned by resolveAttribute is ignored; if the attribute does not resolve,
        // typedValue.string stays null and null is returned.
        context.getTheme().resolveAttribute(attr, typedValue, true);
        return (String) typedValue.string;
    }

    public static ColorStateList getResourceColorStateList(Context context, int colorRes)
    {
        TypedValue typedValue = new TypedValue();
        context.getResources().getValue(colorRes, typedValue, true);
        // A plain color resource gets the same enabled/disabled tint list as theme colors; any
        // other resource is loaded as a state list.
        if ((typedValue.type >= TypedValue.TYPE_FIRST_COLOR_INT) && (typedValue.type <= TypedValue.TYPE_LAST_COLOR_INT))
            return buildTintList(context, typedValue.data);
        // API 22 and below use the Resources method, because Context.getColorStateList only exists
        // from API 23.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1)
            return context.getResources().getColorStateList(colorRes);
        return context.getColorStateList(colorRes);
    }

    public static void setBackgroundCompat(View view, Drawable drawable)
    {
        // View.setBackground exists only from API 16 (Jelly Bean), so older releases use
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackgroundDrawable(drawable);
        } else {
            view.setBackground(drawable);
        }
    }
}
