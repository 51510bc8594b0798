/*
 * Checks what the main screen shows once station data has loaded: toolbar name and slogan, the
 * disabled-station dialog, banner ads with and without a recently watched ad, and state kept
 * across rotation. Each test starts the app through AndroidHost with a station file from Local,
 * then polls with until for up to ten seconds, since loading runs off the main thread.
 */
package com.lanmetia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.google.android.material.tabs.TabLayout;
import com.lanmetia.dec_201812031130.MainActivity;
import com.lanmetia.dec_201812031130.R;
import com.lanmetia.utilities.GetThis;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * A fresh GetThis on the test application, used to store values before start and to read them
     * back afterwards.
     */
    private static GetThis gt() {
        return new GetThis(RuntimeEnvironment.getApplication());
    }

    /**
     * True when any direct child of the banner container is an AdView; deeper descendants are not
     * searched.
     */
    private static boolean hasAd(ViewGroup banner) {
        for (int i = 0; i < banner.getChildCount(); i++) if (banner.getChildAt(i) instanceof AdView) return true;
        return false;
    }

    @Test
    public void toolbarShowsStationNameAndSlogan() throws Exception {
        AndroidHost host = AndroidHost.start(Local.station("name", "Local FM", "slogan", "Best Hits"));
        // Both texts must match in the same poll; a hidden slogan reads as "(hidden)" and so
        // fails.
        assertTrue(AndroidHost.until(() -> "Local FM".equals(host.text(R.id.toolbarTitle))
                && "Best Hits".equals(host.text(R.id.toolbarSlogan)), 10000));
    }

    @Test
    public void inactiveStationShowsDisabledDialogAndStopsAutoplay() throws Exception {
        // The "false" here replaces the "true" that Local.station puts first, since a later put on
        // the same key overwrites the earlier one.
        AndroidHost.start(Local.station("name", "Local FM", "status_active", "false"));
        assertTrue(AndroidHost.until(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            // Only a showing dialog that contains a toc_content view matches.
            return d != null && d.isShowing() && d.findViewById(R.id.toc_content) != null;
        }, 10000));
        TextView text = ShadowDialog.getLatestDialog().findViewById(R.id.toc_content);
        assertTrue(text.getText().toString().contains("This app has been disabled"));
        // The default true means this passes only if a stored false exists, so the disabled path
        // must have written autoplay false.
        assertFalse(gt().getThisBoolean("autoplay", true));
    }

    @Test
    public void bannerShowsWithBannerId() throws Exception {
        AndroidHost host = AndroidHost.start(Local.station("banner_id", "ca-banner", "show_banner", "true"));
        ViewGroup banner = host.activity().findViewById(R.id.bannerAds);
        assertTrue(AndroidHost.until(() -> hasAd(banner) && banner.getVisibility() == View.VISIBLE, 10000));
    }

    @Test
    public void bannerHiddenWithinHourOfWatchedAd() throws Exception {
        // The watched-ad time is set one minute in the past, inside the hour the test expects to
        // suppress the banner.
        gt().saveThisLong("lastwatcheds", System.currentTimeMillis() - 60000);
        AndroidHost host = AndroidHost.start(Local.station("banner_id", "ca-banner", "show_banner", "true"));
        ViewGroup banner = host.activity().findViewById(R.id.bannerAds);
        // Waiting for the AdView first ensures the GONE check runs after the banner has been set
        // up, not before.
        assertTrue(AndroidHost.until(() -> hasAd(banner), 10000));
        assertEquals(View.GONE, banner.getVisibility());
    }

    @Test
    public void rotationKeepsStationNameTabsAndPlayBar() throws Exception {
        AndroidHost host = AndroidHost.start(Local.station("name", "Local FM"));
        assertTrue(AndroidHost.until(() -> "Local FM".equals(host.text(R.id.toolbarTitle)), 10000));
        MainActivity a = host.activity();
        Configuration rotated = new Configuration(a.getResources().getConfiguration());
        rotated.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // The assertSame that follows shows the activity handles the change itself instead of
        // being recreated.
        host.controller.configurationChange(rotated);
        assertSame(a, host.activity());
        assertEquals("Local FM", host.text(R.id.toolbarTitle));
        // All three tabs are expected to survive the orientation change.
        assertEquals(3, ((TabLayout) a.findViewById(R.id.tabs)).getTabCount());
        a.findViewById(R.id.mediaTimerButton).performClick();
        // The timer button still opens its popup after rotation, so the play bar's click handling
        // is kept.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
    }
}
