/*
 * Shows a dialog-style screen whose title uses find_app formatted with the app name that
 * AppPrefs.getAppNameResId supplies. It hides the message line and labels the only button
 * go_to_open, whose clicks go to a FinishClickListener holding this activity; the app start is
 * also reported to PushAgent.
 */
package com.galbenex;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.clean.ui.FinishClickListener;
import app.util.AppPrefs;

import com.umeng.message.PushAgent;

public class UsageAccessTipActivity extends Activity {
    public TextView titleView;
    public TextView messageView;
    public Button startButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.custom_dialog);
        titleView = findViewById(R.id.dialog_title);
        messageView = findViewById(R.id.dialog_message);
        messageView.setVisibility(View.GONE);
        String appName = getString(AppPrefs.getAppNameResId(this));
        titleView.setText(this.getString(R.string.find_app, appName));
        startButton = findViewById(R.id.dialog_start_clean);
        startButton.setText(R.string.go_to_open);
        startButton.setOnClickListener(new FinishClickListener(this));
        PushAgent.getInstance(this).onAppStart();
    }
}
