// Stand-in for AgentWeb (not served here): the app's WebViewClient base; AgentWeb wraps it in DefaultWebClient.
package com.just.agentweb;

public class WebViewClient extends android.webkit.WebViewClient {
}
