/*
 * Opens DetailActivity for a tapped game and passes the game's id and name as extras, read from
 * the adapter item at the tapped position.
 */
package com.zenlanor.fz.shouyouhelper.ui.detail;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.zenlanor.fz.shouyouhelper.model.GameModel;

final class GameItemClickListener implements AdapterView.OnItemClickListener {

	final GameInfoFragment fragment;

	GameItemClickListener(GameInfoFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int location, long id) {
		// The adapter must yield GameModel items; any other type makes this cast fail.
		GameModel game = (GameModel) parent.getAdapter().getItem(location);
		Intent intent = new Intent(fragment.getActivity(), DetailActivity.class);
		// NO_HISTORY keeps the opened detail screen off the back stack once the user leaves it.
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		intent.putExtra("game_detail_id", game.getGameId());
		intent.putExtra("game_detail_name", game.getGameName());
		fragment.getActivity().startActivity(intent);
	}
}
