/*
 * Holds the single ApiClient, which is built when this class is first initialised.
 */
package app.network;

public abstract class HttpClientHolder {

    public final static ApiClient instance = new ApiClient();
}
