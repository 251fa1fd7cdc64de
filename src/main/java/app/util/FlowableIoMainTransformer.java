package app.util;

import androidx.annotation.NonNull;

import p1.c.e0.d.c;
import p1.c.f;
import p1.c.j;
import p1.c.m0.i;

import t1.c.a;

/**
 * Flowable counterpart that applies O(i.b()) and then B(c.a()). It holds no state, so one instance
 * can be reused.
 */
public class FlowableIoMainTransformer implements j {
    @Override
    public a a(@NonNull f upstream) {
        return upstream.O(i.b()).B(c.a());
    }
}
