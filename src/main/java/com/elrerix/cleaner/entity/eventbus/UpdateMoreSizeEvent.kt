/*
 * Event that passes a byte type and an optional Long on to its base event.
 */
package com.elrerix.cleaner.entity.eventbus

import app.mvp.base.BaseEvent

class UpdateMoreSizeEvent(type: Byte,
                          objects: Long? = null) : BaseEvent(type, objects)
