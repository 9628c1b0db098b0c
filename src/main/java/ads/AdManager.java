package ads;

import android.app.Activity;

/** Stand-in for the ad network (not rebuilt here): load() readies a placeholder ad at once. */
public class AdManager {
    public Object ad;
    public final AdView adView = new AdView();

    public AdManager(Activity activity) {
    }

    public void load() {
        ad = new Object();
    }

    public boolean isReady() {
        return ad != null;
    }

    public class AdView {
        public void destroy(Object loaded) {
            // Only the given ad is cleared, so destroying a stale ad leaves a newer one ready.
            if (ad == loaded) {
                ad = null;
            }
        }
    }
}
