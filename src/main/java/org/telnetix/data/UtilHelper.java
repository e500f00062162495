/*
 * Gathers a custom toast, fuel economy estimates from OBD readings, and Bluetooth checks against
 * the saved device preference. The constructor loads engine displacement and volumetric efficiency
 * from preferences into static fields, so all instances share them and the last one constructed
 * wins; the MAP calculation depends on them. The economy methods take sensor text such as "60
 * km/h", parse the number before the first space, and return 0 on any parse failure.
 */
package org.telnetix.data;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Set;

import com.viewkit.util.TypefaceCache;

import org.obddroidscan.R;
import org.telnetix.activity.ObdReaderConfigActivity;

public final class UtilHelper {

    public enum ToastIcon {
        good, bad, alert
    }

    private Context context;
    /**
     * Dividing speed by 0.625 in imperial mode multiplies it by 1.6, so 50 becomes 80.
     */
    private static double milesPerKilometre = 0.625;
    // converts between mpg and L/100km
    private static double mpgToLitresPer100Km = 235.215;
    private static double volumetricEfficiency = 0;
    private static double engineDisplacement = 0;
    private static double fuelTrimFactor = 0;
    private static double drivetrainEfficiency = .99;
    private SharedPreferences prefs = null;

    public UtilHelper(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        engineDisplacement = ObdReaderConfigActivity.getEngineDisplacement(prefs);
        volumetricEfficiency = ObdReaderConfigActivity.getVolumetricEfficiency(prefs);
        fuelTrimFactor = 1;
        this.context = context;
    }

    /**
     * Inflates the customtoast layout and picks the icon from the enum, hiding it when showImage
     * is false. It then shows the text centred at the bottom for the long duration.
     */
    public static void showToast(ToastIcon icon, String text, Boolean showImage, Activity activity) {
        LayoutInflater inflater = activity.getLayoutInflater();
        View layout = inflater.inflate(R.layout.customtoast,
                (ViewGroup) activity.findViewById(R.id.toast_layout_root));

        Toast toast = new Toast(activity.getApplicationContext());

        ImageView image = (ImageView) layout.findViewById(R.id.image);
        switch (icon) {
            case good:
                image.setImageResource(R.drawable.success_24);
                break;
            case bad:
                image.setImageResource(R.drawable.warning32_red);
                break;
            case alert:
                image.setImageResource(R.drawable.caution_black);
                break;
        }
        if (!showImage) {
            image.setVisibility(View.GONE);
        }

        TextView textView = (TextView) layout.findViewById(R.id.text);
        textView.setGravity(Gravity.CENTER_HORIZONTAL);
        Typeface typeFace = TypefaceCache.get(activity, "AvenirNextLTPro-Medium");
        textView.setTypeface(typeFace);
        textView.setText(text);

        toast.setGravity(Gravity.BOTTOM, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(layout);
        toast.show();
    }

    // returns mpg for imperial units, otherwise L/100km
    public double calculateMpgFromMaf(String speedText, String mafText, Boolean imperialUnits) {
        double result = 0.0d;
        try {
            // A decimal comma, as in "20,5 g/s", becomes a point so that parsing gives 20.5. Only
            // the MAF text gets this step, so a speed written with a comma fails to parse and the
            // method returns 0.
            String mafNormalized = mafText.replaceAll(",", ".");
            double speed = Double.parseDouble(speedText.split(" ")[0]);
            double maf = Double.parseDouble(mafNormalized.split(" ")[0]);
            // Example in metric: speed 60 and MAF 20.5 give 60 × 41177.346 × 0.621371 / (20.5 ×
            // 3600) × 0.99 ≈ 20.6. The next step turns that into 235.215 / 20.6 ≈ 11.4.
            result = (imperialUnits ? speed / milesPerKilometre : speed) * 41177.346d * 0.621371d / (maf * 3600.0d) * drivetrainEfficiency;
            if (!imperialUnits) {
                // A zero intermediate value, as when speed is 0, is reported as 99 instead of
                // being divided into. A MAF of 0 with nonzero speed instead makes the intermediate
                // value Infinity and the metric result 0.
                result = result == 0.0d ? 99.0d : mpgToLitresPer100Km / result;
            }
        } catch (Exception e) {
        }
        return result;
    }

    // returns mpg for imperial units, otherwise L/100km; air flow is estimated from pressure, rpm and intake temperature
    public double calculateMpgFromMap(String speedText, String rpmText, String intakeTempText, String pressureText, Boolean imperialUnits) {
        double result = 0.0d;
        try {
            double speed = Double.parseDouble(speedText.split(" ")[0]);
            double rpm = Double.parseDouble(rpmText.split(" ")[0]);
            double intakeTemp = Double.parseDouble(intakeTempText.split(" ")[0]);
            double pressure = Double.parseDouble(pressureText.split(" ")[0]);
            // In imperial mode the temperature is read as Fahrenheit and converted to Celsius, so
            // 212 becomes 100, and speed is scaled as in the MAF method.
            if (imperialUnits) {
                speed /= milesPerKilometre;
                intakeTemp = (intakeTemp - 32.0d) * 5.0d / 9.0d;
                pressure /= 0.009871668311944718d;
            }
            // The temperature is shifted to kelvin first. If volumetricEfficiency or
            // engineDisplacement is 0, the result line divides by zero and gives Infinity instead of
            // throwing.
            double airFlow = pressure * rpm / (intakeTemp + 273.15d) / 120.0d * volumetricEfficiency;
            result = 41177.346d * speed * 0.621371d / (engineDisplacement * airFlow * 28.97d / 8.314d * 3600.0d);
            if (!imperialUnits) {
                // Same metric conversion and zero rule as in calculateMpgFromMaf.
                result = result == 0.0d ? 99.0d : mpgToLitresPer100Km / result;
            }
        } catch (Exception e) {
            e.toString();
        }
        return result;
    }

    /**
     * False when the device has no Bluetooth adapter or the adapter is switched off.
     */
    public Boolean isBluetoothEnabled() {
        BluetoothAdapter defaultAdapter = BluetoothAdapter.getDefaultAdapter();
        return (defaultAdapter == null || !defaultAdapter.isEnabled()) ? false : true;
    }

    /**
     * Compares the saved bluetooth_list_preference value with each bonded device's address and
     * returns true on the first match. A missing or empty preference, no adapter, no match or any
     * exception gives false.
     */
    public Boolean isSelectedDevicePaired() {
        String selectedDevice = prefs.getString("bluetooth_list_preference", null);
        Boolean paired = false;
        try {
            if (selectedDevice != null && !"".equals(selectedDevice)) {
                BluetoothAdapter defaultAdapter = BluetoothAdapter.getDefaultAdapter();
                if (defaultAdapter != null) {
                    Set<BluetoothDevice> bondedDevices = defaultAdapter.getBondedDevices();
                    if (bondedDevices.size() > 0) {
                        for (BluetoothDevice bluetoothDevice : bondedDevices) {
                            // BluetoothDevice.getAddress returns the hardware address, so the stored
                            // preference must hold an address string.
                            if (selectedDevice.equals(bluetoothDevice.getAddress())) {
                                return true;
                            }
                            paired = false;
                        }
                    }
                }
            }
            return paired;
        } catch (Exception e) {
            return false;
        }
    }

}
