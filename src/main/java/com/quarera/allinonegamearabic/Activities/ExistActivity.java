package com.quarera.allinonegamearabic.Activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.quarera.allinonegamearabic.R;

/** The screen that says goodbye once the list is left. */
public class ExistActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen only shows the activity_exist layout and keeps no state.
        setContentView(R.layout.activity_exist);
    }
}
