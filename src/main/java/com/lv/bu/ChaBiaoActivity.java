/*
 * Copies seven intent extras into fields in onCreate, stores itself in self, and changes some
 * fields in onDestroy; the other lifecycle overrides only call the superclass. The key "ggg" is
 * read both as a string into tag and as an int into count. In onDestroy the two flags are cleared,
 * count 12 becomes 135, and ratio and mode change from 12 to 123. getClass() on label and tag
 * throws NullPointerException when either string extra was missing.
 */
package com.lv.bu;

import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;

import d.BaseActivity;

public class ChaBiaoActivity extends BaseActivity {
    public ChaBiaoActivity self;
    public String label;
    public String tag;
    public boolean enabled;
    public boolean visible;
    public int count;
    public int mode;
    public double ratio;

    @Override
    public final void onActivityReenter(int resultCode, Intent data) {
        super.onActivityReenter(resultCode, data);
    }

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // self refers to this activity from onCreate onward; nothing in this class clears it.
        self = this;
        this.label = this.getIntent().getStringExtra("bbb");
        this.tag = this.getIntent().getStringExtra("ggg");
        this.enabled = this.getIntent().getBooleanExtra("aaa", false);
        this.visible = this.getIntent().getBooleanExtra("eee", false);
        // Second read of "ggg" as an int; when a string is stored under that key, Bundle returns
        // the default 0.
        this.count = this.getIntent().getIntExtra("ggg", 0);
        this.mode = this.getIntent().getIntExtra("ffff", 0);
        // The int extra "ddd" is widened to double, so 12 becomes 12.0 and matches the check in
        // onDestroy.
        this.ratio = this.getIntent().getIntExtra("ddd", 0);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (this.enabled) {
            this.enabled = false;
        }

        // null check only
        this.label.getClass();

        // Example: count 12 becomes 135 because 123 is added, unlike ratio and mode, which are set
        // to 123.
        if (this.count == 12) {
            this.count += 123;
        }

        if (this.ratio == 12.0D) {
            this.ratio = 123.0D;
        }

        if (this.visible) {
            this.visible = false;
        }

        if (this.mode == 12) {
            this.mode = 123;
        }

        this.tag.getClass();

    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    @Override
    public final void onRestart() {
        super.onRestart();
    }

    @Override
    public final void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public final void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
    }

    @Override
    public final void onStart() {
        super.onStart();
    }

    @Override
    public final void onStop() {
        super.onStop();
    }
}
