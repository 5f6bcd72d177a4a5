/*
 * Runs the same PrefsBinder cycle for a fragment activity, reading intent extras instead of
 * fragment arguments and opening a differently named preferences file from the fragments. Its load
 * and restore calls take the class explicitly and can throw IllegalAccessException.
 */
package app.prefs;

import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

public class PrefsActivity extends FragmentActivity
{
    /**
     * Assigned in onCreate before any PrefsBinder call and used again in onStop.
     */
    public SharedPreferences prefs;
    
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        // Connect to the global preferences using the app package: the default file, which the
        // app reads its settings from through AppUtils.
        prefs = getSharedPreferences(getPackageName() + "_preferences", 
                MODE_PRIVATE);
        // Extras are applied on every creation and before the branch, so on re-creation the
        // restored bundle is applied after them.
        PrefsBinder.loadExtras(this, getIntent().getExtras());
        if (savedInstanceState == null)
        {
            try 
            {
                // getClass() yields the runtime subclass, not PrefsActivity itself.
                PrefsBinder.loadPreferences(getClass(), this, prefs);
            }
            catch (IllegalAccessException e) 
            {
                // The failure is only printed, so onCreate still completes with the fields as
                // loadExtras left them.
                e.printStackTrace();
            }
        }
        else
        {
            try 
            {
                PrefsBinder.restoreInstanceState(getClass(), this, savedInstanceState, false);
            }
            catch (IllegalAccessException e) 
            {
                e.printStackTrace();
            }
        }
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState) 
    {
        super.onSaveInstanceState(outState);
        PrefsBinder.saveInstanceState(this, outState);
    }

    @Override
    public void onPause() 
    {
        super.onPause();
    }

    @Override
    public void onStop() 
    {
        super.onStop();
        // Persist the annotated fields to the shared preferences.
        PrefsBinder.savePreferences(this, prefs);
    }
}
