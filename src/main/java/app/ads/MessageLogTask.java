/*
 * Runnable that writes one message to Timber's debug log and to CrashLogWriter's info log.
 */
package app.ads;

import app.crash.CrashLogWriter;

import timber.log.Timber;

public class MessageLogTask implements Runnable {

    public final String message;

    public MessageLogTask(String message) {
        this.message = message;
    }

    @Override
    public void run() {
        Timber.d(message);
        CrashLogWriter.logInfo(message);
    }
}
