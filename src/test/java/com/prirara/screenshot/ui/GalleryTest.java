/*
 * Tests MainActivity's gallery list over captures that MediaStoreStandIn writes into the media
 * store, with its Scanner shadow applied through @Config. setUp installs the store afresh, and
 * open grants storage, builds MainActivity and waits until the ExpandableAdapter has items. The
 * tests check grouping by local day with one TitleItem per day, the detail and settings screens,
 * reloading on return, the storage request, select mode, share and delete. item idles the main
 * looper and returns a row's view by adapter position.
 */
package com.prirara.screenshot.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirara.module.permission.PermissionActivity;
import com.prirara.screenshot.R;
import com.prirara.screenshot.adapter.ExpandableAdapter;
import com.prirara.screenshot.item.TitleItem;
import com.prirara.screenshot.media.MediaStoreStandIn;
import com.prirara.screenshot.model.ImageInfo;
import com.sticky.decoration.GroupItemDecoration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.TimeZone;

/** The gallery: MainActivity hosting ImageFragment over the captures in the media store. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MediaStoreStandIn.Scanner.class)
public class GalleryTest {
    /**
     * NOW is in seconds, like the DATE_ADDED values it is compared with, and is taken once when
     * the class loads.
     */
    private static final long NOW = System.currentTimeMillis() / 1000;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        MediaStoreStandIn.install();
    }

    private MainActivity open() throws InterruptedException {
        shadowOf(app).grantPermissions("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MediaStoreStandIn.waitFor(() -> adapter(main).getItemCount() > 0);
        return main;
    }

    private static ExpandableAdapter adapter(MainActivity main) {
        return (ExpandableAdapter) ((RecyclerView) main.findViewById(R.id.recycler_view)).getAdapter();
    }

    @Test
    public void capturesAppearGroupedByDayNewestFirstAndATapOpensTheDetail() throws Exception {
        File old = MediaStoreStandIn.capture("old.mp4", NOW - 86400, 5000);
        File first = MediaStoreStandIn.capture("first.jpg", NOW - 60, 0);
        File second = MediaStoreStandIn.capture("second.jpg", NOW, 0);
        // This image is inserted outside the capture path. The count of 5 (two titles plus three
        // captures) shows that it is left out of the list.
        ContentValues elsewhere = new ContentValues();
        elsewhere.put(MediaStore.Images.Media.DATA, "/sdcard/Pictures/other.jpg");
        elsewhere.put(MediaStore.Images.Media.DATE_ADDED, NOW);
        app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, elsewhere);
        MainActivity main = open();
        ExpandableAdapter adapter = adapter(main);
        // The expected order is today's title, second, first, yesterday's title, then old.
        assertEquals(5, adapter.getItemCount());
        assertTrue(adapter.getItemAt(0) instanceof TitleItem);
        assertEquals(second.getPath(), ((ImageInfo) adapter.getItemAt(1).getData()).path);
        assertEquals(first.getPath(), ((ImageInfo) adapter.getItemAt(2).getData()).path);
        assertTrue(adapter.getItemAt(3) instanceof TitleItem);
        assertEquals(old.getPath(), ((ImageInfo) adapter.getItemAt(4).getData()).path);
        assertEquals(View.GONE, main.findViewById(R.id.empty).getVisibility());

        item(main, 2).performClick();
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals(PhotoDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The list passed on holds only images, with no titles, so first sits at index 1 while it
        // sits at adapter position 2.
        assertEquals(1, detail.getIntExtra("image_info_index", -1));
        ArrayList<ImageInfo> list = detail.getParcelableArrayListExtra("image_info_list");
        assertEquals(first.getPath(), list.get(1).path);

        main.findViewById(R.id.action_bar_setting).performClick();
        assertEquals(SettingsActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void capturesOfOneLocalDayShareOneTitleOfThatDayEastAndWestOfUtc() throws Exception {
        TimeZone machine = TimeZone.getDefault();
        try {
            for (String zone : new String[] {"Asia/Shanghai", "America/New_York"}) {
                TimeZone.setDefault(TimeZone.getTimeZone(zone));
                MediaStoreStandIn.install();
                // The morning capture is at 7:30 local time and the evening one 630 minutes later,
                // at 18:00 on the same local day. In Shanghai, UTC+8, these are 23:30 UTC the day
                // before and 10:00 UTC, so grouping by UTC would split them. In New York both fall
                // on the same UTC day.
                long morning = LocalDateTime.of(2026, 12, 13, 7, 30).atZone(ZoneId.of(zone)).toEpochSecond();
                MediaStoreStandIn.capture("morning.jpg", morning, 0);
                MediaStoreStandIn.capture("evening.jpg", morning + 630 * 60, 0);
                MainActivity main = open();
                // Three items means one title and two captures.
                assertEquals(3, adapter(main).getItemCount());
                assertEquals("2026-12-13", ((TextView) item(main, 0).findViewById(R.id.tv_data)).getText().toString());
                RecyclerView list = main.findViewById(R.id.recycler_view);
                // The sticky header's callback is read from the decoration's private field.
                // Position 2, the evening capture, must report the same day's title.
                GroupItemDecoration.GroupInfoCallback sticky = ReflectionHelpers.getField(list.getItemDecorationAt(0), "callback");
                assertEquals("2026-12-13", sticky.getGroupTitle(2));
            }
        } finally {
            // The JVM-wide default zone is put back even if an assertion fails.
            TimeZone.setDefault(machine);
        }
    }

    @Test
    public void capturesMadeWhileTheGalleryWasHiddenShowOnReturn() throws Exception {
        MediaStoreStandIn.capture("a.jpg", NOW, 0);
        shadowOf(app).grantPermissions("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MediaStoreStandIn.waitFor(() -> adapter(controller.get()).getItemCount() == 2);
        // A capture added while the activity is stopped shows up after restart, start and resume,
        // giving a title and two items.
        controller.pause().stop();
        MediaStoreStandIn.capture("b.jpg", NOW - 1, 0);
        controller.restart().start().resume();
        MediaStoreStandIn.waitFor(() -> adapter(controller.get()).getItemCount() == 3);
        assertEquals(3, adapter(controller.get()).getItemCount());
    }

    @Test
    public void storagePermissionIsAskedThenTheListLoads() throws Exception {
        MediaStoreStandIn.capture("shot.jpg", NOW, 0);
        // Without storage permission, MainActivity starts PermissionActivity instead of loading
        // the list.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent ask = shadowOf(app).getNextStartedActivity();
        assertEquals(PermissionActivity.class.getName(), ask.getComponent().getClassName());
        PermissionActivity screen = Robolectric.buildActivity(PermissionActivity.class, ask).setup().get();
        String[] asked = shadowOf(screen).getLastRequestedPermission().requestedPermissions;
        shadowOf(app).grantPermissions(asked);
        // A new int array is all zeros, which is PERMISSION_GRANTED, so this reports every
        // requested permission as granted.
        screen.onRequestPermissionsResult(1, asked, new int[asked.length]);
        MediaStoreStandIn.waitFor(() -> adapter(main).getItemCount() > 0);
        assertEquals(2, adapter(main).getItemCount());
    }

    @Test
    public void selectModeCountsTheSelectionAndCloseOrBackLeavesIt() throws Exception {
        MediaStoreStandIn.capture("a.jpg", NOW, 0);
        MediaStoreStandIn.capture("b.jpg", NOW - 1, 0);
        MainActivity main = open();
        View selected = main.findViewById(R.id.action_bar_selected);
        TextView count = main.findViewById(R.id.action_bar_select_count);
        // A long press enters select mode; the selected bar and the bottom edit bar both appear.
        item(main, 1).performLongClick();
        assertEquals(View.VISIBLE, selected.getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.bottom_edit_view).getVisibility());

        item(main, 1).performClick();
        assertEquals("Selected(1)", count.getText().toString());
        assertEquals(R.drawable.ic_select_part, selectIcon(main));
        // The select-state button goes from partial to all (2 selected), then from all to none
        // (0), changing its icon each time.
        main.findViewById(R.id.action_bar_select_state).performClick();
        assertEquals("Selected(2)", count.getText().toString());
        assertEquals(R.drawable.ic_select_all, selectIcon(main));
        main.findViewById(R.id.action_bar_select_state).performClick();
        assertEquals("Selected(0)", count.getText().toString());
        assertEquals(R.drawable.ic_select_none, selectIcon(main));

        main.findViewById(R.id.action_bar_select_close).performClick();
        assertEquals(View.GONE, selected.getVisibility());
        main.findViewById(R.id.action_bar_select).performClick();
        assertEquals(View.VISIBLE, selected.getVisibility());
        // Back leaves select mode without finishing the activity.
        main.onBackPressed();
        assertEquals(View.GONE, selected.getVisibility());
        assertFalse(main.isFinishing());
    }

    @Test
    public void shareOrDeleteWithNothingSelectedOnlyAsksForASelection() throws Exception {
        MediaStoreStandIn.capture("a.jpg", NOW, 0);
        MainActivity main = open();
        item(main, 1).performLongClick();
        // With nothing selected, delete only shows a toast and opens no dialog, and share starts
        // no activity.
        main.findViewById(R.id.delete_btn).performClick();
        assertEquals(app.getString(R.string.file_manager_please_select_item), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        main.findViewById(R.id.share_btn).performClick();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void selectAllThenDeleteRemovesFilesAndRowsAndShowsTheEmptyView() throws Exception {
        File image = MediaStoreStandIn.capture("a.jpg", NOW, 0);
        File video = MediaStoreStandIn.capture("b.mp4", NOW - 86400, 3000);
        MainActivity main = open();
        main.findViewById(R.id.action_bar_select).performClick();
        // Entering select mode selects nothing, so one press of the state button selects all.
        main.findViewById(R.id.action_bar_select_state).performClick();
        main.findViewById(R.id.delete_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn).performClick();
        MediaStoreStandIn.waitFor(() -> adapter(main).getItemCount() == 0);
        assertFalse(image.exists() || video.exists());
        assertEquals(0, MediaStoreStandIn.rows());
        assertEquals(View.VISIBLE, main.findViewById(R.id.empty).getVisibility());
        // Every cursor that MediaStoreStandIn handed out must be closed by the time the list is
        // empty.
        for (Cursor cursor : MediaStoreStandIn.cursors) {
            assertTrue(cursor.isClosed());
        }
    }

    @Test
    public void shareSendsOneFileDirectlyAndSeveralTogether() throws Exception {
        MediaStoreStandIn.capture("a.jpg", NOW, 0);
        MediaStoreStandIn.capture("b.jpg", NOW - 1, 0);
        MainActivity main = open();
        main.findViewById(R.id.action_bar_select).performClick();
        item(main, 1).performClick();
        main.findViewById(R.id.share_btn).performClick();
        Intent one = shadowOf(app).getNextStartedActivity();
        assertEquals("image/*", one.getType());
        assertEquals(1, one.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());

        // Position 2 is the second capture under the same day's title, so two items are now
        // selected and go out as ACTION_SEND_MULTIPLE.
        item(main, 2).performClick();
        main.findViewById(R.id.share_btn).performClick();
        Intent both = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, both.getAction());
        ArrayList<Uri> uris = both.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, uris.size());
        assertFalse(uris.contains(null));
    }

    private static View item(MainActivity main, int position) {
        // Idling first binds pending adapter updates; a position that is not laid out returns a
        // null holder, and the call then throws.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = main.findViewById(R.id.recycler_view);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static int selectIcon(MainActivity main) {
        ImageView icon = main.findViewById(R.id.action_bar_select_state);
        // The icon is identified by the resource id its drawable was created from.
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }
}
