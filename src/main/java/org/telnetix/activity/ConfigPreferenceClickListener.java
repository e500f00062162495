/*
 * Hands a preference click to the config activity's handleConfigClick, then returns true so the
 * preference framework treats the click as handled.
 */
package org.telnetix.activity;

import android.preference.Preference;

class ConfigPreferenceClickListener implements Preference.OnPreferenceClickListener {
    final ObdReaderConfigActivity activity ;
    ConfigPreferenceClickListener(ObdReaderConfigActivity activity) {
        this.activity = activity ;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        activity.handleConfigClick() ;
        return true;
    }
}
