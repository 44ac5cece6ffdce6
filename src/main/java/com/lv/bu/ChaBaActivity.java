/*
 * Hosts a full-screen web page whose address arrives in the "uuu" intent extra, and gives that
 * page access to native features. onCreate sets up the layout's web view, attaches the client
 * classes and this activity as the JavaScript object "android", then loads the page. The page
 * calls the annotated methods to read device and package details, change orientation, copy or
 * share text, open a browser, report Adjust events and pick a gallery image. Image picking runs a
 * permission request (code 1), then a pick intent (code 2), and onActivityResult sends the path
 * and a Base64 JPEG back through the page's albumCallback function. The static activityInstance is
 * set in onCreate and used by systemShare and getPkgName, so onCreate must run before the page
 * calls them.
 */
package com.lv.bu;

import a2.AdjustTracker;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.widget.Api28Impl;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.xfj.ron.ronpl.R;

import d.BaseActivity;

import app.main.ChaBaWebViewClient;
import app.main.DeviceInfo;
import app.main.ProgressChromeClient;

import n0.Api23Impl;
import n0.PermissionRunnable;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;

public class ChaBaActivity extends BaseActivity {
    // URL யை இலக்காகக் கொண்டு WebView
    public String url;
    // Webview Activity யின் instance யை static விட்டுள்ளோம்
    public static ChaBaActivity activityInstance;
    /**
     * Root web view from the layout; it is entry 0 of pageViews, and onActivityResult always
     * answers through it.
     */
    public ChaBiView webView;
    public ProgressBar progressBar;
    // ஒவ்வொரு webview இன் reference யை ArrayList இல் சேமிக்க வேண்டும்.
    public ArrayList<ChaBiView> pageViews;
    /**
     * Parent of the stacked views; onBackPressed removes the last entry of pageViews from both
     * this container and the list, so the two must hold the same extra views.
     */
    public FrameLayout container;
    /**
     * Time in milliseconds of the last back press that showed the exit hint; it starts at 0, so
     * the first such press always shows the hint.
     */
    public long lastBackTime;

    /**
     * Turns on DOM storage, an 8 MB (8 * 1024 * 1024 bytes) app cache in the cache directory, file
     * and content access and mixed content, then attaches the bridge object and both clients. It
     * must run before loadUrl, because the JavaScript object is only injected into pages loaded
     * after it is added.
     */
    public final void configureWebView(WebView view) {
        WebSettings settings = view.getSettings();
        // ஜாவாஸ்கிரிப்டை enable செய்யுங்கள்
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        // WebView - திறக்கப்பட்ட பிறகு, படத்தை தானாக ஏற்றவும்.
        settings.setLoadsImagesAutomatically(true);
        settings.setDomStorageEnabled(true);
        //Caching Web Application
        settings.setAppCacheMaxSize(8 * 1024 * 1024);
        settings.setAppCachePath(getApplicationContext().getCacheDir().getAbsolutePath());
        settings.setAllowFileAccess(true);
        settings.setAllowFileAccessFromFileURLs(true);
        settings.setAppCacheEnabled(true);
        settings.setAllowUniversalAccessFromFileURLs(true);
        settings.setAllowContentAccess(true);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            Api28Impl.applyWebSettings(settings);
        }
        //js Interaction Interface இடமிருப்பதற்கு JS object ஐ சேர்க்க.
        view.addJavascriptInterface(this, "android");
        view.setWebViewClient(new ChaBaWebViewClient(this));
        view.setWebChromeClient(new ProgressChromeClient(this));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // ஆண்ட்ராய்டு எப்போதும் திரையை ஆன் செய்ய விட்டுவிடுங்கள்
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        getWindow().setAttributes(attributes);
        setContentView(R.layout.xianshi_youxia_activity);

        // Later instances replace this static reference, so the static bridge methods act on the
        // most recently created activity.
        activityInstance = this;
        webView = findViewById(R.id.display_view);
        container = findViewById(R.id.contentView);
        progressBar = findViewById(R.id.progress_bar);
        // The list starts with the root web view, so its size stays 1 until another view is
        // stacked on top.
        pageViews = new ArrayList<>();
        pageViews.add(webView);
        // Configuration comes before loading so the bridge and clients already apply to the first
        // page.
        if (getIntent() != null) {
            url = this.getIntent().getStringExtra("uuu");
            configureWebView(webView);
            //Begin loading url
            webView.loadUrl(url);
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

    @Override
    public final void onRestart() {
        super.onRestart();
    }

    @Override
    public final void onUserLeaveHint() {
        super.onUserLeaveHint();
    }

    @Override
    public final boolean onKeyUp(int keyCode, KeyEvent event) {
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public final void onPointerCaptureChanged(boolean hasCapture) {
        super.onPointerCaptureChanged(hasCapture);
    }

    @Override
    public final void onBackPressed() {
        // Order of handling: if more than one view is stacked, close the top one; otherwise go
        // back in page history; otherwise require a second press within 2000 ms to exit. Example:
        // presses at 10000 and 11500 ms exit, while presses at 10000 and 12500 ms only show the
        // hint again, because 2500 exceeds 2000.
        int size = pageViews.size();
        if (size == 1) {
            if (webView.canGoBack()) {
                webView.goBack();
                return;
            }
            if (System.currentTimeMillis() - lastBackTime > 2000) {
                lastBackTime = System.currentTimeMillis();
                Toast.makeText(this, "Press again to exit", Toast.LENGTH_SHORT).show();
            } else {
                webView.clearHistory();
                // The sync manager is created before the cookie manager is used. Session cookies
                // and all other cookies are then removed, and flush writes that removal to storage
                // before the activity finishes.
                CookieSyncManager.createInstance(this);
                CookieManager cm = CookieManager.getInstance();
                cm.removeSessionCookies(null);
                cm.removeAllCookie();
                cm.flush();
                finish();
            }
        } else {
            // Only the last stacked entry is removed, so index 0, the root web view, stays in
            // place.
            container.removeView(pageViews.get(size - 1));
            pageViews.remove(size - 1);
        }
    }

    @JavascriptInterface
    public String getUUid() {
        // Same value that ChaBiaActivity posts to the server as "device".
        return DeviceInfo.computeDeviceHash();
    }

    @JavascriptInterface
    public String getPkgName() {
        return activityInstance.getPackageName();
    }

    @JavascriptInterface
    public String getVerName() {
        String verName = "";
        try {
            verName = getApplicationContext().getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // the page then gets an empty version
        }

        return verName;
    }

    @JavascriptInterface
    public void setNativeOrientation(int direction) {
        // Codes 1 to 4 select landscape, reverse landscape, portrait and reverse portrait; any
        // other value leaves the orientation unchanged.
        switch (direction) {
            case 1:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                break;
            case 2:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                break;
            case 3:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;
            case 4:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                break;
        }
    }

    @JavascriptInterface
    public void copyText(final String text) {
        // Gets a handle to the clipboard service.
        ClipboardManager clipboard = (ClipboardManager)
                getSystemService(Context.CLIPBOARD_SERVICE);
        // Creates a new text clip to put on the clipboard
        ClipData clip = ClipData.newPlainText("simple text copy", text);

        clipboard.setPrimaryClip(clip);
    }

    /**
     * Static and ignores userId; it only reports the setUserId event token, and only when
     * AdjustTracker has a context.
     */
    @JavascriptInterface
    public static void onSetUserId(final String userId) {
        AdjustTracker tracker = AdjustTracker.getInstance();
        if (tracker.context != null) {
            Adjust.trackEvent(new AdjustEvent(tracker.context.getString(R.string.adjust_luckthirteen_setUserId)));
        }
    }

    @JavascriptInterface
    public void onPurchase(final String purchaseId, final String purchaseContent) {
        AdjustTracker tracker = AdjustTracker.getInstance();
        // Adjust event token chosen by recharge id, recharge_1 otherwise
        int eventId;
        if ("recharge_500".equals(purchaseId)) {
            eventId = R.string.adjust_luckthirteen_recharge_500;
        } else if ("recharge_2000".equals(purchaseId)) {
            eventId = R.string.adjust_luckthirteen_recharge_2000;
        } else if ("recharge_5000".equals(purchaseId)) {
            eventId = R.string.adjust_luckthirteen_recharge_5000;
        } else {
            eventId = R.string.adjust_luckthirteen_recharge_1;
        }
        String token = tracker.context.getString(eventId);
        if (tracker.context != null) {
            Adjust.trackEvent(new AdjustEvent(token));
        }
    }

    @JavascriptInterface
    public void onBind(final int userId, final String userName) {
        AdjustTracker tracker = AdjustTracker.getInstance();
        if (tracker.context != null) {
            Adjust.trackEvent(new AdjustEvent(tracker.context.getString(R.string.adjust_luckthirteen_appBind)));
        }
    }

    @JavascriptInterface
    public void onRegister(final int userId, final String userName) {
        AdjustTracker tracker = AdjustTracker.getInstance();
        if (tracker.context != null) {
            Adjust.trackEvent(new AdjustEvent(tracker.context.getString(R.string.adjust_luckthirteen_appRegister)));
        }
    }

    @JavascriptInterface
    public void openUrlByDefaultBrowser(final String url) {
        Intent in = new Intent();
        in.setAction(Intent.ACTION_VIEW);
        in.setData(Uri.parse(url));
        startActivity(Intent.createChooser(in, "Please select a browser"));
    }

    @JavascriptInterface
    public static void systemShare(String content) {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_TEXT, content);
        shareIntent.setType("text/plain");

        activityInstance.startActivity(Intent.createChooser(shareIntent, null));
    }

    //js Interaction Interface
    @JavascriptInterface
    public void openAlbum() {
        // Without read-storage permission, a request is started with code 1 and
        // onRequestPermissionsResult opens the picker once it is granted. With the permission, the
        // gallery picker opens at once with code 2.
        if (checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE, android.os.Process.myPid(),
                android.os.Process.myUid()) != PackageManager.PERMISSION_GRANTED) {
            String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE};
            if (TextUtils.isEmpty(permissions[0])) {
                throw new IllegalArgumentException("Permission request for permissions " + Arrays.toString(permissions)
                        + " must not contain null or empty values");
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Api23Impl.requestPermissions(this, permissions, 1);
            } else {
                // before API 23 the result is delivered on the main thread
                new Handler(Looper.getMainLooper()).post(new PermissionRunnable(this, permissions));
            }
        } else {
            startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 2);
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2 && resultCode == RESULT_OK && data != null) {
            Uri selectedImage = data.getData();
            String[] filePathColumn = {MediaStore.Images.Media.DATA};
            Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
            // newer Android often gives no file path: the uri names the image then
            String picturePath = selectedImage.toString();
            if (cursor != null) {
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                // The DATA column replaces the uri string only when the first row exists, the
                // column is present and its value is non-null.
                if (cursor.moveToFirst() && columnIndex >= 0 && cursor.getString(columnIndex) != null) {
                    picturePath = cursor.getString(columnIndex);
                }
                cursor.close();
            }
            // escape the path so it stays inside the quoted JS argument
            String escapedPath = picturePath.replace("\\", "\\\\").replace("'", "\\'");
            // Example: the path /x/it's.jpg gives the start '/x/it\'s.jpg',' and the Base64 text
            // and closing quote are appended after it.
            StringBuilder jCode = new StringBuilder("'").append(escapedPath).append("','");
            // base64 to sent in Webview
            String encodedString = "";
            // The image is decoded and re-encoded as JPEG at quality 100. Any failure, including a
            // stream that decodes to no bitmap, is logged and leaves the Base64 part empty, so the
            // callback still runs with the path.
            try (InputStream in = getContentResolver().openInputStream(selectedImage)) {
                Bitmap bm = BitmapFactory.decodeStream(in);
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                bm.compress(Bitmap.CompressFormat.JPEG, 100, baos); //bm is your bitmap instance
                byte[] byteArrayImage = baos.toByteArray();
                encodedString = Base64.encodeToString(byteArrayImage, Base64.DEFAULT);
            } catch (Exception e) {
                Log.e("base64Encode", "Error encoding image to base64", e);
            }
            jCode.append(encodedString).append("'");
            webView.loadUrl("javascript:albumCallback("+jCode.toString()+")");
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 1 with its first result granted opens the picker; a denial does
        // nothing, so the page gets no albumCallback.
        if (requestCode == 1 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 2);
        }
    }
}
