/*
 * Drives a support fragment through PrefsBinder the same way as LegacyPrefsFragment: arguments on
 * attach, then the preferences file or the saved bundle on create, the bundle on save and the
 * preferences file on stop.
 */
package app.prefs;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

public class PrefsFragment extends Fragment 
{
    public SharedPreferences prefs;
    
    @Override  
    public void onAttach(Activity activity)
    { 
        super.onAttach(activity); 
        // onAttach runs before onCreate, so the arguments reach PrefsBinder before the preferences
        // or the saved state do.
        PrefsBinder.loadExtras(this, getArguments());
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Activity context = getActivity();
        // Connect to the global preferences using the app package.
        prefs = context.getSharedPreferences(
                context.getPackageName() + ".sharedPrefences", Activity.MODE_PRIVATE);
        // Only one source is read per creation: the preferences file when the bundle is null, the
        // bundle otherwise.
        if (savedInstanceState == null)
            PrefsBinder.loadPreferences(this, prefs);
        else
            PrefsBinder.restoreInstanceState(this, savedInstanceState);
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState) 
    {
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
