package com.lornerex.images;

import android.app.Application;
import android.content.ContentProvider;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

import com.google.firebase.FirebaseApp;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowApplication;

import java.io.File;

/**
 * Starts the application of each test as a device's process would, just before the app's own
 * onCreate code: Robolectric leaves ApplicationInfo.nativeLibraryDir null (SoLoader.init reads it)
 * and does not install the manifest's content providers (FirebaseInitProvider starts FirebaseApp).
 * Each test gets a fresh process, so FirebaseApp instances of the test before are cleared first and
 * the stand-ins kept per FirebaseApp start empty. Registered for every test in
 * robolectric.properties.
 */
@Implements(Application.class)
public class HostApplicationShadow extends ShadowApplication {
    @RealObject
    private Application application;

    @Implementation
    protected void onCreate() throws Exception {
        ApplicationInfo info = application.getApplicationInfo();
        if (info.nativeLibraryDir == null) {
            info.nativeLibraryDir = new File(info.dataDir, "lib").getPath();
        }
        FirebaseApp.clearInstancesForTest();
        ProviderInfo[] providers = application.getPackageManager()
                .getPackageInfo(application.getPackageName(), PackageManager.GET_PROVIDERS).providers;
        for (ProviderInfo provider : providers == null ? new ProviderInfo[0] : providers) {
            Class<? extends ContentProvider> type = Class.forName(provider.name).asSubclass(ContentProvider.class);
            Robolectric.buildContentProvider(type).create(provider);
        }
    }
}
