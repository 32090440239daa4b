package ro.selderex.mobileq;

import android.app.Activity;
import android.os.Bundle;

/**
 * Opened when the user clicks the notification; it closes right away.
 */
public class NotificationActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
