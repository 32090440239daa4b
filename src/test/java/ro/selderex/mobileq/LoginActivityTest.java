/*
 * Drives LoginActivity against ServerStub, which is started once for the class. logIn types the
 * credentials, clicks, and then polls until the activity finishes or a toast appears. One test
 * checks that a known user opens MainActivity carrying the name and ends the login screen. The
 * other checks that a wrong password and an empty username both keep the screen and show the
 * failure toast.
 */
package ro.selderex.mobileq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import ro.selderex.mobileq.stub.ServerStub;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ServerStub.start();
    }

    private static LoginActivity logIn(String username, String password) throws InterruptedException {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.username)).setText(username);
        ((EditText) activity.findViewById(R.id.password)).setText(password);
        activity.findViewById(R.id.login).performClick();
        // Shows that the check runs off the click. If the login had been done inside performClick,
        // the result would already be visible here as a finishing activity or a toast.
        assertTrue("the click doesn't wait for the server", !activity.isFinishing() && ShadowToast.getLatestToast() == null);
        // Polls at most 200 times every 50 ms, about 10 seconds. Each pass idles the paused main
        // looper so the runnable that runOnUiThread posted can run, and the loop stops as soon as
        // either outcome shows.
        for (int i = 0; i < 200 && !activity.isFinishing() && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    @Test
    public void goodCredentialsOpenMainActivityWithTheUser() throws Exception {
        LoginActivity activity = logIn("ana", "ana-pass");

        // Gives the intent that startActivity recorded, which the test checks for both its target
        // and its extra.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("ana", next.getStringExtra("USER_LOGGED"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void wrongPasswordOrEmptyFieldStaysWithTheFailureToast() throws Exception {
        for (String[] credentials : new String[][] {{"ana", "wrong"}, {"", "ana-pass"}}) {
            // The toast is cleared for each case, because logIn asserts that no toast exists
            // before waiting and stops waiting at the first toast it sees.
            ShadowToast.reset();
            LoginActivity activity = logIn(credentials[0], credentials[1]);

            assertNull(shadowOf(activity).getNextStartedActivity());
            assertFalse(activity.isFinishing());
            assertEquals("Login failed", ShadowToast.getTextOfLatestToast());
        }
    }
}
