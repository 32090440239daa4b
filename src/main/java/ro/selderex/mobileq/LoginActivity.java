/*
 * When the login button is clicked, reads both fields and asks LoginDataSource from a new thread,
 * then returns to the UI thread. A Result.Success opens MainActivity with the username and closes
 * this screen; any other result shows a "Login failed" toast.
 */
package ro.selderex.mobileq;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import ro.selderex.mobileq.data.LoginDataSource;
import ro.selderex.mobileq.data.Result;

/**
 * The launcher screen: checks the user's credentials with the server and opens MainActivity.
 */
public class LoginActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        findViewById(R.id.login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both fields are read at click time, so the text typed up to the click is used;
                // the inner runnables capture both values.
                String username = ((EditText) findViewById(R.id.username)).getText().toString();
                String password = ((EditText) findViewById(R.id.password)).getText().toString();

                // the server is asked off the main thread, so a slow answer doesn't freeze the screen
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Only a Result.Success counts, so an Error or any other result takes the
                        // toast branch.
                        boolean success = new LoginDataSource().login(username, password) instanceof Result.Success;
                        // The outcome is posted back to the UI thread, because views, toasts and
                        // startActivity belong to that thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (success) {
                                    Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                                    intent.putExtra("USER_LOGGED", username);
                                    startActivity(intent);
                                    // Finishing takes the login screen off the back stack, so Back
                                    // in MainActivity doesn't return here.
                                    finish();
                                } else {
                                    Toast.makeText(getApplicationContext(), "Login failed", Toast.LENGTH_LONG).show();
                                }
                            }
                        });
                    }
                }).start();
            }
        });
    }
}
