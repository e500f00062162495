/*
 * Shows the account-creation layout and initializes the Parse library with an application id and
 * client key. Any exception thrown during this setup is swallowed.
 */
package org.telnetix.activity;

import android.app.Activity;
import android.os.Bundle;

import com.parse.Parse;

import org.obddroidscan.R;

public class ObdReaderManageAccount  extends Activity {
    @Override

    public void onCreate(Bundle savedInstanceState) {
        try{
	    	super.onCreate(savedInstanceState);
	        setContentView(R.layout.create_account);
	        Parse.initialize(this, "YOUR_PARSE_APPLICATION_ID", "YOUR_PARSE_CLIENT_KEY"); 
	        
    	}catch(Exception ex){
    		ex.toString();
    	}
    }

}
