/*
 * Shows dialog_rate_us without a title bar. Both buttons are wired in the constructor, so the
 * dialog is ready to show() with no further setup.
 */
package com.quarera.allinonegamearabic.Activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.Window;
import android.widget.Toast;

import com.quarera.allinonegamearabic.R;

/**
 * Asks for a rating. Rate stores "UserRatedApp" and opens the app's store page; Later only closes.
 */
public class RateUsDialog extends Dialog {
    public RateUsDialog(Activity activity) {
        super(activity);
        // requestWindowFeature must come before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_rate_us);
        findViewById(R.id.rate_button).setOnClickListener(v -> {
            // The flag is saved asynchronously, and before the store lookup, so it is set even
            // when no app can open the store page.
            PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("UserRatedApp", true).apply();
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName()));
            // The handler check avoids ActivityNotFoundException; without a handler the user gets
            // a toast instead.
            if (activity.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0)
                activity.startActivity(intent);
            else
                Toast.makeText(activity, "There is no app available", Toast.LENGTH_SHORT).show();
            // The dialog closes in both branches.
            dismiss();
        });
        findViewById(R.id.later_button).setOnClickListener(v -> dismiss());
    }
}
