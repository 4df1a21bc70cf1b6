/*
 * Renders SettingActivity's items list as rows of one shared layout, reading the list,
 * messageCount and the listeners straight from the activity. rowType sorts each row into one of
 * six kinds. getView reuses a recycled row's cached SettingViewHolder, then shows, hides and
 * styles its parts for that kind. Checkbox changes on toggle rows go to the activity's
 * onCheckedChanged, and the three provider views on the binding row go to its onClick. After the
 * activity changes items or messageCount it must call notifyDataSetChanged for the rows to redraw.
 */
package com.zenlanor.fz.shouyouhelper.ui.setting;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenlanor.fz.shouyouhelper.R;
import com.zenlanor.fz.shouyouhelper.api.LoginSession;
import com.zenlanor.fz.shouyouhelper.api.TokenStore;
import com.zenlanor.fz.shouyouhelper.ui.widget.IphoneCheckBox;

public class SettingActivity$SettingAdapter extends BaseAdapter {
	final SettingActivity activity;
	
	public SettingActivity$SettingAdapter(SettingActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public int getCount() {
		// Reads the activity's list live, so rows added before setAdapter show at once and later
		// changes need notifyDataSetChanged.
		return activity.items.size();
	}

	@Override
	public Object getItem(int position) {
		return activity.items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they stay stable only while the list order does.
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Must equal the number of values rowType can return (0 through 5), or ListView's recycler
		// is indexed out of range.
		return 6;
	}

	@Override
	public int getItemViewType(int position) {
		return rowType((SettingItemData) getItem(position));
	}

	// Rows of different kinds style their views differently, so they are recycled only within a kind.
	private int rowType(SettingItemData item) {
		// The iconRes test comes first, so a toggle row is kind 0 whatever its info is.
		if (item.iconRes == 0) {
			return 0;
		} else if (SettingItemType.TITLE == item.info) {
			return 1;
		} else if (SettingItemType.MESSAGE == item.info) {
			return 2;
		} else if (SettingItemType.BINDING == item.info) {
			return 3;
		} else if (SettingItemType.RELEVANCE == item.info) {
			return 4;
		}
		// Kind 5 covers every other icon row, such as CACHE, SHARE, UPDATE or ABOUT.
		return 5;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SettingItemData item = (SettingItemData) getItem(position);
		SettingViewHolder holder;
		// Views are inflated once and cached in a SettingViewHolder on the row's tag. The checkbox
		// listener is set only here.
		if (convertView == null) {
			// Inflated without a parent, so the ListView applies its own layout params when it
			// adds the row.
			convertView = LayoutInflater.from(activity).inflate(R.layout.setting_item, null);
			holder = new SettingViewHolder(activity, (byte) 0);
			holder.titleView = (TextView) convertView.findViewById(R.id.setting_title);
			holder.checkBox = (IphoneCheckBox) convertView.findViewById(R.id.setting_iphoneCheckBox);
			// Set once per inflated row; the item the listener acts on comes from the checkbox
			// tag, which is reset on every bind below.
			holder.checkBox.setOnCheckBoxChangeListener(activity);
			holder.iconView = (ImageView) convertView.findViewById(R.id.setting_image);
			holder.remarkView = (TextView) convertView.findViewById(R.id.setting_remark);
			holder.mainLayout = (RelativeLayout) convertView.findViewById(R.id.setting_item_main_layout);
			holder.bindingLayout = (LinearLayout) convertView.findViewById(R.id.setting_item_binding_layout);
			holder.renrenView = (CheckedTextView) convertView.findViewById(R.id.setting_item_binding_renren);
			holder.sinaView = (CheckedTextView) convertView.findViewById(R.id.setting_item_binding_sina);
			holder.tencentView = (CheckedTextView) convertView.findViewById(R.id.setting_item_binding_tencent);
			convertView.setTag(holder);
		} else {
			holder = (SettingViewHolder) convertView.getTag();
		}
		holder.titleView.setText(item.name);
		// Refreshed on every bind so a recycled checkbox reports the row it now shows, not the one
		// it was inflated for.
		holder.checkBox.setTag(item);
		holder.checkBox.setChecked(item.enabled);
		// iconRes chooses the layout: 0 gives a toggle row with a checkbox, any other value is an
		// icon resource. TITLE rows pass -1 and hide the icon below.
		if (item.iconRes == 0) {
			holder.iconView.setVisibility(View.GONE);
			holder.checkBox.setVisibility(View.VISIBLE);
			holder.remarkView.setVisibility(View.GONE);
		}else{
			holder.iconView.setVisibility(View.VISIBLE);
			holder.checkBox.setVisibility(View.GONE);
			holder.iconView.setImageResource(item.iconRes);
			if (SettingItemType.TITLE == item.info) {
				holder.mainLayout.setBackgroundResource(R.color.setting_sub_title_bg);
				holder.titleView.setTextColor(activity.getResources().getColor(R.color.gray));
				holder.iconView.setVisibility(View.GONE);
				holder.bindingLayout.setVisibility(View.GONE);
				holder.remarkView.setVisibility(View.GONE);
			} else if(SettingItemType.MESSAGE == item.info) {
				// For example, a messageCount of 3 shows a remark reading "3", while 0 hides the
				// remark.
				if (activity.messageCount > 0) {
					holder.remarkView.setVisibility(View.VISIBLE);
					holder.remarkView.setText(String.valueOf(activity.messageCount));
				} else {
					holder.remarkView.setVisibility(View.GONE);
				}
			} else if (SettingItemType.BINDING == item.info) {//绑定一个app
				holder.mainLayout.setBackgroundResource(R.color.white);
				holder.titleView.setTextColor(activity.getResources().getColor(R.color.gray));
				holder.bindingLayout.setVisibility(View.VISIBLE);
				// Listeners and checked states are reapplied on each bind. A provider shows as
				// checked when TokenStore holds info for it, and onClick reads that state to
				// choose unbinding over authorizing.
				holder.renrenView.setOnClickListener(activity);
				holder.sinaView.setOnClickListener(activity);
				holder.tencentView.setOnClickListener(activity);
				holder.renrenView.setChecked(TokenStore.getRenrenInfo(activity) != null);
				holder.tencentView.setChecked(TokenStore.getTencentInfo(activity) != null);
				holder.sinaView.setChecked(TokenStore.getSinaInfo(activity) != null);
			} else if (SettingItemType.RELEVANCE == item.info){
				holder.remarkView.setVisibility(View.VISIBLE);
				// The login state picks the remark text and its color list. Background and text
				// size are set on every bind so this kind's rows always get the same styling.
				boolean isRelated = LoginSession.isLoggedIn(activity);
				holder.remarkView.setBackgroundColor(Color.TRANSPARENT);
				holder.remarkView.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimensionPixelSize(R.dimen.relevance_status));
				
				if(isRelated) {
					holder.remarkView.setText(R.string.relevance_associated);
					holder.remarkView.setTextColor(activity.getResources().getColorStateList(R.drawable.x_setting_itemcolor_blue));
				} else {
					holder.remarkView.setText(R.string.relevance_unassociated);
					holder.remarkView.setTextColor(activity.getResources().getColorStateList(R.drawable.x_setting_itemcolor));
				}
			} else {
				// Remaining icon rows hide both the remark and the binding part.
				holder.remarkView.setVisibility(View.GONE);
				holder.bindingLayout.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

}
