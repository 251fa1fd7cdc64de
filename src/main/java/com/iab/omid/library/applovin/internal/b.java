/*
 * A single shared instance, kept in field d and returned by g(). d() is true as soon as any
 * session from c.c().a() has a non-null view with window focus, and false otherwise, including
 * when there are no sessions. b(state) passes the flag to the state publisher of every session
 * from c.c().b().
 */
package com.iab.omid.library.applovin.internal;

import android.view.View;

public class b extends d {
    public static b d = new b();

    public static b g() {
        return d;
    }

    @Override // com.iab.omid.library.applovin.internal.d
    public boolean d() {
        for (com.iab.omid.library.applovin.adsession.a adSession : c.c().a()) {
            View view = adSession.c();
            if (view != null && view.hasWindowFocus()) {
                return true;
            }
        }
        return false;
    }

    @Override // com.iab.omid.library.applovin.internal.d
    public void b(boolean state) {
        for (com.iab.omid.library.applovin.adsession.a adSession : c.c().b()) {
            adSession.getAdSessionStatePublisher().a(state);
        }
    }
}
