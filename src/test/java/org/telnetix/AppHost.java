package org.telnetix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.preference.PreferenceManager;

import java.util.Collections;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.telnetix.io.ObdReaderService;
import org.telnetix.stubs.Elm327Simulator;
import org.telnetix.stubs.ShadowElm327BluetoothDevice;

/**
 * What the device and the user have done before a test: Robolectric binds no service by itself,
 * so the app's ObdReaderService is handed to bindService as Android would; the ELM327 stand-in
 * is paired, Bluetooth is on and the EULA was accepted earlier.
 */
public final class AppHost {

	private AppHost() {
	}

	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	public static ObdReaderService bindService() {
		ObdReaderService service = Robolectric.buildService(ObdReaderService.class).create().get();
		shadowOf(app()).setComponentNameAndServiceForBindService(
				new ComponentName(app(), ObdReaderService.class), service.onBind(null));
		return service;
	}

	public static void acceptEula() {
		app().getSharedPreferences("eula", Context.MODE_PRIVATE).edit().putBoolean("eula.accepted", true).commit();
	}

	/** Pairs the adapter stand-in, turns Bluetooth on and resets the car. */
	public static void pairAdapter(boolean selected) {
		Elm327Simulator.car().reset();
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adapter).setEnabled(true);
		shadowOf(adapter).setBondedDevices(Collections.singleton(adapter.getRemoteDevice(ShadowElm327BluetoothDevice.ADDRESS)));
		if (selected)
			PreferenceManager.getDefaultSharedPreferences(app()).edit()
					.putString("bluetooth_list_preference", ShadowElm327BluetoothDevice.ADDRESS).commit();
	}

	/** The options menu as the framework builds it for the action bar (Robolectric keeps none). */
	public static android.view.Menu optionsMenu(android.app.Activity activity) {
		android.view.Menu menu = new org.robolectric.fakes.RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		activity.onPrepareOptionsMenu(menu);
		return menu;
	}

	/** Picks a menu item as a tap on the action bar does. */
	public static boolean pick(android.app.Activity activity, int itemId) {
		boolean handled = activity.onOptionsItemSelected(optionsMenu(activity).findItem(itemId));
		ShadowLooper.idleMainLooper();
		return handled;
	}

	/** Taps the row of the preference with this key in a settings screen's list, as the user does. */
	public static void clickPreference(android.preference.PreferenceActivity activity, String key) {
		ShadowLooper.idleMainLooper();
		Object preference = activity.findPreference(key);
		android.widget.ListView list = activity.getListView();
		android.widget.ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			if (preference != null && adapter.getItem(i) == preference) {
				list.performItemClick(adapter.getView(i, null, list), i, adapter.getItemId(i));
				ShadowLooper.idleMainLooper();
				return;
			}
		}
		throw new AssertionError("No row for " + key + " on the settings screen");
	}

	/** Runs the main looper until cond holds or timeoutMs passes; background threads go on meanwhile. */
	public static boolean waitFor(java.util.function.BooleanSupplier cond, long timeoutMs) {
		long end = System.currentTimeMillis() + timeoutMs;
		while (System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper();
			if (cond.getAsBoolean())
				return true;
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return false;
			}
		}
		ShadowLooper.idleMainLooper();
		return cond.getAsBoolean();
	}
}
