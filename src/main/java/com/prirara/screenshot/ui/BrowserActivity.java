/*
 * Reads a raw resource whose id comes from the intent, decodes it as UTF-8 text and shows it as
 * HTML in a full-screen WebView. The activity finishes when no id is given or when reading fails.
 */
package com.prirara.screenshot.ui;

import android.os.Bundle;
import android.webkit.WebView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Shows the raw HTML page named by the int extra "webdata".
 */
public class BrowserActivity extends BaseActivity {
    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        setContentView(webView);
        // A missing extra yields the default 0, which is never a valid resource id, so the screen
        // closes.
        int page = getIntent().getIntExtra("webdata", 0);
        if (page == 0) {
            finish();
            return;
        }
        try (InputStream in = getResources().openRawResource(page)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // read blocks until at least one byte is available or returns -1 at the end, so the
            // loop stops only at the end of the stream.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            // With a null base URL the page has no origin, so relative links in the HTML have
            // nothing to resolve against.
            webView.loadDataWithBaseURL(null, out.toString("UTF-8"), "text/html", "UTF-8", null);
        } catch (IOException e) {
            finish();
        }
    }
}
