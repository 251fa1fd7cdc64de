package app.ads;

import app.crash.CrashLogWriter;

import u1.a.b;

/**
 * When run, writes the message to both loggers.
 */
public class MessageLogTask implements Runnable {

    public final String message;

    public MessageLogTask(String message) {
        this.message = message;
    }

    @Override
    public void run() {
        b.a(message);
        CrashLogWriter.logInfo(message);
    }
}
