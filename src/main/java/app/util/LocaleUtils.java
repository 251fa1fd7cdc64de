/*
 * Applies and describes the app's UI language. applySavedLanguage reads the saved language and
 * country through PrefsHelper and passes them to setLocale, which rewrites the locale of the
 * context's resource configuration; the value "auto" means leave the system locale alone.
 * getLanguageOptions lists the selectable choices. getLanguageIconRes and getLanguagePosition read
 * the locale now in the configuration and map it to a drawable or a position number.
 */
package app.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;

import com.elrerix.cleaner.R;

import java.util.ArrayList;
import java.util.Locale;

public abstract class LocaleUtils {

    /**
     * 设置语言，auto 时不处理
     */
    public static void setLocale(Context context, String language, String country) {
        // A null context, an empty language or "auto" leave the configuration untouched, so the
        // system locale stays in effect.
        if (context == null || TextUtils.isEmpty(language) || language.equals("auto")) {
            return;
        }

        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        // The Configuration from getConfiguration is changed in place, and updateConfiguration
        // then applies it to these resources, so resources loaded afterwards use the new locale.
        configuration.locale = new Locale(language, country);

        resources.updateConfiguration(configuration, null);
    }

    /**
     * 根据保存的设置应用语言
     * @param context
     */
    public static final void applySavedLanguage(Context context) {
        String language = PrefsHelper.getString3("language");
        String country = PrefsHelper.getString3("country");

        // A missing saved language is treated as "auto" and written back asynchronously, so later
        // reads find an explicit value; setLocale then does nothing for it.
        if(TextUtils.isEmpty(language)) {
            language = "auto";
            PrefsHelper.putStringAsync("language", "auto");
        }
        setLocale(context, language, country);
    }

    public static String getSystemLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static String getSystemCountry() {
        // Unlike getCurrentCountry, this returns the country's display name in the default locale,
        // such as "United States" for en_US, not a code.
        return Locale.getDefault().getDisplayCountry();
    }

    /**
     * One selectable language: code is the language code, label is the text shown for it, and
     * country is an optional region code that is "" when not given.
     */
    public static class LanguageOption {

        public String code;
        public String label;

        public String country = "";
        public LanguageOption(String CODE, String LABEL) {
            this.code = CODE;
            this.label = LABEL;

            country = "";
        }

        public LanguageOption(String CODE, String LABEL, String country) {
            this.code = CODE;
            this.label = LABEL;
            this.country = country;
        }
    }

    public static final int getLanguageIconRes(Context context) {
        String language = getCurrentLanguage(context);
        // Chinese picks its icon by country, TW versus any other. "auto" is replaced by the system
        // language, and any language without its own icon falls back to the English one.
        if("zh".equalsIgnoreCase(language)) {
            String country = getCurrentCountry(context);
            if("TW".equalsIgnoreCase(country)) {
                return R.drawable.language_tw;
            }
            return R.drawable.language_cn;
        }
        if("auto".equalsIgnoreCase(language)) {
            language = getSystemLanguage();
        }
        switch (language) {
            // Java's Locale reports Indonesian as "in" and Hebrew as "iw", so these legacy codes
            // are the ones matched here and used in getLanguageOptions.
            case "in":
                 return R.drawable.language_in;
            case "en":
                 return R.drawable.language_en;
            case "bn":
                 return R.drawable.language_bn;
            case "ur":
                 return R.drawable.language_ur;
            case "fr":
                 return R.drawable.language_fr;
            case "fil":
                 return R.drawable.language_fil;
            case "ru":
                 return R.drawable.language_ru;
            case "tr":
                 return R.drawable.language_tr;
            case "iw":
                 return R.drawable.language_iw;
            case "pt":
                 return R.drawable.language_pt;
            case "hi":
                 return R.drawable.language_hi;
            case "th":
                 return R.drawable.language_th;
            case "es":
                 return R.drawable.language_es;
            case "ja":
                 return R.drawable.language_ja;
            case "de":
                 return R.drawable.language_de;
            case "ko":
                 return R.drawable.language_ko;
            case "vi":
                 return R.drawable.language_vi;
            default:
                 return R.drawable.language_en;

        }

    }

    public static ArrayList<LanguageOption> getLanguageOptions() {
        // The order is fixed with "auto" first. Chinese appears twice, told apart only by the "TW"
        // country on the second entry.
        ArrayList<LanguageOption> options = new ArrayList<LanguageOption>();
        // 跟随系统自动适配
        options.add(new LanguageOption("auto", "Auto"));
        // 默认
        options.add(new LanguageOption("en", "English"));
        // 简体中文
        options.add(new LanguageOption("zh", "中文简体"));
        // 繁体中文
        options.add(new LanguageOption("zh", "繁体", "TW"));
        // 印地语
        options.add(new LanguageOption("hi", "हिन्दी"));
        // 西班牙语
        options.add(new LanguageOption("es", "Español"));
        // 法语
        options.add(new LanguageOption("fr", "français"));
        // 孟加拉语
        options.add(new LanguageOption("bn", "বাংলা"));
        // 俄语
        options.add(new LanguageOption("ru", "русский язык"));
        // 葡萄牙语
        options.add(new LanguageOption("pt", "Português"));
        // 印度尼西亚语
        options.add(new LanguageOption("in", "Indonesia"));
        // 乌尔都语
        options.add(new LanguageOption("ur", "اردو"));
        // 德语
        options.add(new LanguageOption("de", "Deutsch"));
        // 日语
        options.add(new LanguageOption("ja", "日本語"));
        // 菲律宾语
        options.add(new LanguageOption("fil", "Filipino"));
        // 韩国语
        options.add(new LanguageOption("ko", "한국어"));

        // 越南语
        options.add(new LanguageOption("vi", "Tiếng Việt"));
        // 泰语
        options.add(new LanguageOption("th", "ไทย"));
        // 土耳其语
        options.add(new LanguageOption("tr", "Türkçe"));
        // 希伯来语
        options.add(new LanguageOption("iw", "עִבְרִית"));

        return options;
    }

    public static String getCurrentLanguage(Context context) {
        // Reads the language of the locale now in the context's resource configuration, which
        // setLocale may have replaced.
        Locale locale = context.getResources().getConfiguration().locale;
        return locale.getLanguage();
    }

    public static String getCurrentCountry(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        return locale.getCountry();
    }

    public static final int getLanguagePosition(Context context) {
        String language = getCurrentLanguage(context);
        // Traced: a zh_TW configuration gives 1, other Chinese gives 0, Japanese 6 and Portuguese
        // 9; any language not listed, English included, gives 2.
        if("zh".equalsIgnoreCase(language)) {
            String country = getCurrentCountry(context);
            if("TW".equalsIgnoreCase(country)) {
                return 1;
            }
            return 0;
        }
        if("auto".equalsIgnoreCase(language)) {
            language = getSystemLanguage();
        }
        switch (language) {
            case "pt":
                return 9;
            case "ja":
                return 6;
            case "es":
                return 8;
            case "fr":
                return 5;
            case "ru":
                return 11;
            case "de":
                return 4;
            case "vi":
                return 7;
            default:
                return 2;

        }
    }
}
