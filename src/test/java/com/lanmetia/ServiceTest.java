/*
 * Robolectric tests that start MainRadioService through AndroidHost against ICY streams or station
 * data served by Local, then poll with AndroidHost.until for playback state, metadata, bitrate,
 * stored preferences or broadcasts. Streams live in the local field, which tearDown stops after
 * each test. Tests that drive the player by hand save autoplay as false before starting the host.
 */
package com.lanmetia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;

import com.lanmetia.services.MainRadioService;
import com.lanmetia.utilities.GetThis;

import se.greenbird.exoplayershoutcast.Metadata;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ServiceTest {
    Local local;

    @After
    public void tearDown() {
        if (local != null) local.stop();
    }

    private static GetThis gt() {
        return new GetThis(RuntimeEnvironment.getApplication());
    }

    private static void send(String action) {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(action));
    }

    /**
     * Serves one ICY stream at /live and starts a station whose stream1 is that URL. It returns
     * only once the service plays with exactly this title, and the stream stays in local so a test
     * can add paths to it.
     */
    private MainRadioService play(String title) throws Exception {
        local = new Local().icy("/live", title, "128", 1000);
        MainRadioService s = AndroidHost.start(Local.kept("name", "Local FM", "stream1", local.url("/live"))).service;
        assertTrue(AndroidHost.until(() -> s.isPlaying() && title.equals(s.getMetaData()), 10000));
        return s;
    }

    @Test
    public void icyStreamPlaysWithMetadataAndBitrate() throws Exception {
        local = new Local().icy("/live", "Artist - Song", "128", 100);
        AndroidHost host = AndroidHost.start(Local.kept("name", "Local FM", "stream1", local.url("/live")));
        MainRadioService service = host.service;
        assertTrue(AndroidHost.until(() -> service.isPlaying() && "Artist - Song".equals(service.getMetaData()), 10000));
        assertEquals("128", service.getBitrate());
    }

    @Test
    public void droppedStreamReconnectsToNextServer() throws Exception {
        // The two paths differ in title, bitrate and the last icy argument (3 for /one, 1000 for
        // /two); stream2 is expected to take over once /one drops.
        local = new Local().icy("/one", "One - A", "128", 3).icy("/two", "Two - B", "64", 1000);
        String two = local.url("/two");
        MainRadioService s = AndroidHost.start(Local.kept("stream1", local.url("/one"), "stream2", two)).service;
        assertTrue(AndroidHost.until(() -> s.isPlaying() && "Two - B".equals(s.getMetaData()), 15000));
        // lastserver holds the URL now playing, so after the switch it names /two rather than the
        // stream1 URL.
        assertEquals(two, gt().getThisString("lastserver", ""));
        assertEquals("64", s.getBitrate());
    }

    @Test
    public void stationDataIsStoredWithRenamedAdKeysAndBroadcast() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The station data sends native_id and show_native, but the assertions below expect them
        // under rewarded_id and show_rewarded. They also expect status_active stored as "true"
        // though it was never sent.
        AndroidHost.start(Local.station("name", "Local FM", "about", "Hits", "native_id", "nat-1", "show_native", "true"));
        // Preferences are read only after DATA_UPDATED appears among the sent broadcasts, so every
        // station key must be stored before that broadcast goes out.
        assertTrue(AndroidHost.until(() -> shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(i -> "DATA_UPDATED".equals(i.getAction())), 10000));
        GetThis gt = gt();
        assertEquals("Local FM", gt.getThisString("name", ""));
        assertEquals("Hits", gt.getThisString("about", ""));
        assertEquals("true", gt.getThisString("status_active", ""));
        assertEquals("nat-1", gt.getThisString("rewarded_id", ""));
        assertEquals("true", gt.getThisString("show_rewarded", ""));
        assertEquals("", gt.getThisString("native_id", ""));
        assertEquals("", gt.getThisString("show_native", ""));
    }

    @Test
    public void failedDataLoadStillBroadcastsDataUpdated() {
        Application app = RuntimeEnvironment.getApplication();
        // Loading this station is expected to fail, yet DATA_UPDATED must still be broadcast.
        AndroidHost.start("no-such-station.json");
        assertTrue(AndroidHost.until(() -> shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(i -> "DATA_UPDATED".equals(i.getAction())), 10000));
    }

    @Test
    public void reconnectSetsUpThePlayerOnTheMainLooper() throws Exception {
        local = new Local().icy("/one", "One - A", "128", 1000);
        gt().saveThisBoolean("autoplay", false, "test");
        MainRadioService s = AndroidHost.start(Local.kept("stream1", local.url("/one"))).service;
        s.reconnect();
        // Robolectric runs the test on the main looper thread, so a real sleep lets no posted work
        // run. The status staying false shows reconnect posts the player setup to the main looper
        // instead of doing it inline.
        Thread.sleep(2500);
        assertFalse(s.getRadioStatus());
        // Advancing the main looper clock by two seconds runs the posted setup, and the status
        // turns true.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(s.getRadioStatus());
    }

    @Test
    public void serverCheckerClosesItsConnectionAndEndsAtDestroy() throws Exception {
        local = new Local().icy("/main", "Main - A", "128", 1000);
        gt().saveThisBoolean("autoplay", false, "test");
        MainRadioService s = AndroidHost.start(Local.kept("stream1", local.url("/main"))).service;
        // Set directly so checkServer runs as if a backup stream were playing; Local then has to
        // record /main as closed.
        s.backupStreamPlaying = true;
        s.checkServer();
        assertTrue(AndroidHost.until(() -> local.closed.contains("/main"), 10000));
        long before = PlayerControlsTest.timerThreads();
        s.onDestroy();
        // onDestroy must lower PlayerControlsTest.timerThreads() by at least two from the count
        // taken just before it.
        assertTrue(AndroidHost.until(() -> PlayerControlsTest.timerThreads() <= before - 2, 5000));
    }

    @Test
    public void notificationActionsPausePlayAndStop() throws Exception {
        MainRadioService s = play("Artist - Song");
        send(MainRadioService.PAUSE_ACTION);
        // Each action is waited on because the service may handle the broadcast later; after STOP
        // the radio status must also be false.
        assertTrue(AndroidHost.until(() -> s.isPaused() && !s.isPlaying(), 10000));
        send(MainRadioService.PLAY_ACTION);
        assertTrue(AndroidHost.until(() -> s.isPlaying() && !s.isPaused(), 10000));
        send(MainRadioService.STOP_ACTION);
        assertTrue(AndroidHost.until(() -> s.isStopped() && !s.isPlaying(), 10000));
        assertFalse(s.getRadioStatus());
    }

    @Test
    public void transientFocusLossPausesAndGainResumes() throws Exception {
        MainRadioService s = play("Artist - Song");
        AudioManager am = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        AudioManager.OnAudioFocusChangeListener focus = shadowOf(am).getLastAudioFocusRequest().listener;
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        // Checked at once, so a transient loss must pause within the focus callback itself;
        // resuming after gain is waited on.
        assertTrue(s.isPaused());
        assertFalse(s.isPlaying());
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertTrue(AndroidHost.until(() -> s.isPlaying() && !s.isPaused(), 10000));
        assertTrue(s.getRadioStatus());
    }

    @Test
    public void showTitleAndAdvertMetadata() throws Exception {
        MainRadioService s = play("Morning Show");
        local.icy("/ad", "Advert: - Spot", "128", 1000);
        s.setupPlayer(local.url("/ad"));
        // The title "Advert: - Spot" must be reported as COMMERCIAL BREAK!, while play() already
        // required "Morning Show" to come through unchanged.
        assertTrue(AndroidHost.until(() -> s.isPlaying() && "COMMERCIAL BREAK!".equals(s.getMetaData()), 10000));
    }

    @Test
    public void titleWithOnlySongOrOnlyArtist() throws Exception {
        MainRadioService s = AndroidHost.start(Local.station("name", "Local FM")).service;
        // Metadata is fed straight to the service, with arguments in the order artist, song, show,
        // bitrate, genre, station, url. A missing artist or song leaves the other part alone, with
        // no separator.
        s.onMetadataReceived(new Metadata(null, "Blue Song", null, "128", null, null, null));
        assertEquals("Blue Song", s.getMetaData());
        s.onMetadataReceived(new Metadata("Ann", null, null, "128", null, null, null));
        assertEquals("Ann", s.getMetaData());
    }
}
