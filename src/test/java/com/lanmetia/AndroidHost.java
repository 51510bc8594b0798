/*
 * Starts the app under Robolectric for tests and drives its main looper while background threads
 * run. start stores the station file's path in a system property, builds MainRadioService and
 * registers its binder for bindService calls to that component, brings MainActivity to resumed,
 * then creates the service and makes the window visible. until and run advance the looper in 50 ms
 * slices with real sleeps between them, so service threads and network calls get real time to
 * work. The start test prints the main screen's texts and its visible play-bar buttons, then saves
 * a PNG of the window.
 */
package com.lanmetia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.lanmetia.dec_201812031130.MainActivity;
import com.lanmetia.dec_201812031130.R;
import com.lanmetia.services.MainRadioService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Stand-in for Android's part of starting the app: points the database stand-in at a station file,
 * builds MainActivity, creates MainRadioService and hands its binder to MainActivity's bindService,
 * as Android does. Its test is the start command: it prints the screen and writes a screenshot.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AndroidHost {
    /**
     * The service object whose binder start registers; tests call its methods directly, such as
     * isPlaying, getMetaData or exoStop.
     */
    public MainRadioService service;
    /**
     * Drives the activity's lifecycle; tests use it for pause, resume, configuration changes and
     * destroy, and activity() reads the current instance from it.
     */
    public ActivityController<MainActivity> controller;

    public static AndroidHost start(String stationFile) {
        // Set before anything is built, since the activity and service created below come after
        // it; the absolute path keeps the value independent of the working directory.
        System.setProperty("firebase.database", new File(stationFile).getAbsolutePath());
        Application app = RuntimeEnvironment.getApplication();
        AndroidHost host = new AndroidHost();
        ServiceController<MainRadioService> service = Robolectric.buildService(MainRadioService.class);
        host.service = service.get();
        // onBind(null) is called on the same object that create() later initialises, so the
        // activity connects to the one service instance the host exposes.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MainRadioService.class), host.service.onBind(null));
        // as on Android: the activity binds and resumes, then the service is created and connected
        host.controller = Robolectric.buildActivity(MainActivity.class).create().start().postCreate(null).resume();
        // create() runs on the instance built above, after the activity has resumed and already
        // bound.
        service.create();
        // Attaching the window gives views real sizes; the screenshot below depends on the decor
        // view's width and height, and a zero size would make createBitmap throw.
        host.controller.visible();
        return host;
    }

    /** Runs the main looper while the service's threads work, until done or the time is up. */
    public static boolean until(BooleanSupplier done, long millis) {
        // The deadline is in wall-clock time because the worker threads run on real time, not on
        // the looper's clock.
        long end = System.currentTimeMillis() + millis;
        while (true) {
            // Advances the paused main looper by 50 ms, running UI work posted by service threads
            // and any delayed runnables due in that slice.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // done is checked after each slice, so a condition already true still costs one slice;
            // each round sleeps 50 ms of real time, so millis 10000 allows about 200 rounds.
            if (done.getAsBoolean()) return true;
            // Checked after done, so a condition that turns true in the last slice still counts as
            // success.
            if (System.currentTimeMillis() > end) return false;
            try {
                // The real sleep gives background threads time to progress between looper slices.
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // An interrupt ends the wait as a failure.
                return false;
            }
        }
    }

    public static void run(long millis) {
        // A condition that never holds makes until use the full time, which lets pending work
        // settle.
        until(() -> false, millis);
    }

    /** The activity now shown: a theme update recreates it. */
    public MainActivity activity() {
        // Read on every call rather than cached, so callers can compare it with an earlier
        // instance to detect a recreate.
        return controller.get();
    }

    public String text(int id) {
        // Any view that is not VISIBLE gives "(hidden)"; a visible view that is not a TextView
        // fails with ClassCastException.
        View v = activity().findViewById(id);
        return v.getVisibility() == View.VISIBLE ? ((TextView) v).getText().toString() : "(hidden)";
    }

    @Test
    public void start() throws Exception {
        // The "station" system property picks the file, defaulting to a relative name resolved
        // against the working directory.
        AndroidHost host = start(System.getProperty("station", "example-station.json"));
        // Four seconds of real time for the data load and the service to fill in the screen before
        // it is read.
        run(4000);
        MainActivity a = host.activity();
        System.out.println("Toolbar:      " + host.text(R.id.toolbarTitle) + " | " + host.text(R.id.toolbarSlogan));
        TabLayout tabs = a.findViewById(R.id.tabs);
        StringBuilder titles = new StringBuilder();
        // Tab titles joined with spaces, leaving a trailing space.
        for (int i = 0; i < tabs.getTabCount(); i++) titles.append(tabs.getTabAt(i).getText()).append(' ');
        System.out.println("Tabs:         " + titles);
        System.out.println("Now playing:  " + host.text(R.id.nowplaying));
        StringBuilder buttons = new StringBuilder();
        int[] ids = {R.id.mediaPlayButton, R.id.mediaStopButton, R.id.mediaLoadingButton, R.id.mediaTimerButton, R.id.mediaServerListButton};
        for (int id : ids) {
            // Only buttons that are VISIBLE are listed, by resource entry name, so the line shows
            // which play state the bar is in.
            if (a.findViewById(id).getVisibility() == View.VISIBLE) buttons.append(a.getResources().getResourceEntryName(id)).append(' ');
        }
        System.out.println("Play bar:     " + buttons);
        System.out.println("Time/volume:  " + host.text(R.id.timeVolumeDisplay) + "   timer: " + host.text(R.id.timerDisplay));
        View root = a.getWindow().getDecorView();
        // The class's native graphics mode lets draw produce real pixels; the bitmap takes the
        // decor view's laid-out size.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Written relative to the working directory, so the target folder must already exist.
        try (FileOutputStream out = new FileOutputStream("target/screenshot.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot:   target/screenshot.png");
    }
}
