/*
 * Robolectric tests of the web screen, each starting ChaBaActivity with a URL and token. They
 * check that the main WebView loads the URL with the "android" bridge and both clients attached.
 * They cover progress display, popup windows and the back-button sequence. They also exercise the
 * bridge methods for device data, orientation, clipboard, event tracking, browser and share
 * choosers, and album picking with its permission step, plus the two extra screens.
 */
package com.lv.bu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.main.ChaBaWebViewClient;
import app.main.DeviceInfo;
import app.main.ProgressChromeClient;

@RunWith(RobolectricTestRunner.class)
public class ChaBaActivityTest {
    ChaBaActivity activity;

    @Before
    public void open() {
        // The activity reads the page URL from "uuu" and the token from "ccc".
        Intent intent = new Intent().putExtra("uuu", "https://game.test/").putExtra("ccc", "tok");
        // setup drives the activity through create, start and resume, so the WebView has already
        // loaded by the time each test starts.
        activity = Robolectric.buildActivity(ChaBaActivity.class, intent).setup().get();
    }

    @Test
    public void loadsTheUrlWithTheBridgeAndBothClients() {
        assertEquals("https://game.test/", shadowOf(activity.webView).getLastLoadedUrl());
        assertSame(activity, shadowOf(activity.webView).getJavascriptInterface("android"));
        ChaBaWebViewClient client = (ChaBaWebViewClient) shadowOf(activity.webView).getWebViewClient();
        assertTrue(shadowOf(activity.webView).getWebChromeClient() instanceof ProgressChromeClient);
        // An https link stays in the WebView, so the client returns false.
        assertFalse(client.shouldOverrideUrlLoading(activity.webView, "https://game.test/next"));
        // A non-web scheme is handed off, and the started intent is checked next.
        assertTrue(client.shouldOverrideUrlLoading(activity.webView, "tel:123"));
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("tel:123", view.getDataString());
    }

    @Test
    public void progressBarFollowsLoading() {
        ProgressChromeClient chrome = (ProgressChromeClient) shadowOf(activity.webView).getWebChromeClient();
        chrome.onProgressChanged(activity.webView, 40);
        assertEquals(View.VISIBLE, activity.progressBar.getVisibility());
        assertEquals(40, activity.progressBar.getProgress());
        chrome.onProgressChanged(activity.webView, 100);
        assertEquals(View.GONE, activity.progressBar.getVisibility());
    }

    @Test
    public void popupOpensOnTopWithTheBridgeAndBackClosesIt() {
        ProgressChromeClient chrome = (ProgressChromeClient) shadowOf(activity.webView).getWebChromeClient();
        // Stands in for the transport that a real WebView passes in its new-window message.
        WebView.WebViewTransport transport = activity.webView.new WebViewTransport();
        // Targets the main looper so that sendToTarget has somewhere to deliver.
        Message message = Message.obtain(new Handler(Looper.getMainLooper()), 0, transport);
        assertTrue(chrome.onCreateWindow(activity.webView, false, true, message));
        // Index 0 is the main view, so the popup is added at index 1.
        ChaBiView popup = activity.pageViews.get(1);
        assertSame(popup, transport.getWebView());
        assertSame(popup, activity.container.getChildAt(activity.container.getChildCount() - 1));
        assertSame(activity, shadowOf(popup).getJavascriptInterface("android"));
        // With a popup open, back closes it rather than navigating or exiting.
        activity.onBackPressed();
        assertEquals(1, activity.pageViews.size());
        assertEquals(-1, activity.container.indexOfChild(popup));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void backGoesThroughHistoryThenExitsOnASecondPress() {
        // Two entries give the WebView something to go back to.
        shadowOf(activity.webView).pushEntryToHistory("https://game.test/");
        shadowOf(activity.webView).pushEntryToHistory("https://game.test/2");
        // The first back steps back through the history.
        activity.onBackPressed();
        assertEquals(1, shadowOf(activity.webView).getGoBackInvocations());
        // The second back only warns with a toast.
        activity.onBackPressed();
        assertEquals("Press again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // The third back clears the history and finishes the activity.
        activity.onBackPressed();
        assertTrue(shadowOf(activity.webView).wasClearHistoryCalled());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void appInfoScreenAndClipboard() {
        // The bridge's device id must match the hash built from the build fields.
        assertEquals(DeviceInfo.computeDeviceHash(), activity.getUUid());
        assertEquals("com.xfj.ron.ronpl", activity.getPkgName());
        assertEquals("1.0", activity.getVerName());
        // Bridge code 2 maps to reverse landscape and 3 to portrait.
        activity.setNativeOrientation(2);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE, activity.getRequestedOrientation());
        activity.setNativeOrientation(3);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        activity.copyText("code 42");
        ClipboardManager clipboard = activity.getSystemService(ClipboardManager.class);
        assertEquals("code 42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void trackingSendsTheEventTokens() {
        // Static, so it is called on the class.
        ChaBaActivity.onSetUserId("7");
        activity.onPurchase("recharge_2000", "");
        // An amount missing from the mapping, 9 here, is expected to log the token for recharge_1.
        activity.onPurchase("recharge_9", "");
        activity.onBind(7, "me");
        activity.onRegister(7, "me");
        List<String> sent = new ArrayList<>();
        // Each tracked event is expected as a log line under the tracker's tag, in call order.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Adjust")) {
            sent.add(item.msg);
        }
        assertEquals(List.of("trackEvent token_setUserId", "trackEvent token_recharge_2000",
                "trackEvent token_recharge_1", "trackEvent token_appBind", "trackEvent token_appRegister"), sent);
    }

    @Test
    public void browserAndShareGoThroughChoosers() {
        // The URL goes out wrapped in a chooser, so the real intent is read from EXTRA_INTENT.
        activity.openUrlByDefaultBrowser("https://help.test/");
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, browser.getAction());
        assertEquals("https://help.test/", browser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getDataString());
        // Static, like onSetUserId, yet it still starts the chooser from this activity.
        ChaBaActivity.systemShare("join me");
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("join me", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void albumAsksForThePermissionThenPicksAndCallsBack() throws Exception {
        // Without the permission, opening the album first asks for it with request code 1.
        activity.openAlbum();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS",
                shadowOf(activity).getNextStartedActivityForResult().intent.getAction());

        // Grants the permission in the shadow so that the repeated check passes.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Feeds the grant back by hand, as the system dialog would.
        activity.onRequestPermissionsResult(1, request.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        // Once granted, the image picker starts with request code 2.
        assertEquals(2, pick.requestCode);
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.intent.getData());

        ContentValues row = new ContentValues();
        // The apostrophe in the name checks that the callback escapes quotes.
        row.put(MediaStore.Images.Media.DISPLAY_NAME, "it's.jpg");
        Uri picked = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        // The DATA column gives the file path the activity later reads the image from.
        Cursor cursor = activity.getContentResolver().query(picked, new String[] {MediaStore.Images.Media.DATA}, null, null, null);
        cursor.moveToFirst();
        File image = new File(cursor.getString(0));
        cursor.close();
        image.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(image)) {
            // Writes a tiny real JPEG at that path so that encoding has bytes to read.
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        activity.onActivityResult(2, Activity.RESULT_OK, new Intent().setData(picked));
        String call = shadowOf(activity.webView).getLastLoadedUrl();
        // Expects the path with its quote escaped as \' and the Base64 image as the two arguments.
        Matcher args = Pattern.compile("javascript:albumCallback\\('(.*it\\\\'s.*\\.jpg)','(.+)'\\)", Pattern.DOTALL).matcher(call);
        assertTrue(call, args.matches());
        byte[] jpeg = Base64.decode(args.group(2), Base64.DEFAULT);
        // The first two bytes must be FF D8, the marker every JPEG starts with.
        assertEquals(0xFFD8, (jpeg[0] & 0xFF) << 8 | jpeg[1] & 0xFF);

        // a picker that hands a file uri gives no cursor and no path column
        activity.onActivityResult(2, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        // Here the path comes from the file uri itself, so the first argument starts with file:.
        call = shadowOf(activity.webView).getLastLoadedUrl();
        assertTrue(call, call.matches("(?s)javascript:albumCallback\\('file:.*it\\\\'s.*\\.jpg','/9j/.+'\\)"));
    }

    @Test
    public void extraScreensOpenWithTheirExtrasAndClose() {
        // One intent serves both screens: ChaBiActivity reads "bbb" and ChaBiaoActivity reads
        // "ggg".
        Intent intent = new Intent().putExtra("bbb", "label").putExtra("ggg", "tag").putExtra("aaa", true);
        // Checked after destroy, so these asserts cover the state left once the screen has closed.
        ChaBiActivity bi = Robolectric.buildActivity(ChaBiActivity.class, intent).setup().destroy().get();
        assertEquals("label", bi.label);
        assertFalse(bi.enabled);
        ChaBiaoActivity biao = Robolectric.buildActivity(ChaBiaoActivity.class, intent).setup().destroy().get();
        assertEquals("tag", biao.tag);
        assertFalse(biao.enabled);
    }
}
