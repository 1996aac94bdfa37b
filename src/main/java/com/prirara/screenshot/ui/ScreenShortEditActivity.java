/*
 * Preview screen for one captured file passed in the intent, offering delete, share, edit, return
 * to home and opening the full gallery. onCreate loads the file and treats names ending in "jpg"
 * as images and everything else as video, dimming edit for video. It then runs a 600 ms shrink
 * animation whose end reveals the title and buttons, plus the play icon and duration for video;
 * the title hides again two seconds later. Tapping the preview loads the screenshot list and opens
 * the detail pager at index 0. onStop and every finish call go through the overridden finish,
 * which resumes ScreenShotController before closing.
 */
package com.prirara.screenshot.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.animation.AnimatorProxy;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.prirara.module.screenshot.device.ImageSaver;
import com.prirara.module.screenshot.service.ScreenShotController;
import com.prirara.moudle.statistics.Statistics;
import com.prirara.screenshot.R;
import com.prirara.screenshot.ScreenShortApplication;
import com.prirara.screenshot.helper.ClickThrottle;
import com.prirara.screenshot.helper.DensityUtils;
import com.prirara.screenshot.helper.EventTracker;
import com.prirara.screenshot.helper.IntentHelper;
import com.prirara.screenshot.media.ResultCallback;
import com.prirara.screenshot.media.ScreenshotLoader;
import com.prirara.screenshot.model.ImageBatch;
import com.prirara.screenshot.model.ImageInfo;
import com.prirara.screenshot.view.AutoImageView;
import com.prirara.screenshot.view.ConfirmDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ScreenShortEditActivity extends BaseActivity implements View.OnClickListener {
    private View backgroundView;
    private View deleteLayout;
    private View shareLayout;
    private View editLayout;
    private View backHomeLayout;
    View buttonsLayout;
    View titleView;
    AutoImageView shortImage;
    View playIcon;
    TextView durationView;
    /**
     * Preformatted text from the "Duration" extra; shown as it is, and only for video with a
     * non-empty value.
     */
    String duration;

    /**
     * Set when a share starts and cleared in onResume; no other code shown reads it.
     */
    private boolean pendingShare;
    File file;
    /**
     * The application context, used for Glide, the helper calls and the loader.
     */
    Context context;
    /**
     * Stays true when no file extra arrives, so the edit controls are not dimmed in that case.
     */
    boolean isImage = true;
    private View editDesc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_short_edit);

        FirebaseAnalytics.getInstance(this).logEvent("operation_show", null);
        EventTracker.logEvent("operation_show", "");

        Statistics.Companion.dbLog(10012);
        Statistics.Companion.statLog(10004);

        // Glide requests made with the application context follow the application's lifecycle
        // rather than this activity's.
        context = ScreenShortApplication.getAppContext();
        backgroundView = findViewById(R.id.bg_view);
        shortImage = (AutoImageView) findViewById(R.id.short_image);
        playIcon = findViewById(R.id.iv_video_play);
        durationView = (TextView) findViewById(R.id.video_duration);
        deleteLayout = findViewById(R.id.delete_layout);
        shareLayout = findViewById(R.id.share_layout);
        editLayout = findViewById(R.id.edit_layout);
        editDesc = findViewById(R.id.edit_desc);
        backHomeLayout = findViewById(R.id.backhome_layout);
        buttonsLayout = findViewById(R.id.btns_layout);
        titleView = findViewById(R.id.title_view);

        backgroundView.setOnClickListener(this);
        shortImage.setOnClickListener(this);
        deleteLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        editLayout.setOnClickListener(this);
        backHomeLayout.setOnClickListener(this);

        file = (File) getIntent().getSerializableExtra("File");
        duration = getIntent().getStringExtra("Duration");
        if (file != null) {
            // The suffix check is case-sensitive: a name ending "JPG" counts as video here.
            isImage = file.getName().endsWith("jpg");
            Glide.with(context).load(file).into(shortImage);

            if (!isImage) {
                // Edit is only dimmed to half alpha and stays clickable; onClick ignores it
                // because isImage is false.
                editLayout.setAlpha(0.5f);
                editDesc.setAlpha(0.5f);
            }
        }

        // The preview shrinks from scale 1.0 to 0.7 while Y moves by offsetPx times (value - 1):
        // at 66 dp on a density-3 screen offsetPx is 198, so Y ends at -59.4 pixels.
        final int offsetPx = DensityUtils.dpToPx(context, 66);
        ValueAnimator animator = ValueAnimator.ofFloat(1.0f, 0.7f);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                // scale X, through the view proxy when one is needed
                if (AnimatorProxy.NEEDS_PROXY) {
                    AnimatorProxy.wrap(shortImage).setScaleX(value);
                } else {
                    shortImage.setScaleX(value);
                }
                // scale Y, through the view proxy when one is needed
                if (AnimatorProxy.NEEDS_PROXY) {
                    AnimatorProxy.wrap(shortImage).setScaleY(value);
                } else {
                    shortImage.setScaleY(value);
                }
                ViewHelper.setY(shortImage, offsetPx * (value - 1.0f));
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                titleView.setVisibility(View.VISIBLE);
                buttonsLayout.setVisibility(View.VISIBLE);
                if (!isImage) {
                    playIcon.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(duration)) {
                        durationView.setVisibility(View.VISIBLE);
                        durationView.setText(duration);
                    }
                }

                // Only the title hides after 2000 ms; the buttons and video controls stay visible.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        titleView.setVisibility(View.GONE);
                    }
                }, 2000);

            }
        });
        animator.setDuration(600);
        animator.setInterpolator(new LinearInterpolator());
        animator.start();


    }

    @Override
    protected void onResume() {
        super.onResume();
        if (pendingShare) {
            pendingShare = false;
        }
    }

    @Override
    public void onClick(View v) {
        // Rapid repeated clicks are dropped before any action or logging.
        if (ClickThrottle.isThrottled()) { return; }

        switch (v.getId()) {
            case R.id.bg_view:
                // Taps on the background are consumed with no action.
                break;
            case R.id.delete_layout:

                FirebaseAnalytics.getInstance(this).logEvent("operation_Delete_click", null);
                Statistics.Companion.dbLog(10013);

                final ConfirmDialog dialog = new ConfirmDialog(ScreenShortEditActivity.this);
                dialog.setOnCancelClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                dialog.setOnConfirmClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        // After deletion the screen closes through finish, which also resumes the
                        // capture controller.
                        if (file != null) {
                            ImageSaver.ImageSaverUtils.deleteFromMediaStore(context, file);
                            finish();
                        }
                    }
                });
                dialog.show();

                break;
            case R.id.share_layout:

                FirebaseAnalytics.getInstance(this).logEvent("operation_send_click", null);
                Statistics.Companion.dbLog(10015);

                if (file != null) {
                    IntentHelper.shareAfterScan(context, file);
                    pendingShare = true;
                }
                break;
            case R.id.edit_layout:
                FirebaseAnalytics.getInstance(this).logEvent("operation_edit_click", null);
                Statistics.Companion.dbLog(10016);
                // Analytics are logged for every edit tap, but the edit only starts for an image
                // file.
                if (file != null && isImage) {
                    IntentHelper.cropAfterScan(context, file);
                }
                break;

            case R.id.backhome_layout:
                FirebaseAnalytics.getInstance(this).logEvent("operation_SShots_click", null);
                Statistics.Companion.dbLog(10014);
                IntentHelper.openMain(context);
                break;
            case R.id.short_image:
                if (file != null) {
                    // The stats code tells video (".mp4" suffix) from everything else; note this
                    // differs from the "jpg" test used for isImage.
                    if (file.getName() != null && file.getName().endsWith("mp4")) {
                        Statistics.Companion.dbLog(10018);
                    } else {
                        Statistics.Companion.dbLog(10017);
                    }

                    FirebaseAnalytics.getInstance(this).logEvent("operation_screenshot_click", null);
                    final ScreenshotLoader loader = new ScreenshotLoader(context);
                    loader.setCallback(new ResultCallback() {
                        @Override
                        public void onResult(List<ImageBatch> batches, List<ImageInfo> images) {
                            // Clearing the callback and stopping an unfinished executor keeps
                            // later results from reopening the gallery. The list is cast to
                            // ArrayList, so the loader must deliver one or a ClassCastException
                            // follows.
                            loader.setCallback(null);
                            if (loader.getExecutor() != null && !loader.getExecutor().isTerminated()) {
                                loader.getExecutor().shutdownNow();
                            }
                            IntentHelper.openPhotoDetail(context, 0, (ArrayList<ImageInfo>) images);
                            ScreenShortEditActivity.this.finish();
                        }
                    });
                    // The screen stays open until onResult opens the detail pager and finishes it.
                    loader.start();

                }

        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Any stop, including moving to the background, ends this screen.
        finish();
    }

    @Override
    public void finish() {
        // The capture controller is resumed before the activity closes, on every exit path that
        // goes through finish.
        ScreenShotController.Companion.resume(ScreenShortApplication.getAppContext());
        super.finish();
    }
}
