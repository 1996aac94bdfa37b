/*
 * Tests the path from the application's creation to the gallery. It checks which services the
 * application starts and in what order, the splash screen's first-run terms, the delayed move on
 * once the terms are agreed, and the terms links opening BrowserActivity. launch builds
 * SplashActivity from the package's launcher intent. clickLink finds the single ClickableSpan over
 * a label, clicks it and returns the BrowserActivity intent it starts.
 */
package com.prirara.screenshot.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.prirara.module.screenshot.ScreenShotConfig;
import com.prirara.module.screenshot.device.PrefsHelper;
import com.prirara.module.screenshot.service.ServiceManager;
import com.prirara.screenshot.module.ScreenShotModuleImpl;
import com.prirara.screenshot.R;
import com.prirara.screenshot.ScreenShortApplication;
import com.prirara.screenshot.service.MagicScreenShotService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;


/** The program's start as a user makes it: the application, then the launcher's activity. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private SplashActivity launch() {
        // The launcher intent comes from the package manager, so SplashActivity is reached through
        // the manifest's launcher entry.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
    }

    @Test
    public void firstStartShowsTheTermsAndStartOpensTheGallery() throws IOException {
        assertTrue(app instanceof ScreenShortApplication);
        // ScreenShotConfig.init starts the module's service, then the app starts its own.
        assertEquals(ServiceManager.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // getNextStartedService returns the starts in order: ServiceManager's start comes first
        // and MagicScreenShotService's second.
        assertEquals(MagicScreenShotService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertTrue(ScreenShotConfig.getProvider() instanceof ScreenShotModuleImpl);

        SplashActivity splash = launch();
        // The target directory must already exist, or FileOutputStream throws and the test fails
        // with an IOException.
        saveWindow(splash, new File("target/start-screen.png"));
        assertEquals(View.VISIBLE, splash.findViewById(R.id.tip_tv).getVisibility());
        assertEquals(View.VISIBLE, splash.findViewById(R.id.termsheet_tv_click).getVisibility());
        // Start stores the agreement under KEY_TERM_SHEET_AGREE, starts MainActivity and finishes
        // the splash screen.
        splash.findViewById(R.id.start_btn).performClick();

        assertTrue(PrefsHelper.Companion.getBoolean(app, "KEY_TERM_SHEET_AGREE", false));
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void laterStartGoesOnToTheGalleryAfterTheDelay() {
        PrefsHelper.Companion.putValue(app, "KEY_TERM_SHEET_AGREE", true);
        SplashActivity splash = launch();
        assertEquals(View.GONE, splash.findViewById(R.id.start_btn).getVisibility());
        // Once the terms are agreed, nothing starts at once; only after 1500 ms of looper time
        // does the delayed post open MainActivity.
        assertNull(shadowOf(app).getNextStartedActivity());

        ShadowLooper.idleMainLooper(1500, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void eachTermsLinkOpensItsPageInTheBrowser() {
        TextView terms = launch().findViewById(R.id.termsheet_tv_click);
        Spanned text = (Spanned) terms.getText();
        String privacy = app.getString(R.string.termsheet_privacy);
        String license = app.getString(R.string.termsheet_terms_of_service);
        // The webdata extra carries the raw resource id of the page to show.
        assertEquals(R.raw.privacy_policy, clickLink(terms, text, privacy).getIntExtra("webdata", 0));
        Intent page = clickLink(terms, text, license);
        assertEquals(R.raw.license, page.getIntExtra("webdata", 0));

        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class, page).setup().get();
        // The page is read back from the web view's last loadDataWithBaseURL call. The data is
        // also the assertion's message, so a failure shows what was loaded.
        String shown = shadowOf(browser.webView).getLastLoadDataWithBaseURL().data;
        assertTrue(shown, shown.contains("<h1>" + license + "</h1>"));
    }

    /** The screen the start shows, as a person would see it (README: how to start the app). */
    private static void saveWindow(Activity activity, File png) throws IOException {
        View window = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's size after setup; a zero width or height makes
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private Intent clickLink(TextView view, Spanned text, String label) {
        int at = text.toString().indexOf(label);
        // Only spans overlapping the label's range are taken, and exactly one is required, so
        // overlapping links fail the test.
        ClickableSpan[] spans = text.getSpans(at, at + label.length(), ClickableSpan.class);
        assertEquals(1, spans.length);
        spans[0].onClick(view);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), started.getComponent().getClassName());
        return started;
    }
}
