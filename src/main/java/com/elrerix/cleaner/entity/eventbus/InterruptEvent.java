package com.elrerix.cleaner.entity.eventbus;

import app.mvp.base.BaseEvent;

/**
 * Posted when the user leaves a scan or optimisation before it ends; carries no payload.
 */
public class InterruptEvent extends BaseEvent {
}
