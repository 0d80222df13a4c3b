/*
 * Shows a non-cancelable alert saying the app stopped, and offers either to close the current
 * activity or to mail a crash report. The app name and version are read in the constructor, and
 * the phone model and Android version are read from Build when the object is created. Choosing
 * Report prints the exception's stack trace into a mail body, takes the recipient from resources,
 * opens an email chooser and then finishes the activity.
 */
package app.billing2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.pririlin.MysticMindReader.R;
import com.pririlin.MysticMindReader.SplashScreen;

import java.io.PrintWriter;
import java.io.StringWriter;

public final class CrashReportDialog {

    public String phoneModel = Build.MODEL;

    public String androidVersion = Build.VERSION.RELEASE;

    public Context context;
    public Exception exception;

    /**
     * The context must be an Activity, because both button handlers cast it to Activity to call
     * finish(). Any other Context type throws ClassCastException when a button is clicked.
     */
    public CrashReportDialog(Context context, Exception exception){
        this.context = context;
        this.exception = exception;

        appName = context.getResources().getString(R.string.app_name);

        try {
            // If this lookup throws, versionName keeps its null default, so string concatenation
            // later gives a subject such as "<appName> null Bug".
            versionName = this.context.getPackageManager().getPackageInfo(this.context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.getStackTrace().toString();
        }

    }

    public String contactMail;
    public String appName;
    public String versionName;
    public String mailSubject;
    public String mailBody;

    public void showDialog(){
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        // Because of setCancelable(false), the Back key and outside taps can't dismiss the dialog,
        // so it closes only through Force Close or Report.
        alertDialog.setTitle("Sorry!")
                .setMessage("The application " + appName + " has stopped unexpectedly." )
                .setPositiveButton("Force Close",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,int which) {
                                // Close App
                                ((Activity) context).finish();
                            }
                        }
                )
                .setCancelable(false)
                .setNegativeButton("Report", new DialogInterface.OnClickListener(){
                    public void onClick(DialogInterface dialog, int which) {
                        // Gather the debug info and hand it to an e-mail app
                        StringWriter stackTrace = new StringWriter();
                        exception.printStackTrace(new PrintWriter(stackTrace));

                        contactMail = context.getResources().getString(R.string.contactus_mail);
                        mailSubject = appName + " " + versionName + " Bug";
                        // The resulting text has the form "\n\n Phone Model: X\n Android Version:
                        // Y\nException StackTrace: ...", with the whole printed trace at the end.
                        mailBody = "\n\n Phone Model: " + phoneModel +
                                    "\n Android Version: " + androidVersion +
                                    "\nException StackTrace: " + stackTrace.toString();

                        // ACTION_SENDTO with a mailto URI limits the chooser to apps that handle
                        // mailto links. The subject and body travel as standard extras.
                        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", contactMail, null));
                        intent.putExtra(Intent.EXTRA_SUBJECT, mailSubject);
                        intent.putExtra(Intent.EXTRA_TEXT, mailBody);
                        context.startActivity(Intent.createChooser(intent, "Send email..."));

                        //End the activity
                        ((Activity) context).finish();

                        // This log line runs only when SplashScreen.debugMode is true, and it runs
                        // after finish() has already been requested.
                        if(SplashScreen.debugMode)Log.i("In ExampleAndroidException", "I am in Alert dialog");
                    }
                });

        AlertDialog alert = alertDialog.create();
        alert.show();
    }
}
