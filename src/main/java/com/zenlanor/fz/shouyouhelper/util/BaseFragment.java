/*
 * Base fragment that only passes onAttach through to the support Fragment.
 */
package com.zenlanor.fz.shouyouhelper.util;

import android.app.Activity;
import android.support.v4.app.Fragment;

public class BaseFragment extends Fragment {

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

}
