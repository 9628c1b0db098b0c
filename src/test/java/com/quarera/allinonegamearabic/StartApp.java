/*
 * Shared launch helpers for the tests, plus a runnable printout. launch starts the manifest's
 * launcher activity under Robolectric, and idleUntil drives the main looper while polling a
 * condition. start uses both with a FeedServer to print each row's name, category and rating, then
 * whether each of the three buttons is shown.
 */
package com.quarera.allinonegamearabic;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.FeedServer;

/** Starts the app against the feed stand-in and prints its screen: mvn test -Dtest=StartApp */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    /** Starts the manifest's MAIN/LAUNCHER activity. */
    public static Activity launch() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launcher class comes from the manifest rather than being named in code; asSubclass
        // throws ClassCastException if it is not an Activity.
        Class<?> main = Class.forName(intent.getComponent().getClassName());
        // setup() moves the activity through create, start, postCreate, resume and visible before
        // returning it.
        return Robolectric.buildActivity(main.asSubclass(Activity.class), intent).setup().get();
    }

    /** Idles the main looper until done, for 20 s at most. */
    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // The deadline is 20,000 ms after entry. The loop ends when done holds or time runs out
        // and never throws, so callers assert afterwards.
        for (long end = System.currentTimeMillis() + 20000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            // Sleeping lets background threads, such as network ones, post their results to the
            // looper before the next idle.
            Thread.sleep(10);
        }
    }

    @Test
    public void start() throws Exception {
        FeedServer feed = new FeedServer();
        Activity activity = launch();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // At least one row means the feed has arrived and been bound.
        idleUntil(() -> list.getChildCount() > 0);
        for (int i = 0; i < list.getChildCount(); i++) {
            for (int id : new int[] {R.id.game_name, R.id.game_category, R.id.game_rating}) {
                System.out.print(((TextView) list.getChildAt(i).findViewById(id)).getText() + "  ");
            }
            System.out.println();
        }
        for (int id : new int[] {R.id.rating_button, R.id.share_games_button, R.id.more_games_button}) {
            System.out.println(activity.getResources().getResourceEntryName(id) + (activity.findViewById(id).isShown() ? " shown" : " hidden"));
        }
        feed.stop();
    }
}
