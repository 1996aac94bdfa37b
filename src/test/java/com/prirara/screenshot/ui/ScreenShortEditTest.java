/*
 * Opens ScreenShortEditActivity with the intent the capture module's provider builds, adding the
 * captured File and, for videos, a Duration text. open waits 700 ms of looper time for the entry
 * animation, then checks that the preview has shrunk to 0.7 scale and that the buttons show. Only
 * after this do the tests act on the preview. The tests cover the image path (preview, back home,
 * delete) and the video path (duration, dimmed edit, share, opening the detail on all captures).
 */
package com.prirara.screenshot.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import com.prirara.module.screenshot.ScreenShotConfig;
import com.prirara.screenshot.R;
import com.prirara.screenshot.media.MediaStoreStandIn;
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
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/** The preview that a capture opens, with the intent the capture module builds. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MediaStoreStandIn.Scanner.class)
public class ScreenShortEditTest {
    private static final long NOW = System.currentTimeMillis() / 1000;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        MediaStoreStandIn.install();
    }

    private ScreenShortEditActivity open(File file, String duration) {
        Intent intent = ScreenShotConfig.getProvider().createIntentFor(7);
        intent.putExtra("File", file);
        if (duration != null) {
            intent.putExtra("Duration", duration);
        }
        ScreenShortEditActivity preview = Robolectric.buildActivity(ScreenShortEditActivity.class, intent).setup().get();
        // The entry animation must be finished by 700 ms, or the scale and visibility checks below
        // fail.
        ShadowLooper.idleMainLooper(700, TimeUnit.MILLISECONDS);
        assertEquals(0.7f, preview.shortImage.getScaleX(), 0.01f);
        assertEquals(View.VISIBLE, preview.buttonsLayout.getVisibility());
        return preview;
    }

    @Test
    public void imagePreviewShowsTheCaptureAndItsDeleteRemovesIt() throws Exception {
        File shot = MediaStoreStandIn.capture("shot.jpg", NOW, 0);
        ScreenShortEditActivity preview = open(shot, null);
        // The picture reaches the ImageView some time after setup, so the test waits for it before
        // asserting.
        MediaStoreStandIn.waitFor(() -> preview.shortImage.getDrawable() != null);
        assertNotNull(preview.shortImage.getDrawable());
        assertEquals(View.GONE, preview.playIcon.getVisibility());
        MediaStoreStandIn.tap(preview.findViewById(R.id.backhome_layout));
        // Back home starts MainActivity.
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        MediaStoreStandIn.tap(preview.findViewById(R.id.delete_layout));
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn).performClick();
        assertFalse(shot.exists());
        assertEquals(0, MediaStoreStandIn.rows());
        // Deleting the only capture shown also closes the preview.
        assertTrue(preview.isFinishing());
    }

    @Test
    public void videoPreviewShowsItsDurationAndATapOpensTheDetailOnAllCaptures() throws Exception {
        MediaStoreStandIn.capture("older.jpg", NOW - 60, 0);
        File video = MediaStoreStandIn.capture("clip.mp4", NOW, 4000);
        ScreenShortEditActivity preview = open(video, "00:04");
        assertEquals(View.VISIBLE, preview.playIcon.getVisibility());
        assertEquals("00:04", preview.durationView.getText().toString());
        // A video leaves edit dimmed at half alpha.
        assertEquals(0.5f, preview.findViewById(R.id.edit_layout).getAlpha(), 0.01f);
        MediaStoreStandIn.tap(preview.findViewById(R.id.share_layout));
        Intent share = shadowOf(app).getNextStartedActivity();
        assertEquals("video/*", share.getType());
        ArrayList<Uri> shared = share.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(1, shared.size());
        // The shared Uri is a row under the video media collection, not a file path.
        assertTrue(shared.get(0).toString().startsWith(MediaStore.Video.Media.EXTERNAL_CONTENT_URI + "/"));

        MediaStoreStandIn.tap(preview.shortImage);
        // The tap opens the detail only after some further work, so the test waits until the
        // preview finishes before reading the started intent.
        MediaStoreStandIn.waitFor(preview::isFinishing);
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals(PhotoDetailActivity.class.getName(), detail.getComponent().getClassName());
        ArrayList<ImageInfo> all = detail.getParcelableArrayListExtra("image_info_list");
        // The clip at NOW is newer than older.jpg at NOW - 60, so it comes first in the list of
        // both captures.
        assertEquals(video.getPath(), all.get(0).path);
        assertEquals(2, all.size());
    }
}
