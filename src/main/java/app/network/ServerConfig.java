package app.network;

/**
 * Where the app finds its backend and its speed-test download. Both come from system properties so
 * a local stand-in server can be used: cleaner.server (backend base URL, no trailing slash) and
 * cleaner.speedtest (full URL of the speed-test download).
 */
public final class ServerConfig {

    public static String baseUrl() {
        return System.getProperty("cleaner.server", "http://backend.example");
    }

    public static String speedTestUrl() {
        return System.getProperty("cleaner.speedtest", "http://probe.example/dist.zip");
    }

    /** Host the speed test pings: the speed-test download's host when cleaner.speedtest is set. */
    public static String pingHost() {
        String url = System.getProperty("cleaner.speedtest");
        return url == null ? "www.google.com" : java.net.URI.create(url).getHost();
    }
}
