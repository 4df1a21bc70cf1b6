/*
 * Binds HomeFragment.newsList entries to the home news rows: title, formatted publish date, a
 * video marker, a related-games marker, a tag badge and a picture. createView builds a holder once
 * per inflated view, and bindView fills it for each position. Unlike the game adapter, image loads
 * here pass the fragment as the callback. Finished downloads are therefore handled by the
 * fragment's response routing rather than by this adapter.
 */
package com.zenlanor.fz.shouyouhelper.ui.home;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlanor.fz.shouyouhelper.R;
import com.zenlanor.fz.shouyouhelper.model.NewsModel;
import com.zenlanor.fz.shouyouhelper.taskmark.KeyedTaskMark;
import com.zenlanor.fz.shouyouhelper.ui.AAdapterFragment$ABaseAdapter;
import com.zenlanor.fz.shouyouhelper.util.ToolUtil;

public class HomeFragment$NewsAdapter extends AAdapterFragment$ABaseAdapter {

		final HomeFragment fragment;

		public HomeFragment$NewsAdapter(HomeFragment fragment) {
			super(fragment);
			this.fragment = fragment;
		}

		@Override
		public int getCount() {
			return fragment.newsList.size();
		}

		@Override
		public Object getItem(final int position) {
			return fragment.newsList.get(position);
		}

		@Override
		protected final View createView(final ViewGroup parent) {
			View view = LayoutInflater.from(fragment.context).inflate(
					R.layout.home_news_item, null);
			// The holder keeps the six looked-up child views in the view tag, so bindView never
			// searches the layout again.
			NewsViewHolder holder = new NewsViewHolder(this, (byte) 0);
			holder.icon = (ImageView) view.findViewById(R.id.home_news_imageview);
			holder.title = (TextView) view
					.findViewById(R.id.home_news_textview_titile);
			holder.subtitle = (TextView) view
					.findViewById(R.id.home_news_textview_date);
			holder.image = (ImageView) view
					.findViewById(R.id.home_news_imageview_tag);
			holder.thumbOne = (ImageView) view
					.findViewById(R.id.home_news_imageview_video);
			holder.thumbTwo = (ImageView) view
					.findViewById(R.id.home_news_imageview_relgame);
			view.setTag(holder);

			return view;
		}

		@Override
		protected final void bindView(final int position, final View view,
				final Object item) {
			NewsViewHolder holder = (NewsViewHolder) view.getTag();

			NewsModel news = (NewsModel) item;
			holder.title.setText(news.getTitle());
			// The date value is multiplied by 1000L, so the product is computed as a long. For
			// example, 1,500,000,000 becomes 1,500,000,000,000 instead of overflowing an int.
			holder.subtitle.setText(ToolUtil.formatDate(news
					.getPublishDate() * 1000L));

			// Each marker's visibility is set in both branches, because a view bound earlier for
			// another item would otherwise keep its old state.
			if (news.hasVideo()) {
				holder.thumbOne.setVisibility(View.VISIBLE);
			} else {
				holder.thumbOne.setVisibility(View.GONE);
			}

			// A null or empty game id list hides the related-game marker.
			if (news.getGameIds() != null && news.getGameIds().size() > 0) {
				holder.thumbTwo.setVisibility(View.VISIBLE);
			} else {
				holder.thumbTwo.setVisibility(View.GONE);
			}
			// Tags 1, 2 and 3 each choose a badge drawable. Any other value hides the badge.
			if (news.getNewsTag() == 1) {
				holder.image.setVisibility(View.VISIBLE);
				holder.image.setImageResource(R.drawable.news_tag_unique);
			} else if (news.getNewsTag() == 2) {
				holder.image.setVisibility(View.VISIBLE);
				holder.image.setImageResource(R.drawable.news_tag_topic);
			} else if (news.getNewsTag() == 3) {
				holder.image.setVisibility(View.VISIBLE);
				holder.image.setImageResource(R.drawable.news_tag_newgame);
			} else {
				holder.image.setVisibility(View.GONE);
			}
			String src = news.getPic();
			// Even with a default drawable this can return null. In that case the loading icon is
			// shown, and the fragment is the callback, so the reply reaches the base class's
			// onResponse.
			Bitmap bitmap = fragment.api.getBitmap(src, false,
					R.drawable.nopic_image_news);
			// 没有取到图片时先显示占位图并异步加载
			if (bitmap == null) {
				holder.icon.setImageResource(R.drawable.default_width_loading_icon);
				fragment.api.loadImage(new KeyedTaskMark(news.getPic()), fragment);
			} else {
				holder.icon.setImageBitmap(bitmap);
			}
		}
	}
