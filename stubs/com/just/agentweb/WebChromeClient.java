// Stand-in for AgentWeb (not served here): the app's WebChromeClient base; AgentWeb wraps it in DefaultChromeClient.
package com.just.agentweb;

public class WebChromeClient extends android.webkit.WebChromeClient {
}
