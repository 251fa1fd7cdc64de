// Stand-in for AgentWeb (not served here): loads and reloads pages in the AgentWeb WebView.
package com.just.agentweb;

public interface IUrlLoader {
    void loadUrl(String url);

    void reload();
}
