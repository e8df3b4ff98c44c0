package com.mirovel.fuze.android.cache;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.mirovel.stub.web.WebStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;

import javax.net.ssl.HttpsURLConnection;

/** Shared media downloads into the cache from the web stand-in, the way the meeting hands out URLs. */
@RunWith(RobolectricTestRunner.class)
public class MediaCacheManagerTest {
    private WebStub web;

    @Before
    public void start() throws Exception {
        web = new WebStub((e, p, f, l) -> true, (o, n, t, pg, s) -> "900001", n -> null);
        web.start();
        // Not restored afterwards: reading the default here would fix the JVM's default TLS context
        // before StubApp sets the trust store. Every test that calls a web stand-in sets its own.
        HttpsURLConnection.setDefaultSSLSocketFactory(web.clientContext(null, null).getSocketFactory());
    }

    @After
    public void stop() {
        web.stop();
    }

    @Test
    public void downloadResumesAfterACutAndLandsInTheCache() throws Exception {
        byte[] data = new byte[300000];
        new Random(7).nextBytes(data);
        String id = web.addFile("user@example.com", "slides.pdf", data);
        web.cutDownloads(1);
        MediaCacheManager cache = MediaCacheManager.create(null, RuntimeEnvironment.getApplication());
        cache.clearAll();

        cache.updateRequest(web.base() + "/media/" + id + "/slides.pdf", "slides.pdf", false);
        cache.startNext();

        long end = System.currentTimeMillis() + 20000;
        while (!cache.isCached("slides.pdf") && System.currentTimeMillis() < end) Thread.sleep(20);
        assertArrayEquals(data, Files.readAllBytes(new File(cache.getCachePath() + "slides.pdf").toPath()));
        assertEquals("", web.ranges().get(0));
        assertEquals("bytes=150000-299999", web.ranges().get(1));
    }
}
