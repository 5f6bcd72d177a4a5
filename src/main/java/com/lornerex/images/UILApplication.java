/*
 * Application class that, at process start, installs MultiDex and, on KitKat and older, updates
 * the security provider. It then loads native libraries, starts Crashlytics, hands the application
 * context to the shared helpers and configures Fresco. The constructor stores the instance in the
 * static appContext, so it is set before onCreate runs and is used for the Fresco config.
 */
package com.lornerex.images;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.multidex.MultiDex;

import com.crashlytics.android.Crashlytics;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.facebook.soloader.SoLoader;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.security.ProviderInstaller;

import app.core.util.AppUtils;
import app.core.util.StickerPackLoader;
import app.core.util.AnalyticsTracker;
import app.core.util.ToastHelper;
import app.core.db.LinkRepository;
import app.batch.StringBatcher;

import io.fabric.sdk.android.Fabric;

import java.io.IOException;
import java.util.HashMap;
import java.util.Hashtable;

public class UILApplication extends Application {
    /**
     * Assigned in the constructor, before attachBaseContext and onCreate.
     */
    public static Context appContext;

    static {
        new Hashtable<>();
    }

    public UILApplication() {
        new HashMap<>();
        appContext = this;

    }

    /**
     * Enum used to identify the tracker that needs to be used for tracking.
     *
     */
    public enum TrackerId {
        APP_TRACKER,
        GLOBAL_TRACKER,
        ECOMMERCE_TRACKER,
    }


    /**
     * Synchronized; each call asks GoogleAnalytics for a new tracker built from R.xml.app_tracker.
     */
    synchronized public Tracker getDefaultTracker() {
        return GoogleAnalytics.getInstance(this).newTracker(R.xml.app_tracker);
    }


    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed right after the base context is attached, before onCreate touches any other
        // classes.
        MultiDex.install(this);

    }


    /**
     * Asks Play services to update the security provider in the background; on failure it posts a
     * Play services error notification for that error code.
     */
    public final void initPlayServicesHelper() {
        try
        {
        ProviderInstaller.installIfNeededAsync(
                this,
                new ProviderInstaller.ProviderInstallListener() {
                    public void onProviderInstallFailed(int errorCode, Intent intent) {
                        GoogleApiAvailability.getInstance().showErrorNotification(UILApplication.this, errorCode);
                    }
                    public void onProviderInstalled() {

                    }
                });
        }
        catch (Exception ex){
            ex.printStackTrace();
        }


    }



    @Override
    public void onCreate() {
        super.onCreate();

        // Only API 19 and below request the provider update.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            initPlayServicesHelper();
        }


        try {
            // An IOException here is logged and startup continues to Fresco setup.
            SoLoader.init(getApplicationContext(), 0);

        } catch (IOException e1) {
            e1.printStackTrace();

        }


        Fabric.with(this, new Crashlytics());
        // Helper classes get the application context before StringBatcher and StickerPackLoader
        // are set up.
        LinkRepository.setAppContext(this.getApplicationContext());
        AnalyticsTracker.setApp(this);
        AnalyticsTracker.setContext(this.getApplicationContext());
        AppUtils.setContext(this.getApplicationContext());
        getApplicationContext();
        getApplicationContext();
        getApplicationContext();
        ToastHelper.setContext(this.getApplicationContext());

        getApplicationContext();
        LinkRepository.enableDeveloperMode(this.getApplicationContext());

        StringBatcher.getInstance().init(this.getApplicationContext());
        StickerPackLoader.setContext(this.getApplicationContext());

        LinkRepository.packageContext = this.getApplicationContext();


        ImagePipelineConfig.Builder builder = ImagePipelineConfig.newBuilder(appContext);
        // Downsampling lets the pipeline decode large images at a reduced size.
        builder.setDownsampleEnabled(true);
        // Images are kept in Java heap buffers rather than native memory chunks, which need the
        // pipeline's native library.
        builder.setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY);

        Fresco.initialize(this, builder.build());

    }


}
