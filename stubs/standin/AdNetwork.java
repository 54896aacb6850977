/*
 * Stand-in for the ad network's SDK, which is not rebuilt here: it records and logs which ad
 * unit was loaded and shown, and shows nothing.
 */
package standin;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class AdNetwork {

    private final List<String> loaded = new ArrayList<>();
    private final List<String> shown = new ArrayList<>();

    public void load(String unit) {
        loaded.add(unit);
        Log.i("AdNetwork", "load " + unit);
    }

    public void show(String unit) {
        shown.add(unit);
        Log.i("AdNetwork", "show " + unit);
    }

    public List<String> getLoaded() {
        return loaded;
    }

    public List<String> getShown() {
        return shown;
    }
}
