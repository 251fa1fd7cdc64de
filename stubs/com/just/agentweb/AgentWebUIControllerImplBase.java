// Stand-in for AgentWeb (not served here): UI hooks AgentWeb calls for page dialogs; shows JS alerts as a toast by default.
package com.just.agentweb;

import android.webkit.WebView;
import android.widget.Toast;

public class AgentWebUIControllerImplBase {

    public AgentWebUIControllerImplBase() {
    }

    /** Called for window.alert(); the alert is confirmed after this returns. */
    public void onJsAlert(WebView view, String url, String message) {
        if (view != null && message != null) {
            Toast.makeText(view.getContext(), message, Toast.LENGTH_SHORT).show();
        }
    }
}
