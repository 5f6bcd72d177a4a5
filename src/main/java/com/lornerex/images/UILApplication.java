package com.lornerex.images;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import b.s.a_2;

import com.crashlytics.android.Crashlytics;
import com.facebook.soloader.SoLoader;

import app.core.util.AppUtils;
import app.core.util.StickerPackLoader;
import app.core.util.AnalyticsTracker;
import app.core.util.ToastHelper;
import app.core.db.LinkRepository;
import app.batch.StringBatcher;
import d.d.j0.e.k;
import d.e.b.a.b.c_2;
import d.e.b.a.b.i_2;
import d.e.b.a.e.e_2;

import g.a.a.a.f_2;

import java.io.IOException;
import java.util.HashMap;
import java.util.Hashtable;

/**
 * The application object publishes its context to static helpers before any activity runs.
 */
public class UILApplication extends Application {
    public static Context appContext;

    static {
        new Hashtable<>();
    }

    public UILApplication() {
        new HashMap<>();
        // Set in the constructor so appContext is available before onCreate, though it is not yet
        // fully attached there.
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


    synchronized public i_2 getDefaultTracker() {
        return c_2.a(this).a(R.xml.app_tracker);
    }


    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        a_2.b(this);

    }


    public final void initPlayServicesHelper() {
        try
        {
        d.e.b.a.k.a_2.a(
                this,
                new d.e.b.a.k.a_2.a_3() {
                    public void a(int isAvailable, Intent intent) {
                        e_2.e.c(UILApplication.this, isAvailable);
                    }
                    public void a() {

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

        // The Play services helper is run only on KitKat and below.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            initPlayServicesHelper();
        }


        try {
            // Native libraries must load before the image pipeline is initialised below; a load
            // failure is logged and startup continues.
            SoLoader.a(getApplicationContext(), 0);

        } catch (IOException e1) {
            e1.printStackTrace();

        }


        f_2.a(this, new Crashlytics());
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

        // Assigned after the other LinkRepository calls, which get the context through
        // setAppContext instead.
        LinkRepository.packageContext = this.getApplicationContext();


        k.a_2 builder = k.a(appContext);
        builder.a(true);

        // The image library is initialised last, using the builder created from appContext.
        com.facebook.drawee.b.a.b_2.a(this, builder.a());

    }


}
