/*
 * Launches the main screen with the service bound but no EULA accepted beforehand, so the first
 * launch shows the EULA dialog. The tests check three things: accepting the EULA keeps the
 * activity open and is remembered on the next launch, refusing it finishes the activity, and the
 * long-term fuel trim gauge draws its labels in its own coordinates.
 */
package org.telnetix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.obddroidscan.R;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowLooper;
import org.telnetix.AppHost;

/** Job 1: the launcher starts on the main screen, with its drawer, and the EULA on first launch. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	@Before
	public void setUp() {
		AppHost.bindService();
	}

	private ObdReaderMainActivity launch() {
		ActivityController<ObdReaderMainActivity> controller = Robolectric.buildActivity(ObdReaderMainActivity.class).setup();
		// Advances the main looper's clock by 100 ms, so work the activity posted with a short
		// delay also runs before the controller is returned.
		ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
		return controller.get();
	}

	@Test
	public void firstLaunchShowsEulaAndAcceptIsRemembered() {
		ObdReaderMainActivity activity = launch();
		AlertDialog eula = (AlertDialog) ShadowDialog.getLatestDialog();
		assertNotNull(eula);
		assertTrue(eula.isShowing());
		eula.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		// After Accept the activity stays open, while refusingTheEulaClosesTheApp expects Decline
		// to finish it.
		assertFalse(activity.isFinishing());

		ListView drawer = activity.findViewById(R.id.left_drawer);
		assertEquals(9, drawer.getAdapter().getCount());
		Menu menu = AppHost.optionsMenu(activity);
		assertEquals("Start Scan", menu.findItem(R.id.START_LIVE_DATA).getTitle().toString());

		// Clears the recorded dialogs, so a null below proves that the second launch showed none.
		ShadowDialog.reset();
		launch();
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void ltftGaugeLabelsItsOwnEndsWhereverItIsPlaced() {
		View gauge = launch().findViewById(R.id.ltft_gauge);
		// The gauge is placed at left 40 and top 200, 300 wide and 40 high, and the canvas has the
		// same 300 × 40 size.
		gauge.layout(40, 200, 340, 240);
		Canvas canvas = new Canvas(Bitmap.createBitmap(300, 40, Bitmap.Config.ARGB_8888));
		gauge.draw(canvas);
		ShadowLegacyCanvas drawn = Shadow.extract(canvas);
		assertEquals("RICH", drawn.getDrawnTextEvent(0).text);
		// The first label is drawn at x = 0 rather than at the view's left of 40, so the gauge
		// measures from its own edge.
		assertEquals(0f, drawn.getDrawnTextEvent(0).x, 0f);
	}

	@Test
	public void refusingTheEulaClosesTheApp() {
		ObdReaderMainActivity activity = launch();
		AlertDialog eula = (AlertDialog) ShadowDialog.getLatestDialog();
		eula.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(activity.isFinishing());
	}
}
