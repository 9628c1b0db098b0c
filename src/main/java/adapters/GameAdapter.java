/*
 * Binds each GameItem of the caller's list to a game_item row, setting the name, category and
 * rating text and loading the icon through the activity's Volley queue. Each icon request is
 * tagged with its ImageView, so a recycled row can cancel its previous game's request before
 * queuing its own. Taps go to the listener set through setOnItemClickListener, with the activity
 * as context. With no listener set, a tap does nothing.
 */
package adapters;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageRequest;
import com.quarera.allinonegamearabic.Activities.DataActivity;
import com.quarera.allinonegamearabic.R;

import java.util.ArrayList;

import models.GameItem;

/** One row a game: its icon, fetched from its "ico" URL, its name, category and rating. */
public class GameAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * This is the caller's list itself; the row count and every bound row are read from it on each
     * call.
     */
    private final ArrayList<GameItem> games;
    private final DataActivity activity;
    private final RequestQueue iconQueue;
    private GameItemListener listener;

    public GameAdapter(ArrayList<GameItem> games, DataActivity activity) {
        this.games = games;
        this.activity = activity;
        // The queue is read once, so the activity must have created gameRequest before building
        // the adapter.
        iconQueue = activity.gameRequest;
    }

    public void setOnItemClickListener(GameItemListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // RecyclerView.ViewHolder is abstract, hence the empty subclass. attachToRoot false takes
        // layout params from the parent but leaves adding the view to RecyclerView.
        return new RecyclerView.ViewHolder(LayoutInflater.from(activity).inflate(R.layout.game_item, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        GameItem game = games.get(position);
        View row = holder.itemView;
        ((TextView) row.findViewById(R.id.game_name)).setText(game.getName());
        ((TextView) row.findViewById(R.id.game_category)).setText(game.getCategory());
        ((TextView) row.findViewById(R.id.game_rating)).setText(String.valueOf(game.getRating()));
        ImageView icon = row.findViewById(R.id.game_icon);
        // A recycled row drops the icon request of the game it showed before.
        iconQueue.cancelAll(icon);
        // Clearing the image keeps the previous game's icon from showing until the new bitmap
        // arrives.
        icon.setImageDrawable(null);
        // Width and height 0 mean Volley decodes at full size. A null error listener leaves the
        // view empty on failure.
        iconQueue.add(new ImageRequest(game.getIcon(), icon::setImageBitmap, 0, 0,
                ImageView.ScaleType.CENTER_INSIDE, Bitmap.Config.ARGB_8888, null).setTag(icon));
        // The listener is read at click time, so one set after binding still applies.
        row.setOnClickListener(v -> {
            if (listener != null) {
                listener.onGameClick(activity, game);
            }
        });
    }

    @Override
    public int getItemCount() {
        return games.size();
    }
}
