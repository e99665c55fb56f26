/*
 * Builds M18_I01_Customer_Feedback with a hospital and name, then checks its title, that the
 * affirm button opens the survey address, and that the title bar's left button then finishes the
 * screen.
 */
package com.norsatro.LiSin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class M18_I01_Customer_FeedbackTest {
    @Test
    public void titleBarShowsTitleAndBackClosesTheScreenAfterTheFeedbackPageOpens() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), M18_I01_Customer_Feedback.class)
                .putExtra("hospital", "0001").putExtra("hospitalName", "LiSin");
        Activity screen = Robolectric.buildActivity(M18_I01_Customer_Feedback.class, intent).setup().get();
        assertEquals("整體就醫服務滿意度", ((TextView) screen.findViewById(R.id.title)).getText().toString());

        screen.findViewById(R.id.btn_m18i01_feedback_affim).performClick();
        // Only the started intent's data string is checked, not its action.
        assertEquals("https://survey.example/feedback", shadowOf(screen).getNextStartedActivity().getDataString());

        // The screen must still finish after it has already started the survey page.
        screen.findViewById(R.id.left).performClick();
        assertTrue(screen.isFinishing());
    }
}
