/*
 * Lets the user define a custom OBD PID from four text fields and store it in the PID list kept by
 * PreferenceHelper, clear that stored list, or show and hide three tip views. onCreate inflates
 * the layout, hides the keyboard, then calls bindViews, which looks up every view and attaches
 * click listeners built around this activity. addPid reads the stored list, wraps the field values
 * in a CustomObdCommand, saves the grown list, shows a toast and closes the screen. clearPids
 * replaces the stored list with null, which the next addPid treats as empty.
 */
package org.telnetix.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.text.InputType;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.obddroidscan.R;
import org.telnetix.command.CustomObdCommand;
import org.telnetix.data.PreferenceHelper;
import org.telnetix.data.UtilHelper;
import org.telnetix.data.UtilHelper.ToastIcon;
import org.telnetix.objects.OBDCommands;

public class ObdReaderCustomPIDActivity extends Activity
{

	private Button addPidButton;
	private Button clearPidsButton;
	private Button showTipsButton;

	private EditText customPidField;
	private EditText mathField;
	private EditText unitField;
	private EditText descriptionField;

	private TextView tip1View;
	private TextView tip2View;
	private TextView tip3View;

	private void bindViews()
	{
		addPidButton = (Button) findViewById(R.id.btnAddPID);
		clearPidsButton = (Button) findViewById(R.id.btnClearPIDS);
		showTipsButton = (Button) findViewById(R.id.btnShowTips);

		customPidField = (EditText) findViewById(R.id.txtCustomPID);
		mathField = (EditText) findViewById(R.id.txtMath);
		unitField = (EditText) findViewById(R.id.txtUnit);
		descriptionField = (EditText) findViewById(R.id.txtDescription);

		tip1View = (TextView) findViewById(R.id.txtTip1);
		tip2View = (TextView) findViewById(R.id.txtTip2);
		tip3View = (TextView) findViewById(R.id.txtTip3);

		// Suggestions are turned off on all four fields, so PID codes and math expressions are not
		// autocorrected as they are typed.
		customPidField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
		mathField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
		unitField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
		descriptionField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);

		addPidButton.setOnClickListener(new AddPidClickListener(this));
		clearPidsButton.setOnClickListener(new ClearPidsClickListener(this));
		showTipsButton.setOnClickListener(new ToggleTipsClickListener(this));

		tip3View.setText(Html.fromHtml("<a href=\"http://en.wikipedia.org/wiki/OBD-II_PIDs\">OBD II Generic PIDs</a> "));
		// Without LinkMovementMethod the anchor from Html.fromHtml would render but not respond to
		// taps.
		tip3View.setMovementMethod(LinkMovementMethod.getInstance());
	}
	
	final void addPid()
	{
		String pidCode = customPidField.getText().toString();
		String name = descriptionField.getText().toString();
		String equation = mathField.getText().toString();
		String unit = unitField.getText().toString();

		OBDCommands pids = PreferenceHelper.getPids(ObdReaderCustomPIDActivity.this);

		// Ids start at 4900 and grow with the stored count: with 3 saved PIDs the new one gets
		// 4903; with no list, or after clearPids, it gets 4900.
		int commandId = 4900;
		commandId = (pids != null) ? commandId+pids.size() : commandId;

		// The unit text is passed for two separate constructor arguments, and the final argument
		// is false.
		CustomObdCommand obdComm = new CustomObdCommand(
				commandId,
				pidCode, 
				name, 
				unit,
				unit, 
				equation,
				false
				);

		// A missing list is created here so the first custom PID can be saved.
		if (pids == null)
		{
			pids = new OBDCommands();
		}
		pids.add(obdComm);
		PreferenceHelper.setPids(ObdReaderCustomPIDActivity.this, pids);

		UtilHelper.showToast(
				ToastIcon.alert, 
				"PID added to 'Extra OBD II Parameters'", 
				true, 
				ObdReaderCustomPIDActivity.this);

		// The activity closes once the list is saved and the toast is shown.
		finish();
	}

	final void clearPids()
	{
		// Storing null removes every custom PID, and numbering in addPid restarts at 4900.
		PreferenceHelper.setPids(this, null);	
		UtilHelper.showToast(ToastIcon.good, "Custom pids cleared!",
				true, this);
	}

	final void toggleTips()
	{
		// The button label holds the toggle state, compared without regard to case; any label
		// other than "Show Tips" leads to hiding.
		if (showTipsButton.getText().toString().equalsIgnoreCase("Show Tips"))
		{
			showTipsButton.setText("Hide Tips");
			tip1View.setVisibility(View.VISIBLE);
			tip2View.setVisibility(View.VISIBLE);
			tip3View.setVisibility(View.VISIBLE);
		} else {
			// Hide
			showTipsButton.setText("Show Tips");
			tip1View.setVisibility(View.GONE);
			tip2View.setVisibility(View.GONE);
			tip3View.setVisibility(View.GONE);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		try
		{
			super.onCreate(savedInstanceState);
			setContentView(R.layout.createcustompids);

			// The soft keyboard stays hidden until the user taps a field.
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

			bindViews();
		} catch (Exception e)
		{
			// Setup errors are only written to the debug log under the tag "Error: ".
			Log.d("Error: ",e.toString());
		}
	}

}
