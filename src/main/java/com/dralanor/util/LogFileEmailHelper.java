package com.dralanor.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.util.ArrayList;

/**
 * Opens an email chooser with the app's log files attached. The files are those that the slf4j
 * loggers write through logback (assets/logback.xml) to the logs folder of the app's files
 * directory, which the manifest's FileProvider shares.
 */
public final class LogFileEmailHelper {

    private static final String LOG_DIRECTORY = "logs";

    private LogFileEmailHelper() {
    }

    public static void sendMailWithLogFiles(Activity activity, String text, String subject) {
        // The authority must match the provider declared in the manifest.
        String authority = activity.getPackageName() + ".fileprovider";
        ArrayList<Uri> attachments = new ArrayList<>();
        File[] logFiles = new File(activity.getFilesDir(), LOG_DIRECTORY).listFiles();
        if (logFiles != null) {
            for (File logFile : logFiles) {
                attachments.add(FileProvider.getUriForFile(activity, authority, logFile));
            }
        }

        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, attachments);
        // Lets the chosen app read the attachments through the provider.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, subject));
    }
}
