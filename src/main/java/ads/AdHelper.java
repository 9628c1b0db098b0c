package ads;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.quarera.allinonegamearabic.R;

public final class AdHelper {
    /** The ad network's stand-in (AdManager) needs no setup. */
    public static void init(Activity activity) {
    }

    /** Says that the games could not be loaded; Retry runs the listener. */
    public static void showDialog(Activity activity, DialogInterface.OnClickListener retry) {
        // The dialog cannot be cancelled, so Retry is the only way out. Each failure shows a new
        // dialog.
        new AlertDialog.Builder(activity)
                .setMessage(R.string.load_failed)
                .setPositiveButton(R.string.retry, retry)
                .setCancelable(false)
                .show();
    }
}
