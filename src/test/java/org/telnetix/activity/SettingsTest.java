package org.telnetix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.obddroidscan.R;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.telnetix.AppHost;
import org.telnetix.command.ObdCommand;
import org.telnetix.constants.ObdConstants;
import org.telnetix.stubs.Elm327Simulator;
import org.telnetix.stubs.ShadowElm327BluetoothDevice;

/**
 * Job 2: the settings screen, opened from drawer item 0, picks the paired adapter, the units, the
 * extra PIDs and the gauges, and the main screen follows them when the user comes back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowElm327BluetoothDevice.class)
public class SettingsTest {

	private ActivityController<ObdReaderMainActivity> main;
	private ActivityController<ObdReaderConfigActivity> settings;
	private SharedPreferences prefs;

	@Before
	public void setUp() {
		AppHost.bindService();
		AppHost.acceptEula();
		AppHost.pairAdapter(false);
		shadowOf(BluetoothAdapter.getDefaultAdapter().getBondedDevices().iterator().next()).setName("OBDII");
		prefs = PreferenceManager.getDefaultSharedPreferences(AppHost.app());
	}

	@After
	public void tearDown() {
		if (main != null)
			main.get().stopScanAndOfferSave();
	}

	private ObdReaderMainActivity launchMain() {
		main = Robolectric.buildActivity(ObdReaderMainActivity.class).setup();
		ShadowLooper.idleMainLooper();
		return main.get();
	}

	/** Drawer item 0 of the main screen; the main screen goes to the background. */
	private ObdReaderConfigActivity openSettings() {
		ListView drawer = main.get().findViewById(R.id.left_drawer);
		drawer.performItemClick(null, 0, 0);
		Intent started = shadowOf(main.get()).getNextStartedActivity();
		assertEquals(ObdReaderConfigActivity.class.getName(), started.getComponent().getClassName());
		main.pause().stop();
		settings = Robolectric.buildActivity(ObdReaderConfigActivity.class, started).setup();
		ShadowLooper.idleMainLooper();
		return settings.get();
	}

	/** Back from the settings screen to the main screen. */
	private ObdReaderMainActivity back() {
		settings.get().onBackPressed();
		assertTrue(settings.get().isFinishing());
		settings.pause();
		main.restart().start().resume();
		settings.stop().destroy();
		ShadowLooper.idleMainLooper();
		return main.get();
	}

	private String text(int id) {
		return ((TextView) main.get().findViewById(id)).getText().toString();
	}

	private int visibility(int id) {
		return main.get().findViewById(id).getVisibility();
	}

	/** The labels of the rows in the main screen's extra parameter list. */
	private List<String> optionalRows() {
		LinearLayout list = main.get().findViewById(R.id.optional_parameters_list);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			if (list.getChildAt(i) instanceof LinearLayout)
				names.add(((TextView) ((LinearLayout) list.getChildAt(i)).getChildAt(0)).getText().toString());
		}
		return names;
	}

	private boolean isChecked(String key) {
		return ((CheckBoxPreference) settings.get().findPreference(key)).isChecked();
	}

	@Test
	public void settingsPickAdapterUnitsPidsAndGaugesAndTheMainScreenFollows() {
		launchMain();
		assertEquals("mph", text(R.id.speedTypeValue));
		// no gauge box was ever set: the layout's gauges show
		assertEquals(View.VISIBLE, visibility(R.id.engineTempTable));
		assertEquals(View.VISIBLE, visibility(R.id.optLogRowEmpty));

		ObdReaderConfigActivity screen = openSettings();

		// the paired adapter is listed by name, its address is what is stored
		AppHost.clickPreference(screen, "bluetooth_list_preference");
		AlertDialog devices = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(devices.isShowing());
		assertEquals(1, devices.getListView().getAdapter().getCount());
		assertEquals("OBDII", devices.getListView().getAdapter().getItem(0).toString());
		shadowOf(devices).clickOnItem(0);
		ShadowLooper.idleMainLooper();
		assertEquals(ShadowElm327BluetoothDevice.ADDRESS,
				((ListPreference) screen.findPreference("bluetooth_list_preference")).getValue());
		assertEquals(ShadowElm327BluetoothDevice.ADDRESS, prefs.getString("bluetooth_list_preference", null));

		// metric units, an extra PID (B1S1 catalyst temperature) and the temperature gauges; LTFT
		// is left as found, unticked
		assertTrue(isChecked("imperial_units_preference"));
		AppHost.clickPreference(screen, "imperial_units_preference");
		assertFalse(isChecked("imperial_units_preference"));
		AppHost.clickPreference(screen, "CMD2");
		AppHost.clickPreference(screen, "CMD" + ObdConstants.COOLANT_TEMP);
		AppHost.clickPreference(screen, "CMD" + ObdConstants.INTAKE_TEMP);
		assertTrue(isChecked("CMD2"));
		assertFalse(isChecked("CMD" + ObdConstants.LTFT));

		back();
		assertEquals("km/h", text(R.id.speedTypeValue));
		assertEquals("L/100km(inst)", text(R.id.mpginstTypeValue));
		assertEquals("kPa", text(R.id.mapTypeValue));
		assertEquals(List.of("B1S1 Catalyst Temp"), optionalRows());
		assertEquals(View.GONE, visibility(R.id.optLogRowEmpty));
		assertEquals(View.VISIBLE, visibility(R.id.engineTempTable));
		assertEquals(View.GONE, visibility(R.id.ltftTable));

		// with the adapter chosen, Start Scan connects and polls the PID that was checked
		Elm327Simulator.car().setCatalystTemp(400);
		assertTrue(AppHost.pick(main.get(), R.id.START_LIVE_DATA));
		assertTrue(AppHost.waitFor(() -> Elm327Simulator.car().getCommandLog().contains("013C"), 15000));
	}

	@Test
	public void codesScreenDrawerOpensSettings() {
		ObdReaderCommandActivity codes = Robolectric.buildActivity(ObdReaderCommandActivity.class).setup().get();
		ShadowLooper.idleMainLooper();
		ListView drawer = codes.findViewById(R.id.left_drawer);
		drawer.performItemClick(null, 0, 0);
		Intent started = shadowOf(codes).getNextStartedActivity();
		assertEquals(ObdReaderConfigActivity.class.getName(), started.getComponent().getClassName());
	}

	@Test
	public void uncheckingAGaugeHidesItAndPsiAndMapFuelEconomyRules() {
		// gauges the user configured on an earlier visit
		prefs.edit().putBoolean("CMD" + ObdConstants.COOLANT_TEMP, true).putBoolean("CMD" + ObdConstants.LTFT, true)
				.putBoolean("CMD" + ObdConstants.INTAKE_TEMP, false).commit();
		launchMain();
		assertEquals(View.VISIBLE, visibility(R.id.engineTempTable));
		assertEquals(View.GONE, visibility(R.id.intakeTempTable));
		assertEquals("atm", text(R.id.mapTypeValue));

		ObdReaderConfigActivity screen = openSettings();
		assertTrue(isChecked("CMD" + ObdConstants.COOLANT_TEMP));
		AppHost.clickPreference(screen, "CMD" + ObdConstants.COOLANT_TEMP);
		AppHost.clickPreference(screen, "psi_units_preference");
		// fuel economy from MAP needs the intake air temperature, which is off
		AppHost.clickPreference(screen, "maf_fuel_econ_preference");
		ShadowToast.reset();

		back();
		assertEquals(View.GONE, visibility(R.id.engineTempTable));
		// no temperature gauge left: their row goes too
		assertEquals(View.GONE, visibility(R.id.temperatureRow));
		assertEquals("psi", text(R.id.mapTypeValue));
		Toast toast = ShadowToast.getLatestToast();
		assertTrue(((TextView) toast.getView().findViewById(R.id.text)).getText().toString()
				.startsWith("You must enable Intake Air Temperature"));
	}

	@Test
	public void troubleCodeCommandsAreNeverPolled() {
		ObdReaderConfigActivity screen = Robolectric.buildActivity(ObdReaderConfigActivity.class).setup().get();
		ShadowLooper.idleMainLooper();
		PreferenceCategory boxes = (PreferenceCategory) screen.findPreference("commands_category");
		// every selectable command has its box, beside the custom PID entry
		assertEquals(ObdConstants.getCommands(screen).size() - 2 + 1, boxes.getPreferenceCount());
		assertNull(screen.findPreference("CMD" + ObdConstants.CHECK_CODES));
		assertNull(screen.findPreference("CMD" + ObdConstants.CLEAR_CODES));

		// even a stale key does not get the clear command polled in a scan
		prefs.edit().putBoolean("CMD" + ObdConstants.CLEAR_CODES, true).putBoolean("CMD" + ObdConstants.CHECK_CODES, true)
				.putBoolean("CMD" + ObdConstants.SPEED, true).commit();
		List<Integer> ids = new ArrayList<Integer>();
		for (ObdCommand command : ObdReaderConfigActivity.getSelectedCommands(prefs, null))
			ids.add(command.getMainId());
		assertEquals(List.of(ObdConstants.SPEED), ids);
	}
}
