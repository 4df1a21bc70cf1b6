/*
 * Vertical LinearLayout holding a single TextView whose text and compound icon show a download's
 * state. setTag takes a DownloadItem (or clears it) and calls refresh, which picks an icon through
 * getStateDrawable and a label from the item's state code, then attaches the icon on the side
 * given by iconPosition. For states 2 and 9 the label becomes a percentage from getPercentText,
 * and refresh starts a RecomStatePollThread and creates the RecomStateHandler once. Each refresh
 * interrupts and drops the previous thread first, so at most one is held.
 */
package com.zenlanor.fz.shouyouhelper.ui.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlanor.fz.shouyouhelper.R;
import com.zenlanor.fz.shouyouhelper.api.download.DownloadItem;

import java.text.DecimalFormat;

public class RecomDownloadButton extends LinearLayout {

	/**
	 * Null means no download: refresh then shows the download state and getPercentText returns
	 * 100%.
	 */
	DownloadItem downloadItem;
	private RecomStatePollThread refreshThread;
	RecomStateHandler refresher;
	private TextView label;
	/**
	 * Side of the label that gets the state icon: 0 top, 1 left, 2 right, 3 bottom; initView fixes
	 * it at 1.
	 */
	private int iconPosition = 1;

	/**
	 * 展示下载状态
	 * 
	 * Parameter: Context context
	 */
	public RecomDownloadButton(Context context) {
		super(context);
		initView();
	}

	public RecomDownloadButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	/**
	 * 
	 * Title: setLabelRes Description: 更新下载状态文字
	 * 
	 * @param labelRes
	 */
	private void setLabelRes(int labelRes) {
		if (label != null) {
			label.setText(labelRes);
		}
	}

	/**
	 * 根据下载状态获取下载状态drawable
	 * 
	 * Return: Drawable Parameter: int state
	 */
	private Drawable getStateDrawable(int state) {
		// Unlisted states, such as 7, leave drawable null, which clears the label's icons in
		// refresh.
		Drawable drawable = null;
		switch (state) {
		case 0: {
			drawable = getResources().getDrawable(
					R.drawable.game_recommend_download_btn);
			break;
		}
		case 3: {
			drawable = getResources().getDrawable(
					R.drawable.game_recommend_install_btn);
			break;
		}

		// States 1 (labelled as waiting in refresh), 2 and 9 share the stop icon.
		case 2:
		case 1:
		case 9: {
			drawable = getResources().getDrawable(
					R.drawable.game_recommend_stop_btn);
			break;
		}

		case 4: {
			drawable = getResources().getDrawable(
					R.drawable.game_recommend_goon_btn);
			break;
		}
		case 5: {
			drawable = getResources().getDrawable(
					R.drawable.game_recommend_open_btn);
			break;
		}

		case 6: {
			drawable = getResources().getDrawable(
					R.drawable.game_recommend_install_anim);
			break;
		}
		case 8: {
			drawable = getResources().getDrawable(
					R.drawable.game_recommend_update_btn);
			// This label is overwritten, because refresh calls this method before its own switch,
			// which sets game_update for state 8.
			setLabelRes(R.string.update);

			break;
		}
		case 10: {
			drawable = getResources().getDrawable(
					R.drawable.game_recommend_notfound);
			break;
		}
		}
		return drawable;
	}

	/**
	 * 
	 * Title: initView Description:初始化view
	 */
	private void initView() {
		setOrientation(LinearLayout.VERTICAL);
		setGravity(Gravity.CENTER);
		setHorizontalFadingEdgeEnabled(false);
		setVerticalScrollBarEnabled(false);
		setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT));

		// add label
		int textColor = getResources().getColor(
				R.color.recommend_download_text_color);
		int textSize = getResources().getDimensionPixelSize(
				R.dimen.recommend_download_text_size);
		int drawablePadding = getResources().getDimensionPixelOffset(
				R.dimen.global_left_padding);
		// Fixed at 1, so the label gets left, vertically centred gravity and the icon sits left of
		// the text.
		iconPosition = 1;

		label = new TextView(getContext());

		int width = getResources().getDimensionPixelSize(
				R.dimen.recommend_download_btn_width);
		// Label width is a fixed dimension, not the width of this layout.
		LayoutParams params = new LayoutParams(width, LayoutParams.WRAP_CONTENT);

		label.setLayoutParams(params);
		label.setCompoundDrawablePadding(drawablePadding);
		label.setTextColor(textColor);
		label.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		label.setSingleLine(true);
		if (iconPosition == 0 || iconPosition == 2) {
			label.setGravity(Gravity.CENTER_HORIZONTAL);
		} else {
			label.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		}
		addView(label);

	}

	/**
	 * Title: getPercentText
	 * Description:获取下载百分比
	 */
	final String getPercentText() {
		String text = null;
		if (downloadItem == null) {
			text = "100%";
		} else {
			// A zero file size is replaced by 1 to avoid dividing by zero. Example: 1234 of 10000
			// bytes gives 12.34, and the 0.# pattern keeps one decimal, so the text is 12.3%.
			final int total = downloadItem.getFileSize() == 0 ? 1
					: downloadItem.getFileSize();
			float percent = (float) downloadItem.getDownloadedSize()
					/ total * 100.0f;
			text = new DecimalFormat("0.#").format(percent) + "%";
		}
		return text;
	}

	/**
	 * 根据下载状态刷新view Title: refresh
	 */
	public final void refresh() {
		// Any poll thread is interrupted before the new state is applied, so states other than 2
		// and 9 leave none running.
		if (refreshThread != null) {
			refreshThread.interrupt();
			refreshThread = null;
		}
		Drawable drawable = null;
		if (downloadItem == null) {
			drawable = getStateDrawable(0);
			setLabelRes(R.string.game_download);
		} else {
			// The drawable is chosen before the label switch, so labels set below override any set
			// inside getStateDrawable.
			drawable = getStateDrawable(downloadItem.getState());

			switch (downloadItem.getState()) {
			case 0: {
				setLabelRes(R.string.game_download);
				break;
			}
			case 1: {
				setLabelRes(R.string.game_wait);
				break;
			}
			case 8: {
				setLabelRes(R.string.game_update);
				break;
			}
			case 5: {
				setLabelRes(R.string.lanuch_game);
				break;
			}
			case 10: {
				setLabelRes(R.string.not_included);
				break;
			}
			case 4: {
				setLabelRes(R.string.game_goon);
				break;
			}
			case 3: {
				setLabelRes(R.string.game_install);
				break;
			}
			case 2:
			case 9: {
				// 显示百分比, 并启动线程持续刷新
				String text = getPercentText();
				setLabel(text);
				if (refreshThread != null) {
					refreshThread.interrupt();
				}
				refreshThread = new RecomStatePollThread(this, (byte) 0);
				// The handler is created on the first percentage refresh and reused afterwards.
				if (refresher == null) {
					refresher = new RecomStateHandler(this);
				}
				refreshThread.start();
				break;
			}
			case 6: {
				setLabelRes(R.string.installing);
				break;
			}
			default:
				break;
			}
		}
		// Only one side gets the icon; the other three are cleared to null.
		switch (iconPosition) {
		case 1:
			label.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null,
					null);
			break;
		case 2:
			label.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable,
					null);
			break;

		case 0:
			label.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null,
					null);
			break;
		case 3:
			label.setCompoundDrawablesWithIntrinsicBounds(null, null, null,
					drawable);
			break;
		}
		// Starting only when not already running keeps repeated refreshes from restarting the
		// animation.
		if (drawable instanceof AnimationDrawable
				&& !((AnimationDrawable) drawable).isRunning()) {
			((AnimationDrawable) drawable).start();
		}
	}

	public final void setLabel(String text) {
		if (label != null) {
			label.setText(text);
		}
	}

	/**
	 * 设置tag为下载信息DownloadItem
	 * 
	 * Title: setTag
	 */
	@Override
	public void setTag(Object tag) {
		super.setTag(tag);
		// Anything that is not a DownloadItem, null included, clears the item; refresh runs in
		// both cases.
		if (tag instanceof DownloadItem) {
			downloadItem = (DownloadItem) tag;
		} else {
			downloadItem = null;
		}
		refresh();
	}
}
