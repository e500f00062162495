package org.telnetix.activity;

import android.app.Activity;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

class DrawerToggle extends ActionBarDrawerToggle {
	final ObdReaderCommandActivity activity;
	/**
	 * hostActivity goes to the superclass with the drawer and resource ids, while activity is the one
	 * whose title and menu change.
	 */
	DrawerToggle(ObdReaderCommandActivity activity, Activity hostActivity, DrawerLayout drawerLayout, int drawerImageRes, int openDescRes, int closeDescRes) {
		super(hostActivity, drawerLayout, drawerImageRes, openDescRes, closeDescRes);
		this.activity = activity;
	}

	/**
	 * Puts appTitle back in the action bar and rebuilds the options menu.
	 */
	@Override
	public void onDrawerOpened(View view) {
		activity.getActionBar().setTitle(activity.appTitle);
		activity.invalidateOptionsMenu(); // creates call to onPrepareOptionsMenu()
	}

	/**
	 * Shows drawerTitle in the action bar and rebuilds the options menu.
	 */
	@Override
	public void onDrawerClosed(View drawerView) {
		activity.getActionBar().setTitle(activity.drawerTitle);
		activity.invalidateOptionsMenu(); // creates call to onPrepareOptionsMenu()
	}
}
