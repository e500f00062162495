package org.telnetix.data;

import android.app.Application;

public class ApplicationClass extends Application {
    private static ApplicationClass instance;
    public Boolean logging, demoMode;
	public String connectLog;
	public String statusMessage = "";
	public int screenWidth, screenHeight;
	public String password;
	public Boolean debugMode = false;
	public final String errorMessage = "Sorry, there was a problem, please try again.";
	public Boolean canInterface = null;
	/**
	 * Set by the live-scan connection thread: connected once the adapter answers, connectionLost
	 * when the link fails.
	 */
	public static Boolean connected = false;
	public static Boolean connectionLost = false;

    /**
     * Defaults that hold until callers overwrite the public fields; the screen size starts at 800
     * by 480.
     */
    public ApplicationClass() {
        connectLog = "";
        logging = false;
        demoMode = false;
        password = "YOUR_PASSWORD";
        screenWidth = 800;
        screenHeight = 480;
    }

    /**
     * Returns the running application once it is created; before that, builds the shared instance
     * on the first call and returns that same object afterwards.
     */
    public static ApplicationClass getInstance() {
        if (instance == null) {
            instance = new ApplicationClass();
        }
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
