package com.elrerix.cleaner.entity.eventbus;

import app.mvp.base.BaseEvent;

/**
 * Tells the notification listener service what changed: the intercepted list (FLAG_DELETE, the
 * summary notification is redrawn) or whether its notification is shown at all.
 */
public class NotiManagerCountEvent extends BaseEvent {
    public static final byte FLAG_DELETE = 1;
    public static final byte FLAG_SHOW_NOTIFICATION = 2;
    public static final byte FLAG_CANCEL_NOTIFICATION = 3;

    public NotiManagerCountEvent(byte what) {
        super(what);
    }
}
