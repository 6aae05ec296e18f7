package com.altevan.fitness.absworkout.utils;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * Gives each screen a context in the language the user picked; the screens call it from
 * attachBaseContext with a two-letter code, or an empty one to keep the device language.
 */
public class LanguageHelper {

    public static Context setLanguage(Context context, String language) {
        // An empty code leaves the context as it is, in the device language.
        if (language.isEmpty())
            return context;
        // Works on a copy, and createConfigurationContext returns a new context, so the given
        // context keeps its own configuration.
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(new Locale(language));
        return context.createConfigurationContext(config);
    }
}
