/*
 * Replays one hot item's ThreeView when that item's play area is tapped; MainActivity.addHotItems
 * creates one such listener per item.
 */
package com.sytelio.huidong;

import android.view.View;

import com.sytelio.custom.ThreeView;

class ThreeViewClickListener implements View.OnClickListener {
	final MainActivity activity;
	private final ThreeView view;
	
	ThreeViewClickListener(MainActivity activity, ThreeView view) {
		this.activity = activity;
		this.view = view;
	}
	
	@Override
	public void onClick(View v) {
		view.redraw();
	}
}
