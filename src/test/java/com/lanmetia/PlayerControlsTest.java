/*
 * Tests the play bar against local HTTP servers: autoplay, server choice, the sleep timer, offline
 * play, album covers, volume keys and timer-thread cleanup. Each test starts the app through
 * start, which writes the station values as kept data and records the host; tearDown stops
 * playback on every started host, stops every server and restores the cover lookup URL and the
 * cached album. Several tests start more than one host in turn; host points to the latest, and v,
 * shows and popup read its current activity. Streams from stream() send 300 blocks 100 ms apart,
 * about 30 s, so they outlast each test's waits.
 */
package com.lanmetia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lanmetia.dec_201812031130.R;
import com.lanmetia.lastfm.LastFmCover;
import com.lanmetia.services.MainRadioService;
import com.lanmetia.utilities.GetThis;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlayerControlsTest {
    /**
     * The lookup URL at class load, kept because one test redirects the static field and tearDown
     * must put it back.
     */
    static final String LASTFM = LastFmCover.API_URL;
    final Application app = RuntimeEnvironment.getApplication();
    final GetThis gt = new GetThis(app);
    final AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
    /**
     * Every server and host made in a test, so tearDown can stop all of them and not only the
     * last.
     */
    final List<Local> servers = new ArrayList<>();
    final List<AndroidHost> hosts = new ArrayList<>();
    AndroidHost host;

    @Before
    public void setUp() {
        // The album cover is static on the service class, so it is cleared before and after each
        // test to keep tests independent.
        MainRadioService.clearAlbum();
    }

    @After
    public void tearDown() {
        // Playback is stopped on every host's service before the servers shut down.
        hosts.forEach(h -> h.service.exoStop());
        servers.forEach(Local::stop);
        LastFmCover.API_URL = LASTFM;
        MainRadioService.clearAlbum();
    }

    Local local() throws Exception {
        Local l = new Local();
        servers.add(l);
        return l;
    }

    String stream(String title) throws Exception {
        // Each call starts a new server, so two streams in one test get different ports but share
        // the /s path.
        return local().icy("/s", title, "128", 300).url("/s");
    }

    void start(String... keyValues) throws Exception {
        // host is switched to the new instance while older ones stay in hosts for tearDown.
        hosts.add(host = AndroidHost.start(Local.kept(keyValues)));
    }

    void pref(String key, boolean value) {
        // Writes straight to GetThis, so the value applies to the next start or to the running
        // app's next read.
        gt.saveThisBoolean(key, value, "test");
    }

    <T extends View> T v(int id) {
        return host.activity().findViewById(id);
    }

    static boolean until(BooleanSupplier done) {
        return AndroidHost.until(done, 15000);
    }

    boolean shows(int id) {
        return v(id).getVisibility() == View.VISIBLE;
    }

    PopupWindow popup(int button) {
        // Clicks the button, takes the application's latest popup and asserts it is showing.
        v(button).performClick();
        PopupWindow p = shadowOf(app).getLatestPopupWindow();
        assertTrue(p.isShowing());
        return p;
    }

    static String title(PopupWindow p) {
        return ((TextView) p.getContentView().findViewById(R.id.actionMenuTitle)).getText().toString();
    }

    static List<String> items(PopupWindow p) {
        ListView l = p.getContentView().findViewById(R.id.actionMenuList);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < l.getAdapter().getCount(); i++) {
            // Rows are built from the adapter by position rather than read from the list's
            // children, so rows not laid out are included.
            titles.add(((TextView) l.getAdapter().getView(i, null, l).findViewById(R.id.actionItemTitle)).getText().toString());
        }
        return titles;
    }

    static void pick(PopupWindow p, String item) {
        ListView l = p.getContentView().findViewById(R.id.actionMenuList);
        // Finds the row by its title; a missing item fails with the item's name as the message.
        int i = items(p).indexOf(item);
        assertTrue(item, i >= 0);
        l.performItemClick(l.getAdapter().getView(i, null, l), i, i);
        // Picking an item is expected to dismiss the popup.
        assertFalse(p.isShowing());
    }

    /**
     * Depth-first walk collecting the text of every TextView, buttons included since they extend
     * TextView.
     */
    static void texts(View v, List<String> out) {
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
        }
    }

    boolean playing() {
        // Counts as playing only when the service is playing and the stop button is visible, so
        // the UI and the service must agree.
        return host.service.isPlaying() && shows(R.id.mediaStopButton);
    }

    void loaded(String name) {
        assertTrue(until(() -> name.equals(((TextView) v(R.id.toolbarTitle)).getText().toString())));
    }

    void quiet(String name, String stream) throws Exception {
        start("name", name, "stream1", stream);
        loaded(name);
        // getRadioStatus false together with the play button showing means autoplay did not start
        // on this launch.
        assertFalse(host.service.getRadioStatus());
        assertTrue(shows(R.id.mediaPlayButton));
    }

    @Test
    public void autoplayStartsStream1UnlessOffOrStoppedBefore() throws Exception {
        String one = stream("One - Song");
        // Autoplay is not set off before this start, so stream1 is expected to play at once.
        start("stream1", one);
        assertTrue(until(this::playing));
        assertEquals("One - Song", host.service.getMetaData());
        // A stop by the button is expected to be remembered, so the next launch stays quiet.
        v(R.id.mediaStopButton).performClick();
        assertTrue(until(() -> !host.service.isPlaying()));
        // quiet starts a new host and asserts nothing plays.
        quiet("Stopped", one);
        v(R.id.mediaPlayButton).performClick();
        assertTrue(until(this::playing));
        // After a play click, the next launch autoplays again, here on a new stream whose title
        // must replace the first.
        start("stream1", stream("Two - Song"));
        assertTrue(until(() -> playing() && "Two - Song".equals(host.service.getMetaData())));
        pref("autoplay", false);
        // With the autoplay preference off, a launch stays quiet even though the last action was
        // play.
        quiet("Off", one);
    }

    @Test
    public void serverButtonListsStreamsAndPlaysThePickedOne() throws Exception {
        String one = stream("One - Song"), two = stream("Two - Song");
        start("stream1", one, "stream2", two);
        // Waiting for stream1's title means autoplay chose server 1.
        assertTrue(until(() -> "One - Song".equals(host.service.getMetaData())));
        assertTrue(shows(R.id.mediaServerListButton));
        PopupWindow p = popup(R.id.mediaServerListButton);
        assertEquals("SELECT SERVER", title(p));
        assertEquals(Arrays.asList("STREAMING SERVER URL 1", "STREAMING SERVER URL 2"), items(p));
        // Autoplay is off before the pick, so picking only selects the server and shows its ready
        // text.
        pref("autoplay", false);
        pick(p, "STREAMING SERVER URL 2");
        assertEquals("Server 2 is Ready", ((TextView) v(R.id.nowplaying)).getText().toString());
        host.controller.pause().resume();
        v(R.id.mediaPlayButton).performClick();
        assertTrue(until(() -> host.service.isPlaying() && "Two - Song".equals(host.service.getMetaData())));
        // The picked server's URL is stored under "lastserver".
        assertEquals(two, gt.getThisString("lastserver", ""));
        pref("autoplay", true);
        // With autoplay on, a pick starts the chosen stream at once.
        pick(popup(R.id.mediaServerListButton), "STREAMING SERVER URL 1");
        assertTrue(until(() -> host.service.isPlaying() && "One - Song".equals(host.service.getMetaData())));
        pref("autoplay", false);
        // An empty stream2 counts as no second server, so the server button becomes GONE.
        start("stream1", one, "stream2", "");
        assertTrue(until(() -> v(R.id.mediaServerListButton).getVisibility() == View.GONE));
    }

    @Test
    public void sleepTimerCountsDownAndCancels() throws Exception {
        pref("autoplay", false);
        // A loopback URL on port 1 serves as the stream for tests that don't need audio.
        start("stream1", "http://127.0.0.1:1/");
        PopupWindow p = popup(R.id.mediaTimerButton);
        assertEquals("SLEEP TIMER", title(p));
        // The cancel entry is offered only while a timer is running.
        assertFalse(items(p).contains("CANCEL TIMER"));
        pick(p, "30 MINUTES");
        TextView display = v(R.id.timerDisplay);
        // A 30-minute timer must show 00:29:ss within the wait, and the screen text must equal the
        // service's own string, so both show the same countdown.
        assertTrue(until(() -> display.getText().toString().matches("00:29:\\d\\d")
                && display.getText().toString().equals(host.service.getShutdownTimer())));
        assertTrue(shows(R.id.timerDisplay));
        // stime must be between 1740 and 1800 exclusive: 30 minutes is 1800 seconds, and the lower
        // bound allows up to a minute for the wait.
        assertTrue(host.service.stime > 1740 && host.service.stime < 1800);
        pick(popup(R.id.mediaTimerButton), "CANCEL TIMER");
        assertFalse(shows(R.id.timerDisplay));
        // After cancelling, the service's timer string reverts to "TIMER".
        assertEquals("TIMER", host.service.getShutdownTimer());
    }

    @Test
    public void playWithoutNetworkShowsConnectionProblem() throws Exception {
        // ignoreconnection false makes the app check the network before playing.
        pref("ignoreconnection", false);
        pref("autoplay", false);
        start("name", "Net FM", "stream1", stream("One - Song"));
        loaded("Net FM");
        // A null active network info is how the shadow reports no connection.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        v(R.id.mediaPlayButton).performClick();
        List<String> texts = new ArrayList<>();
        assertTrue(until(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            texts.clear();
            // The texts are collected again on each poll from the latest showing dialog.
            if (d != null && d.isShowing()) texts(d.getWindow().getDecorView(), texts);
            return texts.contains("CONNECTION PROBLEM");
        }));
        assertTrue(texts.contains("Please check your internet connection and try again."));
        // Play never started: the service status is false and the play button is still shown.
        assertFalse(host.service.getRadioStatus());
        assertTrue(shows(R.id.mediaPlayButton));
    }

    @Test
    public void albumCoverFromLastFmReplacesStationLogo() throws Exception {
        // An 8x8 red PNG is served as the cover, so the logo can be recognised by its centre
        // pixel.
        Bitmap red = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        red.compress(Bitmap.CompressFormat.PNG, 100, png);
        Local fm = local();
        String img = fm.url("/cover.png");
        // Three paths on one server: the image, a lookup reply whose small and extralarge images
        // both point at it, and an error reply with code 6.
        fm.page("/cover.png", "image/png", png.toByteArray())
                .page("/2.0/", "application/json", ("{\"track\":{\"album\":{\"title\":\"Album\",\"image\":[{\"#text\":\"" + img
                        + "\",\"size\":\"small\"},{\"#text\":\"" + img + "\",\"size\":\"extralarge\"}]}}}").getBytes())
                .page("/none/", "application/json", "{\"error\":6,\"message\":\"Track not found\"}".getBytes());
        // The static lookup URL is redirected to the local server; tearDown restores it.
        LastFmCover.API_URL = fm.url("/2.0/");
        pref("enablealbum", true);
        start("stream1", stream("Artist - Song"));
        ImageView logo = v(R.id.stationLogos);
        // Red above 200 and green below 60 at the centre tell the red cover apart from the station
        // logo.
        assertTrue(until(() -> MainRadioService.getAlbumCover() != null && Color.red(center(logo)) > 200 && Color.green(center(logo)) < 60));
        assertEquals("Album", host.service.getAlbum());
        // A width of 8 shows the cached cover is the served image at its own size.
        assertEquals(8, MainRadioService.getAlbumCover().getWidth());
        // Switching to the error reply is expected to clear the cover and the album name and bring
        // back the station logo.
        LastFmCover.API_URL = fm.url("/none/");
        assertTrue(until(() -> MainRadioService.getAlbumCover() == null && logoShown(logo)));
        assertEquals("", host.service.getAlbum());
    }

    static Bitmap bitmap(Drawable d) {
        // Drawables that are not bitmaps give null, which center reads as pixel 0 and logoShown as
        // false.
        return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : null;
    }

    static int center(ImageView v) {
        Bitmap b = bitmap(v.getDrawable());
        return b == null ? 0 : b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }

    boolean logoShown(ImageView v) {
        Bitmap b = bitmap(v.getDrawable());
        // sameAs compares size, config and pixels against the bitmap of the station_logo drawable.
        return b != null && b.sameAs(bitmap(app.getDrawable(R.drawable.station_logo)));
    }

    @Test
    public void volumeKeysMoveVolumeBarAndDisplay() throws Exception {
        // Volume 7 is set before start, and the bar must show it once loaded.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
        pref("autoplay", false);
        start("stream1", "http://127.0.0.1:1/");
        SeekBar bar = v(R.id.mediaVolume);
        int max = bar.getMax();
        assertEquals(7, bar.getProgress());
        // The display shows progress*100/max with integer division; for example, if max were 15,
        // going up to 8 gives 800/15 = 53, so VOL:53%.
        key(KeyEvent.KEYCODE_VOLUME_UP, 8, "VOL:" + 800 / max + "%");
        key(KeyEvent.KEYCODE_VOLUME_DOWN, 7, "VOL:" + 700 / max + "%");
        bar.setProgress(max - 1);
        // From max-1, one step up reaches max and shows VOL:MAX; a second press stays at max.
        key(KeyEvent.KEYCODE_VOLUME_UP, max, "VOL:MAX");
        key(KeyEvent.KEYCODE_VOLUME_UP, max, "VOL:MAX");
        bar.setProgress(1);
        // From 1, one step down reaches 0, shown as VOL:MUTE.
        key(KeyEvent.KEYCODE_VOLUME_DOWN, 0, "VOL:MUTE");
    }

    void key(int code, int progress, String text) {
        // onKeyDown must consume the key; the bar, the text and the stream volume must then all
        // agree.
        assertTrue(host.activity().onKeyDown(code, new KeyEvent(KeyEvent.ACTION_DOWN, code)));
        assertEquals(progress, ((SeekBar) v(R.id.mediaVolume)).getProgress());
        assertEquals(text, ((TextView) v(R.id.timeVolumeDisplay)).getText().toString());
        assertEquals(progress, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    static long timerThreads() {
        // Counts java.util.Timer threads by class name, because the thread class is not public.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> "java.util.TimerThread".equals(t.getClass().getName())).count();
    }

    @Test
    public void playTimeKeepsOneTimerThroughStopsAndEndsAtDestroy() throws Exception {
        pref("autoplay", false);
        start("stream1", "http://127.0.0.1:1/");
        AndroidHost.run(500);
        // The baseline is taken after start plus 500 ms of settling, so it includes timers started
        // on load.
        long before = timerThreads();
        // Five stop broadcasts in a row must not leave more timer threads than the baseline.
        for (int i = 0; i < 5; i++) app.sendBroadcast(new Intent(MainRadioService.MODE_STOPPED));
        AndroidHost.run(200);
        // Cancelled timers' threads may end, so the check is at most the baseline rather than
        // equal to it.
        assertTrue(until(() -> timerThreads() <= before));
        host.controller.pause().stop().destroy();
        // Destroying the activity must end a timer thread, bringing the count below the baseline.
        assertTrue(until(() -> timerThreads() < before));
    }
}
