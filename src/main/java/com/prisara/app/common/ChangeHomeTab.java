/*
 * Callbacks for switching the home tab by position or showing a given fragment.
 */
package com.prisara.app.common;

import android.support.v4.app.Fragment;

public interface ChangeHomeTab {

	public void changeHomeTab(int position);
	
	public void displayHomeFragment(Fragment f);
}
