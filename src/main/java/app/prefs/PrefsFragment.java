package app.prefs;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

public class PrefsFragment extends Fragment 
{
    public SharedPreferences prefs;
    
    @Override  
    public void a(Activity activity)
    { 
        G = true; 
        PrefsBinder.loadExtras(this, h);
    }
    
    @Override
    public void b(Bundle savedInstanceState)
    {
        super.b(savedInstanceState);
        Activity context = e();
        // Connect to the global preferences using the app package.
        prefs = context.getSharedPreferences(
                context.getPackageName() + ".sharedPrefences", Activity.MODE_PRIVATE);
        // A fresh start reads the saved preferences, while recreation restores from the bundle.
        if (savedInstanceState == null)
            PrefsBinder.loadPreferences(this, prefs);
        else
            PrefsBinder.restoreInstanceState(this, savedInstanceState);
    }
    
    @Override
    public void d(Bundle outState) 
    {
        // Only the binder state is written to the bundle here.
        PrefsBinder.saveInstanceState(this, outState);
    }

    @Override
    public void g0() 
    {
        G = true;
        int sdkVersion = Build.VERSION.SDK_INT;
    }

    @Override
    public void m0() 
    {
        G = true;
        int sdkVersion = Build.VERSION.SDK_INT;
        // Persist the annotated fields to the shared preferences.
        PrefsBinder.savePreferences(this, prefs);
    }
}
