/*
 * Empty abstract type, used here only to select ApiClient's one-argument constructor.
 */
package app.network;

public abstract class EmptyBase {
}
