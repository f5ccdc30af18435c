/*
 * Builds a borderless white dialog entirely in code. Builder collects texts, colours, cancel flags
 * and a Callback, and build hands the Builder to the private constructor. The constructor stacks
 * an optional title, an optional message and a trailing row of optional negative-then-positive
 * buttons in a vertical LinearLayout. Every label uses a Roboto font from TypefaceCache with 8 dp
 * padding. A button click runs the Callback first and dismisses after, so the Callback sees the
 * dialog still showing.
 */
package in.org.garvorio.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import in.org.garvorio.ui.ThemeUtils;
import in.org.garvorio.ui.TypefaceCache;

/**
 * A dialog with a title, a message and up to two buttons. A button calls its Callback method, then
 * closes the dialog.
 */
public class AlertDialogHelper extends Dialog {

    /**
     * The root layout built below, exposed through getContentView.
     */
    private final View contentView;

    private AlertDialogHelper(Builder builder) {
        super(builder.context);
        // Must run before setContentView; it drops the platform title bar, so only the laid-out
        // title shows.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(builder.cancelable);
        setCanceledOnTouchOutside(builder.canceledOnTouchOutside);
        Context context = getContext();
        // 24 dp in pixels; at density 2.0 this is 48 px, and half of it, 24 px, pads the bottom
        // and the message's top and bottom.
        int padding = Math.round(24 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        layout.setPadding(padding, padding, padding, padding / 2);
        if (builder.title != null) {
            layout.addView(label(builder.title, 20, "Roboto-Medium.ttf", Color.BLACK));
        }
        if (builder.message != null) {
            TextView message = label(builder.message, 16, "Roboto-Regular.ttf", Color.DKGRAY);
            message.setPadding(0, padding / 2, 0, padding / 2);
            layout.addView(message);
        }
        LinearLayout buttons = new LinearLayout(context);
        // Gravity.END pushes the buttons to the trailing edge, and negative is added first, so it
        // sits left of positive in a left-to-right layout.
        buttons.setGravity(Gravity.END);
        // A button appears only when its text was set; with neither set, the row is empty and the
        // dialog closes only by cancelling, if that is allowed.
        if (builder.negativeText != null) {
            buttons.addView(button(builder.negativeText, builder.negativeColor, builder.callback, false));
        }
        if (builder.positiveText != null) {
            buttons.addView(button(builder.positiveText, builder.positiveColor, builder.callback, true));
        }
        layout.addView(buttons);
        contentView = layout;
        setContentView(layout);
    }

    /**
     * Both buttons share one Callback, and positive picks which of its methods the click calls.
     */
    private TextView button(CharSequence text, int color, final Callback callback, final boolean positive) {
        TextView button = label(text, 16, "Roboto-Medium.ttf", color);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (positive) {
                    callback.onPositive(AlertDialogHelper.this);
                } else {
                    callback.onNegative(AlertDialogHelper.this);
                }
                // Runs after the callback, so if the callback throws, the dialog stays open.
                dismiss();
            }
        });
        return button;
    }

    /**
     * sizeSp goes to setTextSize, which reads it as scaled pixels.
     */
    private TextView label(CharSequence text, int sizeSp, String font, int color) {
        TextView label = new TextView(getContext());
        label.setText(text);
        label.setTextSize(sizeSp);
        label.setTextColor(color);
        label.setTypeface(TypefaceCache.getTypeface(getContext(), font));
        int padding = Math.round(8 * getContext().getResources().getDisplayMetrics().density);
        label.setPadding(padding, padding, padding, padding);
        return label;
    }

    /**
     * This dialog has no input view.
     */
    public View getInputView() {
        return null;
    }

    public View getContentView() {
        return contentView;
    }

    /**
     * Both methods do nothing by default, so callers override only the one they need; Builder
     * starts with such an instance.
     */
    public static class Callback {
        public void onPositive(AlertDialogHelper dialog) {
        }

        public void onNegative(AlertDialogHelper dialog) {
        }
    }

    public static class Builder {
        private final Context context;
        private CharSequence title;
        private CharSequence message;
        private CharSequence positiveText;
        private CharSequence negativeText;
        /**
         * Buttons keep black text when no colour is set.
         */
        private int positiveColor = Color.BLACK;
        private int negativeColor = Color.BLACK;
        /**
         * Back press and an outside touch both close the dialog unless turned off.
         */
        private boolean cancelable = true;
        private boolean canceledOnTouchOutside = true;
        private Callback callback = new Callback();

        public Builder(Context context) {
            this.context = context;
        }

        public Context getContext() {
            return context;
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setTitle(int titleRes) {
            // The resource overloads read text through getText, so styled resource strings keep
            // their spans.
            return setTitle(context.getText(titleRes));
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public Builder setMessage(int messageRes) {
            return setMessage(context.getText(messageRes));
        }

        public Builder setPositiveText(int textRes) {
            this.positiveText = context.getText(textRes);
            return this;
        }

        public Builder setNegativeText(int textRes) {
            this.negativeText = context.getText(textRes);
            return this;
        }

        public Builder setPositiveColor(int colorRes) {
            // Takes a colour resource id, not a colour value, and stores what
            // ThemeUtils.resolveColor returns for it.
            this.positiveColor = ThemeUtils.resolveColor(context, colorRes);
            return this;
        }

        public Builder setNegativeColor(int colorRes) {
            this.negativeColor = ThemeUtils.resolveColor(context, colorRes);
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        /**
         * Replaces the default do-nothing Callback; a null here makes any button click throw.
         */
        public Builder setCallback(Callback callback) {
            this.callback = callback;
            return this;
        }

        public AlertDialogHelper build() {
            // Each call makes a new dialog from the Builder's current values; it is not shown
            // here.
            return new AlertDialogHelper(this);
        }
    }
}
