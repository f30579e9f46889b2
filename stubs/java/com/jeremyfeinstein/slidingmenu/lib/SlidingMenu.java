/*
 * Stand-in for the outside sliding-menu library, which no package registry serves.
 * Only what the app uses: showMenu, showContent and toggle, handed on to support-v4's DrawerLayout.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.support.v4.widget.DrawerLayout;
import android.view.View;

public class SlidingMenu {
	private DrawerLayout drawer;
	private View menu;

	/** menu is the drawer's child that slides in (layout_gravity left) */
	public SlidingMenu(DrawerLayout drawer, View menu) {
		this.drawer = drawer;
		this.menu = menu;
	}

	public void showMenu() {
		drawer.openDrawer(menu);
	}

	public void showContent() {
		drawer.closeDrawer(menu);
	}

	public void toggle() {
		if (drawer.isDrawerOpen(menu)) {
			showContent();
		} else {
			showMenu();
		}
	}
}
