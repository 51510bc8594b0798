/*
 * Drives MainActivity's options menu and the screens it opens: theme choice, settings, the
 * suggestion form, share, the rate and policy links, and the back-key exit dialog. Each test
 * starts the app with loaded, which waits until MainActivity has requested a permission, the
 * signal used here that the data load has finished. menu clicks an item, lets the looper run 200
 * ms and returns the next started activity, clearing the record first so an earlier intent cannot
 * be returned. Activities named by those intents are built separately with Robolectric, since the
 * shadow only records the start request.
 */
package com.lanmetia;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lanmetia.dec_201812031130.MainActivity;
import com.lanmetia.dec_201812031130.R;
import com.lanmetia.dec_201812031130.Settings;
import com.lanmetia.dec_201812031130.Suggestion;
import com.lanmetia.utilities.GetThis;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {
    /**
     * Expected data string of the rate intent, compared as a whole.
     */
    static final String MARKET = "market://details?id=com.lanmetia.dec_201812031130";
    /**
     * Set only by tests that need an HTTP server; tearDown stops it when present.
     */
    Local local;
    GetThis gt;

    @Before
    public void setUp() {
        gt = new GetThis(RuntimeEnvironment.getApplication());
        // Autoplay is stored off before each test so no stream playback runs during the menu
        // tests.
        gt.saveThisBoolean("autoplay", false, "test");
    }

    @After
    public void tearDown() {
        // local stays null in tests that need no server, hence the check.
        if (local != null) local.stop();
    }

    /** Starts the app and waits until the data load has led MainActivity to ask for permissions. */
    AndroidHost loaded(String... keyValues) throws Exception {
        AndroidHost host = AndroidHost.start(Local.station(keyValues));
        // Waits up to 15 s; the test fails if no permission request is seen.
        assertTrue(AndroidHost.until(() -> shadowOf(host.activity()).getLastRequestedPermission() != null, 15000));
        return host;
    }

    static Intent menu(Activity a, int id) {
        // Clearing earlier starts means the returned intent comes from this click, or is null if
        // the click started nothing.
        shadowOf(a).clearNextStartedActivities();
        shadowOf(a).clickMenuItem(id);
        // Lets posted work such as showing a dialog run before the result is read.
        AndroidHost.run(200);
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void themeTealIsAppliedAfterRecreate() throws Exception {
        AndroidHost host = loaded("name", "Local FM");
        MainActivity old = host.activity();
        menu(old, R.id.action_theme);
        Dialog d = ShadowDialog.getLatestDialog();
        ListView list = d.findViewById(R.id.themeLists);
        // Row 8 is built afresh from the adapter, so the checks read the adapter's state rather
        // than a reused view; that position is expected to be Teal.
        View row = list.getAdapter().getView(8, null, list);
        assertEquals("Teal", ((TextView) row.findViewById(R.id.themeTitle)).getText().toString());
        // The click is expected to mark the row checked in the adapter, which the next assertion
        // confirms by building the row again.
        row.performClick();
        assertTrue(((CompoundButton) list.getAdapter().getView(8, null, list).findViewById(R.id.themeCheck)).isChecked());
        d.findViewById(R.id.applyButton).performClick();
        // Apply recreates the activity; comparing by identity with old detects when the new
        // instance is in place.
        assertTrue(AndroidHost.until(() -> host.activity() != old, 10000));
        MainActivity a = host.activity();
        // The stored value is lower case, while the row title is capitalised.
        assertEquals("teal", gt.getThisString("themecolor", ""));
        TypedValue tv = new TypedValue();
        assertTrue(a.getTheme().resolveAttribute(R.attr.colorPrimary, tv, true));
        // colorPrimary resolved from the new activity's theme must equal the teal colour resource,
        // so the theme is applied and not only stored.
        assertEquals(a.getColor(R.color.theme_teal_colorPrimary), tv.data);
        assertEquals("Local FM", host.text(R.id.toolbarTitle));
        // Reopening the dialog on the new activity shows the stored choice is read back as the
        // checked row.
        menu(a, R.id.action_theme);
        list = ShadowDialog.getLatestDialog().findViewById(R.id.themeLists);
        assertTrue(((CompoundButton) list.getAdapter().getView(8, null, list).findViewById(R.id.themeCheck)).isChecked());
    }

    @Test
    public void settingsSaveWhatTheAppReadsAndLandscapeApplies() throws Exception {
        AndroidHost host = loaded();
        Intent i = menu(host.activity(), R.id.action_settings);
        assertEquals(Settings.class.getName(), i.getComponent().getClassName());
        Settings s = Robolectric.buildActivity(Settings.class, i).setup().get();
        int[] ids = {R.id.settingAutoplay, R.id.settingEnableAlbum, R.id.settingIgnoreConnection};
        // Expected starting states of autoplay, album and ignore-connection; setUp stored autoplay
        // false, and each switch is clicked once to flip it.
        boolean[] shown = {false, false, true};
        for (int k = 0; k < 3; k++) {
            CompoundButton b = s.findViewById(ids[k]);
            assertEquals(shown[k], b.isChecked());
            b.performClick();
        }
        assertTrue(((CompoundButton) s.findViewById(R.id.orientationFree)).isChecked());
        s.findViewById(R.id.orientationLandscape).performClick();
        // Each value is read with a default opposite to the expected one, so an assertion passes
        // only if the click actually wrote the value.
        assertTrue(gt.getThisBoolean("autoplay", false));
        assertTrue(gt.getThisBoolean("enablealbum", false));
        assertFalse(gt.getThisBoolean("ignoreconnection", true));
        // Landscape is stored as 2 under "orientation".
        assertEquals(2, gt.getThisInt("orientation"));
        // A freshly built MainActivity reads the stored orientation during setup and requests
        // landscape.
        MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, m.getRequestedOrientation());
        // A second Settings instance reads the stored choice back into the orientation buttons.
        s = Robolectric.buildActivity(Settings.class, i).setup().get();
        assertTrue(((CompoundButton) s.findViewById(R.id.orientationLandscape)).isChecked());
    }

    @Test
    public void suggestionPostsToMailerOnlyWhenFilled() throws Exception {
        local = new Local().page("/mail", "text/plain", "ok".getBytes());
        // The "mailer" key points the form's POST at the local server's /mail path.
        AndroidHost host = loaded("name", "Local FM", "contact_email", "fm@example.com", "mailer", local.url("/mail"));
        Intent i = menu(host.activity(), R.id.action_suggestion);
        assertEquals(Suggestion.class.getName(), i.getComponent().getClassName());
        // A message of only spaces counts as empty: the form stays open and a toast asks for all
        // fields.
        assertNotNull(send(i, "Ann", "ann@example.com", "  "));
        assertEquals("Please fill in all fields", ShadowToast.getTextOfLatestToast());
        // With every field filled, the activity finishes after sending.
        assertNull(send(i, "Ann", "ann@example.com", "More jazz"));
        assertTrue(AndroidHost.until(() -> !local.posts.isEmpty(), 10000));
        // An extra 500 ms gives any duplicate post time to arrive, so the exact-list check catches
        // a second send.
        AndroidHost.run(500);
        // Exactly one URL-encoded form body, with spaces as + and @ as %40, carrying the contact
        // address, the station name and the three fields in this order.
        assertEquals(Arrays.asList("to=fm%40example.com&station=Local+FM&name=Ann&email=ann%40example.com&message=More+jazz"), local.posts);
    }

    /** Fills and sends the form: returns the activity if it stays open, null if it finished. */
    static Suggestion send(Intent i, String name, String second, String message) {
        Suggestion s = Robolectric.buildActivity(Suggestion.class, i).setup().get();
        ((EditText) s.findViewById(R.id.formName)).setText(name);
        ((EditText) s.findViewById(R.id.formSecond)).setText(second);
        ((EditText) s.findViewById(R.id.formMessage)).setText(message);
        s.findViewById(R.id.formSend).performClick();
        // isFinishing is read right after the click, so a send that finishes the activity later
        // would count as staying open.
        return s.isFinishing() ? null : s;
    }

    @Test
    public void shareSendsScreenshotOnlyAfterStorageGrant() throws Exception {
        AndroidHost host = loaded("name", "Local FM");
        MainActivity a = host.activity();
        // Share starts a chooser; the send intent itself is carried in its EXTRA_INTENT.
        Intent plain = menu(a, R.id.action_share).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, plain.getAction());
        // The text carries the station name URL-encoded, with %20 for the space.
        assertTrue(plain.getStringExtra(Intent.EXTRA_TEXT).contains("name=Local%20FM"));
        // Before storage permission is granted, the share has no attachment.
        assertFalse(plain.hasExtra(Intent.EXTRA_STREAM));
        // The request recorded during loading is reused and must include write-storage permission.
        PermissionsRequest r = shadowOf(a).getLastRequestedPermission();
        assertTrue(Arrays.asList(r.requestedPermissions).contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));
        // The grant is recorded on the application so permission checks pass, and the result is
        // then delivered to the activity's callback as the system would.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(r.requestedPermissions);
        int[] granted = new int[r.requestedPermissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        a.onRequestPermissionsResult(r.requestCode, r.requestedPermissions, granted);
        Intent send = menu(a, R.id.action_share).getParcelableExtra(Intent.EXTRA_INTENT);
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        // Opening the content URI and reading one byte shows the attached screenshot exists and is
        // not empty.
        assertTrue(RuntimeEnvironment.getApplication().getContentResolver().openInputStream(stream).read() >= 0);
    }

    @Test
    public void rateAndPolicyStartViewIntentsAndBackOpensExitDialog() throws Exception {
        AndroidHost host = loaded();
        MainActivity a = host.activity();
        Intent rate = menu(a, R.id.action_rate);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(MARKET, rate.getDataString());
        Intent policy = menu(a, R.id.action_policy);
        assertEquals(Intent.ACTION_VIEW, policy.getAction());
        assertEquals("https://www.radiostation.example/privacy-policy-app/", policy.getDataString());
        // onKeyDown returns true for back, consuming the key and showing the exit dialog instead
        // of finishing.
        assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        exit.findViewById(R.id.btn_cancel).performClick();
        // Cancel closes the dialog and leaves the activity running.
        assertFalse(exit.isShowing());
        assertFalse(a.isFinishing());
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Close in the second exit dialog finishes the activity.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_close).performClick();
        assertTrue(a.isFinishing());
    }
}
