/*
 * Login screen whose only wired action is the Register button, which starts ActivityRegister;
 * onCreate also publishes the instance in a static field.
 */
package com.calvator.macchine.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.calvator.macchine.R;

public class ActivityLogin extends AppCompatActivity {

    /**
     * Holds the most recently created login screen; only onCreate assigns it, and nothing here
     * clears it.
     */
    public static ActivityLogin activityLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        activityLogin = this;
        findViewById(R.id.btn_Register).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ActivityLogin.this, ActivityRegister.class));
            }
        });
    }
}
