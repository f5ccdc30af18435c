package in.org.garvorio.util;

import android.app.Activity;

import java.io.PrintWriter;
import java.io.StringWriter;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
	private Thread.UncaughtExceptionHandler defaultHandler;
	private Activity activity;
	
    public CrashHandler(Activity activity) {
    	// Keeps the handler that was installed before this one, so every crash is still passed on
    	// to it.
    	defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        this.activity = activity;
    }

	@Override
	public void uncaughtException(Thread thread, Throwable exception) {
		StringWriter stackTrace = new StringWriter();
        PrintWriter printWriter = new PrintWriter(stackTrace);
        exception.printStackTrace(printWriter);
        String deviceInformation = stackTrace.toString();

        printWriter.close();

        // The report runs as a background task that is awaited before the previous handler is
        // called, as that handler may end the process.
        if(AppUtils.isNetworkAvailable(activity)){
         try {
          new CrashReportTask(activity).execute(deviceInformation).get();
         } catch (Exception e) {
          ErrorLogger.logException(e);
         }
        }
        
        defaultHandler.uncaughtException(thread, exception);
    }
}
