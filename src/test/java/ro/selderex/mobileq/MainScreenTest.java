/*
 * Opens MainActivity through Phone, which seeds the readings first, and checks the main screen.
 * The first test covers the toolbar, the permission and usage-access requests and the minutes
 * spinner, then fakes the GL callback and presses the final-values button. The second turns on
 * Bluetooth, NFC, fingerprint hardware and Wi-Fi and checks how they are reported. The third
 * navigates to SecondFragment and back, and checks that the battery receiver is not registered
 * twice.
 */
package ro.selderex.mobileq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.nfc.NfcAdapter;
import android.widget.Spinner;

import androidx.appcompat.widget.Toolbar;
import androidx.navigation.fragment.NavHostFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Test
    public void finalValuesFillTheSecondColumnWithTheDeviceReadings() throws Exception {
        MainActivity activity = Phone.openMainScreen("ana");
        assertNotNull(activity.getSupportActionBar());
        assertEquals("Settings", ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu()
                .findItem(R.id.action_settings).getTitle().toString());
        // The storage permission must be the first one in the last permission request the screen
        // made.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        List<String> started = new ArrayList<>();
        // Drains every intent the screen started, because there can be more than one; the test
        // only requires usage-access settings among them, since Phone leaves that access at
        // MODE_DEFAULT.
        for (Intent intent; (intent = shadowOf(activity).getNextStartedActivity()) != null; ) {
            started.add(intent.getAction());
        }
        assertTrue(started.contains("android.settings.USAGE_ACCESS_SETTINGS"));
        Spinner minutes = activity.findViewById(R.id.spinnerTime);
        // The minutes spinner must hold four entries, the last of which reads "10".
        assertEquals(4, minutes.getCount());
        assertEquals("10", minutes.getItemAtPosition(3));

        // The GPU vendor and renderer fields depend on onSurfaceCreated, which Robolectric never
        // calls, so Phone invokes it with a fake GL10 before the button is pressed.
        Phone.createGlSurface((FirstFragment) Phone.shown(activity));
        activity.findViewById(R.id.getValuesFinBtn).performClick();

        // Phone's sticky battery intent has level 45 on scale 50, and 45/50 × 100 gives 90.0. Its
        // voltage of 3900 and temperature of 315 in tenths of a degree give "3900 mV" and
        // "31.5°C".
        assertEquals("90.0", Phone.text(activity, R.id.battery_lvl_v2));
        assertEquals("3900 mV", Phone.text(activity, R.id.battery_vol_val_2));
        assertEquals("31.5\u00b0C", Phone.text(activity, R.id.batteryTempVal2));
        // Phone sets 4096L << 20 bytes in total and 1024L << 20 available, which is 4096MB and
        // 1024MB; 1024/4096 is 25.00%.
        assertEquals("4096MB", Phone.text(activity, R.id.totalRAMMemVal2));
        assertEquals("1024MB (25.00%)", Phone.text(activity, R.id.availRAMMemVal2));
        // Phone registers 1000 blocks with 250 available. That is 25%, and 250 blocks of
        // Robolectric's 4096-byte StatFs block make 1,024,000 bytes, shown as 1,000KB.
        assertEquals("1,000KB( 25% ) ", Phone.text(activity, R.id.availIntMemVal2));
        assertEquals("Not enabled", Phone.text(activity, R.id.bluetoothVal2));
        assertEquals("Test Vendor", Phone.text(activity, R.id.gpuVendorVal2));
        assertEquals("Test Renderer", Phone.text(activity, R.id.gpuRendererVal2));
        // CPU usage varies from run to run, so only the percent sign is checked.
        assertTrue(Phone.text(activity, R.id.cpuUsageVal2).endsWith("%"));
        // The final-values button fills only the second column, so the first stays empty.
        assertEquals("", Phone.text(activity, R.id.battery_lvl_v1));
    }

    @Test
    public void finalValuesSayWhichRadiosAndSensorsAreOn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The NFC feature is set before the screen opens and before getDefaultAdapter is called,
        // so both see a phone that has NFC.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        MainActivity activity = Phone.openMainScreen("ana");
        // The radios are switched on after the screen opens, so they must be read when the button
        // is clicked.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(NfcAdapter.getDefaultAdapter(app)).setEnabled(true);
        ((ShadowFingerprintManager) Shadow.extract(app.getSystemService(FingerprintManager.class))).setIsHardwareDetected(true);
        // A connected Wi-Fi network as the active one gives the "WiFi" reading at 387.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));

        activity.findViewById(R.id.getValuesFinBtn).performClick();

        assertEquals("Enabled", Phone.text(activity, R.id.bluetoothVal2));
        assertEquals("Enabled", Phone.text(activity, R.id.nfcVal2));
        // Fingerprint hardware is detected but nothing is enrolled, which gives this wording.
        assertEquals("Available, no registered fingerprints", Phone.text(activity, R.id.fingerprintVal2));
        assertEquals("WiFi", Phone.text(activity, R.id.internet_connection_val_2));
    }

    @Test
    public void firstButtonOpensTheSecondScreenAndBackReturns() throws Exception {
        MainActivity activity = Phone.openMainScreen("ana");
        FirstFragment first = (FirstFragment) Phone.shown(activity);

        activity.findViewById(R.id.button_first).performClick();
        // Runs the navigation work that the click posted to the paused main looper.
        Phone.idle(Duration.ZERO);
        assertEquals(R.id.SecondFragment, NavHostFragment.findNavController(first).getCurrentDestination().getId());
        assertTrue(Phone.shown(activity) instanceof SecondFragment);

        // Back pops SecondFragment and shows FirstFragment again.
        activity.onBackPressed();
        Phone.idle(Duration.ZERO);
        assertEquals(R.id.FirstFragment, NavHostFragment.findNavController(first).getCurrentDestination().getId());
        assertTrue(Phone.shown(activity) instanceof FirstFragment);
        // FirstFragment's view is created again on return, yet only one ACTION_BATTERY_CHANGED
        // receiver must stay registered.
        assertEquals("one battery receiver", 1, shadowOf(RuntimeEnvironment.getApplication())
                .getReceiversForIntent(new Intent(Intent.ACTION_BATTERY_CHANGED)).size());
    }
}
