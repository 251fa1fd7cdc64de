/*
 * UI controller for AgentWeb that shows JavaScript alert messages as a toast instead of a dialog;
 * other prompts keep the base class behaviour.
 */
package app.web;

import android.app.Activity;
import android.webkit.WebView;

import com.just.agentweb.AgentWebUIControllerImplBase;

import java.lang.ref.SoftReference;

import app.util.ToastUtils;

public class WebUiController extends AgentWebUIControllerImplBase {

    public WebUiController(Activity activity) {
        new SoftReference<>(activity);
    }

    @Override
    public void onJsAlert(WebView view, String url, String message) {
        ToastUtils.postText(message);
    }

}
