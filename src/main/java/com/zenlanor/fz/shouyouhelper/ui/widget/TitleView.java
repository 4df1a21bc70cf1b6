/*
 * Title bar shared by the app's pages, inflated from global_title. The game, search and setting
 * buttons open the manage, search and settings activities. The back button, the title and the
 * linear1 area finish the hosting Activity when the back button is visible. Setters let each page
 * show or hide buttons, set the title text and color, and give the custom button its image and
 * listener.
 */
package com.zenlanor.fz.shouyouhelper.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenlanor.fz.shouyouhelper.R;
import com.zenlanor.fz.shouyouhelper.ui.manage.ManageActivity;
import com.zenlanor.fz.shouyouhelper.ui.search.SearchActivity;
import com.zenlanor.fz.shouyouhelper.ui.setting.SettingActivity;

/**
 * 标题栏视图
 */
public class TitleView extends RelativeLayout implements View.OnClickListener
{
	private TextView titleView;
	private View backButton;
	private ImageButton customButton;
	/**
	 * Never assigned in this class, so the null check in onClick always lets the back path finish
	 * the Activity.
	 */
	private OnBackListener backListener = null;

	public TitleView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initView();
	}

	public TitleView(Context context)
	{
		super(context);
		initView();
	}

	private void initView()
	{
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with this as the root attaches the layout's views to this RelativeLayout, so
		// the findViewById calls below find them.
		inflater.inflate(R.layout.global_title, this);
		titleView = (TextView) findViewById(R.id.global_title_textview_title);
		backButton = findViewById(R.id.global_title_button_back);
		customButton = (ImageButton) findViewById(R.id.global_title_button_custom);
		// Must run after the lookups above because it uses backButton and titleView.
		setClickListeners();
	}

	private void setClickListeners()
	{
		backButton.setOnClickListener(this);
		titleView.setOnClickListener(this);
		// The game, search and setting buttons are looked up by id each time and are not stored in
		// fields.
		findViewById(R.id.global_title_button_game).setOnClickListener(this);
		findViewById(R.id.global_title_button_search).setOnClickListener(this);
		findViewById(R.id.global_title_button_setting).setOnClickListener(this);
		findViewById(R.id.global_title_linear1).setOnClickListener(this);
	}

	public final void showBackButton()
	{
		backButton.setVisibility(View.VISIBLE);
	}

	public final void showCustomButton()
	{
		customButton.setVisibility(View.VISIBLE);
	}

	public final void setTitle(String title)
	{
		titleView.setText(title);
	}

	public final void setTitleColor(int color)
	{
		titleView.setTextColor(color);
	}

	public final void setCustomButtonImage(int resId)
	{
		customButton.setImageResource(resId);
	}

	/**
	 * Clicks on the custom button go to the caller's listener; onClick below never sees them.
	 */
	public final void setCustomButtonListener(OnClickListener listener)
	{
		customButton.setOnClickListener(listener);
	}

	public final void setSettingVisible(boolean visible)
	{
		// Uses GONE rather than INVISIBLE, so the hidden button gives up its space in the layout.
		findViewById(R.id.global_title_button_setting).setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public final void setBackButtonBackground()
	{
		backButton.setBackgroundResource(R.drawable.x_global_back_write_btn);
	}

	public final void hideDownLine()
	{
		findViewById(R.id.global_title_down_line).setVisibility(View.GONE);
	}

	public final void hideGameButton()
	{
		findViewById(R.id.global_title_button_game).setVisibility(View.GONE);
	}

	public final void hideSearchButton()
	{
		findViewById(R.id.global_title_button_search).setVisibility(View.GONE);
	}

	public final void showMessageCount()
	{
		findViewById(R.id.message_count_icon).setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.global_title_button_search:
			{
				// Search starts a new activity on each tap, without CLEAR_TOP.
				Intent intent = new Intent(getContext(), SearchActivity.class);
				getContext().startActivity(intent);
				break;
			}
			case R.id.global_title_button_game:
			{
				Intent intent = new Intent(getContext(), ManageActivity.class);
				// FLAG_ACTIVITY_CLEAR_TOP brings an existing ManageActivity to the front and
				// closes the activities above it, so no second copy is stacked.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				getContext().startActivity(intent);
				break;
			}
			case R.id.global_title_button_setting:
			{
				Intent intent = new Intent(getContext(), SettingActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				getContext().startActivity(intent);
				break;
			}
			case R.id.global_title_button_back:
			case R.id.global_title_textview_title:
			case R.id.global_title_linear1:
				// The back button, title and linear1 act as back only while the back button is
				// showing, so pages without it ignore taps on the title.
				if (backButton.getVisibility() == View.VISIBLE)
				{
					// finish needs an Activity; with any other context the tap does nothing.
					if (getContext() instanceof Activity)
					{
						// 设置了返回监听时不关闭页面
						if (backListener == null)
						{
							((Activity) getContext()).finish();
						}
					}
				}
			// The back case falls through to default, which only breaks.
			default:
				break;
		}
	}

}
