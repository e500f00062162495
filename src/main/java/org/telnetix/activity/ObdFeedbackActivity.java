/*
 * Feedback screen. onCreate inflates the feedback layout, initializes the Parse client, gives the
 * send button a FeedbackScanClickListener that holds this activity, and forces the soft keyboard
 * open. onFeedbackSent is the closing step: it shows a thank-you toast and finishes the screen.
 */
package org.telnetix.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.parse.Parse;

import org.obddroidscan.R;

public class ObdFeedbackActivity extends Activity {

	EditText feedbackForm;;
	Button sendButton;
	
	final void onFeedbackSent(){
		
			Toast.makeText (this, "Your feedback has been sent.  Thank You.", Toast.LENGTH_LONG).show();
			finish();
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
		try
		{
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.feedback);
			Parse.initialize(this, "YOUR_PARSE_APPLICATION_ID", "YOUR_PARSE_CLIENT_KEY");
	      
	        feedbackForm = (EditText) findViewById (R.id.editForm);
	        sendButton = (Button) findViewById (R.id.btnSend);
	        sendButton.setOnClickListener(new FeedbackScanClickListener(this));
	        
			// SHOW_FORCED opens the keyboard at once, even before the user has touched the form.
			InputMethodManager imm = (InputMethodManager) this.getSystemService(Activity.INPUT_METHOD_SERVICE);
	        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
		}
		catch(Exception ex)
		{
			// Any failure in setup is caught here, so the screen stays open with whatever had been
			// set up before the exception.
			ex.toString();
		}
	    
	    
    }
}
