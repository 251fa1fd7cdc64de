package com.elrerix.cleaner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elrerix.cleaner.mvp.browser.TracelessBrowserActivity;
import com.elrerix.cleaner.mvp.browser.mark.TBrowserMarkFragment;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import app.browser.menu.BookmarkPopupMenu;
import app.util.PrefsHelper;
import server.BackendServer;

/**
 * The traceless browser from Home's browser entry: an address typed in the address bar loads (a page served on this
 * machine), the menu's add-bookmark keeps it (by its title, in the "book_mark_lsit" pref), the menu's bookmarks page
 * lists it and deletes it, and typed words load the search URL, encoded. Robolectric's WebView does not fetch pages:
 * the test plays its engine, fetching the loaded URL and reporting the page's title to the app's WebChromeClient.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class BrowserTest extends AppTest {

    @Test
    public void typedPageIsBookmarkedListedAndDeletedAndAWordIsSearched() throws Exception {
        HttpServer backend = BackendServer.start(0, new File("stubs/server/data"));
        System.setProperty("cleaner.server", "http://127.0.0.1:" + backend.getAddress().getPort());
        HttpServer site = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        site.createContext("/garden.html", exchange -> {
            byte[] page = "<html><head><title>Garden notes</title></head><body>Tomatoes</body></html>"
                    .getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/html");
            exchange.sendResponseHeaders(200, page.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(page);
            }
        });
        site.start();
        try {
            browse("http://127.0.0.1:" + site.getAddress().getPort() + "/garden.html");
        } finally {
            site.stop(0);
            backend.stop(0);
        }
    }

    private void browse(String url) throws Exception {
        PrefsHelper.cache.clear();
        RunApp phone = new RunApp();
        phone.launch();
        phone.agree();
        phone.step("tap:shortcut_browse");
        assertEquals(TracelessBrowserActivity.class, phone.top().getClass());
        phone.step("wait:1000");
        WebView web = find(phone.top().getWindow().getDecorView(), WebView.class);

        // the address typed in the address bar loads
        phone.step("tap:urlEditText2");
        enter(phone, url);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        loadPage(web, url);

        // the menu keeps the page as a bookmark
        BookmarkPopupMenu menu = openMenu(phone);
        View add = menu.getContentView().findViewById(R.id.adBtn);
        assertTrue(add.isEnabled());
        add.performClick();
        phone.step("wait:500");
        assertTrue(PrefsHelper.getString2("book_mark_lsit", "").contains(url));

        // the bookmarks page lists it under the page's title and deletes it
        openMenu(phone).getContentView().findViewById(R.id.next_id).performClick();
        phone.step("wait:500");
        assertTrue(((TracelessBrowserActivity) phone.top()).getCurrentFragment() instanceof TBrowserMarkFragment);
        RecyclerView list = phone.top().findViewById(R.id.recycler_view);
        assertEquals(1, list.getAdapter().getItemCount());
        View row = list.getChildAt(0);
        assertEquals("Garden notes", ((TextView) row.findViewById(R.id.item_book_mark_name_tv)).getText().toString());
        assertEquals(url, ((TextView) row.findViewById(R.id.item_book_mark_url_tv)).getText().toString());
        phone.step("wait:1100"); // the page takes one tap a second
        phone.step("tap:edit_btn");
        row.performClick();
        phone.step("wait:1100");
        phone.step("tap:delete_btn");
        phone.step("wait:500");
        assertEquals(0, list.getAdapter().getItemCount());
        assertFalse(PrefsHelper.getString2("book_mark_lsit", "").contains(url));

        // back on the browser, typed words go to the search page, encoded
        phone.step("back");
        phone.step("wait:500");
        phone.step("tap:urlEditText2");
        enter(phone, "c++ tips");
        assertEquals("https://www.google.com/search?q=c%2B%2B+tips", shadowOf(web).getLastLoadedUrl());
        enter(phone, "save 50%");
        assertEquals("https://www.google.com/search?q=save+50%25", shadowOf(web).getLastLoadedUrl());
    }

    /** Types into the address bar and presses the keyboard's enter key. */
    private static void enter(RunApp phone, String text) throws Exception {
        EditText address = phone.top().findViewById(R.id.urlEditText1);
        assertTrue(address.isShown());
        address.setText(text);
        address.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        address.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        phone.step("wait:100");
    }

    /** What the WebView's engine does for a loaded page: it fetches it, then reports it started, its title, and finished. */
    private static void loadPage(WebView web, String url) throws Exception {
        String html;
        try (InputStream in = new URL(url).openStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        String title = html.substring(html.indexOf("<title>") + 7, html.indexOf("</title>"));
        shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, title);
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
    }

    /** Taps the browser's menu button; the menu is a popup window. The page takes a tap every 400 ms. */
    private static BookmarkPopupMenu openMenu(RunApp phone) throws Exception {
        phone.step("wait:500");
        phone.step("tap:Menu");
        phone.step("wait:500");
        BookmarkPopupMenu menu = BookmarkPopupMenu.Companion.getInstance();
        assertTrue("menu not shown", menu != null && menu.isShowing());
        return menu;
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
