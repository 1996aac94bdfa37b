/*
 * Start screen gated on consent to the term sheet. Without the saved agreement flag it shows a
 * tip, a linked terms sentence and a start button; clicking the button stores agreement and opens
 * the main screen. With the flag, those views stay hidden and a delayed handler message opens the
 * main screen after 1.5 seconds. The terms sentence carries two clickable spans that open
 * BrowserActivity on bundled raw pages.
 */
package com.prirara.screenshot.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.prirara.module.screenshot.device.PrefsHelper;
import com.prirara.moudle.statistics.Statistics;
import com.prirara.screenshot.R;
import com.prirara.screenshot.ScreenShortApplication;
import com.prirara.screenshot.helper.EventTracker;
import com.prirara.screenshot.helper.IntentHelper;

public class SplashActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Read from preferences in onCreate; true skips the consent views and takes the delayed path.
     */
    private boolean agree;
    private Context appContext;
    private TextView startBtn;
    private TextView termsTextView;

    /**
     * Span for one label in the terms sentence. A link value of 0 opens the license page, 1 opens
     * the privacy policy, and any other value does nothing on click.
     */
    private final class LinkClickableSpan extends ClickableSpan {
        int link;

        LinkClickableSpan(int link) {
            this.link = link;
        }

        @Override
        public final void updateDrawState(TextPaint ds) {
            // The colour is a packed ARGB int. Setting it here, together with the underline, fixes
            // the link style whatever the TextView's own style is.
            ds.setColor(-14575885);
            ds.setUnderlineText(true);
        }

        @Override
        public final void onClick(View widget) {
            if (this.link == 0) {
                Intent intent = new Intent(SplashActivity.this.appContext, BrowserActivity.class);
                intent.putExtra("webdata", R.raw.license);
                SplashActivity.this.startActivity(intent);
            } else if (this.link == 1) {
                Intent intent = new Intent(SplashActivity.this.appContext, BrowserActivity.class);
                intent.putExtra("webdata", R.raw.privacy_policy);
                SplashActivity.this.startActivity(intent);
            }
        }
    }

    @Override
    protected final void handleMessage(Message msg) {
        // Only message 1 is handled, and onCreate sends it only when agreement is already stored.
        // finish removes the splash so Back does not return to it.
        if (msg.what == 1) {
            IntentHelper.INSTANCE.openMain(this.appContext);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_activity);
        this.appContext = ScreenShortApplication.getAppContext();
        this.agree = PrefsHelper.Companion.getBoolean(this.appContext, "KEY_TERM_SHEET_AGREE", false);
        this.termsTextView = (TextView) findViewById(R.id.termsheet_tv_click);
        TextView tipView = (TextView) findViewById(R.id.tip_tv);
        this.startBtn = (TextView) findViewById(R.id.start_btn);
        this.startBtn.setOnClickListener(this);
        if (!this.agree) {
            tipView.setVisibility(View.VISIBLE);
            this.termsTextView.setVisibility(View.VISIBLE);
            this.startBtn.setVisibility(View.VISIBLE);
        } else {
            tipView.setVisibility(View.GONE);
            this.termsTextView.setVisibility(View.GONE);
            this.startBtn.setVisibility(View.GONE);
            this.handler.sendEmptyMessageDelayed(1, 1500L);
        }
        String privacyLabel = this.appContext.getResources().getString(R.string.termsheet_privacy);
        String termsLabel = this.appContext.getResources().getString(R.string.termsheet_terms_of_service);
        // The format string must contain both labels, because each span's range comes from indexOf
        // on the formatted sentence. For example, a privacy label of length 7 found at index 0
        // gets a span from 0 to 7.
        String termsheet = this.appContext.getResources().getString(R.string.and, privacyLabel, termsLabel);
        SpannableStringBuilder builder = new SpannableStringBuilder(termsheet);
        // Without LinkMovementMethod, taps would not reach the ClickableSpans.
        this.termsTextView.setMovementMethod(LinkMovementMethod.getInstance());
        // The privacy label gets link 1 and the terms label gets link 0, matching the pages chosen
        // in LinkClickableSpan.onClick.
        builder.setSpan(new LinkClickableSpan(1), termsheet.indexOf(privacyLabel), termsheet.indexOf(privacyLabel) + privacyLabel.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new LinkClickableSpan(0), termsheet.indexOf(termsLabel), termsheet.indexOf(termsLabel) + termsLabel.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        this.termsTextView.setText(builder);
        // The show event is logged on every creation, whether or not agreement is already stored.
        FirebaseAnalytics.getInstance(this).logEvent("Start_show", null);
        Statistics.Companion.statLog(10002);
        Statistics.Companion.dbLog(10006);
        EventTracker.INSTANCE.logEvent("Start_show", "");
    }

    @Override
    public void onClick(View v) {
        // Agreement is saved before the main screen opens, so the next launch hides the button and
        // takes the delayed path.
        if (v.getId() == R.id.start_btn) {
            PrefsHelper.Companion.putValue(this.appContext, "KEY_TERM_SHEET_AGREE", Boolean.valueOf(true));
            IntentHelper.INSTANCE.openMain(this.appContext);
            finish();
        }
    }
}
