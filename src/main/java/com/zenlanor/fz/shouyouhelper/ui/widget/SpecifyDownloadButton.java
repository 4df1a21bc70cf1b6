/*
 * DownloadStateButton variant with white text and white-styled state icons. Both constructors set
 * the text white, refreshState reapplies white after the parent's refresh, and getStateDrawable
 * maps the state codes to white icons, with a null result for any code it does not list.
 */
package com.zenlanor.fz.shouyouhelper.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.zenlanor.fz.shouyouhelper.R;

public class SpecifyDownloadButton extends DownloadStateButton {

	/**
	 * 指定游戏下载,专区返回的状态 
	 * 
	 * Parameter: Context context
	 */
	public SpecifyDownloadButton(Context context) {
		super(context);
		setWhiteTextColor();
	}

	public SpecifyDownloadButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWhiteTextColor();
	}

	/**
	 * 设置字体颜色
	 * 
	 * Title: setWhiteTextColor
	 */
	private void setWhiteTextColor() {
		setTextColor(getResources().getColor(R.color.white));
	}

	/**
	 * 刷新状态<br>
	 * 重写刷新状态, 刷新后把字体颜色设为白色<br>
	 * 
	 * Title: refreshState Description: 专区状态
	 */
	@Override
	public final void refreshState() {
		// White is set after super.refreshState so it wins over any colour the parent's refresh
		// applies.
		super.refreshState();
		setTextColor(getResources().getColor(R.color.white));
	}

	/**
	 * 根据下载状态,获取指定游戏下载,专区返回的,状态图drawable<br>
	 * 重写获取状态图,这次是不同的样式. Return: Drawable Parameter: int state
	 */
	@Override
	protected final Drawable getStateDrawable(int state) {
		// States not listed, such as 7, return null.
		Drawable drawable = null;
		switch (state) {
		case 0: {
			drawable = getResources().getDrawable(
					R.drawable.download_download_white);
			break;
		}
		// States 1, 2 and 9 all show the stop icon.
		case 1:
		case 2:
		case 9: {
			drawable = getResources().getDrawable(
					R.drawable.download_stop_white);
			break;
		}

		case 3: {
			drawable = getResources().getDrawable(
					R.drawable.download_install_white);
			break;
		}
		case 4: {
			drawable = getResources().getDrawable(
					R.drawable.download_goon_white);
			break;
		}

		case 5: {
			drawable = getResources().getDrawable(R.drawable.download_open_white);
			break;
		}
		case 6: {
			drawable = getResources().getDrawable(
					R.drawable.download_install_white_animation);
			break;
		}
		case 8: {
			drawable = getResources().getDrawable(
					R.drawable.download_update_white);
			// Choosing the icon for state 8 also sets the button text, a side effect of this
			// lookup.
			setText(R.string.update);
			break;
		}
		case 10: {
			drawable = getResources().getDrawable(
					R.drawable.game_zone_download_notfound_white);
			break;
		}
		}
		return drawable;
	}

}
