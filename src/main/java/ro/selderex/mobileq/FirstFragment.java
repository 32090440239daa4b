/*
 * Reads device state (battery, connectivity, location providers, Bluetooth, NFC, fingerprint
 * hardware, storage, RAM, app heap, CPU frequencies and GPU strings) and either shows it in two
 * numbered sets of text views or collects it over a timed session for upload. A session starts
 * from a confirmation dialog only when a token is stored in the "myPrefs" preferences. It fills
 * the first set of views, then a Handler loop samples every second, with a wider sample on every
 * third tick, until the chosen number of minutes has passed. At that point it builds a JSON body,
 * clears the stored token fields and posts the body from a worker thread. A separate delayed
 * runnable clicks the finish button to fill the second set of views. The GPU strings come from a
 * GLSurfaceView that uses this fragment as its renderer, so they stay empty until onSurfaceCreated
 * has run.
 */
package ro.selderex.mobileq;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.PendingIntent;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.ConfigurationInfo;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.nfc.NfcAdapter;
import android.nfc.NfcManager;
import android.opengl.GLSurfaceView;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.os.StrictMode;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import org.json.JSONObject;

import ro.selderex.mobileq.measurement.FrequentMeasurement;
import ro.selderex.mobileq.measurement.MediumMeasurement;
import ro.selderex.mobileq.measurement.OneTimeMeasurement;

/**
 * A simple {@link Fragment} subclass as the default destination in the navigation.
 */
public class FirstFragment extends Fragment implements GLSurfaceView.Renderer  {

    private ArrayList<Measurement> measurements = new ArrayList<>();
    /**
     * One entry per one-second tick of a session; cleared by initializeThings and serialized under
     * "everySecondMeasurements".
     */
    private ArrayList<FrequentMeasurement> frequentMeasurements = new ArrayList<>();
    /**
     * One entry on ticks 0, 3, 6 and so on of a session; serialized under
     * "threeSecondsMeasurements".
     */
    private ArrayList<MediumMeasurement> mediumMeasurements = new ArrayList<>();
    /**
     * A single reused object, filled at session start and again at the end, when counter is above
     * zero and the app lists are added.
     */
    private OneTimeMeasurement oneTimeMeasurement = new OneTimeMeasurement();
    /**
     * Created at most once, in onViewCreated; it holds the last battery temperature broadcast and
     * is the instance unregistered in onDestroy.
     */
    private mBatInfoReceiver my_batteryInfoReceiver;

    /**
     * Seconds between session ticks; the Handler delay is this value times 1000, so 1 gives 1000
     * ms.
     */
    private static final int REPETITE_TIMAR_CALL_INTERVAL_SEC = 1;
    /**
     * Filled in onViewCreated from the device configuration, which needs no GL context.
     */
    private String gpuGLVersion = "";
    /**
     * These four are written on the GL thread in onSurfaceCreated and read later on the UI thread;
     * they stay empty until the surface has been created.
     */
    private String gpuRenderer = "";
    private String gpuVendor = "";
    private String gpuVersion = "";
    private String gpuExtension = "";
    private GLSurfaceView glSurfaceView;
    /**
     * Set together with maxFrequencyCores by initializeThings, so the array length matches the
     * core count that the per-second loop walks.
     */
    private int numberOfCores = 0;
    /**
     * Tick count for the current session: 0 at start and incremented after each per-second sample.
     * It drives the every-third-tick sample and tells getOneTimeMeasurement whether to collect the
     * app lists.
     */
    private int counter = 0;
    /**
     * Session length in minutes; getOneTimeMeasurement multiplies it by 60 to get the usage-event
     * window in seconds.
     */
    private int testingInterval = 0;
    private int[] maxFrequencyCores;
    /**
     * Bound to the Looper of the thread that constructs the fragment. It carries both the sampling
     * loop and the finish-button timer, and onDestroy clears all of its callbacks.
     */
    private final Handler timerHandler = new Handler();

    /**
     * Base address comes from the "mobileq.server" system property, with the literal as the
     * fallback; it is read once, when the class loads.
     */
    public static final String SERVER_ADDRESS = System.getProperty("mobileq.server", "http://203.0.113.10:8080/mobileq");
    /**
     * Applied as both the connect and the read timeout in postDataToServer.
     */
    public static final int SERVER_TIMEOUT_MILLIS = 10000;
    private static final String POST_DATA_ADDRESS = SERVER_ADDRESS + "/register";

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_first, container, false);
    }

    /**
     * Wires the buttons, registers the battery receiver and fills the minute spinner. It also
     * opens usage-access settings when needed, starts the GL surface that captures the GPU
     * strings, and relaxes StrictMode on this thread.
     */
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        // The request is asynchronous; the code below carries on without waiting for the user's
        // answer.
        ActivityCompat.requestPermissions(getActivity(),
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                1);

        view.findViewById(R.id.button_first).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NavHostFragment.findNavController(FirstFragment.this)
                        .navigate(R.id.action_FirstFragment_to_SecondFragment);
            }
        });


        // The null check stops a re-created view from registering a second receiver, so onDestroy
        // only ever has one registration to undo.
        if (my_batteryInfoReceiver == null) {
            my_batteryInfoReceiver = new mBatInfoReceiver();

            // ACTION_BATTERY_CHANGED is a sticky broadcast, so registering delivers the current
            // battery state right away and get_temp has a value before the first read.
            getContext().registerReceiver(my_batteryInfoReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        }

        // Starts a session through the confirmation dialog. The clicked view is passed along so
        // later steps can hide it and find sibling views through its root view.
        view.findViewById(R.id.getValuesBtn2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkStartTestingSession(view);
            }
        });

        // Calls whatever click listener the activity put on its fab view; nothing else happens
        // here.
        view.findViewById(R.id.getValuesBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.getRootView().findViewById(R.id.fab).callOnClick();
            }
        });

        // Fills the second set of views (suffix 2); scheduleTimer clicks this button by code when
        // a session's minutes have elapsed.
        view.findViewById(R.id.getValuesFinBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                buttonClicked(view);
            }
        });

        Spinner spinner = view.findViewById(R.id.spinnerTime);

        // Session lengths in minutes; the selected text is parsed with Integer.parseInt in the
        // confirmation handler.
        String[] ITEMS = {"1", "3","5","10"};
        ArrayAdapter adapter = new ArrayAdapter(getContext(), android.R.layout.simple_spinner_dropdown_item, ITEMS);
        spinner.setAdapter(adapter);

        // On API 21 and later, whenever the app-ops check reports no usage-stats access, the
        // usage-access settings screen opens each time the view is created; without that access
        // getRunningApps2 finds no events.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT || !hasUsageStatsRights())
                startActivity(new Intent("android.settings.USAGE_ACCESS_SETTINGS"));
        }

        // The OpenGL ES version string comes from the device configuration; renderer, vendor and
        // extensions need a live GL context, which the surface below provides.
        ActivityManager am = (ActivityManager) getContext().getSystemService(Context.ACTIVITY_SERVICE);
        ConfigurationInfo info = am.getDeviceConfigurationInfo();
        gpuGLVersion = info.getGlEsVersion();

        // The surface renders on its own GL thread; onSurfaceCreated reads the GPU strings there
        // and then hides this view again.
        glSurfaceView = view.getRootView().findViewById(R.id.glSurfaceView);
        glSurfaceView.setRenderer(this);
        glSurfaceView.setVisibility(View.VISIBLE);
        glSurfaceView.requestRender();

        // Installs a main-thread policy that permits everything, so the file reads and process
        // launches done by the click handlers on this thread raise no StrictMode penalty.
        if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
    }

    /**
     * Removing all Handler callbacks stops both the sampling loop and the finish timer, so a
     * session cut short by destruction posts nothing. The exact alarm from callAlarm lives in
     * AlarmManager and is not touched here.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        timerHandler.removeCallbacksAndMessages(null);
        if (my_batteryInfoReceiver != null) {
            getContext().unregisterReceiver(my_batteryInfoReceiver);
        }
    }

    /**
     * Shows a confirmation dialog when a token is stored, and otherwise an error dialog that
     * schedules nothing.
     */
    private void checkStartTestingSession(View view) {

        SharedPreferences prefs = view.getContext().getSharedPreferences(
                "myPrefs", Context.MODE_PRIVATE);

        String token = prefs.getString("token", "");

        // A missing key returns the empty default, so both a missing and an empty token take the
        // error branch.
        if (token != null && token.length() != 0) {

            new AlertDialog.Builder(view.getContext())
                    .setCancelable(true)
                    .setTitle("Confirm")
                    .setMessage("Are you sure do you want to start a new testing session for your app?")
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {

                            Toast.makeText(view.getContext(), "Testing process started", Toast.LENGTH_LONG).show();

                            // minutesAdded stays 0 when the spinner is absent or its text fails to
                            // parse. With 0, the finish timer fires at once and the end time
                            // equals the current time, so the first loop tick, one second later,
                            // already ends the session after a single sample.
                            Spinner spinner = view.getRootView().findViewById(R.id.spinnerTime);
                            int minutesAdded = 0;
                            if( spinner != null ){
                                String selected = spinner.getSelectedItem().toString();
                                try {
                                    minutesAdded = Integer.parseInt(selected);
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }

                            // The clicked start button is hidden for the rest of the view's life,
                            // so another session can't be started from it.
                            view.setVisibility(View.GONE);
                            // The view's id is getValuesBtn2, so buttonClicked fills the first set
                            // of views with the readings taken at the start.
                            buttonClicked(view);
                            // For "3": the finish click fires after 180000 ms, the loop's end time
                            // is now plus 3 minutes, and the alarm targets now plus 180 seconds,
                            // so all three point at about the same moment.
                            scheduleTimer(view, minutesAdded);
                            Calendar cal = Calendar.getInstance();
                            cal.add(Calendar.MINUTE, minutesAdded );
                            scheduleRepetitiveTimer(view, cal, REPETITE_TIMAR_CALL_INTERVAL_SEC, minutesAdded);
                            // setExact needs API 19, which matches this KitKat gate.
                            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ) {
                                callAlarm(view, minutesAdded);
                            }
                        }})
                    .setNeutralButton("Cancel", null)
                    .show();

        }else{
            new AlertDialog.Builder(view.getContext())
                    .setCancelable(true)
                    .setTitle("Error")
                    .setMessage("You have to register a token before starting a new testing session")
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setNeutralButton("Ok", null)
                    .show();
        }
    }

    /**
     * Resets session state, then posts a runnable that samples once and re-posts itself while the
     * current time is before endTime. On the first tick at or after endTime it refreshes the
     * one-time data and uploads everything.
     */
    private void scheduleRepetitiveTimer(View view, Calendar endTime, int repetiteIntervalInSeconds, int minutesAdded) {

        // This runs before the first tick: counter is still 0, so the start-of-session one-time
        // data skips the app lists.
        initializeThings(minutesAdded);

        timerHandler.postDelayed(new Runnable() {

            @Override
            public void run() {

                // Sampling comes before the end check, so every tick, including the last, adds a
                // per-second sample, and counter is at least 1 by the time the else branch runs.
                getEachSecondMeasurements();

                Calendar curentCal = Calendar.getInstance();

                if( curentCal.compareTo(endTime) < 0 ){

                    // Each delay starts after that tick's sampling work, so ticks drift later. A
                    // one-minute session gives roughly 60 ticks, fewer when sampling is slow.
                    timerHandler.postDelayed(this, repetiteIntervalInSeconds*1000);
                }else{

                    // With counter now above 0, this call also fills the installed-app list and
                    // the apps used during the last testingInterval minutes.
                    getOneTimeMeasurement();
                    callWebServiceWithResults(view);
                }
            }
        }, repetiteIntervalInSeconds*1000);
    }

    /**
     * Builds the upload body by string concatenation and inserts each measurement's toJson output
     * unchanged. It then clears the token fields from preferences and hands the body to a new
     * thread for the network call.
     */
    private void callWebServiceWithResults(View view) {

        StringBuilder json = new StringBuilder();

        // Top-level keys in order: oneTimeMeasurements, threeSecondsMeasurements,
        // everySecondMeasurements and token, the last holding code, description and tagPackage.
        json.append("{ \"oneTimeMeasurements\": ");
        json.append(oneTimeMeasurement.toJson());
        json.append(",");

        json.append(" \"threeSecondsMeasurements\": [ ");

        for (int i = 0; i < mediumMeasurements.size(); i++) {
            json.append(mediumMeasurements.get(i).toJson());

            // Separators go only between elements: two items give "[ A, \nB]", and an empty list
            // gives "[ ]".
            if( i < mediumMeasurements.size() - 1 ){
                json.append(", \n");
            }
        }

        json.append("], ");

        json.append("\"everySecondMeasurements\": [");

        for (int i = 0; i < frequentMeasurements.size(); i++) {
            {
                json.append(frequentMeasurements.get(i).toJson());

                if( i < frequentMeasurements.size() - 1 ){
                    json.append(", \n");
                }
            }
        }

        json.append("]");

        SharedPreferences prefs = getActivity().getSharedPreferences(
                "myPrefs", Context.MODE_PRIVATE);

        String token = prefs.getString("token", "");
        String description = prefs.getString("description", "");
        String tag = prefs.getString("tagPackage", "");

        // JSONObject.quote adds the surrounding quotes and escapes quotes, backslashes and control
        // characters, so free-text values stay valid JSON; an empty value becomes "".
        json.append(", \"token\": { \"code\" : " + JSONObject.quote(token) + ", \"description\": " + JSONObject.quote(description) + ", \"tagPackage\": " + JSONObject.quote(tag) + " } ");
        json.append("}");

        //reset the data from the shared prefs
        SharedPreferences.Editor editor = prefs.edit();
        // The fields are removed before the upload starts and whatever its result, so the next
        // session needs a token stored again, which checkStartTestingSession enforces; commit
        // writes synchronously.
        editor.remove("token");
        editor.remove("description");
        editor.remove("tagPackage");
        editor.commit();

        System.out.println("->->-> FINAL OUTPUT: " + json.toString() );

        // The network call runs off the UI thread; the boolean that postDataToServer returns is
        // discarded.
        new Thread(new Runnable() {
            @Override
            public void run() {
                postDataToServer(json.toString(), view );
            }
        }).start();
    }

    /**
     * Runs on the worker thread. It POSTs the UTF-8 body, reads the whole response, and when its
     * "success" field is true shows "score" in app_score_val. It returns true once a response has
     * been read, even if that response can't be interpreted, and false on any IOException.
     */
    private boolean postDataToServer(String data, View view) {

        System.out.println("Enter posting Data to Server");
        boolean res = false;

        try {
            URL url = new URL(POST_DATA_ADDRESS);

            System.out.println("->->-> URL APELAT: " + url.toString() );

            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(SERVER_TIMEOUT_MILLIS);
            conn.setReadTimeout(SERVER_TIMEOUT_MILLIS);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/json; utf-8");
            conn.setRequestProperty("Accept", "application/json");
            conn.setDoOutput(true);

            // Closing the stream in try-with-resources completes the request body before the
            // response is read.
            try(OutputStream os = conn.getOutputStream()) {
                byte[] input = data.getBytes("utf-8");
                os.write(input, 0, input.length);
            }

            // For HTTP 400 and above, HttpURLConnection.getInputStream throws an IOException,
            // which lands in the outer catch and makes the method return false.
            try(BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream(), "utf-8"))) {
                StringBuilder response = new StringBuilder();
                String responseLine = null;
                while ((responseLine = br.readLine()) != null) {
                    // Lines are trimmed and joined with no separator, which is enough for a JSON
                    // parser but loses line breaks inside string values.
                    response.append(responseLine.trim());
                }
                System.out.println("->->-> RASPUNS PRIMIT: " + response.toString() );

                try {
                    JSONObject jsonObj = new JSONObject(response.toString());
                    // getBoolean and getDouble throw JSONException when the key is missing or of
                    // the wrong type; the catch below only logs it and the score view keeps its
                    // old text.
                    boolean success = jsonObj.getBoolean("success");
                    if( success ){
                        double score = jsonObj.getDouble("score");
                        // The view id is looked up by name at runtime; the score is formatted to
                        // two decimals in the default locale, so 7.456 shows as "7.46".
                        TextView appScore = view.getRootView().findViewById(getResources().getIdentifier("app_score_val", "id", getContext().getPackageName()));
                        // This thread is not the UI thread, so the text update is posted to the
                        // view's thread.
                        appScore.post(new Runnable() {
                            @Override
                            public void run() {
                                appScore.setText(String.format( "%.2f", score));
                            }
                        });
                    }
                }catch (Exception e){
                    Log.e("postDataToServer", "Error while interpreting the result received from server, error: " + e.getMessage());
                }
            }
            // Reached whenever the response body has been read, whether or not the JSON step above
            // succeeded.
            res = true;

        }catch (IOException e){
            Log.e("postDataToServer", "IOException while trying to post data to server, error: " + e.getMessage());
            e.printStackTrace();
        }

        return res;
    }

    /**
     * Clears the counter and both sample lists, stores the session length and takes the
     * start-of-session one-time data. It reads the core count and per-core maximum frequencies
     * once, so each tick only has to read current frequencies.
     */
    private void initializeThings(int minutesAdded) {
        counter = 0;
        testingInterval = minutesAdded;
        frequentMeasurements.clear();
        mediumMeasurements.clear();

        getOneTimeMeasurement();

        numberOfCores = calcCpuCoreCount();

        maxFrequencyCores = getCoresFrequency(numberOfCores);
    }

    /**
     * Takes one per-second sample: an estimated CPU load from core frequencies and device RAM
     * availability. On ticks where counter is a multiple of 3 it also takes the wider sample.
     */
    private void getEachSecondMeasurements() {

        FrequentMeasurement freqMeas = new FrequentMeasurement();

        int[] cFreqVec = new int[numberOfCores];

        // Both readers divide the kHz file values by 1000, so current and maximum are both in MHz;
        // an unreadable core contributes 0 to the matching side.
        for (int i = 0; i < numberOfCores; i++) {
            cFreqVec[i] = takeCurrentCpuFreq(i);
        }

        long val = 0;
        long act = 0;
        long maxFreq = 0;

        for (int i = 0; i < numberOfCores; i++) {
            act += cFreqVec[i];
            maxFreq += maxFrequencyCores[i];
        }

        if (maxFreq != 0) {
            // The load is current frequency over maximum frequency, not time spent busy. Four
            // cores at 1200 MHz with a 2000 MHz maximum give 4800 * 100 / 8000 = 60, and integer
            // division truncates any fraction; all maxima 0 leaves 0%.
            val = act * 100 / maxFreq;
        }

        freqMeas.setCpuUsage(val + "%");

        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        ActivityManager activityManager = (ActivityManager) getActivity().getSystemService(getContext().ACTIVITY_SERVICE);
        activityManager.getMemoryInfo(mi);

        // 1048576 bytes is one MiB. With 1610612736 bytes available out of 4294967296, the text is
        // "1536MB (37.50%)".
        long availableMegs = mi.availMem / 1048576L;
        double availPerc = (mi.availMem) / (double)(mi.totalMem) * 100;

        freqMeas.setRamMemoryAvailable(availableMegs + "MB (" + String.format( "%.2f", availPerc ) + "%)");

        frequentMeasurements.add(freqMeas);

        // The check comes before the increment, so ticks 0, 3, 6 and 9 get a wider sample: a
        // 10-tick session holds 4.
        if( counter % 3 == 0 ){
            getThreeSecondsMeasurements();
        }

        counter++;
    }

    /**
     * Fills fields that don't change during a session: model, Android version, fingerprint, GPU
     * strings, storage totals and total RAM. The installed-app and used-app lists are added only
     * when counter is above 0, which is at the end of a session.
     */
    private void getOneTimeMeasurement() {

        String model = getDeviceName();
        oneTimeMeasurement.setPhoneModel(model);

        final int sdk = android.os.Build.VERSION.SDK_INT;
        final String dispversion = android.os.Build.VERSION.RELEASE;
        oneTimeMeasurement.setAndroidVersion(dispversion + " (API Level " + sdk + " )");

        // getFingerprintStatus only returns 0, 1 or 2, so one of the three texts is always chosen.
        byte fingerprint = getFingerprintStatus();
        String fingerOut = "";
        if (fingerprint == 0) {
            fingerOut = "Not available";
        } else if (fingerprint == 1) {
            fingerOut = "Available, no registered fingerprints";
        } else if (fingerprint == 2) {
            fingerOut = "Available";
        }

        oneTimeMeasurement.setFingerprintAuth(fingerOut + "");

        // If the GL surface has not been created yet these are still empty; the end-of-session
        // call writes whatever values are present by then.
        oneTimeMeasurement.setOpenGLVersion(gpuGLVersion);
        oneTimeMeasurement.setGpuRenderer(gpuRenderer);
        oneTimeMeasurement.setGpuVendor(gpuVendor);
        oneTimeMeasurement.setGpuVersion(gpuVersion);

        // The storage helpers call StatFs long getters, and this block runs only from API 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            String totalExtMem = getTotalExternalMemorySize();
            oneTimeMeasurement.setExternalMemoryTotal(totalExtMem);

            String intMem = getTotalInternalMemorySize();
            oneTimeMeasurement.setTotalInternalMemory(intMem);

        }

        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        ActivityManager activityManager = (ActivityManager) getActivity().getSystemService(getContext().ACTIVITY_SERVICE);
        activityManager.getMemoryInfo(mi);

        oneTimeMeasurement.setRamMemoryTotal((mi.totalMem / 1048576L) + "MB");

        if( counter > 0 ) {

            String installedApps = getInstalledApps();
            oneTimeMeasurement.setInstalledApps(installedApps);

            // The window in seconds: a 5-minute session passes 300, which getRunningApps2 turns
            // into a 300000 ms event query.
            String usedApps = getRunningApps2(testingInterval*60);
            oneTimeMeasurement.setUsedApps(usedApps);
        }
    }

    /**
     * Builds one wider sample and appends it to mediumMeasurements. It covers connectivity,
     * battery level, voltage, temperature and charging state, Bluetooth, NFC, location providers,
     * app heap, free storage and the time it was taken.
     */
    private void getThreeSecondsMeasurements() {

        MediumMeasurement measurement = new MediumMeasurement();

        String connectionType = getConnectionType();

        measurement.setConnectionType(connectionType);

        float[] battLevel = getBatteryLevel();
        // Index 0 is the charge in percent and index 1 the voltage in mV, carried as a float and
        // cast back to int here.
        float batLvl = battLevel[0];
        int voltage = (int) battLevel[1];

        measurement.setBatteryLevel(batLvl + "");
        measurement.setBatteryVoltage(voltage + " mV");
        // Uses the last temperature that the registered receiver saw, converted from tenths to
        // degrees.
        measurement.setBatteryTemp(my_batteryInfoReceiver.get_temp() + "\u00b0C");

        boolean charging = false;

        BatteryManager bm = (BatteryManager) getContext().getSystemService(Context.BATTERY_SERVICE);
        // BatteryManager.isCharging needs API 23; on older versions charging stays false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            charging = bm.isCharging();
        }

        measurement.setBatteryCharging(charging);

        byte bluetooth = getBluetoothStatus();
        String btOut = "";

        if (bluetooth == 0) {
            btOut = "No bluetooth";
        } else if (bluetooth == 1) {
            btOut = "Not enabled";
        } else if (bluetooth == 2) {
            btOut = "Enabled";
        }

        measurement.setBluetooth(btOut + "");

        byte nfc = getNFCStatus();
        String nfcOut = "";

        if (nfc == 0) {
            nfcOut = "No NFC";
        } else if (nfc == 1) {
            nfcOut = "Not Enabled";
        } else if (nfc == 2) {
            nfcOut = "Enabled";
        }

        measurement.setNfc(nfcOut + "");

        boolean[] loc = isLocationActivated();
        boolean gps = false;
        boolean net = false;

        // isLocationActivated returns GPS first and network second.
        if (loc.length == 2) {
            gps = loc[0];
            net = loc[1];
        }

        measurement.setGpsLocation(gps + "");
        measurement.setNetworkLocation(net + "");

        Runtime r = Runtime.getRuntime();

        // These are this app's VM heap figures, not device RAM: used is total minus free,
        // available is max minus used, each truncated to MiB. Max 256, total 64 and free 16 give
        // used 48 and available 208.
        long maxMem = r.maxMemory() / 1048576L;
        long totalMem = r.totalMemory() / 1048576L;
        long freeMem = r.freeMemory() / 1048576L;
        long usedMem = (r.totalMemory() - r.freeMemory()) / 1048576L;
        long availMem = (r.maxMemory() - (r.totalMemory() - r.freeMemory())) / 1048576L;

        measurement.setRuntimeHeapMemoryMax(maxMem + "MB");
        measurement.setRuntimeHeapMemoryTotal(totalMem + "MB");
        measurement.setRuntimeHeapMemoryFree(freeMem + "MB");
        measurement.setRuntimeHeapMemoryUsed(usedMem + "MB");
        measurement.setRuntimeHeapMemoryAvailable(availMem + "MB");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            String intAvail = getAvailableInternalMemorySize();
            measurement.setAvailableInternalMemory(intAvail);

            String extAvail = getAvailableExternalMemorySize();
            measurement.setExternalMemoryAvailable(extAvail);
        }

        measurement.setMoment(new Date());

        mediumMeasurements.add(measurement);
    }

    /**
     * Gathers every reading at once into a single Measurement, the same set that buttonClicked
     * displays, together with the core counts and frequencies it logs.
     */
    private Measurement getMeasurements() {
        Measurement measurement = new Measurement();

        measurement.setMoment(new Date());

        float[] battLevel = getBatteryLevel();
        float batLvl = battLevel[0];
        int voltage = (int) battLevel[1];

        measurement.setBatteryLevel(batLvl + "");
        measurement.setBatteryVoltage(voltage + " mV");
        measurement.setPhoneModel(getDeviceName());

        String connectionType = getConnectionType();
        measurement.setConnectionType(connectionType);

        boolean[] loc = isLocationActivated();
        boolean gps = false;
        boolean net = false;
        if (loc.length == 2) {
            gps = loc[0];
            net = loc[1];
        }

        measurement.setGpsLocation(gps + "");
        measurement.setNetworkLocation(net + "");

        byte bluetooth = getBluetoothStatus();
        String btOut = "";
        if (bluetooth == 0) {
            btOut = "No bluetooth";
        } else if (bluetooth == 1) {
            btOut = "Not enabled";
        } else if (bluetooth == 2) {
            btOut = "Enabled";
        }
        measurement.setBluetooth(btOut + "");

        byte nfc = getNFCStatus();
        String nfcOut = "";
        if (nfc == 0) {
            nfcOut = "No NFC";
        } else if (nfc == 1) {
            nfcOut = "Not Enabled";
        } else if (nfc == 2) {
            nfcOut = "Enabled";
        }
        measurement.setNfc(nfcOut + "");

        byte fingerprint = getFingerprintStatus();
        String fingerOut = "";
        if (fingerprint == 0) {
            fingerOut = "Not available";
        } else if (fingerprint == 1) {
            fingerOut = "Available, no registered fingerprints";
        } else if (fingerprint == 2) {
            fingerOut = "Available";
        }
        measurement.setFingerprintAuth(fingerOut + "");

        measurement.setBatteryTemp(my_batteryInfoReceiver.get_temp() + "\u00b0C");

        final int sdk = android.os.Build.VERSION.SDK_INT;
        final String dispversion = android.os.Build.VERSION.RELEASE;
        measurement.setAndroidVersion(dispversion + " (API Level " + sdk + " )");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            String intAvail = getAvailableInternalMemorySize();
            measurement.setAvailableInternalMemory(intAvail);

            String intTotal = getTotalInternalMemorySize();
            measurement.setTotalInternalMemory(intTotal);

            String extAvail = getAvailableExternalMemorySize();
            measurement.setExternalMemoryAvailable(extAvail);

            String extTotal = getTotalExternalMemorySize();
            measurement.setExternalMemoryTotal(extTotal);
        }

        RAMStats ramStats = getMemoryInfo();

        measurement.setRamMemoryTotal(ramStats.getTotalRAMMemory() + "MB");
        measurement.setRamMemoryAvailable(ramStats.getAvailRAMMemory() + "MB (" + String.format( "%.2f", ramStats.getAvailRAMPercentage() ) + "%)");

        measurement.setRuntimeHeapMemoryMax(ramStats.getRuntimeMaxMemory() + "MB");
        measurement.setRuntimeHeapMemoryTotal(ramStats.getRuntimeTotalMemory() + "MB");
        measurement.setRuntimeHeapMemoryFree(ramStats.getRuntimeFreeMemory() + "MB");
        measurement.setRuntimeHeapMemoryUsed(ramStats.getRuntimeUsedMemory() + "MB");
        measurement.setRuntimeHeapMemoryAvailable(ramStats.getRuntimeAvailMemory() + "MB");

        // These two calls only write to the log; nothing they read reaches the measurement.
        printCpuUsages();
        printCpuUsages2();
        int cores = calcCpuCoreCount();
        System.out.println("->->-> CPU CORE COUNT: " + cores);

        int[] actualCpuFreqValues = new int[cores];

        for (int i = 0; i < cores; i++) {
            actualCpuFreqValues[i] = takeCurrentCpuFreq(i);
            System.out.println("->->-> I=" + i + " ->->-> FREQ: " + actualCpuFreqValues[i] );
        }

        System.out.println("->->-> INFO PROC: " + getInfoPROC() );

        // Also only logs, and only core 0's raw value.
        getMaxCpuFreq();

        // Re-reads the maximum frequencies on each call rather than using the cached
        // maxFrequencyCores.
        int[] maxCpuFreqValues = getCoresFrequency(cores);

        long val = 0;
        long act = 0;
        long maxFreq = 0;

        for (int i = 0; i < cores; i++) {
            System.out.println("->->-> " + i + " ACT: " + actualCpuFreqValues[i] + " ->->-> MAX: " + maxCpuFreqValues[i]);
            act += actualCpuFreqValues[i];
            maxFreq += maxCpuFreqValues[i];
        }

        if (maxFreq != 0) {
            val = act * 100 / maxFreq;
        }

        System.out.println("->->-> CPU USAGE: " + val);
        measurement.setCpuUsage(val + "%");

        measurement.setOpenGLVersion(gpuGLVersion);
        measurement.setGpuRenderer(gpuRenderer);
        measurement.setGpuVendor(gpuVendor);
        measurement.setGpuVersion(gpuVersion);
        measurement.setGpuExtensions(gpuExtension);

        return measurement;
    }

    /**
     * Sets an exact RTC_WAKEUP alarm that broadcasts to AlertReceiver when the session's minutes
     * are up.
     */
    private void callAlarm(View view, int minutesAdded) {
        System.out.println("->->-> ALARM IS SET");

        AlarmManager am = (AlarmManager)view.getContext().getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(view.getContext(), AlertReceiver.class);
        // The fixed request code 200 and the same intent yield the same PendingIntent on each
        // call, so a later session's setExact replaces the earlier alarm.
        PendingIntent pi = PendingIntent.getBroadcast(view.getContext(), 200, intent, 0);

        Calendar cal = Calendar.getInstance();
        // minutesAdded * 60 seconds matches the delay of scheduleTimer, so 10 minutes targets now
        // plus 600 seconds.
        cal.add(Calendar.SECOND, minutesAdded*60);

        am.setExact(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(),pi);

        System.out.println("->->-> ALARM IS SET, System: " + System.currentTimeMillis() + " ->->-> CALENDAR: " + cal.getTimeInMillis());
    }

    /**
     * After minutesAdded * 60000 ms it finds the finish button and runs its click listener, which
     * calls buttonClicked with suffix 2. This runs on its own, apart from the sampling loop, whose
     * final upload happens on its first tick at or past the end time.
     */
    private void scheduleTimer(View view, int minutesAdded) {

        timerHandler.postDelayed(new Runnable() {
            @Override
            public void run() {

                Button finButton = view.getRootView().findViewById(R.id.getValuesFinBtn);
                System.out.println("->->-> I CALLED THIS TIMER <-<-<-" + finButton);
                finButton.callOnClick();
            }
        }, minutesAdded*60000);
    }

    /**
     * Asks AppOpsManager about GET_USAGE_STATS for this app's uid. Only MODE_ALLOWED counts as
     * access, so MODE_DEFAULT and MODE_IGNORED both give false, and a failed package lookup also
     * gives false.
     */
    private boolean hasUsageStatsRights() {
        boolean hasRights = false;

        try {
            PackageManager packageManager = getContext().getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(getContext().getPackageName(), 0);
            AppOpsManager appOpsManager = (AppOpsManager) getContext().getSystemService(Context.APP_OPS_SERVICE);
            int mode = appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, applicationInfo.uid, applicationInfo.packageName);
            hasRights = mode == AppOpsManager.MODE_ALLOWED;
        } catch (PackageManager.NameNotFoundException e) {
        }

        return hasRights;
    }

    /**
     * Reads the sticky battery intent by registering a null receiver, which returns the intent
     * without keeping any registration.
     */
    public float[] getBatteryLevel() {
        Intent batteryIntent = null;
        IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        batteryIntent = getActivity().registerReceiver(null, ifilter);

        int level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        int voltage = batteryIntent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, -1);

        // The level is scaled to percent as a float: level 45 of 100 gives 45.0 and level 180 of
        // 200 gives 90.0; when both extras are missing, -1 * 100 / -1 gives 100.0.
        float level2 = (level * 100)/((float)scale);

        return new float[]{level2, voltage};
    }

    /**
     * Avoids repeating the maker: manufacturer "maker" with model "maker X1" gives "Maker X1", and
     * with model "X1" gives "Maker X1" too; the prefix test ignores case.
     */
    public String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.toLowerCase().startsWith(manufacturer.toLowerCase())) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }

    /**
     * Concatenates running process names with no separator between them.
     */
    public String getRunningApps() {
        ActivityManager mngr = (ActivityManager) getContext().getSystemService( Context.ACTIVITY_SERVICE );

        List<ActivityManager.RunningAppProcessInfo> taskList = mngr.getRunningAppProcesses();

        StringBuilder res = new StringBuilder();

        for( int i = 0; i < taskList.size(); i++){
            res.append(taskList.get(i).processName);
        }

        return res.toString();
    }

    /**
     * Collects distinct package names from usage events in the last durationSecondsInspect seconds
     * whose type is MOVE_TO_FOREGROUND or USER_INTERACTION, and joins them with ";\n". Below API
     * 21 it returns "".
     */
    public String getRunningApps2(int durationSecondsInspect) {
        StringBuilder res = new StringBuilder();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            System.out.println("->->-> AM INTRAT IN GET RUNNING APPS2");

            UsageStatsManager mUsageStatsManager = (UsageStatsManager) getContext().getSystemService(Context.USAGE_STATS_SERVICE);

            System.out.println("->->-> AM CERUT USAGE STATS MANAGER");

            long time = System.currentTimeMillis();

            // The window is computed in int milliseconds, so 600 seconds becomes 600000 ms before
            // being subtracted from the long time.
            UsageEvents usageEvents = mUsageStatsManager. queryEvents(time - durationSecondsInspect*1000, time);

            // A HashSet drops repeat packages, and its iteration order, and so the output order,
            // is unspecified.
            Set<String> allEvents = new HashSet<String>();

            if( usageEvents != null ) {

                while (usageEvents.hasNextEvent()) {
                    System.out.println("->->-> ARE EVENIMENT NOU");
                    // getNextEvent fills the object it is given, so each iteration passes a fresh
                    // Event.
                    UsageEvents.Event e = new UsageEvents.Event();
                    usageEvents.getNextEvent(e);
                    System.out.println("->->-> EVENT PACKAGE: " + e.getPackageName() + " ->->-> TYPE: " + e.getEventType());
                    if (e.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND || e.getEventType()==UsageEvents.Event.USER_INTERACTION) {
                        System.out.println("->->-> A TRECUT IN FOREGROUND: " + e.getPackageName());
                        allEvents.add(e.getPackageName());
                    }else{
                        System.out.println("->->-> EV E NuLL");
                    }
                }
            }

            System.out.println("->->-> USED APPS: " + allEvents);

            Iterator<String> allI = allEvents.iterator();

            while (allI.hasNext()) {
                res.append(allI.next());
                res.append(";\n");
            }
        }

        return res.toString();
    }

    /**
     * Keeps apps the user installed and system apps that have received updates, and drops system
     * apps that were never updated.
     */
    public static List<ApplicationInfo> getInstalledAppsAsList(PackageManager pm) {

        List<ApplicationInfo> allInstalled = pm.getInstalledApplications(0);

        List<ApplicationInfo> res = new ArrayList<ApplicationInfo>();

        for(ApplicationInfo ai: allInstalled) {
            // An updated system app also carries FLAG_SYSTEM, so this test has to come before the
            // system exclusion or those apps would be dropped.
            if( (ai.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0 ) {//it is in the updated system apps list
                res.add(ai);
            }else if ((ai.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {//exclude the system applications
                continue;
            } else { //this is user application
                res.add(ai);
            }
        }

        return res;
    }

    /**
     * Each kept app becomes "Label - Package: name;\n", in the order that PackageManager returned
     * them.
     */
    public String getInstalledApps() {

        PackageManager packageManager = getContext().getPackageManager();
        List<ApplicationInfo> applications = getInstalledAppsAsList(packageManager);

        StringBuilder res = new StringBuilder();

        for (ApplicationInfo packageInfo : applications) {
            CharSequence appName = packageManager.getApplicationLabel(packageInfo);
            res.append(appName + " - Package: " + packageInfo.packageName + ";\n");
        }
        return res.toString();
    }

    /**
     * The checks run in order: no network or not connected, then WiFi, Ethernet, roaming and
     * metered. A metered WiFi network still reports "WiFi", and an unmetered, non-roaming network
     * of another type reports "Yes".
     */
    public String getConnectionType() {
        ConnectivityManager cm = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

        if( activeNetwork == null ){//no internet connection
            return "No Internet";
        }

        // A network that is still connecting counts as connected here.
        boolean isConnected = activeNetwork != null &&
                activeNetwork.isConnectedOrConnecting();//have internet

        if( !isConnected ){
            return "No Internet";
        }

        if( activeNetwork.getType() == ConnectivityManager.TYPE_WIFI ){//connected to wifi
            return "WiFi";
        }

        if( activeNetwork.getType() == ConnectivityManager.TYPE_ETHERNET){
            return "Ethernet";
        }

        if( activeNetwork.isRoaming() ){//connected to roaming
            return "Roaming";
        }

        boolean isMetered = cm.isActiveNetworkMetered();
        if( isMetered ){//is a metered network, is using mobile data
            return "Mobile Data";
        }

        return "Yes";
    }

    /**
     * Upper-cases only the first character and leaves the rest as it is; null or empty input gives
     * "".
     */
    private String capitalize(String s) {
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }

    /**
     * Each provider check has its own try, so a failure on one leaves just that flag false.
     */
    public boolean[] isLocationActivated() {//status gps network
        LocationManager lm = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        boolean gps_enabled = false;
        boolean network_enabled = false;

        try {
            gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch(Exception ex) {}

        try {
            network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch(Exception ex) {}

         return new boolean[]{gps_enabled, network_enabled};
    }

    /**
     * 0 when the device has no default adapter, 1 when the adapter is off and 2 when it is on.
     */
    public byte getBluetoothStatus(){//not supported, off, on
        byte res = 0;//not supported - Bluetooth is not supported by device

        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        if( bluetoothAdapter == null ){
            res = 0;//not supported
        }else{
            if ( ! bluetoothAdapter.isEnabled() ){
                res = 1;//not enabled
            }else{
                res = 2;//enabled
            }
        }

        return res;
    }

    /**
     * Same codes as Bluetooth: 0 when the manager returns no default adapter, 1 when NFC is off
     * and 2 when it is on.
     */
    public byte getNFCStatus(){//not supported, off, on
        byte res = 0;//not supported - NFC is not supported by device

        NfcManager nfcManager = (NfcManager) getActivity().getSystemService(Context.NFC_SERVICE);
        NfcAdapter nfcAdapter = nfcManager.getDefaultAdapter();

        if( nfcAdapter == null ){
            res = 0;//not supported
        }else{
            if( ! nfcAdapter.isEnabled()){
                res = 1;//not enabled
            }else{
                res = 2;//enabled
            }
        }
        return res;
    }

    /**
     * 0 below API 23 or when there is no manager or hardware, 1 when there is hardware but no
     * enrolled fingerprint, 2 when at least one is enrolled.
     */
    public byte getFingerprintStatus(){//not supported, not enabled, done
        byte fingerprintResult = 0;//not supported

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            FingerprintManager fingerprintManager;
            fingerprintManager = (FingerprintManager) getActivity().getSystemService(Context.FINGERPRINT_SERVICE);
            if (fingerprintManager != null && fingerprintManager.isHardwareDetected()) {
                if (!fingerprintManager.hasEnrolledFingerprints()) {
                    fingerprintResult = 1;//no fingerprints
                } else {
                    fingerprintResult = 2;//has fingerprints
                }
            }
        }

        return fingerprintResult;
    }

    /**
     * Only MEDIA_MOUNTED counts, so read-only or absent storage takes the "No external memory"
     * branch in the callers.
     */
    private boolean externalMemoryAvailable() {
        return android.os.Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED);
    }

    /**
     * 1000 free blocks out of 4000, each 4096 bytes, give 4096000 bytes; formatSize turns that
     * into "3MB", and the integer percentage is 25, so the result is "3MB( 25% ) ".
     */
    private String getAvailableInternalMemorySize() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSizeLong();
        long availableBlocks = stat.getAvailableBlocksLong();
        return formatSize(availableBlocks * blockSize) + "( " + ((100*availableBlocks)/stat.getBlockCountLong()) + "% ) ";
    }

    private String getTotalInternalMemorySize() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSizeLong();
        long totalBlocks = stat.getBlockCountLong();
        return formatSize(totalBlocks * blockSize);
    }

    /**
     * Scans the entries of /storage and uses the first one that exists and that Environment
     * reports as removable. When none qualifies it reports "0MB( 0% ) "; when storage is not
     * mounted it reports "No external memory".
     */
    private String getAvailableExternalMemorySize() {
        if (externalMemoryAvailable()) {
            String dir = "";

            File storage = new File("/storage");
            if( storage.exists() ){
                File list[] = storage.listFiles();

                if( list != null ){
                    for(File f: list){
                        if( f.exists() ){
                            try {
                                // isExternalStorageRemovable throws IllegalArgumentException for
                                // paths that are not storage volumes; the catch logs it and moves
                                // on to the next entry.
                                if (Environment.isExternalStorageRemovable(f)){
                                    dir = f.getAbsolutePath();
                                    break;
                                }
                            }catch (Exception e){
                                Log.e("TAG", e.toString());
                            }
                        }
                    }
                }
            }

            if( ! dir.isEmpty() ){//a removable external memory was found
                File extDir = new File(dir);

                if( extDir.exists() ) {
                    StatFs stat = new StatFs(extDir.getPath());
                    long blockSize = stat.getBlockSizeLong();
                    long availableBlocks = stat.getAvailableBlocksLong();
                    return formatSize(availableBlocks * blockSize) + "( " + ((100*availableBlocks)/stat.getBlockCountLong()) + "% ) ";
                }else{
                    return formatSize(0) + "( 0% ) ";
                }
            }else{
                return formatSize(0) + "( 0% ) ";
            }

        } else{
            return "No external memory";
        }
    }

    /**
     * Finds the removable volume the same way as the method above but returns only its total size,
     * "0MB" when no volume is found.
     */
    private String getTotalExternalMemorySize() {
        if (externalMemoryAvailable()) {
            String dir = "";

            File storage = new File("/storage");
            if( storage.exists() ){
                File list[] = storage.listFiles();

                if( list != null ){
                    for(File f: list){
                        if( f.exists() ){
                            try {
                                if (Environment.isExternalStorageRemovable(f)){
                                    dir = f.getAbsolutePath();
                                    break;
                                }
                            }catch (Exception e){
                                Log.e("TAG", e.toString());
                            }
                        }
                    }
                }
            }

            if( ! dir.isEmpty() ) {//a removable external memory was found
                File extDir = new File(dir);

                if( extDir.exists() ) {
                    StatFs stat = new StatFs(extDir.getPath());
                    long blockSize = stat.getBlockSizeLong();
                    long totalBlocks = stat.getBlockCountLong();
                    return formatSize(totalBlocks * blockSize);
                }else{
                    return formatSize(0);
                }
            }else{
                return formatSize(0);
            }

        } else{
            return "No external memory";
        }
    }

    /**
     * Divides by 1024 at most twice, truncating each time, and then groups the digits with commas.
     * 5368709120 bytes give 5120 and "5,120MB", 500 gives "500" with no suffix, 0 gives "0MB", and
     * larger values stay in MB, so 2 TiB gives "2,097,152MB".
     */
    private String formatSize(long size) {
        String suffix = null;

        if (size == 0 ){
            suffix = "MB";
        }

        if (size >= 1024) {
            suffix = "KB";
            size /= 1024;
            if (size >= 1024) {
                suffix = "MB";
                size /= 1024;
            }
        }

        StringBuilder resultBuffer = new StringBuilder(Long.toString(size));

        // Commas go in from the right: "5120" gets one at offset 1, giving "5,120", and "2097152"
        // gets them at offsets 4 and 1, giving "2,097,152".
        int commaOffset = resultBuffer.length() - 3;
        while (commaOffset > 0) {
            resultBuffer.insert(commaOffset, ',');
            commaOffset -= 3;
        }

        if (suffix != null) resultBuffer.append(suffix);
        return resultBuffer.toString();
    }

    /**
     * Device RAM comes from ActivityManager and heap figures from Runtime, each truncated to MiB;
     * the percentage is taken from the unrounded byte counts.
     */
    private RAMStats getMemoryInfo(){
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        ActivityManager activityManager = (ActivityManager) getActivity().getSystemService(getContext().ACTIVITY_SERVICE);
        activityManager.getMemoryInfo(mi);

        Runtime r = Runtime.getRuntime();

        RAMStats res = new RAMStats();

        res.setTotalRAMMemory(mi.totalMem / 1048576L);
        res.setAvailRAMMemory(mi.availMem / 1048576L);
        res.setAvailRAMPercentage((mi.availMem) / (double)(mi.totalMem) * 100);

        res.setRuntimeMaxMemory(r.maxMemory() / 1048576L);
        res.setRuntimeTotalMemory(r.totalMemory() / 1048576L);
        res.setRuntimeFreeMemory(r.freeMemory() / 1048576L);
        res.setRuntimeUsedMemory((r.totalMemory() - r.freeMemory()) / 1048576L);
        res.setRuntimeAvailMemory((r.maxMemory() - (r.totalMemory() - r.freeMemory())) / 1048576L);

        return res;
    }

    /**
     * Writes every line of /proc/stat to Logcat and stdout; it returns nothing and records
     * nothing.
     */
    public void printCpuUsages() {

        try {
            RandomAccessFile reader =
                    new RandomAccessFile("/proc/stat", "r");
            String load = reader.readLine();
            while ((load != null)) {
                Log.d("CPU", "CPU usage: " + load);
                System.out.println("->->-> CPU USAGE: " + load );
                load = reader.readLine();
            }
            reader.close();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Launches cat on /proc/cpuinfo and logs everything it prints. Each 1024-byte chunk is decoded
     * on its own with the default charset.
     */
    public void printCpuUsages2(){
        System.out.println("->->-> PRINT CPU USAGES 2");

        //read from /proc/cpuinfo
        String holder = "";
        ProcessBuilder cmd;


        String[] args = { "/system/bin/cat", "/proc/cpuinfo" };
        byte[] bytes = new byte[1024];
        try {

            cmd = new ProcessBuilder(args);

            java.lang.Process process = cmd.start();
            InputStream in = process.getInputStream();
            int byteCount;
            while ((byteCount = in.read(bytes)) != -1) {
                String str = new String(bytes, 0, byteCount);
                holder += str;
            }
            in.close();
        } catch (IOException ex) {
            ex.printStackTrace();
        }

        System.out.println("->->-> HOLDER: " + holder);

        System.out.println("->->-> END PRIN CPU USAGES 2");
    }

    /**
     * Parses the file's first line as an int and divides by 1000, so "1800000" kHz becomes 1800. A
     * missing file, an empty file or text that is not a number gives 0.
     */
    private static int readIntegerFile(String filePath) {
        int ret = 0;
        try {
            String line;
            BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(filePath)), 1000);
            line = br.readLine();
            br.close();
            ret = Integer.parseInt(line)/1000;
        }catch (Exception ex) {}
        return ret;
    }

    /**
     * Runs the command, waits for it to exit and then reads its standard output; if anything
     * throws, it returns whatever was collected, usually "".
     */
    private String executeCommand(String command) {
        StringBuffer output = new StringBuffer();
        Process p;
        try {
            p = Runtime.getRuntime().exec(command);
            p.waitFor();
            BufferedReader reader =
                    new BufferedReader(new InputStreamReader(p.getInputStream()));

            String line = "";
            while ((line = reader.readLine())!= null) {
                output.append(line + "n");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return output.toString();
    }

    /**
     * Logs the names of a directory's entries; an unreadable or empty directory logs a single line
     * saying there is nothing to list.
     */
    private void listFiles(String path) {
        System.out.println("->->-> LISTING FILES FOR: " + path);

        File file = new File(path);

        File[] list = file.listFiles();

        if( list != null && list.length > 0 ) {
            for (File f : list) {
                System.out.println("->->-> FILE: " + f.getName());
            }
        }else{
            System.out.println("->->-> NU SUNT FISIERE DE LISTAT IN INTERIOR");
        }

        System.out.println("END LISTING FILES FOR: " + path);
    }

    /**
     * Returns the file's lines, each followed by "\n"; on an error it returns what had been read
     * before the failure.
     */
    private static String readFile(String filePath) {
        StringBuilder sb = new StringBuilder();
        try {
            String line;
            BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(filePath)), 1000);
            while ((line = br.readLine()) != null) {
                sb.append(line);
                sb.append("\n");
            }
            br.close();
        } catch (Exception ex) {
            System.out.println("->->-> EXCEPTION READING FILE: " + filePath);
            ex.printStackTrace();
        }
        return sb.toString();
    }

    /**
     * The core's current frequency in MHz; 0 when its file can't be read, for example when the
     * core is offline.
     */
    private static int takeCurrentCpuFreq(int i){
        return readIntegerFile("/sys/devices/system/cpu/cpu" + i + "/cpufreq/scaling_cur_freq");
    }

    /**
     * The filter matches "cpu" followed by exactly one digit, so it counts at most 10 entries:
     * cpu0 to cpu7 give 8. If listing fails, the null array makes list.length throw and the count
     * falls back to availableProcessors.
     */
    public static int calcCpuCoreCount() {

        int cores = 0;

        try{
            File d = new File("/sys/devices/system/cpu/");
            File[] list = d.listFiles(new FileFilter() {
                @Override
                public boolean accept(File pathname) {
                    if (Pattern.matches("cpu[0-9]", pathname.getName())) {
                        return true;
                    }
                    return false;
                }
            });

            cores = list.length;
        }catch(Exception e){
            cores = Runtime.getRuntime().availableProcessors();
        }

        System.out.println("->->-> calcCpuCoreCount: " + cores );

        return cores;
    }

    /**
     * The ABI line first, then the full text of /proc/cpuinfo if the file exists.
     */
    private String getInfoPROC() {
        StringBuffer sb = new StringBuffer();
        sb.append("abi: ").append(Build.CPU_ABI).append("\n");
        if (new File("/proc/cpuinfo").exists()) {
            try {
                BufferedReader br = new BufferedReader(
                        new FileReader(new File("/proc/cpuinfo")));
                String aLine;
                while ((aLine = br.readLine()) != null) {
                    sb.append(aLine + "\n");
                }
                br.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }

    private void getMaxCpuFreq(){
        RandomAccessFile reader;

        try {
            reader = new RandomAccessFile("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq", "r");

            String load = reader.readLine();

            System.out.println("->->-> CPU MAX FREQ : " + load);

            reader.close();

        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Each core's cpuinfo_max_freq in kHz becomes MHz after the division by 1000. A core whose
     * file can't be read keeps 0, which removes it from the denominator of the load estimate.
     */
    private int[] getCoresFrequency(int cpuCoresNumber) {

        int[] res = new int[cpuCoresNumber];

        for(int i=0; i<cpuCoresNumber;i++){
            try
            {
                //Get the maximum frequency of the CPU core (in kHz)
                BufferedReader reader = new BufferedReader(new InputStreamReader(
                        new FileInputStream(
                                new File("/sys/devices/system/cpu/cpu" + i + "/cpufreq/cpuinfo_max_freq"))));

                int maxFreq = Integer.valueOf(reader.readLine()) / 1000;

                reader.close();

                res[i] = maxFreq;

                System.out.println("->->-> MAX FREQ " + i + ": " + res[i]);
            }
            catch(Exception ex)
            {
                ex.printStackTrace();
            }
        }

        return res;
    }

    /**
     * Reads every value again and writes it into text views found by name. The suffix is 1 for
     * either start button, 2 for the finish button and 0 for any other id.
     */
    public void buttonClicked(View view) {
        System.out.println("->->-> ID: " + view.getId());

        int setToUse = 0;
        if( view.getId() == R.id.getValuesBtn || view.getId() == R.id.getValuesBtn2 ){
            System.out.println("->->-> AM APASAT PE BUTONUL INITIAL!!!");
            setToUse = 1;
        }else if( view.getId() ==  R.id.getValuesFinBtn ){
            System.out.println("->->-> AM APASAT PE BUTONUL AL DOILEA!!!");
            setToUse = 2;
        }

        float[] battLevel = getBatteryLevel();
        float batLvl = battLevel[0];
        int voltage = (int) battLevel[1];

        // Names are built by appending the suffix directly, and the patterns differ:
        // "battery_lvl_v1", "battery_vol_val_1" and "internet_connection_val_1", so renaming a
        // layout id means changing the string here.
        TextView va = view.getRootView().findViewById(getResources().getIdentifier("battery_lvl_v" + setToUse, "id", getContext().getPackageName()));
        va.setText(batLvl + "");

        va = view.getRootView().findViewById(getResources().getIdentifier("battery_vol_val_" + setToUse, "id", getContext().getPackageName()));
        va.setText(voltage + " mV");

        String model = getDeviceName();
        // The phone name and Android version use fixed ids, so the start click and the finish
        // click both write the same views.
        va = view.getRootView().findViewById(R.id.phone_name_val);
        va.setText(model);

        String connectionType = getConnectionType();
        va = view.getRootView().findViewById(getResources().getIdentifier("internet_connection_val_" + setToUse, "id", getContext().getPackageName()));
        va.setText(connectionType);

        boolean[] loc = isLocationActivated();
        boolean gps = false;
        boolean net = false;
        if (loc.length == 2) {
            gps = loc[0];
            net = loc[1];
        }
        va = view.getRootView().findViewById(getResources().getIdentifier("locGpsVal" + setToUse, "id", getContext().getPackageName()));
        va.setText(gps + "");
        va = view.getRootView().findViewById(getResources().getIdentifier("locNetVal" + setToUse, "id", getContext().getPackageName()));
        va.setText(net + "");

        byte bluetooth = getBluetoothStatus();
        String btOut = "";
        if (bluetooth == 0) {
            btOut = "No bluetooth";
        } else if (bluetooth == 1) {
            btOut = "Not enabled";
        } else if (bluetooth == 2) {
            btOut = "Enabled";
        }
        va = view.getRootView().findViewById(getResources().getIdentifier("bluetoothVal" + setToUse, "id", getContext().getPackageName()));
        va.setText(btOut + "");

        byte nfc = getNFCStatus();
        String nfcOut = "";
        if (nfc == 0) {
            nfcOut = "No NFC";
        } else if (nfc == 1) {
            nfcOut = "Not Enabled";
        } else if (nfc == 2) {
            nfcOut = "Enabled";
        }
        va = view.getRootView().findViewById(getResources().getIdentifier("nfcVal" + setToUse, "id", getContext().getPackageName()));
        va.setText(nfcOut + "");

        byte fingerprint = getFingerprintStatus();
        String fingerOut = "";
        if (fingerprint == 0) {
            fingerOut = "Not available";
        } else if (fingerprint == 1) {
            fingerOut = "Available, no registered fingerprints";
        } else if (fingerprint == 2) {
            fingerOut = "Available";
        }
        va = view.getRootView().findViewById(getResources().getIdentifier("fingerprintVal" + setToUse, "id", getContext().getPackageName()));
        va.setText(fingerOut + "");

        va = view.getRootView().findViewById(getResources().getIdentifier("batteryTempVal" + setToUse, "id", getContext().getPackageName()));
        // Shows the receiver's last temperature broadcast in degrees Celsius.
        va.setText(my_batteryInfoReceiver.get_temp() + "\u00b0C");

        final int sdk = android.os.Build.VERSION.SDK_INT;
        final String dispversion = android.os.Build.VERSION.RELEASE;

        va = view.getRootView().findViewById(R.id.androidVVal);
        va.setText(dispversion + " (API Level " + sdk + " )");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            String intAvail = getAvailableInternalMemorySize();
            va = view.getRootView().findViewById(getResources().getIdentifier("availIntMemVal" + setToUse, "id", getContext().getPackageName()));
            va.setText(intAvail);

            String intTotal = getTotalInternalMemorySize();
            va = view.getRootView().findViewById(getResources().getIdentifier("totalIntMemVal" + setToUse, "id", getContext().getPackageName()));
            va.setText(intTotal);

            String extAvail = getAvailableExternalMemorySize();
            va = view.getRootView().findViewById(getResources().getIdentifier("availExtMemVal" + setToUse, "id", getContext().getPackageName()));
            va.setText(extAvail);

            String extTotal = getTotalExternalMemorySize();
            va = view.getRootView().findViewById(getResources().getIdentifier("totalExtMemVal" + setToUse, "id", getContext().getPackageName()));
            va.setText(extTotal);
        }

        RAMStats ramStats = getMemoryInfo();

        va = view.getRootView().findViewById(getResources().getIdentifier("totalRAMMemVal" + setToUse, "id", getContext().getPackageName()));
        va.setText(ramStats.getTotalRAMMemory() + "MB");

        va = view.getRootView().findViewById(getResources().getIdentifier("availRAMMemVal" + setToUse, "id", getContext().getPackageName()));
        va.setText(ramStats.getAvailRAMMemory() + "MB (" + String.format( "%.2f", ramStats.getAvailRAMPercentage() ) + "%)");

        va = view.getRootView().findViewById(getResources().getIdentifier("runtimeMaxMemVal" + setToUse, "id", getContext().getPackageName()));
        va.setText(ramStats.getRuntimeMaxMemory() + "MB");

        va = view.getRootView().findViewById(getResources().getIdentifier("runtimeTotalMemVal" + setToUse, "id", getContext().getPackageName()));
        va.setText(ramStats.getRuntimeTotalMemory() + "MB");

        va = view.getRootView().findViewById(getResources().getIdentifier("runtimeFreeMemVal" + setToUse, "id", getContext().getPackageName()));
        va.setText(ramStats.getRuntimeFreeMemory() + "MB");

        va = view.getRootView().findViewById(getResources().getIdentifier("runtimeUsedMemVal" + setToUse, "id", getContext().getPackageName()));
        va.setText(ramStats.getRuntimeUsedMemory() + "MB");

        va = view.getRootView().findViewById(getResources().getIdentifier("runtimeAvailHeapMemVal" + setToUse, "id", getContext().getPackageName()));
        va.setText(ramStats.getRuntimeAvailMemory() + "MB");

        // Everything from here to the CPU sum only logs, apart from the per-core arrays used in
        // the load estimate.
        printCpuUsages();
        printCpuUsages2();
        int cores = calcCpuCoreCount();
        System.out.println("->->-> CPU CORE COUNT: " + cores);

        int[] actualCpuFreqValues = new int[cores];

        for (int i = 0; i < cores; i++) {
            actualCpuFreqValues[i] = takeCurrentCpuFreq(i);
            System.out.println("->->-> I=" + i + " ->->-> FREQ: " + actualCpuFreqValues[i] );
        }

        System.out.println("->->-> INFO PROC: " + getInfoPROC() );

        getMaxCpuFreq();


        // Re-reads the maximum frequencies rather than using the session cache, so this display is
        // correct even when no session has run.
        int[] maxCpuFreqValues = getCoresFrequency(cores);

        long val = 0;
        long act = 0;
        long maxFreq = 0;

        for (int i = 0; i < cores; i++) {
            System.out.println("->->-> " + i + " ACT: " + actualCpuFreqValues[i] + " ->->-> MAX: " + maxCpuFreqValues[i]);
            act += actualCpuFreqValues[i];
            maxFreq += maxCpuFreqValues[i];
        }

        if (maxFreq != 0) {
            val = act * 100 / maxFreq;
        }

        System.out.println("->->-> CPU USAGE: " + val);

        va = view.getRootView().findViewById(getResources().getIdentifier("cpuUsageVal" + setToUse, "id", getContext().getPackageName()));
        // The same frequency-based load estimate as the per-second sample, truncated to a whole
        // percent.
        va.setText(val + "%");

        va = view.getRootView().findViewById(getResources().getIdentifier("openGLVal" + setToUse, "id", getContext().getPackageName()));
        va.setText(gpuGLVersion);

        va = view.getRootView().findViewById(getResources().getIdentifier("gpuVendorVal" + setToUse, "id", getContext().getPackageName()));
        va.setText(gpuVendor);

        va = view.getRootView().findViewById(getResources().getIdentifier("gpuRendererVal" + setToUse, "id", getContext().getPackageName()));
        va.setText(gpuRenderer);
    }


    /**
     * Runs on the GL thread once a context exists, which is the only point where the GL strings
     * can be read. The view is then hidden via runOnUiThread, because views may only be changed on
     * the UI thread.
     */
    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        System.out.println("->->-> GPU ON SURFACE CREATED");
        gpuRenderer = gl.glGetString(GL10.GL_RENDERER);
        gpuVendor = gl.glGetString(GL10.GL_VENDOR);
        gpuVersion = gl.glGetString(GL10.GL_VERSION);
        gpuExtension = gl.glGetString(GL10.GL_EXTENSIONS);

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                glSurfaceView.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        System.out.println("->->-> GPU ON SURFACE CHANGED");
    }

    /**
     * Draws nothing; the surface exists only so that onSurfaceCreated gets a GL context.
     */
    @Override
    public void onDrawFrame(GL10 gl) {
    }

    /**
     * Holds one snapshot of device RAM and app heap figures in MiB plus the available RAM
     * percentage; getMemoryInfo fills it and the display code reads it.
     */
    private class RAMStats{
        private long totalRAMMemory;
        private long availRAMMemory;
        private double availRAMPercentage;

        private long runtimeMaxMemory;
        private long runtimeTotalMemory;
        private long runtimeFreeMemory;
        private long runtimeUsedMemory;
        private long runtimeAvailMemory;

        public long getTotalRAMMemory() {
            return totalRAMMemory;
        }

        public void setTotalRAMMemory(long totalRAMMemory) {
            this.totalRAMMemory = totalRAMMemory;
        }

        public long getAvailRAMMemory() {
            return availRAMMemory;
        }

        public void setAvailRAMMemory(long availRAMMemory) {
            this.availRAMMemory = availRAMMemory;
        }

        public double getAvailRAMPercentage() {
            return availRAMPercentage;
        }

        public void setAvailRAMPercentage(double availRAMPercentage) {
            this.availRAMPercentage = availRAMPercentage;
        }

        public long getRuntimeMaxMemory() {
            return runtimeMaxMemory;
        }

        public void setRuntimeMaxMemory(long runtimeMaxMemory) {
            this.runtimeMaxMemory = runtimeMaxMemory;
        }

        public long getRuntimeTotalMemory() {
            return runtimeTotalMemory;
        }

        public void setRuntimeTotalMemory(long runtimeTotalMemory) {
            this.runtimeTotalMemory = runtimeTotalMemory;
        }

        public long getRuntimeFreeMemory() {
            return runtimeFreeMemory;
        }

        public void setRuntimeFreeMemory(long runtimeFreeMemory) {
            this.runtimeFreeMemory = runtimeFreeMemory;
        }

        public long getRuntimeUsedMemory() {
            return runtimeUsedMemory;
        }

        public void setRuntimeUsedMemory(long runtimeUsedMemory) {
            this.runtimeUsedMemory = runtimeUsedMemory;
        }

        public long getRuntimeAvailMemory() {
            return runtimeAvailMemory;
        }

        public void setRuntimeAvailMemory(long runtimeAvailMemory) {
            this.runtimeAvailMemory = runtimeAvailMemory;
        }
    }

    /**
     * Keeps the temperature from the latest ACTION_BATTERY_CHANGED broadcast, starting at 0 before
     * any has arrived.
     */
    private class mBatInfoReceiver extends BroadcastReceiver{
        int temp = 0;

        /**
         * A stored 287 gives 28.7.
         */
        float get_temp(){
            // the battery broadcast reports tenths of a degree Celsius
            return temp / 10f;
        }

        @Override
        public void onReceive(Context arg0, Intent intent) {
            // A broadcast without the temperature extra resets the stored value to 0.
            temp = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE,0);
        }

    }
}
