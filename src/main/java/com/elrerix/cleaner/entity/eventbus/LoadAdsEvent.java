package com.elrerix.cleaner.entity.eventbus;

import app.mvp.base.BaseEvent;

/**
 * Asks for the ads to be loaded again after one was used; argument 0 is the name of the screen
 * that asks.
 */
public class LoadAdsEvent extends BaseEvent {
    public LoadAdsEvent(byte what, Object... args) {
        super(what, args);
    }
}
