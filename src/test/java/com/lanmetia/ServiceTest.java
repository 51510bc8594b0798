package com.lanmetia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lanmetia.services.MainRadioService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ServiceTest {
    Local local;

    @After
    public void tearDown() {
        if (local != null) local.stop();
    }

    @Test
    public void icyStreamPlaysWithMetadataAndBitrate() throws Exception {
        local = new Local().icy("/live", "Artist - Song", "128", 100);
        AndroidHost host = AndroidHost.start(Local.station("name", "Local FM", "stream1", local.url("/live")));
        MainRadioService service = host.service;
        assertTrue(AndroidHost.until(() -> service.isPlaying() && "Artist - Song".equals(service.getMetaData()), 10000));
        assertEquals("128", service.getBitrate());
    }
}
