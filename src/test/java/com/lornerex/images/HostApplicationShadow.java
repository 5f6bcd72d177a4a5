package com.lornerex.images;

import android.app.Application;
import android.content.ContentProvider;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Environment;

import androidx.core.content.FileProvider;
import androidx.work.Configuration;
import androidx.work.testing.SynchronousExecutor;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.google.firebase.FirebaseApp;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;

/**
 * Starts the application of each test as a device's process would, just before the app's own
 * onCreate code: Robolectric leaves ApplicationInfo.nativeLibraryDir null (SoLoader.init reads it)
 * and does not install the manifest's content providers (FirebaseInitProvider starts FirebaseApp,
 * androidx.startup's provider WorkManager). Before them it puts in a WorkManager whose work runs at
 * once, which the provider then keeps.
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
        // Only a null value is replaced, so a directory already set is kept.
        if (info.nativeLibraryDir == null) {
            info.nativeLibraryDir = new File(info.dataDir, "lib").getPath();
        }
        // This must come before the provider loop below, which starts FirebaseApp again.
        FirebaseApp.clearInstancesForTest();
        // SynchronousExecutor runs enqueued work on the calling thread.
        WorkManagerTestInitHelper.initializeTestWorkManager(application,
                new Configuration.Builder().setExecutor(new SynchronousExecutor()).build());
        // A device keeps the public folders (Pictures, DCIM) in external storage, which FileProvider's
        // external-path names; FileProvider keeps the roots of the test before in a static cache.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        // getDeclaredField throws if the field isn't there, which makes the application's onCreate
        // fail.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        ProviderInfo[] providers = application.getPackageManager()
                .getPackageInfo(application.getPackageName(), PackageManager.GET_PROVIDERS).providers;
        // A manifest without providers gives null here, and then the loop does nothing.
        for (ProviderInfo provider : providers == null ? new ProviderInfo[0] : providers) {
            // A declared provider that isn't a ContentProvider makes asSubclass throw
            // ClassCastException.
            Class<? extends ContentProvider> type = Class.forName(provider.name).asSubclass(ContentProvider.class);
            // Passing the manifest's ProviderInfo keeps the authority the manifest declares.
            Robolectric.buildContentProvider(type).create(provider);
        }
    }
}
