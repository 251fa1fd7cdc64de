package com.elrerix.cleaner.entity.eventbus;

import app.mvp.base.BaseEvent;

/**
 * Posted when the temperature unit setting changes; carries no payload.
 */
public class TempUnitChangeEvent extends BaseEvent {
}
