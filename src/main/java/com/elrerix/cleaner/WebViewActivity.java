/*
 * Screen that shows a bundled HTML page chosen by the "web_type" extra. Values 1 and 2 load the
 * privacy policy and service description, and 3 to 7 load user manual pages. Each case sets the
 * title, then picks the localized asset page, falling back to the -en file. Only the policy and
 * service pages log an analytics event, and any other type leaves the page empty.
 */
package com.elrerix.cleaner;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import me.jessyan.autosize.AutoSizeCompat;

import analytics.AnalyticsLogger;
import app.util.LocaleUtils;
import app.util.StatusBarUtil;

public class WebViewActivity extends NoStatusBarActivity {

    public WebView webView;
    public TitleView titleView;
    public Bundle bundle;

    /**
     * Reapplies AutoSizeCompat's density adjustment on every resources lookup, so sizes stay
     * converted even after the system resets the display metrics.
     */
    @Override
    public Resources getResources() {
        AutoSizeCompat.autoConvertDensityOfGlobal(super.getResources());
        return super.getResources();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        bundle = getIntent().getExtras();
        titleView = findViewById(R.id.title_view);
        StatusBarUtil.setTransparentWithTitle(this, 0, titleView);
        // The title bar's back icon closes this screen.
        titleView.backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        webView = findViewById(R.id.web_view);
        String url;
        // The same pattern repeats in every case. The -en page is the default, and the loop scans
        // the language options in order. Before each option it checks the country: TW selects the
        // -tw page. Otherwise, if the current language string contains the option's code, the page
        // for that code is used. The first match wins. For example, with a language containing
        // option code "de", case 1 loads privacy-de.htm. An empty option list keeps the -en page,
        // since the country is only checked inside the loop.
        switch (bundle.getInt("web_type")) {
            case 1:
                titleView.titleText.setText(getString(R.string.privacy_policy));
                url = "file:///android_asset/privacy/privacy-en.htm";
                for (final LocaleUtils.LanguageOption language : LocaleUtils.getLanguageOptions()) {
                    if (LocaleUtils.getCurrentCountry(getActivityContext()).equals("TW")) {
                        url = "file:///android_asset/privacy/privacy-tw.htm";
                        break;
                    }
                    if (LocaleUtils.getCurrentLanguage(getActivityContext()).contains(language.code)) {
                        url = "file:///android_asset/privacy/privacy-" + language.code + ".htm";
                        break;
                    }
                }
                webView.loadUrl(url);
                // Logged for the policy page only after the page load has been requested.
                AnalyticsLogger.getInstance().logSimpleEvent("cleaner123_entered_privacy");
                break;
            case 2:
                titleView.titleText.setText(getString(R.string.service_description));
                url = "file:///android_asset/service/service-en.htm";
                for (final LocaleUtils.LanguageOption language : LocaleUtils.getLanguageOptions()) {
                    if (LocaleUtils.getCurrentCountry(getActivityContext()).equals("TW")) {
                        url = "file:///android_asset/service/service-tw.htm";
                        break;
                    }
                    if (LocaleUtils.getCurrentLanguage(getActivityContext()).contains(language.code)) {
                        url = "file:///android_asset/service/service-" + language.code + ".htm";
                        break;
                    }
                }
                webView.loadUrl(url);
                AnalyticsLogger.getInstance().logSimpleEvent("cleaner123_entered_service");
                break;
            // Cases 3 to 7 share the user manual title, use .html rather than .htm files, and log
            // no event.
            case 3:
                titleView.titleText.setText(getString(R.string.user_manual));
                url = "file:///android_asset/manual/clean/clean-en.html";
                for (final LocaleUtils.LanguageOption language : LocaleUtils.getLanguageOptions()) {
                    if (LocaleUtils.getCurrentCountry(getActivityContext()).equals("TW")) {
                        url = "file:///android_asset/manual/clean/clean-tw.html";
                        break;
                    }
                    if (LocaleUtils.getCurrentLanguage(getActivityContext()).contains(language.code)) {
                        url = "file:///android_asset/manual/clean/clean-" + language.code + ".html";
                        break;
                    }
                }
                webView.loadUrl(url);
                break;
            case 4:
                titleView.titleText.setText(getString(R.string.user_manual));
                url = "file:///android_asset/manual/accelerate/accelerate-en.html";
                for (final LocaleUtils.LanguageOption language : LocaleUtils.getLanguageOptions()) {
                    if (LocaleUtils.getCurrentCountry(getActivityContext()).equals("TW")) {
                        url = "file:///android_asset/manual/accelerate/accelerate-tw.html";
                        break;
                    }
                    if (LocaleUtils.getCurrentLanguage(getActivityContext()).contains(language.code)) {
                        url = "file:///android_asset/manual/accelerate/accelerate-" + language.code + ".html";
                        break;
                    }
                }
                webView.loadUrl(url);
                break;
            case 5:
                titleView.titleText.setText(getString(R.string.user_manual));
                url = "file:///android_asset/manual/saving/saving-en.html";
                for (final LocaleUtils.LanguageOption language : LocaleUtils.getLanguageOptions()) {
                    if (LocaleUtils.getCurrentCountry(getActivityContext()).equals("TW")) {
                        url = "file:///android_asset/manual/saving/saving-tw.html";
                        break;
                    }
                    if (LocaleUtils.getCurrentLanguage(getActivityContext()).contains(language.code)) {
                        url = "file:///android_asset/manual/saving/saving-" + language.code + ".html";
                        break;
                    }
                }
                webView.loadUrl(url);
                break;
            case 6:
                titleView.titleText.setText(getString(R.string.user_manual));
                url = "file:///android_asset/manual/permissionmanager/permissionmanager-en.html";
                for (final LocaleUtils.LanguageOption language : LocaleUtils.getLanguageOptions()) {
                    if (LocaleUtils.getCurrentCountry(getActivityContext()).equals("TW")) {
                        url = "file:///android_asset/manual/permissionmanager/permissionmanager-tw.html";
                        break;
                    }
                    if (LocaleUtils.getCurrentLanguage(getActivityContext()).contains(language.code)) {
                        url = "file:///android_asset/manual/permissionmanager/permissionmanager-" + language.code + ".html";
                        break;
                    }
                }
                webView.loadUrl(url);
                break;
            case 7:
                titleView.titleText.setText(getString(R.string.user_manual));
                url = "file:///android_asset/manual/cooling/cooling-en.html";
                for (final LocaleUtils.LanguageOption language : LocaleUtils.getLanguageOptions()) {
                    if (LocaleUtils.getCurrentCountry(getActivityContext()).equals("TW")) {
                        url = "file:///android_asset/manual/cooling/cooling-tw.html";
                        break;
                    }
                    if (LocaleUtils.getCurrentLanguage(getActivityContext()).contains(language.code)) {
                        url = "file:///android_asset/manual/cooling/cooling-" + language.code + ".html";
                        break;
                    }
                }
                webView.loadUrl(url);
                break;
            // An unknown type leaves the title and web view empty.
            default:
                break;
        }
    }
}
