/*
 * Declares no members; implementing it only tags a class with this type.
 */
package app.mvp.base;

public interface Marker {
}
