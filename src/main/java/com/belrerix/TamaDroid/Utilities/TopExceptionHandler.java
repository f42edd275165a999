/*
 * Records crashes and offers them for sending on a later launch. uncaughtException builds a text
 * report of the throwable, its message and one level of cause, writes it to the app-private file
 * stack.trace, then hands the crash to the handler that was default when this object was
 * constructed. sendStackTraceEmailIfRequired reads that file back and, if it exists, shows a
 * dialog whose buttons either open a mail chooser with the report as the body or just delete the
 * file.
 */
package com.belrerix.TamaDroid.Utilities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import com.belrerix.TamaDroid.R;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

@SuppressWarnings("FieldCanBeLocal")
public class TopExceptionHandler implements 
Thread.UncaughtExceptionHandler {
    private final Activity app;
    private final Thread.UncaughtExceptionHandler defaultUEH;
    
    public TopExceptionHandler(Activity app) {
        // Captured at construction, so uncaughtException chains to whichever handler was the
        // default at that moment.
        this.defaultUEH = Thread.getDefaultUncaughtExceptionHandler();
        this.app = app;
    }
    
	@Override
	public void uncaughtException(Thread t, Throwable e) {
	    StackTraceElement[] arr = e.getStackTrace();
	    // Report layout: the exception's toString, a stack-trace block, then optional message and
	    // cause blocks, each fenced by dashed lines.
	    String report = e.toString()+"\n\n";
	    report += "--------- Stack trace ---------\n\n";
	    for (StackTraceElement anArr : arr) {
	        report += "    " + anArr.toString() + "\n";
	    }
	    report += "-------------------------------\n\n";

	    String message = e.getMessage();
	    if (message != null) {
	        report += "--------- Message ---------\n\n";
	        report += message + "\n\n";
	        report += "-------------------------------\n\n";
	    }
	         
	    // Only the direct cause is reported; that cause's own cause is not followed.
	    Throwable cause = e.getCause();
	    if(cause != null) {
	        report += "--------- Cause ---------\n\n";
	        report += cause.toString() + "\n\n";
	        arr = cause.getStackTrace();
	        for (StackTraceElement anArr : arr) {
	            report += "    " + anArr.toString() + "\n";
	        }
	        report += "-------------------------------\n\n";
	    }
	
	    try {
	        // MODE_PRIVATE replaces any earlier stack.trace, so only the latest crash is kept.
	        FileOutputStream trace = app.openFileOutput("stack.trace", Context.MODE_PRIVATE);
	        trace.write(report.getBytes());
	        trace.close();
	    } catch(IOException ioe) {
	        // The report could not be written; continue with the default handler.
	    }
	 
	    // Reached even when writing the report failed, so the previous handler still receives
	    // every crash.
	    defaultUEH.uncaughtException(t, e);
	}
    
    public void sendStackTraceEmailIfRequired() {
        String[] TO = {"reports@mail.example"};
        StringBuilder fileBuilder = new StringBuilder();
        String line;
        // When no crash was recorded, openFileInput throws FileNotFoundException, an IOException,
        // so the method returns without showing a dialog. Lines are rejoined with "\n".
        try (BufferedReader in = new BufferedReader(new InputStreamReader(app.openFileInput("stack.trace")))) {
        	while((line = in.readLine()) != null)
        	{
        		fileBuilder.append(line);
        		fileBuilder.append("\n");
        	}
        } catch(IOException ioe) {
        	// Ignore file could not be opened.
        	return;
        }
        
        AlertDialog.Builder sendReport = new AlertDialog.Builder(app);

        sendReport.setTitle(R.string.crashReportTitle);
        sendReport.setMessage(R.string.crashReportSummary);

        // Both buttons delete stack.trace, so the dialog appears once per recorded crash whatever
        // the user picks.
        sendReport.setPositiveButton(R.string.okButton, (dialog, which) -> {
            Intent intent = new Intent(Intent.ACTION_SEND);
            String messageToSend = "Mail this to reports@mail.example: \n" + fileBuilder + "\n";
            intent.putExtra(Intent.EXTRA_EMAIL, TO);
            intent.putExtra(Intent.EXTRA_TEXT, messageToSend);
            intent.putExtra(Intent.EXTRA_SUBJECT, "TamaDroid Error report");
            // The message/rfc822 type asks for mail-capable apps in the chooser.
            intent.setType("message/rfc822");
            app.startActivity(Intent.createChooser(intent, "Send Error Report:"));
            app.deleteFile("stack.trace");
            dialog.dismiss();
        });

        sendReport.setNegativeButton(R.string.noButton, (dialog, which) -> {
            app.deleteFile("stack.trace");
            dialog.dismiss();
        });
        sendReport.create().show();
    }
}
