package com.elrerix.cleaner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.elrerix.cleaner.mvp.browser.TracelessBrowserActivity;
import com.elrerix.cleaner.mvp.main.MainActivity;
import com.elrerix.cleaner.mvp.qrcode.SmallCaptureActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.CaptureManager;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import server.BackendServer;

/**
 * The QR scan from Home's scan button: the scanning screen (SmallCaptureActivity) opens; what it returns goes to
 * MainActivity as the scanner hands it back (zxing's own result intent): a link opens in the traceless browser, and
 * plain text shows as a toast (and is searched in the browser). Robolectric has no camera, so the test returns the
 * scanner's result in its place.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class QrScanTest extends AppTest {

    @Test
    public void scannedLinkOpensTheBrowserAndScannedTextShows() throws Exception {
        HttpServer backend = BackendServer.start(0, new File("stubs/server/data"));
        System.setProperty("cleaner.server", "http://127.0.0.1:" + backend.getAddress().getPort());
        try {
            RunApp phone = new RunApp();
            phone.launch();
            phone.agree();

            scan(phone, "http://127.0.0.1:8080/menu.html");
            assertEquals("http://127.0.0.1:8080/menu.html", loadedUrl(phone));
            // out of the browser: back clears the page, back shows its closing panel, whose button leaves once its
            // 2 s animation has brought it in
            phone.step("back");
            phone.step("back");
            phone.step("wait:3000");
            phone.step("tap:panel_action");
            assertEquals(MainActivity.class, phone.top().getClass());

            scan(phone, "table 12");
            assertEquals("table 12", ShadowToast.getTextOfLatestToast());
            assertEquals("http://www.google.com/search?q=table%2012", loadedUrl(phone));
        } finally {
            backend.stop(0);
        }
    }

    /** Taps Home's scan button; the scanning screen opens and returns the given text, as zxing's scanner does. */
    private static void scan(RunApp phone, String text) throws Exception {
        MainActivity main = (MainActivity) phone.top();
        phone.step("tap:" + main.getString(R.string.scan));
        Activity capture = phone.top();
        assertEquals(SmallCaptureActivity.class, capture.getClass());
        Intent result = CaptureManager.resultIntent(new BarcodeResult(new Result(text, null, null, BarcodeFormat.QR_CODE), null), null);
        capture.setResult(Activity.RESULT_OK, result);
        capture.finish();
        phone.step("wait:100");
        shadowOf(main).receiveResult(capture.getIntent(), Activity.RESULT_OK, result);
        phone.step("wait:1000");
    }

    private static String loadedUrl(RunApp phone) {
        assertEquals(TracelessBrowserActivity.class, phone.top().getClass());
        return shadowOf(find(phone.top().getWindow().getDecorView(), WebView.class)).getLastLoadedUrl();
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
