/*
 * Shows a splash layout, starts CyouService and, after a 1.5-second delay, decides where to go. It
 * opens GuideActivity when the stored version code differs from AppVersion's current one, and
 * otherwise HomeActivity with isFirstVisit set. The decision reads and updates the firstOpen
 * preferences inside the single posted run().
 */
package com.zenlanor.fz.shouyouhelper.ui.home;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;

import com.zenlanor.fz.bundle.util.ActivityStarter;
import com.zenlanor.fz.shouyouhelper.R;
import com.zenlanor.fz.shouyouhelper.api.AppVersion;
import com.zenlanor.fz.shouyouhelper.service.CyouService;
import com.zenlanor.fz.shouyouhelper.ui.ACommonActivity;
import com.zenlanor.fz.shouyouhelper.ui.guide.GuideActivity;

public class PortalActivity extends ACommonActivity implements Runnable {

	private static final String TAG = PortalActivity.class.getName();
	
	private Handler handler;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.portal_frame);
		
		handler = new Handler();
		startService(new Intent(this, CyouService.class));
		// 延时1.5秒跳转
		handler.postDelayed(this, 1500);
	}

	@Override
	public void onDestroy() {
		// Removes the pending run() so that no launch is made from an activity that is already
		// destroyed.
		handler.removeCallbacks(this);
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(final int keyCode,final KeyEvent event) {
		// Every key, Back included, is reported as handled, so the splash cannot be left before
		// the delayed launch.
		return (true);
	}

	@Override
	public void run() {
		boolean isFirst = true;
		SharedPreferences preferences = getSharedPreferences("firstOpen", MODE_PRIVATE);
		// isFirst stays true only when the stored flag is still unset, and that flag is committed
		// as false at once.
		if (preferences.getBoolean("isFirst", true)) {
			preferences.edit().putBoolean("isFirst", false).commit();
		} else {
			isFirst = false;
		}

		// The first start and the first start after an update both compare the versions below.
		if (isFirst || preferences.getInt("version", 0) != AppVersion.getVersionCode(this)) {
			
			// The flag was just committed as false, so showImg starts false and only the version
			// comparison below can set it to true.
			boolean showImg = preferences.getBoolean("isFirst", true);
			int version = preferences.getInt("version", 0);
			int currentVersion = AppVersion.getVersionCode(this);
			// 版本升级
			if (currentVersion != version) {
				showImg = true;
				SharedPreferences.Editor editor = preferences.edit();
				editor.putBoolean("isFirst", false).commit();
				// The previous version code is kept under front_version before version is
				// overwritten with the current one.
				editor.putInt("front_version", version).commit();
				preferences.edit().putInt("version", currentVersion).commit();
			} else {
				showImg = false;
			}

			// 首次安装启动，进入介绍页面
			if (showImg) {
				Intent intent = new Intent(this, GuideActivity.class);
				startActivity(intent);
			} else {
				Bundle bundle = new Bundle();
				bundle.putBoolean("isFirstVisit", true);
				ActivityStarter.startActivity(this, HomeActivity.class, bundle,"wybb");
			}

		} else {
			// Later launches of the same version go straight to the home screen.
			Bundle bundle = new Bundle();
			bundle.putBoolean("isFirstVisit", true);
			ActivityStarter.startActivity(this, HomeActivity.class, bundle,"wybb");
		}

	}

}
