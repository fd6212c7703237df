/*
 * Home screen showing the home text saved in preferences; if none was saved, Preference returns an
 * empty string and the text view stays blank.
 */
package com.calvator.macchine.Activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.calvator.macchine.CommonClass.Preference;
import com.calvator.macchine.R;

public class ActivityMain extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ((TextView) findViewById(R.id.tv_HomeText)).setText(Preference.getHOME_TEXT());
    }
}
