/*
 * Robolectric UI tests of MainActivity's tabs and the screens they open: the News tab, the Social
 * grid, the contact, request and chat screens, and the About numbers. Each test calls start first,
 * which serves station data named Local FM and sets host. The helpers then read tabs, switch pages
 * and click Social cells through host, and form tests read the bodies a /mail page on Local
 * recorded.
 */
package com.lanmetia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.lanmetia.chat.Chat;
import com.lanmetia.dec_201812031130.MainActivity;
import com.lanmetia.dec_201812031130.R;
import com.lanmetia.social.Request;
import com.lanmetia.social.SendMail;
import com.lanmetia.tabs.TabHome;
import com.lanmetia.utilities.GetThis;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TabsTest {
    Local local;
    /**
     * Set by start; every helper below reads it, so start must run first.
     */
    AndroidHost host;

    @After
    public void tearDown() {
        if (local != null) local.stop();
    }

    private GetThis prefs() {
        return new GetThis(RuntimeEnvironment.getApplication());
    }

    /** Starts the app on a station named Local FM with the given keys and waits for its data. */
    private void start(String... kv) throws Exception {
        prefs().saveThisBoolean("autoplay", false, "test");
        // name comes first, so every station here is titled Local FM whatever keys a test adds.
        List<String> all = new ArrayList<>(Arrays.asList("name", "Local FM"));
        all.addAll(Arrays.asList(kv));
        host = AndroidHost.start(Local.station(all.toArray(new String[0])));
        // The toolbar showing Local FM is taken as the sign that station data has reached the
        // activity.
        assertTrue(AndroidHost.until(() -> "Local FM".equals(host.text(R.id.toolbarTitle)), 15000));
    }

    private List<String> tabs() {
        TabLayout t = host.activity().findViewById(R.id.tabs);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < t.getTabCount(); i++) titles.add(String.valueOf(t.getTabAt(i).getText()));
        return titles;
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Shows the tab and waits until its list or grid has laid out a view for each item. */
    private <T extends AbsListView> T page(String tab, int id) {
        MainActivity a = host.activity();
        ((ViewPager) a.findViewById(R.id.container)).setCurrentItem(tabs().indexOf(tab));
        T list = a.findViewById(id);
        // Waiting for one child per adapter item lets callers treat getChildAt(i) as item i. A
        // list still laying out would give fewer children and shifted indexes.
        assertTrue(AndroidHost.until(() -> list.getAdapter() != null && list.getChildCount() == list.getAdapter().getCount(), 10000));
        return list;
    }

    private List<String> socialKeys() {
        GridView g = page("SOCIAL", R.id.playerSocial);
        List<String> keys = new ArrayList<>();
        for (int i = 0; i < g.getChildCount(); i++) keys.add(text(g.getChildAt(i), R.id.grid_item_key));
        return keys;
    }

    /** Clicks the Social cell of key and returns the activity it starts. */
    private Intent clickSocial(String key) {
        GridView g = page("SOCIAL", R.id.playerSocial);
        int i = socialKeys().indexOf(key);
        assertTrue(key, i >= 0);
        // Earlier starts are cleared so getNextStartedActivity returns only what this click
        // launched, or null if nothing.
        shadowOf(host.activity()).clearNextStartedActivities();
        g.performItemClick(g.getChildAt(i), i, i);
        AndroidHost.run(100);
        return shadowOf(host.activity()).getNextStartedActivity();
    }

    /**
     * SendMail and Request share these field ids. The second field holds an email address on the
     * contact form and a song on the request form.
     */
    private void fill(Activity a, String name, String second, String message) {
        ((TextView) a.findViewById(R.id.formName)).setText(name);
        ((TextView) a.findViewById(R.id.formSecond)).setText(second);
        ((TextView) a.findViewById(R.id.formMessage)).setText(message);
        a.findViewById(R.id.formSend).performClick();
    }

    private String awaitPost() {
        assertTrue(AndroidHost.until(() -> !local.posts.isEmpty(), 15000));
        return local.posts.get(0);
    }

    @Test
    public void newsTabAfterHomeOnlyWithNewsLinks() throws Exception {
        start("newslinks", "http://127.0.0.1:9/news");
        // The activity is recreated after newslinks is stored so the tabs are built with it, and
        // NEWS then sits right after HOME.
        host.controller.recreate();
        assertEquals(Arrays.asList("HOME", "NEWS", "SOCIAL", "ABOUT"), tabs());
        // An empty newslinks counts as none: after recreating, NEWS is gone.
        prefs().saveThisString("newslinks", "");
        host.controller.recreate();
        assertEquals(Arrays.asList("HOME", "SOCIAL", "ABOUT"), tabs());
    }

    @Test
    public void socialGridHasCellPerLinkAndWebsiteOpens() throws Exception {
        start("facebook", "https://fb.example/r", "twitter", "https://tw.example/r", "instagram", "https://ig.example/r",
                "youtube", "https://yt.example/r", "website", "https://radio.example/", "contact_email", "c@radio.example",
                "contact_enable", "true", "request_email", "r@radio.example", "request_enable", "true", "chat_enable", "true");
        // The grid order is set by the app, not by the order of keys sent, so website comes last.
        // contact_enable and request_enable get no cell, while chat is keyed by chat_enable.
        assertEquals(Arrays.asList("facebook", "twitter", "instagram", "youtube", "contact_email", "request_email",
                "chat_enable", "website"), socialKeys());
        Intent view = clickSocial("website");
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://radio.example/", view.getDataString());
    }

    @Test
    public void socialGridLeavesOutDisabledForms() throws Exception {
        start("website", "https://radio.example/", "contact_email", "c@radio.example", "contact_enable", "false",
                "request_email", "r@radio.example", "chat_enable", "false");
        // request_enable is not sent at all, yet the request cell is missing like the two set to
        // false, so an absent flag counts as disabled.
        assertEquals(Arrays.asList("website"), socialKeys());
    }

    @Test
    public void contactFormPostsFieldsToMailerAndNothingWhenEmpty() throws Exception {
        local = new Local().page("/mail", "text/plain", "ok".getBytes());
        start("contact_email", "c@radio.example", "contact_enable", "true", "mailer", local.url("/mail"));
        Intent intent = clickSocial("contact_email");
        // The contact cell opens SendMail with the station name and contact address as extras.
        assertEquals(SendMail.class.getName(), intent.getComponent().getClassName());
        assertEquals("Local FM", intent.getStringExtra("station_name"));
        assertEquals("c@radio.example", intent.getStringExtra("contact_email"));
        SendMail mail = Robolectric.buildActivity(SendMail.class, intent).setup().get();
        // A message of only a space counts as empty: the form shows a toast, stays open and posts
        // nothing, as the single post counted at the end confirms.
        fill(mail, "Ann Lee", "ann@home.example", " ");
        assertEquals("Please fill in all fields", ShadowToast.getTextOfLatestToast());
        assertFalse(mail.isFinishing());
        fill(mail, "Ann Lee", "ann@home.example", "Hi & bye");
        String body = awaitPost();
        // Fields are form-encoded, so @ becomes %40, spaces become + and & becomes %26. Wrapping
        // the body in & on both sides makes each part match a whole field, not a prefix or suffix.
        for (String part : new String[]{"to=c%40radio.example", "station=Local+FM", "name=Ann+Lee", "email=ann%40home.example", "message=Hi+%26+bye"}) {
            assertTrue(body, ("&" + body + "&").contains("&" + part + "&"));
        }
        assertTrue(mail.isFinishing());
        assertEquals(1, local.posts.size());
    }

    @Test
    public void requestFormPostsSongToRequestEmail() throws Exception {
        local = new Local().page("/mail", "text/plain", "ok".getBytes());
        start("request_email", "r@radio.example", "request_enable", "true", "mailer", local.url("/mail"));
        Intent intent = clickSocial("request_email");
        assertEquals(Request.class.getName(), intent.getComponent().getClassName());
        // The second field, Blue Song, must be posted as song, and the request_email address as
        // to.
        fill(Robolectric.buildActivity(Request.class, intent).setup().get(), "Bo", "Blue Song", "Please");
        String body = "&" + awaitPost() + "&";
        assertTrue(body, body.contains("&to=r%40radio.example&") && body.contains("&song=Blue+Song&") && body.contains("&station=Local+FM&"));
    }

    @Test
    public void chatCellOpensChatLinks() throws Exception {
        start("chat_enable", "true", "chatlinks", "http://127.0.0.1:9/chat");
        Intent intent = clickSocial("chat_enable");
        assertEquals(Chat.class.getName(), intent.getComponent().getClassName());
        Chat chat = Robolectric.buildActivity(Chat.class, intent).setup().get();
        assertEquals("http://127.0.0.1:9/chat", shadowOf((WebView) chat.findViewById(R.id.chatWebView)).getLastLoadedUrl());
    }

    @Test
    public void aboutListsNumbersWithSmsForMobileAndDials() throws Exception {
        start("about", "Our station", "mobile", "555-0100", "landline", "555-0199");
        ListView list = page("ABOUT", R.id.aboutNumbers);
        assertEquals("Our station", ((TextView) host.activity().findViewById(R.id.aboutContent)).getText().toString());
        // One row per number, mobile first, then landline; only the mobile row shows SMS.
        assertEquals(2, list.getChildCount());
        View mobile = list.getChildAt(0), landline = list.getChildAt(1);
        assertEquals("555-0100", text(mobile, R.id.dialog_calltext_action_phoneNumber));
        assertEquals("555-0199", text(landline, R.id.dialog_calltext_action_phoneNumber));
        assertEquals(View.VISIBLE, mobile.findViewById(R.id.dialog_calltext_actionSMS).getVisibility());
        assertEquals(View.GONE, landline.findViewById(R.id.dialog_calltext_actionSMS).getVisibility());
        // Row 0's view is passed back as convertView for row 1, so the adapter must hide the SMS
        // button again on a reused mobile row.
        View reused = list.getAdapter().getView(1, list.getAdapter().getView(0, null, list), list);
        assertEquals(View.GONE, reused.findViewById(R.id.dialog_calltext_actionSMS).getVisibility());
        shadowOf(host.activity()).clearNextStartedActivities();
        landline.findViewById(R.id.dialog_calltext_actionCall).performClick();
        Intent dial = shadowOf(host.activity()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:555-0199", dial.getDataString());
        // With checkActivities on, Robolectric throws ActivityNotFoundException for an intent no
        // activity handles. The SMS tap must catch that failure and show the toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        mobile.findViewById(R.id.dialog_calltext_actionSMS).performClick();
        assertEquals("Unable to send SMS", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void homeTabHandlesEachBroadcastOnceAfterPauses() throws Exception {
        start();
        host.controller.pause().resume().pause().resume();
        // Counts ALBUM_UPDATED receivers whose class name starts with TabHome's, which also
        // matches its nested and anonymous classes. Exactly one may remain after two pause and
        // resume cycles.
        long home = shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent("ALBUM_UPDATED")).stream()
                .filter(r -> r.getClass().getName().startsWith(TabHome.class.getName())).count();
        assertEquals(1, home);
    }
}
