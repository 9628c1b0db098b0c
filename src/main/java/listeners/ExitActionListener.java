/*
 * Runs for the dialog's positive button: it starts the given intent with a fade, then finishes
 * DataActivity.
 */
package listeners;

import android.content.DialogInterface;
import android.content.Intent;

import com.quarera.allinonegamearabic.Activities.DataActivity;
import com.quarera.allinonegamearabic.R;

/** The exit action of ExitDialog: opens the exit screen and closes the list. */
public class ExitActionListener implements DialogInterface.OnClickListener {
    private final DataActivity activity;
    private final Intent intent;

    public ExitActionListener(DataActivity activity, Intent intent) {
        this.activity = activity;
        this.intent = intent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.startActivity(intent);
        // overridePendingTransition must follow startActivity to replace the default animation for
        // that switch.
        activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        // Finishing after the start leaves the exit screen in place of the list.
        activity.finish();
    }
}
