/*
 * Base class for the app's screens: onCreate stores the activity in two context fields, and a
 * handler bound to the main looper passes each message to the overridable handleMessage hook.
 * onDestroy clears that handler's queue before the activity goes away.
 */
package com.prirara.screenshot.ui;

import android.app.ActionBar;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentActivity;

/**
 * Base of the app's screens: keeps the context and a main-looper handler whose messages reach
 * handleMessage.
 */
public class BaseActivity extends FragmentActivity {
    /**
     * Both this field and the next are set to the activity itself in onCreate, so they are null
     * before super.onCreate of a subclass returns.
     */
    protected Context mContext;
    protected Context context;
    protected final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            BaseActivity.this.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        context = this;
    }

    @Override
    protected void onDestroy() {
        // A null token matches every pending callback and message, so nothing posted earlier
        // reaches handleMessage after the screen is destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    protected void handleMessage(Message msg) {
    }

    protected void initViews() {
    }

    protected void setActionBarTitle(String title) {
        // getActionBar returns null when the theme has no action bar; then only setTitle below
        // takes effect.
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setTitle(title);
        }
        setTitle(title);
    }
}
