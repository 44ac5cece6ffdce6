/*
 * Keeps http and https links inside the WebView and hands every other URL to the system as a view
 * intent.
 */
package app.main;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class ChaBaWebViewClient extends WebViewClient {
    public Activity activity;

    public ChaBaWebViewClient(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Uri uri = Uri.parse(url);
        if ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme())) {
            // Returning false lets the WebView load the page itself. Returning true marks the URL
            // as handled, so tel:123 becomes an ACTION_VIEW intent with that data.
            return false;
        }
        activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        return true;
    }
}
