/*
 * Mirrors load progress onto the activity's progress bar and turns a page's new-window request
 * into an extra view stacked in the activity's container.
 */
package app.main;

import android.os.Message;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.lv.bu.ChaBaActivity;
import com.lv.bu.ChaBiView;

public class ProgressChromeClient extends WebChromeClient {
    public ChaBaActivity activity;

    public ProgressChromeClient(ChaBaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        activity.progressBar.setProgress(newProgress);
        // The bar stays visible below 100: at 40 it shows at 40, and at 100 it hides.
        activity.progressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        ChaBiView page = new ChaBiView(activity, null);
        // Configured before handover, so the popup gets the same settings and bridge as the main
        // view.
        activity.configureWebView(page);
        activity.container.addView(page);
        activity.pageViews.add(page);
        ((WebView.WebViewTransport) resultMsg.obj).setWebView(page);
        // Sending the message after setting the transport's view lets the WebView load the popup
        // into it.
        resultMsg.sendToTarget();
        return true;
    }
}
