/*
 * Shows the about screen: it loads the about_frame layout and appends "v" plus the app's version
 * name to the name label. It then sets up the shared title bar with only a back button and
 * attaches separate click listeners to the toShouyou, Sina Weibo and QQ Weibo views. A static
 * helper opens a given address through a view intent.
 */
package com.zenlanor.fz.shouyouhelper.ui.setting;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zenlanor.fz.shouyouhelper.R;
import com.zenlanor.fz.shouyouhelper.api.AppVersion;
import com.zenlanor.fz.shouyouhelper.ui.widget.TitleView;
import com.zenlanor.fz.shouyouhelper.util.BaseActivity;

public class AboutActivity extends BaseActivity {
	View toShouyouView;
	TextView appNameView;
	View sinaWeiboView;
	View qqWeiboView;

	// 用浏览器打开指定地址
	static void openUrl(AboutActivity activity, String url) {
		// Uses an implicit ACTION_VIEW intent, so the system picks a handler such as a browser;
		// startActivity throws ActivityNotFoundException when none is installed.
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(url));
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_frame);
		toShouyouView = this.findViewById(R.id.about_tv_toShouyou);
		sinaWeiboView = this.findViewById(R.id.view_toSinaWeiBo);
		qqWeiboView = this.findViewById(R.id.view_toQQWeiBo);
		
		appNameView = (TextView) findViewById(R.id.about_tv_appname);
		// Keeps the label text from the layout and appends to it, e.g. "App" with version name
		// "1.2" becomes "Appv1.2", with no space before the v.
		appNameView.setText(appNameView.getText().toString() + "v"
				+ AppVersion.getVersionName(this));
		
		((TitleView)this.findViewById(R.id.global_title)).setTitle(this.getString(R.string.about_us));
		((TitleView)this.findViewById(R.id.global_title)).showBackButton();
		((TitleView)this.findViewById(R.id.global_title)).hideGameButton();
		((TitleView)this.findViewById(R.id.global_title)).hideSearchButton();
		((TitleView)this.findViewById(R.id.global_title)).setSettingVisible(false);
		
		toShouyouView.setOnClickListener(new AboutClickListener(this));
		sinaWeiboView.setOnClickListener(new AboutSinaClickListener(this));
		qqWeiboView.setOnClickListener(new AboutQqClickListener(this));
	}
	
}
