package com.google.firebase.remoteconfig;

/**
 * Stand-in for Remote Config's settings (see FirebaseRemoteConfig): the in-process config fetches
 * nothing, so the fetch interval is not kept.
 */
public class FirebaseRemoteConfigSettings {

    public static class Builder {

        public Builder setMinimumFetchIntervalInSeconds(long seconds) {
            return this;
        }

        public FirebaseRemoteConfigSettings build() {
            return new FirebaseRemoteConfigSettings();
        }
    }
}
