package com.mirovel.fuze.android.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.mirovel.fuze.android.FuzeMobile;
import com.mirovel.fuze.android.ResourceIds;
import com.mirovel.fuze.android.StubApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The SIP call through the native library (its stand-in in stubs/native): the call states it
 * reports reach the screens as "fuze-make-sip-call" broadcasts, and mute and hang-up act on it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FuzeMobile.class)
public class PjsipJniTest {
    private static final String STATE = "com.mirovel.fuze.android.sip.callState";

    private StubApp stub;

    @Before
    public void start() throws Exception {
        stub = StubApp.start();
        stub.listen("fuze-make-sip-call");
    }

    @After
    public void stop() throws Exception {
        stub.close();
    }

    @Test
    public void callReportsItsStatesMutesAndEnds() throws Exception {
        PjsipJni sip = (PjsipJni) stub.control.getSipClient();

        sip.makeCall("sip:1234@sip.example", "1234", "1234", "sip.example", "1234", "5678");

        assertEquals(1, stub.await("fuze-make-sip-call", STATE).getIntExtra(STATE, -1));
        assertEquals(2, stub.await("fuze-make-sip-call", STATE).getIntExtra(STATE, -1));
        assertTrue(sip.isCallActive());

        sip.setMuted(true);
        for (int i = 0; i < 100 && !sip.isMuted(); i++) Thread.sleep(20);
        assertTrue(sip.isMuted());

        sip.hangUp();
        Intent ended = stub.await("fuze-make-sip-call", STATE);
        assertEquals(0, ended.getIntExtra(STATE, -1));
        assertEquals(stub.app.getString(ResourceIds.sipCallEndedMessage), ended.getStringExtra("com.mirovel.fuze.android.sip.message"));
        assertFalse(sip.isCallActive());
        // The call object is process-wide; drop it so the next test's session makes its own.
        sip.release();
    }
}
