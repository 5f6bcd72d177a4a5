package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

import java.util.Arrays;

/**
 * Stand-in for Fabric (io.fabric.sdk.android:fabric, not served): starting it with its kits only
 * logs to logcat, as the kits it starts have no service here. Only the members the app calls.
 */
public class Fabric {

    Fabric(Kit[] kits, boolean debuggable) {
        Log.i("Fabric", "Initializing with kits " + Arrays.toString(kits) + ", debuggable " + debuggable);
    }

    public static Fabric with(Context context, Kit... kits) {
        return new Fabric(kits, false);
    }

    public static class Builder {
        Kit[] kits = new Kit[0];
        boolean debuggable;

        public Builder(Context context) {
        }

        public Builder kits(Kit... kits) {
            this.kits = kits;
            return this;
        }

        public Builder debuggable(boolean enabled) {
            debuggable = enabled;
            return this;
        }

        public Fabric build() {
            return new Fabric(kits, debuggable);
        }
    }
}
