/*
 * Shows a swipeable pager of screenshots and screen recordings passed in the launching intent,
 * with share, edit and delete actions on the entry currently shown. onCreate reads the list and a
 * start index, clamps the index and hands the list to an inner adapter that builds either a
 * zoomable image page or a video preview page for each entry. The activity, its adapter and the
 * page tap handlers share the list, currentIndex and the toolbarHidden and animating flags.
 * Swiping and deleting both change currentIndex and then call updateInfo, which refreshes the date
 * title, the "n/total" counter and the edit button. Tapping any page slides the action bar and
 * tool bar out of view or back and toggles fullscreen.
 */
package com.prirara.screenshot.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.github.chrisbanes.photoview.PhotoView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.prirara.module.screenshot.device.ImageSaver;
import com.prirara.moudle.statistics.Statistics;
import com.prirara.screenshot.R;
import com.prirara.screenshot.helper.ClickThrottle;
import com.prirara.screenshot.helper.DateFormatter;
import com.prirara.screenshot.helper.IntentHelper;
import com.prirara.screenshot.media.ScreenshotLoader;
import com.prirara.screenshot.model.ImageInfo;
import com.prirara.screenshot.ui.view.PhotoViewPager;
import com.prirara.screenshot.view.CircleFrameImageView;
import com.prirara.screenshot.view.ConfirmDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Photo detail view.
 */

public class PhotoDetailActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {

    /**
     * Shared with the adapter, which reads it directly; deletion removes entries from it in place,
     * so the pager and counter follow its size.
     */
    List<ImageInfo> images;
    /**
     * Position of the entry on screen; clamped into 0..size-1 before each lookup in onClick and
     * updateInfo, because a deletion can leave it one past the end.
     */
    int currentIndex;
    PhotoPagerAdapter adapter;
    PhotoViewPager viewPager;
    private CircleFrameImageView editButton;
    private TextView titleView;
    private TextView rightTitleView;
    /**
     * Direction of the next tap animation: false means the bars are showing and the next tap hides
     * them. It flips on every accepted tap.
     */
    private boolean toolbarHidden;
    /**
     * True from animation start to end; page taps are ignored meanwhile so two animators never
     * move the bars at once.
     */
    boolean animating;

    /**
     * Moved by the tap animation: the action bar slides up off the top while the tool bar slides
     * down.
     */
    View actionBarView;
    View toolBarView;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.photo_detail_layout);

        // Back, share, delete and edit all route to onClick below, which switches on the view id.
        findViewById(R.id.back_btn).setOnClickListener(this);
        findViewById(R.id.share_btn).setOnClickListener(this);
        findViewById(R.id.delete_btn).setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.title);
        rightTitleView = (TextView) findViewById(R.id.right_title);
        editButton = (CircleFrameImageView) findViewById(R.id.edit_btn);
        editButton.setOnClickListener(this);

        actionBarView = findViewById(R.id.action_bar);
        toolBarView = findViewById(R.id.tool_bar);


        Intent intent = getIntent();
        images = intent.getParcelableArrayListExtra("image_info_list");


        // A missing or empty list closes the screen before any adapter or pager setup, so later
        // code can assume at least one entry.
        if (images == null || images.isEmpty()) {
            finish();
            return;
        }

        adapter = new PhotoPagerAdapter();

        this.viewPager = (PhotoViewPager) findViewById(R.id.viewpager);
        viewPager.setAdapter(this.adapter);
        // register this activity as a page change listener
        viewPager.addOnPageChangeListener(this);

        currentIndex = intent.getIntExtra("image_info_index", 0);

        // Clamps the requested start: 7 with 5 entries becomes 4, and a negative index becomes 0.
        if (currentIndex <= 0) {
            currentIndex = 0;
        } else if (currentIndex >= images.size()) {
            currentIndex = images.size() - 1;
        }

        viewPager.setCurrentItem(currentIndex);
        // Called directly so the header is filled without depending on a page-selected callback
        // for the start page.
        updateInfo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Rapid repeated clicks are dropped here before any action runs.
        if (ClickThrottle.isThrottled()) { return; }

        // Re-clamped because a deletion may have shortened the list since the index was last set.
        if (currentIndex <= 0) {
            currentIndex = 0;
        } else if (currentIndex >= images.size()) {
            currentIndex = images.size() - 1;
        }

        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.edit_btn:
                // Returns without action or logging when the button reports itself disabled, as
                // updateInfo arranges for video entries.
                if (!editButton.isEnabled()) { return; }
                ImageInfo editInfo = images.get(currentIndex);
                // Entries without a path are skipped silently; the analytics event and stats code
                // are only logged when a path exists.
                if (!TextUtils.isEmpty(editInfo.path)) {
                    File file = new File(editInfo.path);
                    IntentHelper.cropAfterScan(context, file);

                    FirebaseAnalytics.getInstance(this).logEvent("View_edit_click", null);
                    Statistics.Companion.dbLog(10027);
                }
                break;

            case R.id.share_btn:
                ImageInfo shareInfo = images.get(currentIndex);
                if (!TextUtils.isEmpty(shareInfo.path)) {
                    File f = new File(shareInfo.path);
                    IntentHelper.shareAfterScan(context, f);

                    FirebaseAnalytics.getInstance(this).logEvent("View_send_click", null);
                    Statistics.Companion.dbLog(10025);
                }
                break;

            case R.id.delete_btn:
                ImageInfo deleteInfo = images.get(currentIndex);
                if (!TextUtils.isEmpty(deleteInfo.path)) {
                    final File file = new File(deleteInfo.path);
                    // The file is removed only from the confirm button; cancel just closes the
                    // dialog.
                    final ConfirmDialog dialog = new ConfirmDialog(this);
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
                            if (file != null) {
                                // Order matters: the entry is removed from the media store, then
                                // from the list by position; the adapter refresh rebuilds every
                                // page, and re-selecting the same index shows the entry that slid
                                // into that slot. With three entries, deleting index 2 leaves two
                                // and updateInfo clamps the index to 1; deleting the last one
                                // makes updateInfo close the screen.
                                ImageSaver.ImageSaverUtils.deleteFromMediaStore(context, file);
                                images.remove(currentIndex);
                                // notify the pager that its data set changed
                                adapter.notifyDataSetChanged();
                                viewPager.setCurrentItem(currentIndex);
                                updateInfo();
                            }
                        }
                    });
                    dialog.show();

                    FirebaseAnalytics.getInstance(this).logEvent("View_delete_click", null);
                    Statistics.Companion.dbLog(10026);
                }
                break;
        }

    }

    @Override
    public void onPageSelected(int position) {

        // Compared before currentIndex is overwritten so the swipe direction can be logged;
        // re-selecting the same position logs nothing.
        if (position > currentIndex) {

            FirebaseAnalytics.getInstance(this).logEvent("View_right", null);

        } else if (position < currentIndex) {

            FirebaseAnalytics.getInstance(this).logEvent("View_left", null);

        }


        currentIndex = position;
        updateInfo();

        // Every PhotoView child is reset to scale 1 so pages swiped away do not keep their zoom;
        // video pages are inflated layouts, not PhotoViews, and are skipped.
        PhotoView photoView;
        for (int i = 0; i < viewPager.getChildCount(); i++) {
            if (viewPager.getChildAt(i) instanceof PhotoView) {
                photoView = (PhotoView) viewPager.getChildAt(i);
                if (photoView != null) {
                    photoView.setScale(1);
                }
            }

        }


    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    void updateInfo() {

        // Reached after the last entry is deleted; the screen closes instead of indexing an empty
        // list.
        if (images == null || images.isEmpty()) {
            finish();
            return;
        }

        if (currentIndex <= 0) {
            currentIndex = 0;
        } else if (currentIndex >= images.size()) {
            currentIndex = images.size() - 1;
        }
        ImageInfo info = images.get(currentIndex);
        // dateAdded is formatted with the pattern shown, and the counter is one-based: index 0 of
        // 5 shows "1/5".
        String formatDate = DateFormatter.formatWithPattern(info.dateAdded, "yyyy/MM/dd HH:mm:ss");
        titleView.setText(formatDate);
        rightTitleView.setText((currentIndex + 1) + "/" + images.size());

        String mediaType = info.mediaType;
        // Entries whose mediaType matches the video type cannot be edited.
        if (Objects.equals(mediaType, ScreenshotLoader.Companion.getVideoType())) {
            editButton.setEnable(false);
        } else {
            editButton.setEnable(true);
        }
    }


    /**
     * Pages are the views themselves, so isViewFromObject is an identity check and destroyItem
     * removes the same view instantiateItem added.
     */
    final class PhotoPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return images == null ? 0 : images.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            return view == obj;
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes notifyDataSetChanged destroy and recreate every live
            // page, which is what lets a deletion shift later entries into place.
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            final ImageInfo info = images.get(position);
            String mediaType = info.mediaType;
            // The page type is chosen by comparing mediaType with the loader's video type: a match
            // gets the video layout with play button and duration, anything else a zoomable
            // PhotoView.
            if (Objects.equals(mediaType, ScreenshotLoader.Companion.getVideoType())) {

                View view = View.inflate(context, R.layout.video_detail_layout, null);
                ImageView imageView = (ImageView) view.findViewById(R.id.image);
                if (!TextUtils.isEmpty(info.path)) {
                    // Disk caching is off, so each page load reads the file at its path again.
                    Glide.with(PhotoDetailActivity.this).load(info.path)
                            .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE)).into(imageView);
                }

                TextView videoDuration = (TextView) view.findViewById(R.id.video_duration);
                // duration is formatted as a count of seconds. 125 gives "02:05". From 3600 up
                // the hour is added, so 3725 gives "1:02:05".
                long duration = info.duration;
                String videoLength;
                if (duration < 3600) {
                    videoLength = String.format("%1$02d:%2$02d", duration / 60, duration % 60);
                } else {
                    videoLength = String.format("%1$1d:%2$02d:%3$02d",
                            duration / 3600,
                            (duration % 3600) / 60,
                            (duration % 60));
                }
                videoDuration.setText(videoLength);

                // The play button hands the entry's path to IntentHelper.viewAfterScan; tapping
                // elsewhere on the page toggles the bars instead.
                view.findViewById(R.id.iv_video_play).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        IntentHelper.viewAfterScan(context, new File(info.path));

                    }
                });
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Taps that arrive while a slide is running are ignored.
                        if (animating) {
                            return;
                        }
                        // h is the distance to travel, and travelHeight is the tool bar's resting
                        // Y (display height minus actionbar_height). As the value runs 0 to h, the
                        // action bar goes to -h and the tool bar to travelHeight + 2h: with h = 56
                        // and travelHeight = 1800 they end at -56 and 1912. Showing runs h to 0
                        // and brings both back.
                        final float h = context.getResources().getDimension(R.dimen.detail_actionbar_height);
                        final float travelHeight = getWindowManager().getDefaultDisplay().getHeight()
                                - context.getResources().getDimension(R.dimen.actionbar_height);

                        ValueAnimator animator;
                        if (!toolbarHidden) {
                            animator = ValueAnimator.ofFloat(0f, h);
                            // The fullscreen flag is set when hiding starts and cleared when
                            // showing starts, not when the animation ends.
                            getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
                        } else {
                            animator = ValueAnimator.ofFloat(h, 0f);
                            getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
                        }
                        // update listener that slides the action bar and tool bar
                        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                float value = (Float) animation.getAnimatedValue();
                                ViewHelper.setY(actionBarView, (int) -value);
                                ViewHelper.setY(toolBarView, travelHeight + (2 * value));
                            }
                        });
                        // listener that tracks whether the animation is running
                        animator.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                                animating = true;
                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                animating = false;
                            }
                        });
                        animator.setDuration(400L);
                        animator.setInterpolator(new LinearInterpolator());
                        animator.start();

                        // Flipped right after start so the next accepted tap runs the opposite
                        // way.
                        toolbarHidden ^= true;
                    }
                });
                container.addView(view);

                return view;
            } else {
                // Image pages are zoomable PhotoViews that fill the pager; onPageSelected relies
                // on this type to reset zoom.
                PhotoView imageView = new PhotoView(PhotoDetailActivity.this.context);
                if (!TextUtils.isEmpty(info.path)) {
                    Glide.with(PhotoDetailActivity.this).load(info.path)
                            .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE)).into(imageView);
                }
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

                // Same slide-and-fullscreen toggle as the video page, sharing the same flags, so a
                // tap on either page type affects both bars.
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (animating) {
                            return;
                        }
                        final float h = context.getResources().getDimension(R.dimen.detail_actionbar_height);
                        final float travelHeight = getWindowManager().getDefaultDisplay().getHeight()
                                - context.getResources().getDimension(R.dimen.actionbar_height);

                        ValueAnimator animator;
                        if (!toolbarHidden) {
                            animator = ValueAnimator.ofFloat(0f, h);
                            getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
                        } else {
                            animator = ValueAnimator.ofFloat(h, 0f);
                            getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
                        }
                        // update listener that slides the action bar and tool bar
                        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                float value = (Float) animation.getAnimatedValue();
                                ViewHelper.setY(actionBarView, (int) -value);
                                ViewHelper.setY(toolBarView, travelHeight + (2 * value));
                            }
                        });
                        // listener that tracks whether the animation is running
                        animator.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                                animating = true;
                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                animating = false;
                            }
                        });
                        animator.setDuration(400L);
                        animator.setInterpolator(new LinearInterpolator());
                        animator.start();

                        toolbarHidden ^= true;
                    }
                });
                container.addView(imageView, layoutParams);

                return imageView;
            }

        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view that instantiateItem added and returned as the page object.
            container.removeView((View) object);
        }

    }


}
