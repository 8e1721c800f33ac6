package epic.mychart.android.library.preferences;

import android.os.Bundle;

import androidx.preference.PreferenceFragmentCompat;

import epic.mychart.android.library.R;

/**
 * The app preferences screen (R.xml.wp_preferences), shown by PreferencesFragmentActivity. The
 * values go to the default shared preferences, where PreferenceStore reads them.
 */
public class PreferencesFragment extends PreferenceFragmentCompat
{
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey)
    {
        setPreferencesFromResource(R.xml.wp_preferences, rootKey);
    }
}
