// Stand-in for AgentWeb (not served here): lets the app veto a permission-needing action (returning true stops it).
package com.just.agentweb;

public interface PermissionInterceptor {
    boolean intercept(String url, String[] permissions, String action);
}
