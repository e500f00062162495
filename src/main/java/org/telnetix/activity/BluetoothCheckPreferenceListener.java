/*
 * Guards a preference click on whether Bluetooth exists, where a null adapter means the device has
 * none.
 */
package org.telnetix.activity;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.preference.Preference;
import android.widget.Toast;

class BluetoothCheckPreferenceListener implements Preference.OnPreferenceClickListener {
    final ObdReaderConfigActivity activity ;
    private final BluetoothAdapter bluetoothAdapter ;
    private final Activity context ;
    BluetoothCheckPreferenceListener(ObdReaderConfigActivity activity, BluetoothAdapter bluetoothAdapter, Activity context) {
        this.activity = activity ;
        this.bluetoothAdapter = bluetoothAdapter;
        this.context = context ;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // A null adapter shows a long toast and returns false, so the click counts as not handled;
        // any non-null adapter returns true and does nothing more.
        if (bluetoothAdapter == null) {
            Toast.makeText(context, "This device does not support bluetooth", Toast.LENGTH_LONG).show() ;
            return false ;
        } else {
            return true ;
        }
    }
}
