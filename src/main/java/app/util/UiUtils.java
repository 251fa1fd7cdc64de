/*
 * Groups unrelated helpers. They cover RecyclerView setup, URL root extraction, reading asset text
 * and parsing the virus list with VirusListToken, and Glide loading into a DrawableImageTarget.
 * Others keep a persisted counter, test colours for near-white, open an email chooser, toggle the
 * light status bar flag and start activities with a log line first. The only shared state is the
 * HSL scratch array used by isNearWhite.
 */
package app.util;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import com.elrerix.cleaner.entity.VirusAppEntity;
import com.safedk.android.utils.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

import com.bumptech.glide.RequestBuilder;

/**
 * Miscellaneous UI and helper methods.
 */
public abstract class UiUtils {

    public static void setupRecyclerView(RecyclerView recyclerView, RecyclerView.LayoutManager layoutManager) {
        recyclerView.setLayoutManager(layoutManager);
        // Marks the RecyclerView's own size as fixed, so adapter content changes do not trigger a
        // re-measure of the view itself.
        recyclerView.setHasFixedSize(true);
        DefaultItemAnimator defaultItemAnimator = new DefaultItemAnimator();
        recyclerView.setItemAnimator(defaultItemAnimator);
    }

    /**
     * 返回指定url字串的根url
     *
     * @param urlString 要获取根url的完整url地址
     * @return 返回url根域名
     */
    public static String getUrlRoot(String urlString) {
        if (TextUtils.isEmpty(urlString)) {
            return urlString;
        }
        int pos = urlString.startsWith("http://") || urlString.startsWith("https://") ? urlString.indexOf('/', 8) : urlString.indexOf('/');
        if (pos == -1) {
            return urlString;
        }
        return urlString.substring(0, pos + 1);
    }

    /**
     * Lines are joined with no separator, so line breaks are lost. On an IOException it returns
     * whatever was read before the error, possibly "".
     */
    public static String readAssetText(String path, Context context) {
        final StringBuilder buf = new StringBuilder();
        BufferedReader bufferedReader = null;
        try {
            AssetManager am = context.getAssets();
            bufferedReader = new BufferedReader(new InputStreamReader(am.open(path)));
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                buf.append(line);
            }
        } catch (IOException ignored) {
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException ignored) {
                }
            }
        }
        return buf.toString();
    }

    public static List<VirusAppEntity> loadVirusList(String path, Context context) {
        List<VirusAppEntity> virusList = null;
        try {
            // Always reads the asset "virus_list.json" and parses it with the generic type carried
            // by VirusListToken. Any exception leaves the result null.
            String jsonText = readAssetText("virus_list.json", context);
            VirusListToken t = new VirusListToken();
            virusList = (List<VirusAppEntity>) JsonUtils.fromJsonType(jsonText, t.getType());
        } catch (Exception ignored) {
        }
        return virusList;
    }

    public static void loadIntoImageView(RequestBuilder<Drawable> requestBuilder, ImageView imageView) {
        requestBuilder.into(new DrawableImageTarget(imageView));
    }

    public static void incrementVipInterceptAdCount() {
        // Adds one to the stored count (starting from 0 when unset) and saves the result
        // asynchronously.
        final long current = PrefsHelper.getLong2("vip_intercept_ad_num", 0L) + 1L;
        PrefsHelper.putLongAsync("vip_intercept_ad_num", current);
    }

    /**
     * Scratch array overwritten by every isNearWhite call; its contents belong to the most recent
     * call.
     */
    public static final float[] hslBuffer = new float[3];

    public static boolean isNearWhite(int color) {
        ColorUtils.colorToHSL(color, hslBuffer);

        // Only the HSL lightness is tested: 0xFFFAFAFA has lightness 250/255 ≈ 0.98, so it counts
        // as near-white, while 0xFFF0F0F0 at about 0.94 does not.
        boolean isWhite = hslBuffer[2] >= .95f;
        boolean isBlack = hslBuffer[2] <= .05f;

        return !isBlack && isWhite;
    }

    public static void sendFeedbackEmail(Context context, String subject, String body, String address, String title) {
        // The address is put both in the mailto URI and in EXTRA_EMAIL. The intent is wrapped in a
        // chooser titled title, so the user picks the mail app.
        final Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + address));
        intent.putExtra(Intent.EXTRA_EMAIL, address);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        startActivityLogged(context, Intent.createChooser(intent, title));
    }

    public static void setLightStatusBar(Window window, boolean lightStatusBar) {
        View decorView = window.getDecorView();
        int flg = decorView.getSystemUiVisibility();

        // Setting or clearing this single bit keeps the other system UI visibility flags already
        // on the decor view.
        if (lightStatusBar) {
            flg |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flg &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decorView.setSystemUiVisibility(flg);
    }

    /**
     * Logs a fixed call-trace line through Logger.d before the null check, so a null intent is
     * logged but never started.
     */
    public static void startActivityLogged(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }


}
