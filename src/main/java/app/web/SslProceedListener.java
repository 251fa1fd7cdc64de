/*
 * Continue button of the SSL error dialog: it tells the held handler to proceed, so the page loads
 * despite the certificate error.
 */
package app.web;

import android.content.DialogInterface;
import android.webkit.SslErrorHandler;

public class SslProceedListener implements DialogInterface.OnClickListener {

    public final SslErrorHandler handler;
    public SslProceedListener(AgentWebClient agentWebClient, SslErrorHandler sslErrorHandler) {
        this.handler = sslErrorHandler;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        handler.proceed();
    }
}
