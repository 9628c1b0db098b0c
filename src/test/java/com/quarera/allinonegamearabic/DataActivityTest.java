/*
 * Robolectric tests that start the app through StartApp and check DataActivity: the served feed
 * fills the list and is later read from the cache, and errors offer a retry. They also check that
 * taps open their intents, that back leads to rating or exit, that the buttons shown follow the
 * "UserRatedApp" preference, and that the two daily reminders are scheduled and posted. Only tests
 * that need the feed start a FeedServer; stopFeed shuts it down so the next test can bind the port
 * again.
 */
package com.quarera.allinonegamearabic;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.quarera.allinonegamearabic.Activities.*;

import java.util.Calendar;

import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import ads.ExitDialog;
import stubs.FeedServer;

@RunWith(RobolectricTestRunner.class)
public class DataActivityTest {
    /**
     * JUnit makes a new instance per test, so these are fetched again for each test.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(app);
    private FeedServer feed;

    @After
    public void stopFeed() {
        // feed is null when the test never started a server or already stopped it.
        if (feed != null) {
            feed.stop();
        }
    }

    private DataActivity launchWithFeed() throws Exception {
        feed = new FeedServer();
        DataActivity activity = (DataActivity) StartApp.launch();
        // Three rows match the three games that the tests expect from the served feed.
        StartApp.idleUntil(() -> activity.recyclerView.getChildCount() == 3);
        return activity;
    }

    /** Lets an app take the intent, then asserts that the click starts it. */
    private Intent assertOpens(Intent intent, DataActivity activity, Runnable click) {
        // An empty ResolveInfo is enough for queryIntentActivities to find a handler, so the code
        // under test calls startActivity instead of showing the toast.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(intent, new ResolveInfo());
        click.run();
        Intent started = shadowOf(activity).getNextStartedActivity();
        // filterEquals compares action, data, type, class and categories but not extras, so a
        // share intent carrying text still matches.
        assertTrue(intent.filterEquals(started));
        return started;
    }

    private static void assertLeftForExitScreen(DataActivity activity) {
        // getNextStartedActivity takes the intent off the queue, so each started activity can be
        // checked only once.
        assertEquals(ExistActivity.class, shadowOf(shadowOf(activity).getNextStartedActivity()).getIntentClass());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void launchShowsTheListAndRate() throws Exception {
        DataActivity activity = (DataActivity) StartApp.launch();
        // With no stored preference the user counts as unrated: Rate is shown, Share and More are
        // hidden.
        assertTrue(activity.recyclerView.isAttachedToWindow() && activity.findViewById(R.id.rating_button).isShown());
        assertFalse(activity.findViewById(R.id.share_games_button).isShown() || activity.findViewById(R.id.more_games_button).isShown());
    }

    @Test
    public void feedFillsTheListThenIsReadFromTheCache() throws Exception {
        DataActivity activity = launchWithFeed();
        assertEquals("Color Splash", ((TextView) activity.findViewById(R.id.game_name)).getText());
        // With the server gone, loadGames can only get the games from the cache entry the response
        // listener wrote. Nulling feed stops @After from stopping the server twice.
        feed.stop();
        feed = null;
        activity.loadGames();
        assertEquals(3, activity.games.size());
    }

    @Test
    public void feedErrorsOfferARetry() throws Exception {
        DataActivity activity = (DataActivity) StartApp.launch();
        // No FeedServer runs here, so the first request fails and the retry dialog appears.
        StartApp.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog networkError = ShadowAlertDialog.getLatestAlertDialog();
        // This item has no link, so parsing should fail; the test expects a JSONException toast
        // and a second retry dialog, distinct from the first.
        activity.parseGames(new JSONObject("{\"more\": [{\"name\": \"No link\"}]}"));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("e org.json.JSONException"));
        AlertDialog parseError = ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(networkError, parseError);
        // The server starts before Retry is clicked, so the reload succeeds.
        feed = new FeedServer();
        parseError.getButton(BUTTON_POSITIVE).performClick();
        StartApp.idleUntil(() -> activity.games.size() == 3);
        assertEquals(3, activity.games.size());
    }

    @Test
    public void tappingARowOpensItsGame() throws Exception {
        DataActivity activity = launchWithFeed();
        Intent game = new Intent(Intent.ACTION_VIEW, Uri.parse("https://games.example/play/2"));
        // The row at index 1 should open its game's link as an ACTION_VIEW intent.
        assertOpens(game, activity, () -> activity.recyclerView.getChildAt(1).performClick());
    }

    @Test
    public void rateStoresTheFlagAndLaterDoesNot() throws Exception {
        DataActivity activity = launchWithFeed();
        activity.findViewById(R.id.rating_button).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof RateUsDialog && dialog.isShowing());
        // Later only closes the dialog, so the flag must still read false.
        dialog.findViewById(R.id.later_button).performClick();
        assertFalse(dialog.isShowing() || preferences.getBoolean("UserRatedApp", false));

        // While unrated, back shows the rating dialog again instead of finishing.
        activity.onBackPressed();
        Dialog onBack = ShadowDialog.getLatestDialog();
        assertTrue(onBack instanceof RateUsDialog && onBack.isShowing() && !activity.isFinishing());
        Intent store = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + app.getPackageName()));
        assertOpens(store, activity, () -> onBack.findViewById(R.id.rate_button).performClick());
        assertTrue(preferences.getBoolean("UserRatedApp", false));
    }

    @Test
    public void backOnceRatedLeavesForTheExitScreen() throws Exception {
        // commit writes synchronously, so the flag is stored before the launch reads it.
        preferences.edit().putBoolean("UserRatedApp", true).commit();
        DataActivity activity = launchWithFeed();
        activity.onBackPressed();
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(exit instanceof ExitDialog && exit.isShowing());
        // The positive button is the Exit action that setOnExitActionListener installed.
        exit.getButton(BUTTON_POSITIVE).performClick();
        StartApp.idleUntil(activity::isFinishing);
        assertLeftForExitScreen(activity);

        DataActivity withoutAd = (DataActivity) StartApp.launch();
        // Destroying the loaded ad leaves the manager not ready; back must then leave at once,
        // with no dialog to click.
        withoutAd.adManager.adView.destroy(withoutAd.adManager.ad);
        withoutAd.onBackPressed();
        assertLeftForExitScreen(withoutAd);
    }

    @Test
    public void shareAndMoreGamesOnceRated() throws Exception {
        preferences.edit().putBoolean("UserRatedApp", true).commit();
        DataActivity activity = (DataActivity) StartApp.launch();
        assertFalse(activity.findViewById(R.id.rating_button).isShown());
        activity.findViewById(R.id.share_games_button).performClick();
        // No share handler is registered yet, so the first click only toasts.
        assertEquals("There is no app available", ShadowToast.getTextOfLatestToast());

        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain");
        String text = assertOpens(share, activity, () -> activity.findViewById(R.id.share_games_button).performClick()).getStringExtra(Intent.EXTRA_TEXT);
        // The shared text must end with the store address for this package.
        assertTrue(text.endsWith("https://play.google.com/store/apps/details?id=" + app.getPackageName()));
        Intent more = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Example+Studio"));
        assertOpens(more, activity, () -> activity.findViewById(R.id.more_games_button).performClick());
    }

    @Test
    public void remindersAreScheduledAndPosted() throws Exception {
        StartApp.launch();
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        // Each scheduled alarm's broadcast is sent directly, rather than waiting for its trigger
        // time.
        for (ScheduledAlarm alarm : shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms()) {
            Intent broadcast = shadowOf(alarm.operation).getSavedIntent();
            int id = broadcast.getIntExtra("notification_id", -1);
            Calendar due = Calendar.getInstance();
            due.setTimeInMillis(alarm.getTriggerAtMs());
            // Reminder 0 is due at 21:00, the other at 8:00.
            assertEquals(id == 0 ? 21 : 8, due.get(Calendar.HOUR_OF_DAY));
            // DAY_OF_WEEK % 7 maps Sunday 1 to 1 and Saturday 7 to 0, while Monday to Friday keep
            // 2 to 6. So > 1 holds only on weekdays.
            assertTrue(id == 0 || due.get(Calendar.DAY_OF_WEEK) % 7 > 1);

            app.sendBroadcast(broadcast);
            // The receiver runs on the main looper, so the looper is idled until the notification
            // appears.
            StartApp.idleUntil(() -> shadowOf(notifications).getNotification(id) != null);
            Notification posted = shadowOf(notifications).getNotification(id);
            assertEquals(app.getResources().getStringArray(R.array.reminder_titles)[id], posted.extras.getString(Notification.EXTRA_TITLE));
            assertEquals(DataActivity.class, shadowOf(shadowOf(posted.contentIntent).getSavedIntent()).getIntentClass());
        }
        // Exactly two posted notifications means each of the two ids was scheduled and posted.
        assertEquals(2, shadowOf(notifications).size());
    }
}
