// Stand-in for AgentWeb (not served here): forwards host lifecycle events to the WebView.
package com.just.agentweb;

public interface WebLifeCycle {
    void onResume();

    void onPause();

    void onDestroy();
}
