package org.telnetix.activity;

import android.app.Activity;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

/**
 * Switches the action bar title and rebuilds the options menu when the drawer changes state.
 */
class MainDrawerToggle extends ActionBarDrawerToggle {
    final ObdReaderMainActivity activity ;
    MainDrawerToggle(ObdReaderMainActivity activity, Activity hostActivity, DrawerLayout drawerLayout, int drawerImageRes, int openDrawerContentDescRes, int closeDrawerContentDescRes) {
        // hostActivity is the activity handed to the parent toggle. activity is the one whose title
        // is set.
        super(hostActivity, drawerLayout, drawerImageRes, openDrawerContentDescRes, closeDrawerContentDescRes) ;
        this.activity = activity ;
    }

    @Override
    public void onDrawerOpened(View view) {
        // Shows the drawer title.
        activity.getActionBar().setTitle(activity.drawerTitle);
        activity.invalidateOptionsMenu(); // creates call to onPrepareOptionsMenu()
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        // Shows the activity title.
        activity.getActionBar().setTitle(activity.actionBarTitle);
        activity.invalidateOptionsMenu(); // creates call to onPrepareOptionsMenu()
    }
}
