/*
 * Ignores the error's details and shows the AdHelper failure dialog. Its Retry button calls the
 * activity's loadGames again, which can repeat indefinitely.
 */
package listeners;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.quarera.allinonegamearabic.Activities.DataActivity;

import ads.AdHelper;

/** A failed feed request offers to load the games again. */
public class DataErrorListener implements Response.ErrorListener {
    private final DataActivity activity;

    public DataErrorListener(DataActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        AdHelper.showDialog(activity, (dialog, which) -> activity.loadGames());
    }
}
