package com.game.util.firebase.referrer;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReferrerEmptyTest {
    @Test
    public void anEmptyReferrerIsAnError() throws InterruptedException {
        ReferrerTest.installPlayStore("");
        assertEquals("onError " + Manager.InstallReferrerResponse.EMPTY_REFERRER + " Referrer is null or empty", ReferrerTest.lookup());
    }
}
