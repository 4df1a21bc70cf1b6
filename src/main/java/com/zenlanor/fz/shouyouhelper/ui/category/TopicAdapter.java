/*
 * Binds topic articles into list rows with an icon, a name and a push time. Counts and lookups
 * read the fragment's topics field on each call. Each row is inflated once, with its views cached
 * in a holder on its tag. Binding fills the text, then tries the fragment's api for the picture
 * before falling back to a placeholder.
 */
package com.zenlanor.fz.shouyouhelper.ui.category;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlanor.fz.shouyouhelper.R;
import com.zenlanor.fz.shouyouhelper.model.BaseListModel;
import com.zenlanor.fz.shouyouhelper.taskmark.KeyedTaskMark;
import com.zenlanor.fz.shouyouhelper.ui.AAdapterFragment$ABaseAdapter;

final class TopicAdapter extends AAdapterFragment$ABaseAdapter {
	final TopicFragment fragment;
	private TopicAdapter(TopicFragment fragment) {
		super(fragment);
		this.fragment=fragment;
	}

	TopicAdapter(TopicFragment fragment, byte ignored) {
		this(fragment);
	}

	@Override
	public final int getCount() {
		return fragment.topics.size();
	}

	@Override
	public final Object getItem(int position) {
		return fragment.topics.get(position);
	}

	@Override
	protected final View createView(ViewGroup parent) {
		View view = LayoutInflater.from(fragment.context).inflate(R.layout.game_topic_item, null);
		TopicViewHolder holder = new TopicViewHolder(fragment, (byte) 0);
		holder.icon = (ImageView) view.findViewById(R.id.topic_icon);
		holder.nameView = (TextView) view.findViewById(R.id.topic_name);
		holder.pushTimeView = (TextView) view.findViewById(R.id.topic_push_time);
		view.setTag(holder);
		return view;
	}

	@Override
	protected final void bindView(int position,View view,Object data) {
		TopicViewHolder holder = (TopicViewHolder) view.getTag();
		BaseListModel topic = (BaseListModel) data;
		holder.nameView.setText(topic.getName());
		// The label is joined to the raw getPushTime value by plain concatenation.
		holder.pushTimeView.setText(fragment.getString(R.string.push_time) + topic.getPushTime());
		// Unlike ClassifyAdapter, this lookup passes false and a no-picture drawable id; on null,
		// a wide placeholder is shown and loadImage is asked for the pic, keyed by that value.
		Bitmap bitmap = fragment.api.getBitmap(topic.getPic(),false,R.drawable.nopic_image_news);
		if (bitmap == null) {
			holder.icon.setImageResource(R.drawable.default_width_loading_icon);
			fragment.api.loadImage(new KeyedTaskMark(topic.getPic()), fragment);
		} else {
			holder.icon.setImageBitmap(bitmap);
		}
	}
}
