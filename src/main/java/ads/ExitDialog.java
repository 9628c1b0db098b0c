/*
 * Builds a message dialog whose Stay button only closes it. The Exit button exists only after
 * setOnExitActionListener supplies its action.
 */
package ads;

import android.app.Activity;
import android.app.AlertDialog;

import com.quarera.allinonegamearabic.R;

import listeners.ExitActionListener;

/** Asks whether to leave: Exit runs the ExitActionListener, Stay dismisses. */
public class ExitDialog extends AlertDialog {
    public ExitDialog(Activity activity) {
        super(activity);
        setMessage(activity.getString(R.string.exit_message));
        setButton(BUTTON_NEGATIVE, activity.getString(R.string.stay), (OnClickListener) null);
    }

    public void setOnExitActionListener(ExitActionListener listener) {
        // A second call replaces the earlier Exit action.
        setButton(BUTTON_POSITIVE, getContext().getString(R.string.exit), listener);
    }
}
