/*
 * Robolectric tests that open each secondary screen the way the app does and check what it shows.
 * Most tests build the main activity and tap one of its drawer items. They then take the intent
 * that tap started from the shadow activity and build the target activity from that same intent,
 * so the screen gets whatever extras the drawer supplied. Each test relies on setUp having bound
 * the app service and accepted the EULA before any activity is built. The sensor test registers a
 * shadow accelerometer before its activity exists, and the drawing checks read back canvas calls
 * recorded by the legacy canvas shadow.
 */
package org.telnetix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;
import java.util.Vector;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.obddroidscan.R;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowToast;
import org.telnetix.AppHost;
import org.telnetix.drawable.GForceGaugeView;

/** Jobs 15-21: the screens reached from the main drawer or by their own intents. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	/**
	 * Runs before each test, and both calls come before any activity is built, so every screen
	 * starts with the service bound and the EULA accepted.
	 */
	@Before
	public void setUp() {
		AppHost.bindService();
		AppHost.acceptEula();
	}

	private ObdReaderMainActivity main() {
		ObdReaderMainActivity activity = Robolectric.buildActivity(ObdReaderMainActivity.class).setup().get();
		// Lets work the activity posted during start-up run for 100 ms of looper time before the
		// activity is handed to a test.
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		return activity;
	}

	/** Taps a main drawer item and returns the intent it started (null when none). */
	private static Intent tapDrawer(ObdReaderMainActivity main, int position) {
		ListView drawer = main.findViewById(R.id.left_drawer);
		// Builds the row view from the adapter and passes the position as both position and id, so
		// the drawer's item-click listener gets the values it would get from a touch.
		drawer.performItemClick(drawer.getAdapter().getView(position, null, drawer), position, position);
		ShadowLooper.idleMainLooper();
		// Pops the next started intent, so each call sees only what its own tap started; null when
		// the item started nothing.
		return shadowOf(main).getNextStartedActivity();
	}

	/** Taps the drawer item and builds the screen it started, as Android would. */
	private <T extends Activity> T openFromDrawer(int position, Class<T> screen) {
		Intent intent = tapDrawer(main(), position);
		assertNotNull(intent);
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/**
	 * True when exactly one child sits under the content frame, meaning the activity set a content
	 * view during setup.
	 */
	private static boolean hasLayout(Activity activity) {
		return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildCount() == 1;
	}

	@Test
	public void drawerItemsOpenTheirScreens() {
		ObdReaderMainActivity main = main();
		// Indexed by drawer position: position 2 opens no screen, so its slot is null and the loop
		// expects a toast instead of an intent.
		Class<?>[] screens = { ObdReaderConfigActivity.class, ObdReaderCommandActivity.class, null,
				ObdReaderLoadScanActivity.class, ObdReaderManageAccount.class, ObdReaderPurchaseActivity.class,
				ObdReaderAdapterActivity.class, ObdReaderInfoActivity.class, ObdFeedbackActivity.class };
		// One main activity serves all nine taps; because tapDrawer consumes each started intent,
		// an intent left over from an earlier position cannot satisfy a later one.
		for (int i = 0; i < screens.length; i++) {
			Intent started = tapDrawer(main, i);
			if (screens[i] == null) {
				// item 2 saves the scan in place: nothing to save yet is said, no screen opens
				assertNull(started);
				assertNotNull(ShadowToast.getLatestToast());
			} else {
				assertNotNull("item " + i, started);
				assertEquals("item " + i, screens[i].getName(), started.getComponent().getClassName());
			}
		}
	}

	@Test
	public void helpPageLoadsTheInfoPage() {
		ObdReaderInfoActivity info = openFromDrawer(7, ObdReaderInfoActivity.class);
		WebView web = info.findViewById(R.id.infoview);
		assertEquals(info.getString(R.string.infoWebSite), shadowOf(web).getLastLoadedUrl());
		assertTrue(web.getSettings().getJavaScriptEnabled());
	}

	@Test
	public void purchasePageLoadsThePurchasePage() {
		ObdReaderPurchaseActivity purchase = openFromDrawer(5, ObdReaderPurchaseActivity.class);
		WebView web = purchase.findViewById(R.id.webpurchaseview);
		assertEquals(purchase.getString(R.string.purchaseWebSite), shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void accountScreenStarts() {
		ObdReaderManageAccount account = openFromDrawer(4, ObdReaderManageAccount.class);
		assertFalse(account.isFinishing());
		assertTrue(hasLayout(account));
	}

	@Test
	public void feedbackIsSentWithTheEventThankedAndClosed() {
		ObdFeedbackActivity feedback = openFromDrawer(8, ObdFeedbackActivity.class);
		((EditText) feedback.findViewById(R.id.editForm)).setText("Gauges are great");
		feedback.findViewById(R.id.btnSend).performClick();
		ShadowLooper.idleMainLooper();

		// The typed text must appear in a log entry under the analytics tag; then the thank-you
		// toast must show and the screen must be finishing.
		assertTrue(ShadowLog.getLogsForTag("ParseAnalytics").stream()
				.anyMatch(log -> log.msg.contains("feedback=Gauges are great")));
		assertEquals("Your feedback has been sent.  Thank You.", ShadowToast.getTextOfLatestToast());
		assertTrue(feedback.isFinishing());
	}

	@Test
	public void gForceScreenShowsTheAccelerometer() {
		// The accelerometer is added to the shadow sensor manager before the activity is built, so
		// the screen has one to register with; the test then takes the first registered listener
		// as the screen's.
		SensorManager sensors = (SensorManager) AppHost.app().getSystemService(Context.SENSOR_SERVICE);
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sensors).addSensor(accelerometer);

		ActivityController<ObdReaderSensorActivity> controller = Robolectric.buildActivity(ObdReaderSensorActivity.class,
				new Intent(AppHost.app(), ObdReaderSensorActivity.class)).setup();
		ObdReaderSensorActivity screen = controller.get();
		ShadowSensorManager shadowSensors = shadowOf(sensors);
		SensorEventListener listener = shadowSensors.getListeners().get(0);
		assertTrue(shadowSensors.hasListener(listener, accelerometer));

		// placed lower and to the right in its parent: the gauge still draws in its own coordinates
		GForceGaugeView gauge = screen.findViewById(R.id.gforceGauge);
		// Lays the gauge out 300 by 40 at left 20, top 200; draw() uses a matching 300 by 40
		// bitmap, and a round-rect bottom of 20 with text at (0, 14) shows drawing starts at the
		// view's own origin, not its offset in the parent.
		gauge.layout(20, 200, 320, 240);
		// Bar width before any sensor event, kept as the baseline the bar must exceed by more than
		// 50 pixels after the two readings.
		float barAtRest = barWidth(gauge);
		ShadowLegacyCanvas drawn = draw(gauge);
		assertEquals(20f, drawn.getDrawnRoundRect(0).bottom, 0f);
		assertEquals(0f, drawn.getDrawnTextEvent(0).x, 0f);
		assertEquals(14f, drawn.getDrawnTextEvent(0).y, 0f);

		// a 3 g pull (29.4 m/s², 1.96 g above gravity) then a 2 g one: lateral follows, the
		// longitudinal readout keeps the peak
		shadowSensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(accelerometer).setValues(new float[] { 0f, 0f, 29.4f }).build());
		shadowSensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(accelerometer).setValues(new float[] { 0f, 0f, 19.6f }).build());

		TextView lateral = screen.findViewById(R.id.lateralText);
		TextView longitudinal = screen.findViewById(R.id.longitudinalText);
		// The readouts are updated asynchronously, so the test polls the lateral text for up to 10
		// s, then reads the other two once.
		assertTrue(AppHost.waitFor(() -> "1.04Gs".equals(lateral.getText().toString()), 10000));
		assertEquals("1.96Gs", longitudinal.getText().toString());
		assertEquals("1.04Gs", ((TextView) screen.findViewById(R.id.gforceText)).getText().toString());
		assertTrue(barWidth(gauge) > barAtRest + 50);

		// leaving the screen stops the accelerometer
		controller.pause().stop().destroy();
		assertFalse(shadowSensors.hasListener(listener, accelerometer));
	}

	/** What the view draws, recorded. */
	private static ShadowLegacyCanvas draw(View view) {
		// A fresh canvas for each call, so the recorded history holds only this one draw pass.
		Canvas canvas = new Canvas(Bitmap.createBitmap(300, 40, Bitmap.Config.ARGB_8888));
		view.draw(canvas);
		return Shadow.extract(canvas);
	}

	/** The width of the gauge's coloured bar as the view draws it. */
	private static float barWidth(GForceGaugeView gauge) {
		org.robolectric.shadows.ShadowCanvas.RoundRectPaintHistoryEvent bar = draw(gauge).getDrawnRoundRect(1);
		return bar.right - bar.left;
	}

	@Test
	public void plotIsDrawnAndTouchShowsTheValues() {
		ObdReaderPlotActivity plot = Robolectric.buildActivity(ObdReaderPlotActivity.class,
				new Intent(AppHost.app(), ObdReaderPlotActivity.class)).setup().get();
		ImageView image = plot.findViewById(R.id.testy_img);
		Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
		assertEquals(700, bitmap.getWidth());
		assertEquals(350, bitmap.getHeight());

		long now = SystemClock.uptimeMillis();
		image.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 120f, 80f, 0));
		assertEquals("XCoord: 120.0 Y Coord:80.0",
				((TextView) plot.findViewById(R.id.parameters)).getText().toString());

		// a series of three samples is joined by two lines, the last ending at the third sample
		Canvas canvas = new Canvas(Bitmap.createBitmap(700, 350, Bitmap.Config.ARGB_8888));
		Vector<String[]> settings = new Vector<String[]>();
		settings.add(new String[] { "Voltage", "volts", "93", "0" });
		assertTrue(ObdReaderPlotActivity.drawSeries(canvas, new Vector<String>(List.of("10", "20", "30")), settings,
				"the title", 0, new Paint()));
		ShadowLegacyCanvas drawn = Shadow.extract(canvas);
		assertEquals(2, drawn.getLinePaintHistoryCount());
		int[] bounds = ObdReaderPlotActivity.plotBounds;
		// The last line must end two thirds of the way along from bounds[0]: for bounds[0] = 50
		// and bounds[2] = 600 the expected stopX is 50 + 1200 / 3 = 450, with 1 pixel of tolerance
		// for the integer division.
		assertEquals(bounds[0] + bounds[2] * 2 / 3, drawn.getDrawnLine(1).stopX, 1f);
	}

	@Test
	public void saveScanScreenOpens() {
		ObdReaderSaveScanActivity save = Robolectric.buildActivity(ObdReaderSaveScanActivity.class,
				new Intent(AppHost.app(), ObdReaderSaveScanActivity.class)).setup().get();
		// Built straight from its own intent, the save-scan screen must stay open and have set its
		// layout.
		assertFalse(save.isFinishing());
		assertTrue(hasLayout(save));
	}
}
