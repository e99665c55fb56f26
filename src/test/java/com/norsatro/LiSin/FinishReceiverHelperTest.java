/*
 * Checks that a registered FinishReceiverHelper finishes its screen for the finish action only;
 * the main looper is idled after each broadcast so it is delivered before the check.
 */
package com.norsatro.LiSin;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class FinishReceiverHelperTest {
    @Test
    public void finishBroadcastClosesTheRegisteredScreen() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        FinishReceiverHelper helper = new FinishReceiverHelper(screen, screen);
        helper.register(FinishReceiverHelper.finishAction);

        // An unrelated action must leave the screen open.
        screen.sendBroadcast(new Intent("other"));
        ShadowLooper.idleMainLooper();
        assertFalse(screen.isFinishing());

        screen.sendBroadcast(new Intent(FinishReceiverHelper.finishAction));
        ShadowLooper.idleMainLooper();
        assertTrue(screen.isFinishing());
        // Removes the receiver registered above.
        helper.unregister();
    }
}
