/*
 * Caches the views of one setting row so that SettingActivity$SettingAdapter looks them up once at
 * inflation and reuses them through the row's tag. The byte-argument constructor only forwards to
 * the private one, and the adapter passes 0.
 */
package com.zenlanor.fz.shouyouhelper.ui.setting;

import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenlanor.fz.shouyouhelper.ui.widget.IphoneCheckBox;

final class SettingViewHolder {
	TextView titleView;
	IphoneCheckBox checkBox;
	ImageView iconView;
	TextView remarkView;
	RelativeLayout mainLayout;//设置项的外部layout
	LinearLayout bindingLayout;//绑定相关的子布局
	CheckedTextView renrenView;
	CheckedTextView sinaView;
	CheckedTextView tencentView;
	final SettingActivity activity;
	
	private SettingViewHolder(SettingActivity activity) {
		this.activity = activity;
	}

	SettingViewHolder(SettingActivity activity, byte unused) {
		this(activity);
	}
}
