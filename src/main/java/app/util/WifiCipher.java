package app.util;

/**
 * Security type of a Wi-Fi network; NO_PASS marks an open network.
 */
public enum WifiCipher {
    WIFI_CIPHER_WEP,	//	WEP
    WIFI_CIPHER_WPA,	//	WPA
    WIFI_CIPHER_NO_PASS,		//	Void
}
