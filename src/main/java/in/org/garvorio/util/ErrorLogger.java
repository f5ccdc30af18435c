/*
 * Logging front end in which logMessage and logException discard their input, so only
 * reportWithContext has any effect. When a network is available, it prints the exception's stack
 * trace to a string and starts CrashReportTask with the class label, message and trace joined by
 * "<br>".
 */
package in.org.garvorio.util;

import android.content.Context;

import java.io.PrintWriter;
import java.io.StringWriter;

public class ErrorLogger {

    public static void logMessage(String tag, String message) {
        // Intentionally does nothing.
    }

    public static void logException(Exception e) {
        // Intentionally does nothing.
    }

    public static void reportWithContext(Context context, String className, Exception e) {
        if (AppUtils.isNetworkAvailable(context)) {
            StringWriter stackTrace = new StringWriter();
            PrintWriter printWriter = new PrintWriter(stackTrace);
            e.printStackTrace(printWriter);
            String deviceInformation = stackTrace.toString();
            printWriter.close();
            // The task is started without waiting, so the caller continues while the report is
            // built in the background. With no network, nothing is reported.
            new CrashReportTask(context).execute("CLASS : " + className + "<br>" + "MESSAGE : " + e.getMessage() + "<br><br>" + deviceInformation);
        }
    }

}
