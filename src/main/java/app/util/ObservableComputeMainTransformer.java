package app.util;

import androidx.annotation.NonNull;

import p1.c.e0.d.c;
import p1.c.m0.i;
import p1.c.q;
import p1.c.t;
import p1.c.u;

/**
 * Same shape as ObservableIoMainTransformer, but passes i.a() to O instead of i.b().
 */
public class ObservableComputeMainTransformer implements u {
    @Override
    public t a(@NonNull q upstream) {
        return upstream.O(i.a()).I(c.a());
    }
}
