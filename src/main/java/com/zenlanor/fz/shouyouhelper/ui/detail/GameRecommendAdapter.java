/*
 * Feeds the recommended-games grid from the recommend list of fragment.gameInfo, showing each
 * game's name and icon. Icons come from the cache in fragment.api. On a miss a placeholder is
 * shown, and a load keyed by the picture URL starts with the fragment as the receiver of the
 * result.
 */
package com.zenlanor.fz.shouyouhelper.ui.detail;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlanor.fz.shouyouhelper.R;
import com.zenlanor.fz.shouyouhelper.model.GameModel;
import com.zenlanor.fz.shouyouhelper.taskmark.KeyedTaskMark;

final class GameRecommendAdapter extends BaseAdapter {

	final GameInfoFragment fragment;

	private GameRecommendAdapter(GameInfoFragment fragment) {
		this.fragment = fragment;
	}

	GameRecommendAdapter(GameInfoFragment fragment, byte marker) {
		this(fragment);
	}

	@Override
	public final int getCount() {
		// Reports zero rows until gameInfo is set, so getItem and getView are not asked for items
		// before data exists.
		return (fragment.gameInfo == null) ? 0 : fragment.gameInfo.getRecommends().size();
	}

	@Override
	public final Object getItem(int position) {
		return (fragment.gameInfo == null) ? null : fragment.gameInfo.getRecommends().get(position);
	}

	@Override
	public final long getItemId(int position) {
		// The position doubles as the id, so ids do not stay stable across data changes.
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View rootView = convertView;

		// A recycled row is reused as it is; the name and the icon are both rewritten below, so no
		// stale content survives.
		if (rootView == null) {
			rootView = LayoutInflater.from(fragment.context).inflate(
			                                                   R.layout.detail_recommend_item,
			                                                   null);
		}

		GameModel item = (GameModel) getItem(position);
		((TextView) rootView.findViewById(R.id.recommend_game_name)).setText(item.getGameName());
		ImageView iconView = (ImageView) rootView.findViewById(R.id.recommend_game_icon);
		Bitmap icon = fragment.api.getBitmap(item.getPic());
		if (icon == null) {
			iconView.setImageResource(R.drawable.default_loading_icon);
			// loadImage is called on every bind that misses the cache, including repeated binds of
			// the same game.
			fragment.api.loadImage(new KeyedTaskMark(item.getPic()), fragment);
		} else iconView.setImageBitmap(icon);

		return rootView;
	}
}
