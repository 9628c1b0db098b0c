/*
 * Shows a list of games read as JSON, either from a disk cache or from a network request, in a
 * one-column grid, and also handles ads, two daily reminder alarms and what the back button does.
 * onCreate sets up ads and the layout, calls loadGames, schedules the alarms and sets up the
 * share, rate and more-games buttons from a stored rated flag. loadGames builds a new cache and
 * request queue, then either parses a cached response at once or queues a request whose listeners
 * receive this activity and the cache. parseGames turns the JSON array into GameItem objects,
 * attaches a new adapter and shows the list; on bad JSON it shows a dialog that reruns loadGames.
 * The ad manager is dropped in onPause and rebuilt in onResume.
 */
package com.quarera.allinonegamearabic.Activities;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quarera.allinonegamearabic.Helper.NotificationReceiver;
import com.quarera.allinonegamearabic.R;
import com.android.volley.Cache;
import com.android.volley.Network;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.JsonObjectRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Objects;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import listeners.DataErrorListener;
import listeners.DataResponseListener;
import listeners.ExitActionListener;

import ads.AdHelper;
import ads.AdManager;
import ads.ExitDialog;

import adapters.GameAdapter;
import adapters.GameItemListener;

import models.GameItem;

public class DataActivity extends AppCompatActivity {
    /**
     * parseGames treats a random draw equal to this value as unusable, so no item is given
     * position zero.
     */
    public static final int DEFAULT_POSITION = 0;
    public RecyclerView recyclerView;
    public GameAdapter adapter;
    /**
     * loadGames creates this list empty and parseGames fills it; the adapter is built over this
     * same list.
     */
    public ArrayList<GameItem> games;
    public AdManager adManager;
    /**
     * loadGames replaces this queue on each call after stopping the previous one, and onDestroy
     * stops it.
     */
    public RequestQueue gameRequest;




    @Override
    public final void onPause() {
        super.onPause();
        Objects.requireNonNull(adManager);
        releaseAds();
    }

    @Override
    public final void onResume() {
        super.onResume();

        // releaseAds, called from onPause, sets the manager to null, so coming back to the
        // activity needs a new instance before loading.
        if (adManager == null) {
            adManager = new AdManager(this);
            adManager.load();
        }
        Objects.requireNonNull(adManager);
        adManager.load();
    }

    /**
     * Sets the list up hidden, then fills it either at once from an unexpired cache entry or later
     * through the request's response listener. The list becomes visible only when parseGames
     * succeeds.
     */
    public final void loadGames() {
        recyclerView.setHasFixedSize(true);
        final GridLayoutManager layoutManager = new GridLayoutManager(getApplicationContext(), 1);
        layoutManager.setSpanSizeLookup(new SingleSpanLookup());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setVisibility(View.GONE);
        games = new ArrayList<>();
        String url = "https://games.example/AllHTMLGames/drawing.json";
        // Instantiate the cache
        Cache cache = new DiskBasedCache(new File(this.getCacheDir(), "volley"), 3 * 1024 * 1024);
// Set up the network to use HttpURLConnection as the HTTP client.
        Network network = new BasicNetwork(new HurlStack());
// Instantiate the RequestQueue with the cache and network. Start the queue.
        if (gameRequest != null) gameRequest.stop();
        // Stopping the old queue first means a retry from the error dialog does not leave a second
        // queue running.
        gameRequest = new RequestQueue(cache, network);
        gameRequest.start();
        // A cache hit happens only when an entry was stored under this exact prefixed key.
        String cacheKey = "DATAA_" + url;
        // get() finds stored entries only once the cache is initialized.
        cache.initialize();
        Cache.Entry entry = cache.get(cacheKey);

        // A missing or expired entry leads to a network request; a usable entry is parsed on the
        // main thread with no network call.
        if (entry != null && !entry.isExpired()) {
            // Parse cached data
            try {
                // The bytes are decoded with the platform default charset.
                String cachedResponse = new String(entry.data);
                JSONObject jsonObject = new JSONObject(cachedResponse);
                parseGames(jsonObject);
            } catch (JSONException e) {
                // A malformed cached body is only logged: the list stays hidden and no request is
                // sent.
                e.printStackTrace();
            }
        } else {
            // Make a new request
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null, new DataResponseListener(this, cache), new DataErrorListener(this));
            // Adding the request to the started queue runs it in the background; the result
            // arrives through the listeners given this activity and the cache.
            gameRequest.add(jsonObjectRequest);
        }
    }

    /**
     * Rebuilds the games list from the "more" array. Each entry must hold name, ico, link, cat and
     * orientation strings, or the whole parse stops with a JSONException.
     */
    public final void parseGames(JSONObject jsonObject) {
        try {
            games.clear();
            JSONArray gamesJSONArray = jsonObject.getJSONArray("more");
            for (int i = 0; i < gamesJSONArray.length(); i++) {
                JSONObject object = gamesJSONArray.getJSONObject(i);
                GameItem gameItem = new GameItem();
                gameItem.setName(object.getString("name"));
                gameItem.setIcon(object.getString("ico"));
                gameItem.setLink(object.getString("link"));
                gameItem.setCategory(object.getString("cat"));
                gameItem.setOrientation(object.getString("orientation"));
                // The rating is one of seven fixed values, picked uniformly; for example, a draw
                // of 2 gives 4.5.
                float[] possibleRatings = {4.0f, 4.3f, 4.5f, 4.7f, 4.8f, 4.9f, 5.0f};
                float randomRating = 4.0f ;
                try {
                    randomRating = possibleRatings[new Random().nextInt(possibleRatings.length)];
                } catch (Exception ignored) {
                }
                gameItem.setRating(randomRating);
                // The position is a random index below the game count minus one, and a zero draw
                // is replaced by 12. For 10 games, nextInt(9) gives 0 to 8, so the result is 1 to
                // 8 or 12. With one game the bound is zero, so nextInt throws and 12 is kept.
                int numberOfGames = gamesJSONArray.length();
                int random = 12;
                try {
                    int nextRandom = new Random().nextInt(numberOfGames - 1);
                    // A zero draw keeps the fallback position
                    if (nextRandom != DEFAULT_POSITION) {
                        random = nextRandom;
                    }
                } catch (Exception ignored) {

                }
                gameItem.setPosition(random);
                games.add(gameItem);
            }

            // Each successful parse attaches a new adapter, replacing any earlier one, and only
            // then shows the list.
            adapter = new GameAdapter(games, DataActivity.this);
            recyclerView.setAdapter(adapter);
            recyclerView.setVisibility(View.VISIBLE);
            adapter.setOnItemClickListener(new GameItemListener() {
            });


        } catch (JSONException e) {
            e.printStackTrace();
            // On any JSON failure this shows the exception text, then a dialog whose callback
            // reruns loadGames, which rebuilds the queue and cache.
            Toast.makeText(getApplicationContext(), "e " + e, Toast.LENGTH_SHORT).show();
            AdHelper.showDialog(DataActivity.this, (dialog, which) -> loadGames());


        }
    }

    /**
     * Destroys the loaded ad through the manager's view, if there is one, then drops the manager
     * so onResume builds a new one.
     */
    public final void releaseAds() {
        if (adManager != null) {
            if (adManager.ad != null) {
                adManager.adView.destroy(adManager.ad);
            }
            if (adManager.ad != null)
                adManager.adView.destroy(adManager.ad);

            adManager = null;
        }
    }


    @Override
    public final void onBackPressed() {
        // Until the rated flag is true, pressing back opens the rating dialog instead of leaving.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        boolean userRatedApp = preferences.getBoolean("UserRatedApp", false);

        if (!userRatedApp) {
            // User hasn't rated the app, show the rating dialog
            Dialog dialog = new RateUsDialog(this);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(this.getResources().getColor(android.R.color.transparent)));
            // The dialog is not cancelable, so pressing back or touching outside it does not close
            // it.
            dialog.setCancelable(false);
            dialog.show();
        } else {
            // User has already rated the app, proceed with the exit logic
            Intent intent = new Intent(getApplicationContext(), ExistActivity.class);

            // When an ad is ready, the exit dialog's listener receives the ExistActivity intent.
            // Otherwise the activity goes straight to ExistActivity with a fade and finishes.
            if (adManager.isReady()) {
                ExitDialog exitDialog = new ExitDialog(this);
                exitDialog.setOnExitActionListener(new ExitActionListener(this, intent));
                exitDialog.show();
            } else {
                startActivity(intent);
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                finish();
            }
        }
    }

        @Override
        public final void onCreate (Bundle savedInstanceState){
            super.onCreate(savedInstanceState);

            // Ad setup runs before the layout is inflated.
            AdHelper.init(DataActivity.this);
            setContentView(R.layout.activity_data);
            adManager = new AdManager(this);
            adManager.load();
            releaseAds();
            adManager = new AdManager(this);
            adManager.load();
            recyclerView = findViewById(R.id.recyclerView);
            AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoom_in);
            // The list view must be found before loadGames runs, because loadGames configures it.
            loadGames();
            AlarmManager eveningAlarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            Intent eveningIntent = new Intent(DataActivity.this, NotificationReceiver.class);
            eveningIntent.putExtra("notification_id", 0);
            // Request codes 0 and 1 keep the evening and morning broadcasts as separate pending
            // intents, since different extras alone do not make two intents distinct.
            PendingIntent eveningPendingIntent = PendingIntent.getBroadcast(DataActivity.this, 0, eveningIntent, PendingIntent.FLAG_IMMUTABLE);
            Calendar eveningCalendar = Calendar.getInstance();
            eveningCalendar.set(Calendar.HOUR_OF_DAY, 21); // 9 PM (24-hour format)
            eveningCalendar.set(Calendar.MINUTE, 0);
            eveningCalendar.set(Calendar.SECOND, 0);

// Check if the scheduled time has already passed for today, and if so, set the alarm for tomorrow.
            if (eveningCalendar.getTimeInMillis() < System.currentTimeMillis()) {
                // For example, at 22:30 today's 21:00 has passed, so the first alarm is at 21:00
                // tomorrow.
                eveningCalendar.add(Calendar.DAY_OF_MONTH, 1);
            }

            long eveningInterval = AlarmManager.INTERVAL_DAY; // Repeat notification once a day
            // Setting an alarm again with the same pending intent replaces the earlier one, so
            // each creation of this activity reschedules the alarm rather than adding a duplicate.
            eveningAlarmManager.setRepeating(AlarmManager.RTC_WAKEUP, eveningCalendar.getTimeInMillis(), eveningInterval, eveningPendingIntent);
            AlarmManager morningAlarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            Intent morningIntent = new Intent(DataActivity.this, NotificationReceiver.class);
            morningIntent.putExtra("notification_id", 1);
            PendingIntent morningPendingIntent = PendingIntent.getBroadcast(DataActivity.this, 1, morningIntent, PendingIntent.FLAG_IMMUTABLE);
            Calendar morningCalendar = Calendar.getInstance();
            morningCalendar.set(Calendar.HOUR_OF_DAY, 8); // 8 AM (24-hour format)
            morningCalendar.set(Calendar.MINUTE, 0);
            morningCalendar.set(Calendar.SECOND, 0);

// Check if the scheduled time has already passed for today, and if so, set the alarm for tomorrow.
            if (morningCalendar.getTimeInMillis() < System.currentTimeMillis()) {
                morningCalendar.add(Calendar.DAY_OF_MONTH, 1);
            }

// Move forward until the scheduled day is Monday to Friday.
            while (true) {
                // Calendar numbers the days from Sunday 1 to Saturday 7, so only Monday 2 to
                // Friday 6 pass. A Saturday start moves two days ahead to Monday; a Sunday start
                // moves one day.
                int dayOfWeek = morningCalendar.get(Calendar.DAY_OF_WEEK);
                if (dayOfWeek >= Calendar.MONDAY && dayOfWeek <= Calendar.FRIDAY) {
                    break;
                }
                morningCalendar.add(Calendar.DAY_OF_MONTH, 1);
            }

            long morningInterval = AlarmManager.INTERVAL_DAY; // Repeat notification once a day
            // The daily repeat fires on weekends too, and NotificationReceiver skips those.
            morningAlarmManager.setRepeating(AlarmManager.RTC_WAKEUP, morningCalendar.getTimeInMillis(), morningInterval, morningPendingIntent);




            ImageButton rateButton = findViewById(R.id.rating_button);


            ImageButton moreGamesButton = findViewById(R.id.more_games_button);
            ImageButton shareGamesButton = findViewById(R.id.share_games_button);
            // The flag is read only once here, so the buttons show the rated state as it was when
            // the activity was created.
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
            boolean userRatedApp = preferences.getBoolean("UserRatedApp", false);

            if (userRatedApp) {
                rateButton.setVisibility(View.GONE);
                shareGamesButton.setVisibility(View.VISIBLE);
                moreGamesButton.setVisibility(View.VISIBLE);

                shareGamesButton.setOnClickListener(view -> {
                    Intent intent = new Intent();
                    String text = "Install from Google play store :\n" + "https://play.google.com/store/apps/details?id=" + getPackageName();
                    intent.setAction(Intent.ACTION_SEND);
                    intent.putExtra(Intent.EXTRA_TEXT, text);
                    intent.setType("text/plain");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // An empty match list means no app can take the share, so a toast is shown
                    // instead of starting the intent.
                    List<ResolveInfo> activities = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                    boolean isIntentSafe;
                    isIntentSafe = activities.size() > 0;

                    if (isIntentSafe)
                        startActivity(intent);
                    else
                        Toast.makeText(DataActivity.this, "There is no app available", Toast.LENGTH_SHORT).show();
                });
            } else {
                rateButton.setOnClickListener(v -> {
                    Dialog dialog = new RateUsDialog(this);
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
                    dialog.setCancelable(false);
                    dialog.show();
                });
                shareGamesButton.setVisibility(View.GONE);
                moreGamesButton.setVisibility(View.GONE);
            }

            // This listener is set in both branches, but the button stays hidden when the app has
            // not been rated.
            moreGamesButton.setOnClickListener(v -> {
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/developer?id=Example+Studio"));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                List<ResolveInfo> activities = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                boolean isIntentSafe = activities.size() > 0;

                if (isIntentSafe)
                    startActivity(intent);
                else
                    Toast.makeText(DataActivity.this, "There is no app available", Toast.LENGTH_SHORT).show();
            });

        }




        @Override
        public final void onDestroy () {
            super.onDestroy();
            // Releases the ads, then stops the request queue's dispatcher threads.
            releaseAds();
            if (gameRequest != null) gameRequest.stop();
        }


    }
