/*
 * Drives AppRater by starting MainActivity again and again, and checks when the rate question
 * appears and what each answer leaves behind. launch clears the recorded dialogs first, so a null
 * result means that start asked nothing. firstLaunchedDaysAgo moves the stored first-launch time
 * into the past, so the day threshold is crossed without waiting.
 */
package su.velvador.carexpenses;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppRaterTest {

    static AlertDialog launch() {
        ShadowAlertDialog.reset();
        MainActivityTest.start(null);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static void firstLaunchedDaysAgo(int days) {
        RuntimeEnvironment.getApplication().getSharedPreferences("apprater", 0).edit()
                .putLong("date_firstlaunch", System.currentTimeMillis() - days * 24L * 60 * 60 * 1000).apply();
    }

    @Test
    public void asksOnlyPastTheThresholdAndEachAnswerDoesWhatItSays() {
        for (int i = 0; i < 4; i++) {
            assertNull(launch());
        }
        // The fifth start meets the launch count, but the days have not yet passed, so there is
        // still no question.
        assertNull("five launches within a day", launch());
        firstLaunchedDaysAgo(3);

        // The sixth start meets both thresholds. Later only closes the dialog, so the next start
        // asks again, and No then stops the asking.
        launch().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        TestData.idle();
        launch().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestData.idle();
        assertNull("No stops the asking", launch());
    }

    @Test
    public void rateOpensTheStorePageAndStopsAsking() {
        for (int i = 0; i < 4; i++) {
            launch();
        }
        firstLaunchedDaysAgo(3);
        MainActivity activity = MainActivityTest.start(null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestData.idle();

        Intent store = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=su.velvador.carexpenses", store.getDataString());
        assertNull(launch());
    }
}
