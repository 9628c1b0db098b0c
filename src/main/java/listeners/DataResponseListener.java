/*
 * Writes each successful feed response into the Volley cache under the key loadGames reads, then
 * hands it to parseGames.
 */
package listeners;

import com.android.volley.Cache;
import com.android.volley.Response;
import com.quarera.allinonegamearabic.Activities.DataActivity;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/** Keeps the feed for a day under the key that loadGames reads, then shows it. */
public class DataResponseListener implements Response.Listener<JSONObject> {
    private static final String CACHE_KEY = "DATAA_https://games.example/AllHTMLGames/drawing.json";
    private final DataActivity activity;
    private final Cache cache;

    public DataResponseListener(DataActivity activity, Cache cache) {
        this.activity = activity;
        this.cache = cache;
    }

    @Override
    public void onResponse(JSONObject response) {
        Cache.Entry entry = new Cache.Entry();
        // The JSON is stored as text bytes in the platform default charset.
        entry.data = response.toString().getBytes();
        entry.serverDate = System.currentTimeMillis();
        // ttl and softTtl are absolute times. Stored at T, the entry expires at T + 86,400,000 ms;
        // an equal softTtl gives no stale-but-usable window.
        entry.ttl = entry.serverDate + TimeUnit.DAYS.toMillis(1);
        entry.softTtl = entry.ttl;
        // The entry is stored before parsing, so it is cached even if parseGames then fails.
        cache.put(CACHE_KEY, entry);
        activity.parseGames(response);
    }
}
