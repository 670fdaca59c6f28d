/*
 * A single, eagerly created instance that stores the application context for configuration reads.
 */
package com.example.diyi.util.config;

import android.content.Context;

/**
 * Holds the application context for configuration reads; BaseApplication initialises it once.
 */
public class ConfigManager {
    private static final ConfigManager INSTANCE = new ConfigManager();
    private Context context;

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        // Keeping the application context rather than the caller's avoids holding an Activity past
        // its life.
        this.context = context.getApplicationContext();
    }
}
