/*
 * Applies and stores a chosen locale: changeAppLanguage sets it on a context's resources and can
 * save it through AppUtil, attachBaseContext wraps a new context in the saved locale, and
 * isSameWithSetting compares a context's locale with the saved pair. An empty saved language means
 * no choice, so the system locale stays.
 */
package pico.com.pico.exhibition.connect.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;

import com.melvetix.util.AppUtil;

import java.util.Locale;

/** The language chosen in Settings, kept as {@code locale_language} and {@code locale_country}. */
public class LanguageUtil {

    private static final String LANGUAGE = "locale_language";
    private static final String COUNTRY = "locale_country";

    /** The context with the chosen language, or the context itself when none is chosen. */
    public static Context attachBaseContext(Context base) {
        String language = AppUtil.getParam(LANGUAGE, "");
        if (TextUtils.isEmpty(language)) {
            return base;
        }
        // Copies the configuration so the base context's own configuration is left unchanged.
        Configuration configuration = new Configuration(base.getResources().getConfiguration());
        configuration.setLocale(new Locale(language, AppUtil.getParam(COUNTRY, "")));
        return base.createConfigurationContext(configuration);
    }

    /** Whether the context already shows the chosen language. */
    public static boolean isSameWithSetting(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        // With nothing saved, both sides are compared with empty strings, so the result is false
        // whenever the context has any language.
        return locale.getLanguage().equals(AppUtil.getParam(LANGUAGE, ""))
                && locale.getCountry().equals(AppUtil.getParam(COUNTRY, ""));
    }

    /** Applies the language to the context's resources, and keeps it as the choice when {@code persist}. */
    public static void changeAppLanguage(Context context, Locale locale, boolean persist) {
        Resources resources = context.getResources();
        // Unlike attachBaseContext, this changes the resources' existing configuration object in
        // place.
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        if (persist) {
            AppUtil.saveParam(LANGUAGE, locale.getLanguage());
            AppUtil.saveParam(COUNTRY, locale.getCountry());
        }
    }
}
