package app.util;

import androidx.annotation.NonNull;

import p1.c.e0.d.c;
import p1.c.m0.i;
import p1.c.q;
import p1.c.t;
import p1.c.u;

/**
 * Holds no state, so one instance can be shared. It applies O(i.b()) and then I(c.a()) to the
 * upstream.
 */
public class ObservableIoMainTransformer implements u {
    @Override
    public t a(@NonNull q upstream) {
        return upstream.O(i.b()).I(c.a());
    }
}
