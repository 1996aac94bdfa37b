/*
 * Opens PhotoDetailActivity through Robolectric the way the gallery does and checks what it shows
 * and does. Each test first registers captures with MediaStoreStandIn.capture, giving a file name,
 * a time in epoch seconds and a duration in milliseconds. open then loads them with
 * ScreenshotLoader, asks IntentHelper for the launch intent and builds the activity from that
 * intent. Animations, paging and layout only move when the main looper is advanced by hand with
 * pass, so each check follows a pass.
 */
package com.prirara.screenshot.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.github.chrisbanes.photoview.PhotoView;
import com.prirara.screenshot.R;
import com.prirara.screenshot.helper.IntentHelper;
import com.prirara.screenshot.media.MediaStoreStandIn;
import com.prirara.screenshot.media.ScreenshotLoader;
import com.prirara.screenshot.model.ImageInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.TimeUnit;

/** The detail pager over the captures, opened as the gallery opens it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MediaStoreStandIn.Scanner.class)
public class PhotoDetailTest {
    /**
     * Epoch seconds, the unit capture takes; it is multiplied by 1000 again wherever a Date is
     * built from it.
     */
    private static final long NOW = System.currentTimeMillis() / 1000;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Runs before every test, so each test starts from only the captures it adds itself.
        MediaStoreStandIn.install();
    }

    /**
     * Images are loaded, then videos, then grouped by day, and index counts positions in the
     * grouped list. The asserts below imply the list ends up newest first.
     */
    private PhotoDetailActivity open(int index) {
        ScreenshotLoader loader = new ScreenshotLoader(app);
        ArrayList<ImageInfo> list = new ArrayList<>();
        loader.loadImages(list);
        loader.loadVideos(list);
        loader.groupByDay(list);
        IntentHelper.openPhotoDetail(app, index, list);
        // IntentHelper starts the activity on the application, so the shadow's next started intent
        // is taken and replayed; setup carries the activity through create, start and resume.
        return Robolectric.buildActivity(PhotoDetailActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    private static String text(PhotoDetailActivity detail, int id) {
        return ((TextView) detail.findViewById(id)).getText().toString();
    }

    /** The page the pager shows now. */
    private static View page(PhotoDetailActivity detail) {
        // Gives a finished or fake-dragged scroll a second to settle first. The pager also keeps
        // neighbouring pages as children, so the current page is the child whose left edge equals
        // the pager's scroll offset, not simply the first child.
        pass(1000);
        for (int i = 0; i < detail.viewPager.getChildCount(); i++) {
            View child = detail.viewPager.getChildAt(i);
            if (child.getLeft() == detail.viewPager.getScrollX()) {
                return child;
            }
        }
        // Reached when no child lines up with the scroll offset, for instance when a drag has not
        // come to rest.
        throw new AssertionError("no page in view");
    }

    private static void pass(long millis) {
        // Runs every main-looper task that falls due within millis of virtual time.
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    @Test
    public void pagerShowsTheChosenCaptureAndMovesOnSwipe() throws Exception {
        MediaStoreStandIn.capture("video.mp4", NOW - 120, 65000);
        MediaStoreStandIn.capture("a.jpg", NOW - 60, 0);
        MediaStoreStandIn.capture("b.jpg", NOW, 0);
        // Captures at NOW, NOW-60 and NOW-120 order as b, a, video, so index 1 is a, which gives
        // the counter "2/3".
        PhotoDetailActivity detail = open(1);
        assertEquals("2/3", text(detail, R.id.right_title));
        // The title is the capture time in the default time zone: (NOW - 60) seconds times 1000
        // gives the Date.
        assertEquals(new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date((NOW - 60) * 1000)), text(detail, R.id.title));
        assertTrue(page(detail) instanceof PhotoView);
        assertTrue(detail.findViewById(R.id.edit_btn).isEnabled());

        detail.viewPager.beginFakeDrag();
        // Dragging left by one full width moves one page forward, from item 1 to item 2, the
        // video.
        detail.viewPager.fakeDragBy(-detail.viewPager.getWidth());
        detail.viewPager.endFakeDrag();
        assertEquals(2, detail.viewPager.getCurrentItem());
        assertEquals("3/3", text(detail, R.id.right_title));
        View video = page(detail);
        // 65000 ms is 1 minute 5 seconds, which shows as "01:05".
        assertEquals("01:05", ((TextView) video.findViewById(R.id.video_duration)).getText().toString());
        // Edit is enabled on picture pages and disabled on video pages.
        assertFalse(detail.findViewById(R.id.edit_btn).isEnabled());
        video.findViewById(R.id.iv_video_play).performClick();
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("video/*", view.getType());

        // A tap slides the bars away, the next one brings them back.
        View actionBar = detail.findViewById(R.id.action_bar);
        video.performClick();
        pass(500);
        // After one tap and 500 ms, the action bar sits a full bar height above the top, Y =
        // -height, within 1 px, and the window is fullscreen.
        assertEquals(-detail.getResources().getDimension(R.dimen.detail_actionbar_height), actionBar.getY(), 1);
        assertTrue((detail.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        video.performClick();
        pass(500);
        // A second tap returns the bar to Y = 0.
        assertEquals(0, actionBar.getY(), 1);
    }

    @Test
    public void twoTapsOnThePictureBringTheToolBarBackToTheBottomOfTheScreen() throws Exception {
        MediaStoreStandIn.capture("a.jpg", NOW, 0);
        PhotoDetailActivity detail = open(0);
        View picture = page(detail);
        View toolBar = detail.findViewById(R.id.tool_bar);
        picture.performClick();
        pass(500);
        picture.performClick();
        pass(500);
        // After two taps the tool bar's bottom lines up with its parent's bottom again. Each
        // button must then have a visible area on screen.
        assertEquals(((View) toolBar.getParent()).getHeight(), toolBar.getY() + toolBar.getHeight(), 1);
        for (int button : new int[] {R.id.share_btn, R.id.edit_btn, R.id.delete_btn}) {
            assertTrue(detail.findViewById(button).getGlobalVisibleRect(new Rect()));
        }
    }

    @Test
    public void shareAndEditSendTheShownImage() throws Exception {
        MediaStoreStandIn.capture("a.jpg", NOW, 0);
        PhotoDetailActivity detail = open(0);
        MediaStoreStandIn.tap(detail.findViewById(R.id.share_btn));
        Intent share = shadowOf(app).getNextStartedActivity();
        assertEquals("image/*", share.getType());
        // Only the page on screen is shared, so the stream holds one Uri.
        assertEquals(1, share.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
        MediaStoreStandIn.tap(detail.findViewById(R.id.edit_btn));
        Intent crop = shadowOf(app).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // Crop gets a media content Uri rather than a file path.
        assertTrue(crop.getData().toString().startsWith("content://media/"));
    }

    @Test
    public void deleteRemovesTheFileAndThePageAndClosesWhenNoneIsLeft() throws Exception {
        File a = MediaStoreStandIn.capture("a.jpg", NOW, 0);
        File b = MediaStoreStandIn.capture("b.jpg", NOW - 60, 0);
        // a is newer than b, so index 0 is a.
        PhotoDetailActivity detail = open(0);
        MediaStoreStandIn.tap(detail.findViewById(R.id.delete_btn));
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn).performClick();
        assertFalse(a.exists());
        assertEquals(1, MediaStoreStandIn.rows());
        assertEquals("1/1", text(detail, R.id.right_title));
        assertEquals(1, detail.viewPager.getAdapter().getCount());
        // With one capture left the pager shrinks to one page and stays open.
        assertFalse(detail.isFinishing());
        MediaStoreStandIn.tap(detail.findViewById(R.id.delete_btn));
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn).performClick();
        assertFalse(b.exists());
        assertTrue(detail.isFinishing());
        // With no captures left, the detail opened on an empty list finishes at once.
        assertTrue(open(0).isFinishing());
    }
}
