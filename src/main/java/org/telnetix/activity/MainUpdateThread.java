/*
 * Runs the main activity's progress loop on its own thread; any exception ends the thread after
 * its stack trace is printed.
 */
package org.telnetix.activity;

class MainUpdateThread extends Thread {
    final ObdReaderMainActivity activity ;
    MainUpdateThread(ObdReaderMainActivity activity) {
        super() ;
        this.activity = activity ;
    }

    @Override
    public void run() {
        try {
            activity.runProgressLoop();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
