package com.game.util.firebase.referrer;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReferrerPlayStoreTest {
    @Test
    public void thePlayStoreReferrerIsAnswered() throws InterruptedException {
        ReferrerTest.installPlayStore("utm_source=ads&utm_campaign=spring");
        assertEquals("onSuccess utm_source=ads&utm_campaign=spring", ReferrerTest.lookup());
    }
}
