/*
 * Empty abstract base for callbacks attached to a BaseEvent through setCallBack.
 */
package app.mvp.base;

public abstract class EventCallback {
}
