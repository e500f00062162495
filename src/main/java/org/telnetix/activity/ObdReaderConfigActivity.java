package org.telnetix.activity;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;

import java.util.ArrayList;
import java.util.Set;

import org.obddroidscan.R;
import org.telnetix.command.ObdCommand;
import org.telnetix.constants.ObdConstants;
import org.telnetix.data.ApplicationClass;

/**
 * The settings screen. The static getters read one preference each and fall back to the default
 * shown in res/xml/preferences.xml when it is unset or cannot be parsed.
 */
public class ObdReaderConfigActivity extends PreferenceActivity {

	static final String BLUETOOTH_LIST_KEY = "bluetooth_list_preference";
	static final String COMMANDS_CATEGORY_KEY = "commands_category";
	static final String CUSTOM_PID_KEY = "custom_pid_preference";
	static final String CONFIG_COMMANDS_KEY = "reader_config_preference";
	static final String UPDATE_PERIOD_KEY = "update_period_preference";
	static final String ORIENTATION_KEY = "orientation_preference";
	static final String MAF_FUEL_ECON_KEY = "maf_fuel_econ_preference";
	static final String ENGINE_DISPLACEMENT_KEY = "engine_displacement_preference";
	static final String VOLUMETRIC_EFFICIENCY_KEY = "volumetric_efficiency_preference";
	static final String SPEED_THRESHOLD_KEY = "speed_threshold_preference";
	static final String MILES_PER_GALLON_KEY = "miles_per_gallon_preference";
	static final String COST_PER_MILE_KEY = "cost_per_mile_preference";
	static final String PASSWORD_KEY = "password_preference";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);

		// Values are the device addresses, which the scan screens hand to getRemoteDevice.
		BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		ArrayList<CharSequence> deviceNames = new ArrayList<CharSequence>();
		ArrayList<CharSequence> deviceAddresses = new ArrayList<CharSequence>();
		Set<BluetoothDevice> bondedDevices = bluetoothAdapter == null ? null : bluetoothAdapter.getBondedDevices();
		if (bondedDevices != null) {
			for (BluetoothDevice device : bondedDevices) {
				deviceNames.add(device.getName() != null ? device.getName() : device.getAddress());
				deviceAddresses.add(device.getAddress());
			}
		}
		ListPreference bluetoothList = (ListPreference) findPreference(BLUETOOTH_LIST_KEY);
		bluetoothList.setEntries(deviceNames.toArray(new CharSequence[0]));
		bluetoothList.setEntryValues(deviceAddresses.toArray(new CharSequence[0]));
		bluetoothList.setOnPreferenceClickListener(new BluetoothCheckPreferenceListener(this, bluetoothAdapter, this));

		ListPreference orientationList = (ListPreference) findPreference(ORIENTATION_KEY);
		orientationList.setEntries(new CharSequence[] { "Portrait", "Landscape", "Automatic" });
		orientationList.setEntryValues(new CharSequence[] {
				String.valueOf(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT),
				String.valueOf(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE),
				String.valueOf(ActivityInfo.SCREEN_ORIENTATION_SENSOR) });

		findPreference(CUSTOM_PID_KEY).setOnPreferenceClickListener(new ConfigPreferenceClickListener(this));
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Rebuilt on every resume so that PIDs just added on the custom PID screen are listed. Each
		// box gets its unticked default, so that showing the screen stores it (the main screen
		// reads the LTFT key's presence as "gauges configured").
		PreferenceCategory category = (PreferenceCategory) findPreference(COMMANDS_CATEGORY_KEY);
		for (int i = category.getPreferenceCount() - 1; i >= 0; i--) {
			if (!CUSTOM_PID_KEY.equals(category.getPreference(i).getKey())) {
				category.removePreference(category.getPreference(i));
			}
		}
		for (ObdCommand command : selectable(ObdConstants.getCommands(this))) {
			CheckBoxPreference box = new CheckBoxPreference(this);
			box.setKey("CMD" + command.getMainId());
			box.setTitle(command.getDesc());
			box.setDefaultValue(false);
			category.addPreference(box);
		}
	}

	final void handleConfigClick() {
		startActivity(new Intent(this, ObdReaderCustomPIDActivity.class));
	}

	/**
	 * The trouble-code commands are run from the codes screen only; polled in a scan, the clear
	 * command would erase the car's codes on every pass.
	 */
	private static ArrayList<ObdCommand> selectable(ArrayList<ObdCommand> commands) {
		ArrayList<ObdCommand> result = new ArrayList<ObdCommand>();
		for (ObdCommand command : commands) {
			if (!ObdConstants.CHECK_CODES.equals(command.getMainId())
					&& !ObdConstants.CLEAR_CODES.equals(command.getMainId())) {
				result.add(command);
			}
		}
		return result;
	}

	/**
	 * Every command a "CMD" box is shown for, custom PIDs included.
	 */
	public static ArrayList<ObdCommand> getAllCommands() {
		return selectable(ObdConstants.getCommands(ApplicationClass.getInstance()));
	}

	/**
	 * The commands whose "CMD" box is checked; an unset box counts as unchecked. The command list
	 * comes from the running application, so context may be null.
	 */
	public static ArrayList<ObdCommand> getSelectedCommands(SharedPreferences prefs, Context context) {
		ArrayList<ObdCommand> selected = new ArrayList<ObdCommand>();
		for (ObdCommand command : getAllCommands()) {
			if (prefs.getBoolean("CMD" + command.getMainId(), false)) {
				selected.add(command);
			}
		}
		return selected;
	}

	/**
	 * The AT commands sent by "Configure Reader", written separated by spaces, commas or lines.
	 */
	public static String[] getConfigCommands(SharedPreferences prefs) {
		String commands = prefs.getString(CONFIG_COMMANDS_KEY, "atsp0").trim();
		return commands.length() == 0 ? new String[0] : commands.split("[\\s,;]+");
	}

	/**
	 * Milliseconds between polls; never 0 or less, since it is handed to Thread.sleep.
	 */
	public static int getUpdatePeriod(SharedPreferences prefs) {
		return (int) readNonZero(prefs, UPDATE_PERIOD_KEY, 1000);
	}

	/**
	 * An ActivityInfo.SCREEN_ORIENTATION_* value, portrait unless set.
	 */
	public static int getOrientationSetting(SharedPreferences prefs) {
		return (int) readNumber(prefs, ORIENTATION_KEY, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	public static boolean isMafFuelEconEnabled(SharedPreferences prefs) {
		return prefs.getBoolean(MAF_FUEL_ECON_KEY, true);
	}

	/**
	 * 1 when fuel economy comes from the MAF sensor, 0 when it comes from MAP.
	 */
	public static int getMaf(SharedPreferences prefs) {
		return isMafFuelEconEnabled(prefs) ? 1 : 0;
	}

	/**
	 * Litres; never 0, since the MAP fuel economy divides by it.
	 */
	public static double getEngineDisplacement(SharedPreferences prefs) {
		return readNonZero(prefs, ENGINE_DISPLACEMENT_KEY, 1.6);
	}

	/**
	 * A fraction (0.85 for 85%); never 0, since the MAP fuel economy divides by it.
	 */
	public static double getVolumetricEfficiency(SharedPreferences prefs) {
		return readNonZero(prefs, VOLUMETRIC_EFFICIENCY_KEY, 0.85);
	}

	/**
	 * Fuel economy readings above this are left out of the average.
	 */
	public static double getFuelEconomyLimit(SharedPreferences prefs) {
		return readNumber(prefs, SPEED_THRESHOLD_KEY, 70);
	}

	public static double getMilesPerGallon(SharedPreferences prefs) {
		return readNumber(prefs, MILES_PER_GALLON_KEY, 25);
	}

	public static double getCostPerMile(SharedPreferences prefs) {
		return readNumber(prefs, COST_PER_MILE_KEY, 0.15);
	}

	/**
	 * No entry on the screen sets it.
	 */
	public static String getPassword(SharedPreferences prefs) {
		return prefs.getString(PASSWORD_KEY, "");
	}

	private static double readNumber(SharedPreferences prefs, String key, double defaultValue) {
		try {
			return Double.parseDouble(prefs.getString(key, String.valueOf(defaultValue)).trim());
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	private static double readNonZero(SharedPreferences prefs, String key, double defaultValue) {
		double value = readNumber(prefs, key, defaultValue);
		return value > 0 ? value : defaultValue;
	}
}
