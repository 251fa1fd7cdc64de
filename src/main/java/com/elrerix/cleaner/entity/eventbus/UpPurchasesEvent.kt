/*
 * Event with no payload, built with the base event's no-argument constructor.
 */
package com.elrerix.cleaner.entity.eventbus

import app.mvp.base.BaseEvent

class UpPurchasesEvent : BaseEvent()
