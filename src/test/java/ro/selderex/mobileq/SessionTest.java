/*
 * Tests the token and session flow against ServerStub. Registration fetches tokens, hides excluded
 * apps, saves the chosen token and asks to start. A session lasts a real minute on the wall clock,
 * posts its measurements, shows the returned score and ends in an alarm and a notification; a
 * later session with another code leaves the score unchanged. A last test closes the screen
 * mid-session. startSession and runOneMinuteSession share the steps, and the static stub fields
 * are reset after each use.
 */
package ro.selderex.mobileq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import ro.selderex.mobileq.stub.ServerStub;

@RunWith(RobolectricTestRunner.class)
public class SessionTest {

    private static String dialogMessage() {
        // Returns the message of the most recent alert dialog, which several tests compare with
        // the expected prompt.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    private static void startSession(MainActivity activity, String token) {
        // Writes the token, description and tagPackage into myPrefs as registration does. commit
        // writes before the click reads them; the positive button then confirms the start dialog.
        activity.getSharedPreferences("myPrefs", Context.MODE_PRIVATE).edit().putString("token", token)
                .putString("description", "Beta build").putString("tagPackage", "Notes").commit();
        activity.findViewById(R.id.getValuesBtn2).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work that the confirmation posted, after which the first column is filled
        // (checked at 556).
        Phone.idle(Duration.ZERO);
    }

    /**
     * Saves the token as registration does, confirms the session, waits out its minute on the wall clock
     * and checks that the post holds that token and that minute alone, and never holds the screen.
     */
    private static JsonObject runOneMinuteSession(MainActivity activity, String token) throws Exception {
        // The last registration is cleared so the loop below waits for this session's post and not
        // an earlier one.
        ServerStub.lastRegistration = null;
        startSession(activity, token);
        assertFalse(Phone.text(activity, R.id.battery_lvl_v1).isEmpty());

        long start = System.currentTimeMillis();
        long longestIdle = 0;
        for (int second = 1; ServerStub.lastRegistration == null && second <= 70; second++) {
            // Second n wakes at start + n × 1000 ms on the wall clock, so a late idle does not
            // push the schedule. Math.max keeps the sleep from going negative, and the loop ends
            // after 70 seconds or once a post arrives.
            Thread.sleep(Math.max(0, start + second * 1000L - System.currentTimeMillis()));
            long idleStart = System.currentTimeMillis();
            // The looper's clock moves forward one second for each real second, so the session's
            // timers fire as they would on a phone.
            Phone.idle(Duration.ofSeconds(1));
            // Keeps the slowest single idle. A screen that waited for the server, which holds its
            // answer for 3000 ms in one test, would push this past the 2000 ms limit checked next.
            longestIdle = Math.max(longestIdle, System.currentTimeMillis() - idleStart);
        }
        assertTrue("the screen waited for the server: " + longestIdle + " ms", longestIdle < 2000);
        // the post's thread gets the server's answer, then the screen takes it
        Thread.sleep(ServerStub.registerDelayMillis + 1000);
        Phone.idle(Duration.ZERO);
        // The saved token is cleared once the session has posted.
        assertEquals("", activity.getSharedPreferences("myPrefs", Context.MODE_PRIVATE).getString("token", ""));
        JsonObject posted = ServerStub.lastRegistration;
        assertEquals(token, posted.getAsJsonObject("token").get("code").getAsString());
        int seconds = posted.getAsJsonArray("everySecondMeasurements").size();
        // One minute should give about 60 every-second measurements; 55 to 70 allows for timer
        // slack, and more would mean an earlier session's readings were included.
        assertTrue("only its own minute: " + seconds, seconds >= 55 && seconds <= 70);
        // The three-second list is the per-second count divided by 3 and rounded up: 60 gives 20,
        // and 61 gives 21.
        assertEquals((seconds + 2) / 3, posted.getAsJsonArray("threeSecondsMeasurements").size());
        return posted;
    }

    @Test
    public void registeringATokenSavesItAndAsksToStartTheSession() throws Exception {
        MainActivity activity = Phone.openMainScreen("ana");
        // With the server stopped, the first click must report that the server is unreachable.
        // finally starts the server again so later steps and tests have it.
        ServerStub.stop();
        try {
            activity.findViewById(R.id.getValuesBtn).performClick();
            assertEquals("The server could not be reached", ShadowToast.getTextOfLatestToast());
        } finally {
            ServerStub.start();
        }

        activity.findViewById(R.id.getValuesBtn).performClick();
        // Runs the main-looper work due within 500 ms of the click before the tokens are read.
        Phone.idle(Duration.ofMillis(500));

        RadioGroup tokens = activity.findViewById(R.id.tokenRadioGroup);
        Spinner apps = activity.findViewById(R.id.spinnerMyApps);
        assertEquals(3, tokens.getChildCount());
        assertEquals("Token 2", ((RadioButton) tokens.getChildAt(1)).getText().toString());
        // Every spinner entry is checked: Calculator is installed by Phone but must be filtered
        // out by the server's excludedApps.
        for (int i = 0; i < apps.getCount(); i++) {
            assertFalse("excluded by the server", "Calculator".equals(apps.getItemAtPosition(i)));
        }

        // Saving with no token chosen must show the selection prompt.
        activity.findViewById(R.id.saveCodeBtn).performClick();
        assertEquals("You have to select an available token", dialogMessage());

        ((RadioButton) tokens.getChildAt(2)).setChecked(true);
        // Selects Notes by its position in the spinner's adapter.
        apps.setSelection(((android.widget.ArrayAdapter<String>) apps.getAdapter()).getPosition("Notes"));
        activity.findViewById(R.id.saveCodeBtn).performClick();

        SharedPreferences prefs = activity.getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
        // The third token's code and description are saved together with the chosen app.
        assertEquals("ANA-4L8P", prefs.getString("token", ""));
        assertEquals("Battery run", prefs.getString("description", ""));
        assertEquals("Notes", prefs.getString("tagPackage", ""));
        // Saving is followed by the confirmation dialog for a new session.
        assertEquals("Are you sure do you want to start a new testing session for your app?", dialogMessage());
    }

    @Test
    public void sessionPostsTheMeasurementsAndShowsTheScore() throws Exception {
        MainActivity activity = Phone.openMainScreen("mihai");
        // Starting with no saved token shows the register prompt.
        activity.findViewById(R.id.getValuesBtn2).performClick();
        assertEquals("You have to register a token before starting a new testing session", dialogMessage());

        shadowOf((UsageStatsManager) activity.getSystemService(Context.USAGE_STATS_SERVICE))
                .addEvent("com.example.notes", System.currentTimeMillis() + 30_000, UsageEvents.Event.MOVE_TO_FOREGROUND);
        // Slows the stub's answer to test that the screen doesn't wait; finally resets the static
        // delay so other tests run at full speed.
        ServerStub.registerDelayMillis = 3000;
        JsonObject posted;
        try {
            posted = runOneMinuteSession(activity, "MIH-2B6D");
        } finally {
            ServerStub.registerDelayMillis = 0;
        }
        assertEquals("Beta build", posted.getAsJsonObject("token").get("description").getAsString());
        assertEquals("Notes", posted.getAsJsonObject("token").get("tagPackage").getAsString());
        assertTrue(posted.getAsJsonObject("oneTimeMeasurements").get("usedApps").getAsString().contains("com.example.notes"));
        // The stub scores the mean RAM percentage. Every measurement reads 1024 of 4096 MB, which
        // is 25.00%, so the mean is 25 and is shown with two decimals.
        assertEquals("25.00", Phone.text(activity, R.id.app_score_val));

        Phone.idle(Duration.ofMinutes(1));
        // A further minute fills the second column with the final readings: 45 of 50 gives 90.0.
        assertEquals("90.0", Phone.text(activity, R.id.battery_lvl_v2));

        AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        // Fires the session's alarm, so AlertReceiver posts its notification.
        shadowOf(alarms).fireAlarm(shadowOf(alarms).peekNextScheduledAlarm());
        Phone.idle(Duration.ZERO);
        Notification notification = shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().get(0);
        assertEquals("Session over!", shadowOf(notification).getContentTitle().toString());
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        // Tapping the notification opens NotificationActivity, which is already finishing after
        // create.
        assertTrue(Robolectric.buildActivity(NotificationActivity.class, tap).create().get().isFinishing());

        // The score must stay 25.00 after a session with MIH-0000, so this code adds no new score.
        runOneMinuteSession(activity, "MIH-0000");
        assertEquals("no new score", "25.00", Phone.text(activity, R.id.app_score_val));
    }

    @Test
    public void closingTheScreenMidSessionStopsItsTimersAndBatteryReceiver() throws Exception {
        MainActivity activity = Phone.openMainScreen("mihai");
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED);
        // The open screen holds exactly one battery receiver.
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(battery).size());
        startSession(activity, "MIH-2B6D");

        // Takes the screen through its teardown with the controller Phone kept.
        Phone.mainScreen.pause().stop().destroy();
        // Two minutes covers the session's minute, so any timers left would fire now; the battery
        // receiver must be gone.
        Phone.idle(Duration.ofMinutes(2));
        assertEquals(0, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(battery).size());
    }
}
