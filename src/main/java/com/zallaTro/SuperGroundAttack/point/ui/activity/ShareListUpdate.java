/*
 * Lets a screen ask for its share list view to be refreshed.
 */
package com.zallaTro.SuperGroundAttack.point.ui.activity;

public interface ShareListUpdate {
	public void updateView();
}
