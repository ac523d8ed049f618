/*
 * Lazily created shared holder of the current theme name, which starts as "default". getInstance
 * is synchronized, so a single instance is made.
 */
package com.quaralia.frame.common.theme;

public class ThemeManager {
    private static ThemeManager instance;
    public String currentTheme = "default";

    public static synchronized ThemeManager getInstance() {
        if (instance == null) {
            instance = new ThemeManager();
        }
        return instance;
    }
}
