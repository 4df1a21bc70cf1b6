/*
 * Shows a gallery of recommended games from a list that its activity supplies, and loads nothing
 * itself. The task hooks are empty, and data arrives only through setRecommendList. After the view
 * is created, the gallery jumps to the selected position if that position lies within the
 * adapter's count. Tapping an item toggles its info panel with an animation and records the new
 * state on the item.
 */
package com.zenlanor.fz.shouyouhelper.ui.detail;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Gallery;

import com.zenlanor.fz.shouyouhelper.R;
import com.zenlanor.fz.shouyouhelper.model.GameInfo;
import com.zenlanor.fz.shouyouhelper.taskmark.TaskMark;
import com.zenlanor.fz.shouyouhelper.ui.AGalleryFragment;
import com.zenlanor.fz.shouyouhelper.ui.widget.GuideGallery;

import java.util.ArrayList;

public class RecommendListFragment extends AGalleryFragment {

	/**
	 * Starts as an empty list so the adapter always has a list; setRecommendList keeps this list
	 * when it is given null.
	 */
	ArrayList recommendList = new ArrayList();

	private int selectedPosition = 0;

	public RecommendListFragment(Context context) {
		super(context);
	}

	@Override
	protected final Gallery createGallery(Context context) {
		return new GuideGallery(context);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Selects only when the count exceeds the position; for example, with 3 items a position
		// of 3 leaves the gallery's default selection.
		if (contentView instanceof Gallery && getAdapter() != null) if (getAdapter().getCount() > selectedPosition) {
			((Gallery) contentView).setSelection(selectedPosition);
		}
	}

	public final void setSelectedPosition(int position) {
		selectedPosition = position;
	}

	@Override
	protected final void onItemClicked(View view, Object item, int position) {
		// Relies on each row's tag being a RecommendViewHolder.
		RecommendViewHolder recommendViewHolder = (RecommendViewHolder) view.getTag();
		GameInfo gameInfo = (GameInfo) item;
		// A visible panel is hidden and the drop button appears; an invisible panel is shown again
		// and the drop button is removed. A GONE panel matches neither branch, and nothing
		// changes.
		if (recommendViewHolder.contentLayout.getVisibility() == View.VISIBLE) {
			recommendViewHolder.contentLayout.setVisibility(View.INVISIBLE);
			recommendViewHolder.dropButton.setVisibility(View.VISIBLE);
			Animation outAnimation = AnimationUtils.loadAnimation(context, R.anim.news_recom_out);
			recommendViewHolder.contentLayout.startAnimation(outAnimation);
			// setbShowInfo stores the state on the GameInfo item itself rather than on the
			// recycled row view.
			gameInfo.setbShowInfo(false);
		} else if (recommendViewHolder.contentLayout.getVisibility() == View.INVISIBLE) {
			recommendViewHolder.contentLayout.setVisibility(View.VISIBLE);
			recommendViewHolder.dropButton.setVisibility(View.GONE);
			Animation inAnimation = AnimationUtils.loadAnimation(context, R.anim.news_recom_in);
			recommendViewHolder.contentLayout.startAnimation(inAnimation);
			gameInfo.setbShowInfo(true);
		}

	}

	public final void setRecommendList(ArrayList recommendList) {
		if (recommendList != null) {
			this.recommendList = recommendList;
		}
	}

	@Override
	public final void bindTask(TaskMark task) {}

	@Override
	protected final void onTaskInit(TaskMark task) {}

	@Override
	protected final void onTaskData(TaskMark task, Object data) {}

	@Override
	protected final BaseAdapter createAdapter() {
		return new RecommendAdapter(this, (byte) 0);
	}

	@Override
	protected final void onMessageHandled(Message msg) {
		// Refreshes only while the content view is attached to a window.
		if (contentView.getWindowToken() != null) refreshView();
	}
}
