package com.elrerix.cleaner.entity.eventbus;

import app.mvp.base.BaseEvent;

/**
 * New values for the resident notification. The flags are bits, so one event can carry battery
 * and temperature together (FLAG_BATTERY | FLAG_COOLING with arguments level, temperature in
 * tenths); FLAG_CLEAN carries the junk size and FLAG_ACCELERATE the available memory, as Long.
 */
public class ResidentNotificationEvent extends BaseEvent {
    public static final byte FLAG_CLEAN = 1;
    public static final byte FLAG_ACCELERATE = 2;
    public static final byte FLAG_BATTERY = 4;
    public static final byte FLAG_COOLING = 8;

    public ResidentNotificationEvent(byte what, Object... args) {
        super(what, args);
    }
}
