/*
 * Supplies the top-game gallery in the home header, showing each GameInfo name and picture from
 * HomeFragment.gameList. Pictures missing from the api cache are requested with the adapter itself
 * as the callback. A successful reply refreshes the whole gallery, so the row is bound again.
 */
package com.zenlanor.fz.shouyouhelper.ui.home;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlanor.fz.shouyouhelper.R;
import com.zenlanor.fz.shouyouhelper.lib.ResponseCallback;
import com.zenlanor.fz.shouyouhelper.lib.http.RequestError;
import com.zenlanor.fz.shouyouhelper.model.GameInfo;
import com.zenlanor.fz.shouyouhelper.taskmark.KeyedTaskMark;
import com.zenlanor.fz.shouyouhelper.taskmark.TaskMark;
import com.zenlanor.fz.shouyouhelper.ui.AAdapterFragment$ABaseAdapter;

public class HomeFragment$GameListAdapter extends AAdapterFragment$ABaseAdapter implements
			ResponseCallback {
		/**
		 * Owning fragment. Its gameList, context and api are read on every call, so gameList must
		 * be non-null before this adapter is attached.
		 */
		final HomeFragment fragment;

		public HomeFragment$GameListAdapter(HomeFragment fragment) {
			super(fragment);
			this.fragment = fragment;
		}

		@Override
		public int getCount() {
			return fragment.gameList.size();
		}

		@Override
		public Object getItem(final int position) {
			return fragment.gameList.get(position);
		}

		@Override
		protected final View createView(final ViewGroup parent) {
			View view = LayoutInflater.from(fragment.context).inflate(
					R.layout.home_games_item, null);
			// The holder is kept in the view tag, and bindView reads it back from there.
			GameListViewHolder holder = new GameListViewHolder(this, (byte) 0);
			holder.icon = (ImageView) view.findViewById(R.id.home_games_imageview);
			holder.text = (TextView) view.findViewById(R.id.home_games_textview_name);
			view.setTag(holder);

			return view;
		}

		@Override
		protected final void bindView(final int position, final View view,
				final Object item) {
			GameListViewHolder holder = (GameListViewHolder) view.getTag();

			GameInfo game = (GameInfo) item;
			holder.text.setText(game.getGameName());
			String src = game.getPic();
			// Cache lookup by picture URL. On a null result the placeholder stays until onResponse
			// triggers a rebind, and bindView then asks the cache again.
			Bitmap bitmap = fragment.api.getBitmap(src);
			if (bitmap == null) {
				holder.icon.setImageResource(R.drawable.default_loading_long_rectangle_icon);
				fragment.api.loadImage(new KeyedTaskMark(game.getPic()), this);
			} else {
				holder.icon.setImageBitmap(bitmap);
			}
		}

		@Override
		public final void onResponse(TaskMark task, Object result,
				RequestError error, Exception exc) {
			// Only keyed image loads that end with status 0 cause a refresh. Any other reply
			// leaves the placeholder in place.
			if (task instanceof KeyedTaskMark) {
				if (task.getTaskStatus() == 0) {
					notifyDataSetChanged();
				}
			}
		}

	}
