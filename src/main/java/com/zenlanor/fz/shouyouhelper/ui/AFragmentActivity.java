package com.zenlanor.fz.shouyouhelper.ui;

import com.zenlanor.fz.shouyouhelper.R;

/**
 * Activity hosting the fragment from createFragment in the layout's fragment_container. The
 * fragment is created when the subclass sets its content view, after it has read its extras;
 * activities without a fragment keep the default null.
 */
public abstract class AFragmentActivity extends ACommonActivity {

	protected ACommonFragment createFragment() {
		return null;
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		ACommonFragment fragment = createFragment();
		if (fragment != null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.fragment_container, fragment).commit();
		}
	}
}
