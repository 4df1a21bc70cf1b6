/*
 * Base activity that routes every setContentView variant through one path. The given view is
 * placed, filling both ways, inside a vertical LinearLayout, a SimpleMenu is built for the
 * activity, and the wrapper becomes the content. onKeyDown only defers to the superclass.
 */
package com.zenlanor.fz.shouyouhelper.ui;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zenlanor.fz.shouyouhelper.ui.view.SimpleMenu;

public abstract class AActionBarActivity extends ACommonActivity implements
		View.OnClickListener {

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	public void setContentView(int layoutResID) {
		setContentView(getLayoutInflater().inflate(layoutResID, null));
	}

	public void setContentView(View view) {
		LinearLayout ll = new LinearLayout(this);
		ll.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		ll.setOrientation(LinearLayout.VERTICAL);
		ll.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		new SimpleMenu(this);
		super.setContentView(ll);
	}

	public void setContentView(View view, ViewGroup.LayoutParams params) {
		// The passed layout params are dropped, so the view always gets MATCH_PARENT in both
		// directions.
		setContentView(view);
	}
}
