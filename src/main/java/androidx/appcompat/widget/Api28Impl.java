/*
 * Turns on multiple-window support so that pages can ask the WebView to open new windows.
 */
package androidx.appcompat.widget;

import android.webkit.WebSettings;

public class Api28Impl {
    public static void applyWebSettings(WebSettings settings) {
        settings.setSupportMultipleWindows(true);
    }
}
