package adapters;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Toast;

import models.GameItem;

/** Told of a tap on a game's row. By default it opens the game's link. */
public interface GameItemListener {
    default void onGameClick(Context context, GameItem game) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(game.getLink()));
        // Starting an intent that no activity handles would throw, so a toast is shown instead.
        if (context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0)
            context.startActivity(intent);
        else
            Toast.makeText(context, "There is no app available", Toast.LENGTH_SHORT).show();
    }
}
