/*
 * Appends the stack trace of each reported exception to a log file in a folder under the external
 * storage root, creating the folder and file when they are missing.
 */
package com.fenlelia.android.error;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;

public class CatchStrategyLog extends CatchStrategy {
    /**
     * Resolved once, when the class is loaded, from the external storage root at that time.
     */
    public static final String logDir = Environment.getExternalStorageDirectory().toString() + "/dreamOL/";
    public static final String logFile = logDir.concat("Exception.log");

    public CatchStrategyLog() {
    }


    @Override
    public synchronized <T extends Throwable> void onException(T exception) {
        try {
            PrintWriter printWriter = new PrintWriter(new FileOutputStream(initLogFile(), true));
            exception.printStackTrace(printWriter);
            printWriter.close();
        } catch (Exception e) {

        }
    }

    /**
     * Creates the directory chain and then the file when absent; returns null if creating the file
     * throws IOException, otherwise the File for the log path.
     */
    public static File initLogFile() {
        File logFileObj = new File(logFile);
        if(!new File(logDir).exists()) {
            new File(logDir).mkdirs();
        }
        if (!new File(logFile).exists()) {
            try {
                logFileObj.createNewFile();
            } catch (IOException e) {
                logFileObj = null;
            }
        }
        return logFileObj;
    }
}
