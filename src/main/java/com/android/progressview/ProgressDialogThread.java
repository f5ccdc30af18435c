/*
 * Shows a transparent, untitled dialog over an activity that holds a spinning ProgressWheel. The
 * constructor builds the dialog and the wheel, run shows the dialog and starts the spin, and
 * dismissDialog hides it. The constructor, run and dismissDialog each log and swallow their
 * exceptions, so a failed setup or show does not propagate to the caller.
 */
package com.android.progressview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import in.org.garvorio.ahmedabad.R;
import in.org.garvorio.util.ErrorLogger;

@SuppressLint("InflateParams")
public class ProgressDialogThread extends Thread
{
    private String tag = "MaterialProgressDialog";
    private Dialog dialog;
    private Activity activity;
    private ProgressWheel progressWheel;
    private View view;

    public ProgressDialogThread(Activity activity)
    {
        try
        {
            this.activity = activity;
            dialog = new Dialog(this.activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Clearing FLAG_DIM_BEHIND keeps the activity behind from being darkened.
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            // The back button can cancel the dialog, but touches outside it cannot.
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(false);
            view = this.activity.getLayoutInflater().inflate(R.layout.md_progress, null);
            dialog.setContentView(view);
            progressWheel = (ProgressWheel) view.findViewById(R.id.progress_wheel);
            progressWheel.setSpinSpeed(0.333F);
            progressWheel.setProgress(0.5F);
            progressWheel.setBarColor(this.activity.getResources().getColor(R.color.loader));
        } catch (Exception e)
        {
            ErrorLogger.logException(e);
        }
    }

    public void dismissDialog()
    {
        try
        {
            if (dialog != null)
            {
                // The isShowing check skips a dialog that was never shown or is already closed.
                if (dialog.isShowing())
                    dialog.dismiss();
            }
        } catch (Exception e)
        {
            ErrorLogger.logException(e);
        }
    }

    public void setBarColor(int color)
    {
        progressWheel.setBarColor(color);
    }

    /**
     * show and spin touch views, so this works only when run executes on the main thread, for
     * example when it is called directly; on a started background thread the resulting exception
     * is caught and only logged.
     */
    @Override
    public void run()
    {
        // This thread was built without a Runnable, so super.run has nothing to call.
        super.run();
        try
        {
            if (dialog != null)
            {
                dialog.show();
                progressWheel.spin();
            }
        } catch (Exception e)
        {
            ErrorLogger.logException(e);
        }
    }
}
