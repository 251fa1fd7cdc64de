package app.util;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.Uri;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiNetworkSuggestion;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;

import com.elrerix.cleaner.R;

import app.network.ServerConfig;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Wi-Fi and location helpers of the Wi-Fi screens: state of the current network, nearby networks,
 * connecting, and the checks of the Wi-Fi safety scan. Methods taking a context accept null (a
 * detached fragment) and then answer "nothing": false, an empty string or an empty list.
 * <p>
 * openLocationSettings starts the location screen for request code 2 and
 * requestLocationPermission asks for location with request code 3; MainActivity and
 * PermissionManageActivity handle these codes on return.
 */
public abstract class WifiConnectHelper {

    /**
     * Period of the protect-time refresh on the Wi-Fi home screen, in milliseconds.
     */
    public static final long oneMinute = 60 * 1000L;

    // ---- location ----

    public static boolean isLocationEnabled(Context context) {
        if (context == null) {
            return false;
        }
        LocationManager manager = (LocationManager) context.getApplicationContext()
                .getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return manager.isLocationEnabled();
        }
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    public static boolean isLocationServiceEnabled(Context context) {
        return isLocationEnabled(context);
    }

    public static boolean isLocationOpen(Context context) {
        return isLocationEnabled(context);
    }

    /**
     * Called when the location screen returns: the Wi-Fi home can go on once location is on (the
     * permission is the next step of its launch).
     */
    public static boolean isWifiReady(Context context) {
        return isLocationEnabled(context);
    }

    public static void openLocationSettings(Activity activity) {
        if (activity == null) {
            return;
        }
        try {
            activity.startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 2);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static void requestLocationPermission(Activity activity) {
        if (activity == null) {
            return;
        }
        ActivityCompat.requestPermissions(activity, new String[]{
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
        }, 3);
    }

    // ---- current network ----

    public static boolean isWifiFuncOpen(Context context) {
        WifiManager manager = getWifiManager(context);
        return manager != null && manager.isWifiEnabled();
    }

    public static boolean isWifiConnected(Context context) {
        ConnectivityManager manager = getConnectivityManager(context);
        if (manager == null) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Network network = manager.getActiveNetwork();
            NetworkCapabilities capabilities = network == null ? null : manager.getNetworkCapabilities(network);
            return capabilities != null && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
        }
        NetworkInfo info = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return info != null && info.isConnected();
    }

    public static String getWifiName(Context context) {
        return getCurrentSsid(context);
    }

    /**
     * SSID of the connected network without the quotes WifiInfo puts around it; empty when not
     * connected or when the system hides it (no location access).
     */
    public static String getCurrentSsid(Context context) {
        WifiInfo info = getConnectionInfo(context);
        if (info == null) {
            return "";
        }
        String ssid = getDisplayName(info.getSSID());
        if (WifiManager.UNKNOWN_SSID.equals(ssid)) {
            return "";
        }
        return ssid;
    }

    /**
     * Signal of the connected network as 0-100 (-100 dBm and below is 0, -50 dBm and above 100).
     */
    public static int getSignalLevel(Context context) {
        WifiInfo info = getConnectionInfo(context);
        if (info == null) {
            return 0;
        }
        int percent = (info.getRssi() + 100) * 2;
        return Math.max(0, Math.min(100, percent));
    }

    public static String getIpAddress(Context context) {
        WifiInfo info = getConnectionInfo(context);
        if (info == null) {
            return "";
        }
        // The int holds the address with its first byte lowest.
        int ip = info.getIpAddress();
        return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "." + ((ip >> 24) & 0xFF);
    }

    public static String getLinkSpeed(Context context) {
        WifiInfo info = getConnectionInfo(context);
        if (info == null) {
            return "";
        }
        return info.getLinkSpeed() + WifiInfo.LINK_SPEED_UNITS;
    }

    /**
     * How long the current network has been protected, from the stored start time, as hours and
     * minutes. "- -" when there is no start time (-1).
     */
    public static String formatProtectTime(Context context, long startTimestamp) {
        if (context == null || startTimestamp <= 0) {
            return "- -";
        }
        long minutes = Math.max(0L, (System.currentTimeMillis() - startTimestamp) / oneMinute);
        long hours = minutes / 60;
        String minuteText = (minutes % 60) + context.getString(R.string.wifi_minute);
        if (hours == 0) {
            return minuteText;
        }
        return hours + context.getString(R.string.wifi_hour) + " " + minuteText;
    }

    public static void launchWifiSettings(Activity activity) {
        if (activity == null) {
            return;
        }
        try {
            activity.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    // ---- nearby networks ----

    /**
     * Listens for new scan results and Wi-Fi on/off changes. The caller unregisters the receiver.
     */
    public static void registerScanReceiver(Context context, BroadcastReceiver receiver) {
        if (context == null || receiver == null) {
            return;
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        context.registerReceiver(receiver, filter);
    }

    /**
     * Starts a scan for nearby networks (results arrive through the scan receiver), then runs the
     * callback.
     */
    public static void connectWifi(Context context, ActionCallback callback) {
        WifiManager manager = getWifiManager(context);
        if (manager != null) {
            try {
                manager.startScan();
            } catch (SecurityException e) {
                e.printStackTrace();
            }
        }
        if (callback != null) {
            callback.execute();
        }
    }

    public static List<ScanResult> getScanResults(Context context) {
        WifiManager manager = getWifiManager(context);
        if (manager == null) {
            return Collections.emptyList();
        }
        try {
            List<ScanResult> results = manager.getScanResults();
            return results == null ? Collections.<ScanResult>emptyList() : results;
        } catch (SecurityException e) {
            return Collections.emptyList();
        }
    }

    /**
     * SSID without surrounding quotes; empty for null.
     */
    public static String getDisplayName(String ssid) {
        if (ssid == null) {
            return "";
        }
        if (ssid.length() >= 2 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            return ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }

    /**
     * True when the network asks for a key (WEP, WPA/WPA2/WPA3 personal or enterprise).
     */
    public static boolean isEncrypted(String capabilities) {
        return getCipher(capabilities) != WifiCipher.WIFI_CIPHER_NO_PASS;
    }

    public static String getSecurityType(ScanResult result) {
        String caps = result == null || result.capabilities == null
                ? "" : result.capabilities.toUpperCase(Locale.ROOT);
        if (caps.contains("SAE")) {
            return "WPA3";
        } else if (caps.contains("EAP")) {
            return "WPA-EAP";
        } else if (caps.contains("RSN") || caps.contains("WPA2")) {
            return "WPA2";
        } else if (caps.contains("WPA")) {
            return "WPA";
        } else if (caps.contains("WEP")) {
            return "WEP";
        }
        return "OPEN";
    }

    /**
     * Joins the network. Before Android 10 it is added and enabled directly; from Android 10 it is
     * offered to the system as a suggestion, which the user confirms once (WEP cannot be suggested,
     * so the Wi-Fi settings open instead).
     */
    public static void connect(Context context, String ssid, String password) {
        WifiManager manager = getWifiManager(context);
        if (manager == null || TextUtils.isEmpty(ssid)) {
            return;
        }
        ScanResult target = findScanResult(context, ssid);
        String capabilities = target == null ? null : target.capabilities;
        WifiCipher cipher = TextUtils.isEmpty(password) ? WifiCipher.WIFI_CIPHER_NO_PASS : getCipher(capabilities);
        if (cipher == WifiCipher.WIFI_CIPHER_NO_PASS && !TextUtils.isEmpty(password)) {
            // Unknown network with a password given: most networks are WPA.
            cipher = WifiCipher.WIFI_CIPHER_WPA;
        }
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                suggestNetwork(context, manager, ssid, password, cipher, capabilities);
            } else {
                addAndEnableNetwork(manager, ssid, password, cipher);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // ---- safety checks (run off the main thread: some go to the network) ----

    /**
     * Resolves the app's backend host and treats an answer pointing into the local network (or
     * loopback) as a hijacked DNS, unless the backend setting itself names such an address. A failed
     * lookup is not counted against the DNS; the connection check covers it.
     */
    public static boolean isDnsSafe(Context context) {
        try {
            String host = Uri.parse(ServerConfig.baseUrl()).getHost();
            if (host == null || Character.isDigit(host.charAt(0)) || "localhost".equals(host)) {
                return true;
            }
            InetAddress[] addresses = InetAddress.getAllByName(host);
            for (InetAddress address : addresses) {
                if (address.isLoopbackAddress() || address.isSiteLocalAddress()
                        || address.isAnyLocalAddress() || address.isLinkLocalAddress()) {
                    return false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = getConnectivityManager(context);
        if (manager == null) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Network network = manager.getActiveNetwork();
            NetworkCapabilities capabilities = network == null ? null : manager.getNetworkCapabilities(network);
            return capabilities != null && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Opens a TCP connection to the app's backend (1.5 s timeout).
     */
    public static boolean isInternetAvailable() {
        Socket socket = new Socket();
        try {
            Uri backend = Uri.parse(ServerConfig.baseUrl());
            int port = backend.getPort() > 0 ? backend.getPort() : ("https".equals(backend.getScheme()) ? 443 : 80);
            socket.connect(new InetSocketAddress(backend.getHost(), port), 1500);
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            try {
                socket.close();
            } catch (Exception ignore) {
            }
        }
    }

    /**
     * Safe when on Wi-Fi and no HTTP proxy sits between the device and the network (a proxy pushed
     * by the network can read or change the traffic).
     */
    public static boolean isWifiConnectSafe(Context context) {
        if (!isWifiConnected(context)) {
            return false;
        }
        ConnectivityManager manager = getConnectivityManager(context);
        if (manager != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Network network = manager.getActiveNetwork();
            LinkProperties properties = network == null ? null : manager.getLinkProperties(network);
            if (properties != null && properties.getHttpProxy() != null) {
                return false;
            }
        }
        return TextUtils.isEmpty(System.getProperty("http.proxyHost"));
    }

    /**
     * Whether the connected network uses a key. When its security cannot be found out (not in the
     * scan results), it is not reported as open.
     */
    public static boolean isWifiEncrypted(Context context) {
        WifiInfo info = getConnectionInfo(context);
        if (info == null) {
            return true;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            int type = info.getCurrentSecurityType();
            if (type != WifiInfo.SECURITY_TYPE_UNKNOWN) {
                return type != WifiInfo.SECURITY_TYPE_OPEN;
            }
        }
        String bssid = info.getBSSID();
        String ssid = getCurrentSsid(context);
        for (ScanResult result : getScanResults(context)) {
            if ((bssid != null && bssid.equalsIgnoreCase(result.BSSID))
                    || (!ssid.isEmpty() && ssid.equals(result.SSID))) {
                return isEncrypted(result.capabilities);
            }
        }
        return true;
    }

    // ---- helpers ----

    private static WifiManager getWifiManager(Context context) {
        if (context == null) {
            return null;
        }
        return (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    private static ConnectivityManager getConnectivityManager(Context context) {
        if (context == null) {
            return null;
        }
        return (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    private static WifiInfo getConnectionInfo(Context context) {
        WifiManager manager = getWifiManager(context);
        if (manager == null) {
            return null;
        }
        try {
            return manager.getConnectionInfo();
        } catch (SecurityException e) {
            return null;
        }
    }

    private static WifiCipher getCipher(String capabilities) {
        if (capabilities == null) {
            return WifiCipher.WIFI_CIPHER_NO_PASS;
        }
        String caps = capabilities.toUpperCase(Locale.ROOT);
        if (caps.contains("WEP")) {
            return WifiCipher.WIFI_CIPHER_WEP;
        }
        if (caps.contains("WPA") || caps.contains("RSN") || caps.contains("PSK")
                || caps.contains("SAE") || caps.contains("EAP")) {
            return WifiCipher.WIFI_CIPHER_WPA;
        }
        return WifiCipher.WIFI_CIPHER_NO_PASS;
    }

    private static ScanResult findScanResult(Context context, String ssid) {
        for (ScanResult result : getScanResults(context)) {
            if (ssid.equals(result.SSID)) {
                return result;
            }
        }
        return null;
    }

    @SuppressWarnings("deprecation")
    private static void addAndEnableNetwork(WifiManager manager, String ssid, String password, WifiCipher cipher) {
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = "\"" + ssid + "\"";
        switch (cipher) {
            case WIFI_CIPHER_WEP:
                config.wepKeys[0] = "\"" + password + "\"";
                config.wepTxKeyIndex = 0;
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
                config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
                break;
            case WIFI_CIPHER_WPA:
                config.preSharedKey = "\"" + password + "\"";
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
                break;
            default:
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                break;
        }
        int networkId = manager.addNetwork(config);
        if (networkId == -1) {
            // Already saved by the system or another app: use the saved entry.
            List<WifiConfiguration> saved = manager.getConfiguredNetworks();
            if (saved != null) {
                for (WifiConfiguration existing : saved) {
                    if (config.SSID.equals(existing.SSID)) {
                        networkId = existing.networkId;
                        break;
                    }
                }
            }
        }
        if (networkId != -1) {
            manager.enableNetwork(networkId, true);
            manager.reconnect();
        }
    }

    private static void suggestNetwork(Context context, WifiManager manager, String ssid, String password,
                                       WifiCipher cipher, String capabilities) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return;
        }
        if (cipher == WifiCipher.WIFI_CIPHER_WEP) {
            Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
            return;
        }
        WifiNetworkSuggestion.Builder builder = new WifiNetworkSuggestion.Builder().setSsid(ssid);
        if (cipher == WifiCipher.WIFI_CIPHER_WPA) {
            if (capabilities != null && capabilities.toUpperCase(Locale.ROOT).contains("SAE")) {
                builder.setWpa3Passphrase(password);
            } else {
                builder.setWpa2Passphrase(password);
            }
        }
        List<WifiNetworkSuggestion> suggestions = new ArrayList<>();
        suggestions.add(builder.build());
        manager.addNetworkSuggestions(suggestions);
    }
}
