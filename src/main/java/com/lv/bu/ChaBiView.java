/*
 * Plain WebView subclass with the two-argument constructor that layout inflation uses for XML
 * views.
 */
package com.lv.bu;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class ChaBiView extends WebView {
    public ChaBiView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }
}
