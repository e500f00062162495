/*
 * Robolectric tests that walk main screen, settings and the custom PID screen through their
 * lifecycles, pausing and stopping the covered screen and restarting it on return, as Android
 * does. setUp shortens the scan's update period, and tearDown stops any scan the main screen
 * started. Each added PID becomes a CheckBoxPreference keyed "CMD" plus a number that starts at
 * 4900 and grows in the order PIDs are added. A checked box turns into an extra row on the main
 * screen that a live scan fills in.
 */
package org.telnetix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.obddroidscan.R;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.telnetix.AppHost;
import org.telnetix.stubs.Elm327Simulator;
import org.telnetix.stubs.ShadowElm327BluetoothDevice;

/**
 * Job 14: custom PIDs are added on the screen behind the settings entry, listed as boxes in
 * settings, and a checked one is polled in a live scan and shown as an extra row on the main
 * screen; Clear removes them and Show Tips toggles the tips.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowElm327BluetoothDevice.class)
public class CustomPidTest {

	private ActivityController<ObdReaderMainActivity> main;
	private ActivityController<ObdReaderConfigActivity> settings;
	private ActivityController<ObdReaderCustomPIDActivity> customPids;

	@Before
	public void setUp() {
		AppHost.bindService();
		AppHost.acceptEula();
		AppHost.pairAdapter(true);
		// A short pause between scan passes keeps the 15 s wait for the custom value well within
		// bounds.
		PreferenceManager.getDefaultSharedPreferences(AppHost.app()).edit()
				.putString("update_period_preference", "100").commit();
	}

	@After
	public void tearDown() {
		// main is null when a test failed before opening settings; otherwise the scan is stopped
		// so its thread does not outlive the test.
		if (main != null)
			main.get().stopScanAndOfferSave();
	}

	/** The settings screen as drawer item 0 of the main screen opens it. */
	private ObdReaderConfigActivity openSettingsFromMain() {
		main = Robolectric.buildActivity(ObdReaderMainActivity.class).setup();
		ShadowLooper.idleMainLooper();
		((ListView) main.get().findViewById(R.id.left_drawer)).performItemClick(null, 0, 0);
		Intent started = shadowOf(main.get()).getNextStartedActivity();
		// The main screen is moved to the background before settings is built, in the order a
		// covering screen gives.
		main.pause().stop();
		settings = Robolectric.buildActivity(ObdReaderConfigActivity.class, started).setup();
		ShadowLooper.idleMainLooper();
		return settings.get();
	}

	/** Taps the custom PID entry in settings; settings goes to the background. */
	private ObdReaderCustomPIDActivity openCustomPids() {
		// clickPreference throws an AssertionError when the entry has no row on the screen.
		AppHost.clickPreference(settings.get(), "custom_pid_preference");
		Intent started = shadowOf(settings.get()).getNextStartedActivity();
		assertEquals(ObdReaderCustomPIDActivity.class.getName(), started.getComponent().getClassName());
		settings.pause().stop();
		customPids = Robolectric.buildActivity(ObdReaderCustomPIDActivity.class, started).setup();
		return customPids.get();
	}

	/** Back from the custom PID screen (closed by itself or by Back) to settings. */
	private void backToSettings() {
		// A successful add finishes the screen itself, so Back is sent only when it is still open,
		// as after Clear.
		if (!customPids.get().isFinishing())
			customPids.get().onBackPressed();
		customPids.pause();
		// Settings comes back before the covering screen is stopped and destroyed, matching
		// Android's order on return.
		settings.restart().start().resume();
		customPids.stop().destroy();
		ShadowLooper.idleMainLooper();
	}

	private void addPid(String pid, String math, String unit, String description) {
		ObdReaderCustomPIDActivity screen = openCustomPids();
		((EditText) screen.findViewById(R.id.txtCustomPID)).setText(pid);
		((EditText) screen.findViewById(R.id.txtMath)).setText(math);
		((EditText) screen.findViewById(R.id.txtUnit)).setText(unit);
		((EditText) screen.findViewById(R.id.txtDescription)).setText(description);
		screen.findViewById(R.id.btnAddPID).performClick();
		ShadowLooper.idleMainLooper();
		// The toast and the screen finishing together show the add succeeded; a failed add stops
		// the test here.
		assertEquals("PID added to 'Extra OBD II Parameters'", latestToastText());
		assertTrue(screen.isFinishing());
		backToSettings();
	}

	private static String latestToastText() {
		Toast toast = ShadowToast.getLatestToast();
		return ((TextView) toast.getView().findViewById(R.id.text)).getText().toString();
	}

	private CheckBoxPreference box(int id) {
		// Null when no PID holds that number, which the Clear test relies on.
		return (CheckBoxPreference) settings.get().findPreference("CMD" + id);
	}

	@Test
	public void addedCustomPidIsPolledInAScanAndShownWithItsFormula() {
		// control module voltage: 0x31 0x38 -> ((49*256)+56)/1000 = 12.6 V
		Elm327Simulator.car().setPid(0x42, 0x31, 0x38);
		openSettingsFromMain();
		addPid("0142", "((a*256)+b)/1000", "V", "Control Module Voltage");

		// The first PID added after a clean start gets number 4900.
		CheckBoxPreference voltage = box(4900);
		assertNotNull(voltage);
		assertEquals("Control Module Voltage", voltage.getTitle().toString());
		// Tapping the row toggles the box, and the stored checked state is what makes the main
		// screen list the PID.
		AppHost.clickPreference(settings.get(), "CMD4900");
		assertTrue(voltage.isChecked());

		settings.get().onBackPressed();
		settings.pause();
		// Main resumes before settings is destroyed; its optional rows are read only afterwards.
		main.restart().start().resume();
		settings.stop().destroy();
		ShadowLooper.idleMainLooper();

		LinearLayout rows = main.get().findViewById(R.id.optional_parameters_list);
		LinearLayout row = (LinearLayout) rows.getChildAt(0);
		assertEquals("Control Module Voltage", ((TextView) row.getChildAt(0)).getText().toString());
		TextView value = (TextView) row.getChildAt(1);
		// The row shows "00" until a scan has supplied a value.
		assertEquals("00", value.getText().toString());

		assertTrue(AppHost.pick(main.get(), R.id.START_LIVE_DATA));
		// 12.6 is shown with two decimals followed by a space and the PID's unit.
		assertTrue(AppHost.waitFor(() -> "12.60 V".equals(value.getText().toString()), 15000));
		// The value must have come from asking the adapter for PID 0142, not from a default.
		assertTrue(Elm327Simulator.car().getCommandLog().contains("0142"));
	}

	@Test
	public void pidsAreNumberedInTurnAndClearRemovesThem() {
		openSettingsFromMain();
		addPid("0142", "((a*256)+b)/1000", "V", "Control Module Voltage");
		addPid("0146", "a-40", "C", "Ambient Air Temp");
		assertEquals("Control Module Voltage", box(4900).getTitle().toString());
		// The second PID takes the next number, 4901.
		assertEquals("Ambient Air Temp", box(4901).getTitle().toString());

		ObdReaderCustomPIDActivity screen = openCustomPids();
		// Clear is tapped on a freshly opened screen, which is still open, so backToSettings sends
		// Back itself.
		screen.findViewById(R.id.btnClearPIDS).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("Custom pids cleared!", latestToastText());
		backToSettings();
		assertNull(box(4900));
		assertNull(box(4901));

		// numbering starts again after a clear
		addPid("0146", "a-40", "C", "Ambient Air Temp");
		// After a clear the next PID reuses 4900 and nothing is left under 4901.
		assertEquals("Ambient Air Temp", box(4900).getTitle().toString());
		assertNull(box(4901));
	}

	@Test
	public void showTipsTogglesTheTips() {
		openSettingsFromMain();
		ObdReaderCustomPIDActivity screen = openCustomPids();
		Button tips = screen.findViewById(R.id.btnShowTips);
		int[] tipIds = { R.id.txtTip1, R.id.txtTip2, R.id.txtTip3 };
		for (int id : tipIds)
			assertEquals(View.GONE, screen.findViewById(id).getVisibility());

		// Each tap flips the label between "Hide Tips" and "Show Tips" and all three tips between
		// visible and gone.
		tips.performClick();
		assertEquals("Hide Tips", tips.getText().toString());
		for (int id : tipIds)
			assertEquals(View.VISIBLE, screen.findViewById(id).getVisibility());

		tips.performClick();
		assertEquals("Show Tips", tips.getText().toString());
		for (int id : tipIds)
			assertEquals(View.GONE, screen.findViewById(id).getVisibility());
	}
}
