/*
 * Impressions groups three counters, each beside a map from string keys to flags; database records
 * with extra properties still map onto it.
 */
package app.core.model;

import com.google.firebase.database.IgnoreExtraProperties;

import java.util.HashMap;
import java.util.Map;

@IgnoreExtraProperties
public class Impressions {
    public int impression1 = 0;
    public int impression2 = 0;
    public int impression3 = 0;
    public Map<String, Boolean> impressios1 = new HashMap<>();
    public Map<String, Boolean> impressios2 = new HashMap<>();
    public Map<String, Boolean> impressios3 = new HashMap<>();

    public Impressions() {

    }
}
