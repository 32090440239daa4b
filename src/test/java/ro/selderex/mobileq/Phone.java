/*
 * Seeds Robolectric with a phone's readings, then opens MainActivity with the USER_LOGGED extra
 * and runs the main looper once. The seeded readings are usage access left unset, storage stats, a
 * sticky battery broadcast, memory info and three installed apps. mainScreen keeps the controller
 * so a test can pause, stop and destroy the screen. The other helpers play the GL thread, find the
 * fragment that the navigation host shows, read a TextView and advance the paused main looper.
 */
package ro.selderex.mobileq;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowStatFs;

import java.lang.reflect.Proxy;
import java.time.Duration;

import javax.microedition.khronos.opengles.GL10;

import ro.selderex.mobileq.stub.ServerStub;

/** Sets the readings that a phone has and Robolectric leaves empty, then opens the main screen as the login does. */
final class Phone {
    /**
     * Holds static helpers only, so it is never instantiated.
     */
    private Phone() {}

    /** The main screen that openMainScreen opened, for a test that closes it. */
    static ActivityController<MainActivity> mainScreen;

    static MainActivity openMainScreen(String username) throws Exception {
        // start returns early if the stub already runs, so each test may call this.
        ServerStub.start();
        Application app = RuntimeEnvironment.getApplication();
        // usage access not granted yet, as on a new phone
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS,
                app.getApplicationInfo().uid, app.getPackageName(), AppOpsManager.MODE_DEFAULT);
        // Takes the block count, free blocks and available blocks: 250 of 1000 available is 25%.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 300, 250);
        // The broadcast is sticky, so a receiver registered later, when the screen opens, still
        // gets this intent at once. The temperature is in tenths of a degree, so 315 is 31.5°C.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 45).putExtra(BatteryManager.EXTRA_SCALE, 50)
                .putExtra(BatteryManager.EXTRA_VOLTAGE, 3900).putExtra(BatteryManager.EXTRA_TEMPERATURE, 315));
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        // The long shift matters: 4096 << 20 is 2^32, which overflows an int.
        memoryInfo.totalMem = 4096L << 20;
        memoryInfo.availMem = 1024L << 20;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memoryInfo);
        // Installs three apps. Calculator must later be missing from the app spinner because the
        // server excludes it, and SessionTest picks Notes.
        for (String name : new String[] {"Weather", "Calculator", "Notes"}) {
            PackageInfo packageInfo = new PackageInfo();
            packageInfo.packageName = "com.example." + name.toLowerCase();
            packageInfo.applicationInfo = new ApplicationInfo();
            packageInfo.applicationInfo.packageName = packageInfo.packageName;
            // The label gives each app the plain name that the spinner and SessionTest look for.
            packageInfo.applicationInfo.nonLocalizedLabel = name;
            shadowOf(app.getPackageManager()).installPackage(packageInfo);
        }
        // setup takes the activity through create, start, postCreate, resume and visible.
        mainScreen = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra("USER_LOGGED", username)).setup();
        MainActivity activity = mainScreen.get();
        // Runs the work the screen posted while starting, so tests see a settled screen.
        idle(Duration.ZERO);
        return activity;
    }

    /** Plays the GL thread, which never gets a surface here: a GL10 answering the GPU strings. */
    static void createGlSurface(FirstFragment fragment) throws InterruptedException {
        // Every call on the proxy reads its first argument as an int and answers with a string:
        // GL_VENDOR gives "Test Vendor", and any other value gives "Test Renderer".
        GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] {GL10.class},
                (proxy, method, args) -> (int) args[0] == GL10.GL_VENDOR ? "Test Vendor" : "Test Renderer");
        // The callback runs on its own thread, as a GL thread would, and join waits for it. idle
        // then runs whatever it left on the main looper.
        Thread glThread = new Thread(() -> fragment.onSurfaceCreated(gl, null));
        glThread.start();
        glThread.join();
        idle(Duration.ZERO);
    }

    /**
     * The nav host's primary navigation fragment is the destination now on screen.
     */
    static Fragment shown(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment)
                .getChildFragmentManager().getPrimaryNavigationFragment();
    }

    /** The text that a TextView of the screen shows. */
    static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void idle(Duration duration) {
        // Moves the paused looper's clock forward by duration and runs the tasks that come due;
        // ZERO runs only what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }
}
