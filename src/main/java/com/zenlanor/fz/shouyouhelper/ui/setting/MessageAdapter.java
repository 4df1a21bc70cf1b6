/*
 * List adapter for the message center, backed by the fragment's messages list. createView inflates
 * one row and caches its views in a MessageViewHolder kept as the row's tag; bindView takes that
 * holder and the MessageCenterModel passed in as data, fills title, content and time, and styles
 * the row from the message's read and selected flags.
 */
package com.zenlanor.fz.shouyouhelper.ui.setting;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenlanor.fz.shouyouhelper.R;
import com.zenlanor.fz.shouyouhelper.model.MessageCenterModel;
import com.zenlanor.fz.shouyouhelper.ui.AAdapterFragment$ABaseAdapter;

final class MessageAdapter extends AAdapterFragment$ABaseAdapter {
	final MessageFragment fragment;

	private MessageAdapter(final MessageFragment fragment) {
		super(fragment);
		this.fragment = fragment;
	}

	/**
	 * The byte argument is ignored; this constructor only forwards to the private one.
	 */
	MessageAdapter(final MessageFragment fragment, final byte unused) {
		this(fragment);
	}

	@Override
	protected final View createView(final ViewGroup parent) {
		final View v = LayoutInflater.from(this.fragment.context).inflate(R.layout.message_center_item, null);
		final MessageViewHolder holder = new MessageViewHolder(this.fragment, (byte)0);
		holder.image = (ImageView)v.findViewById(R.id.message_image);
		holder.title = (TextView)v.findViewById(R.id.message_title);
		holder.content = (TextView)v.findViewById(R.id.message_content);
		holder.layout = (LinearLayout)v.findViewById(R.id.message_layout);
		holder.contentLayout = (RelativeLayout)v.findViewById(R.id.content_layout);
		holder.labelLayout = (RelativeLayout)v.findViewById(R.id.label_layout);
		holder.time = (TextView)v.findViewById(R.id.message_time);
		v.setTag(holder);
		return v;
	}

	@Override
	public final int getCount() {
		return this.fragment.messages.size();
	}

	@Override
	public final Object getItem(final int position) {
		return this.fragment.messages.get(position);
	}

	@Override
	protected final void bindView(final int position, final View v, final Object data) {
		final MessageViewHolder holder = (MessageViewHolder)v.getTag();
		// The message comes from the data argument, not from getItem, so the caller must pass a
		// MessageCenterModel.
		final MessageCenterModel message = (MessageCenterModel)data;
		this.fragment.messages.size();
		holder.title.setText(message.getTitle());
		holder.content.setText(message.getContent());
		holder.time.setText(message.getTime());
		// The image's enabled state follows the read flag, enabled when read and disabled when
		// unread, and the selected branch below can override it.
		if (message.isRead()) {
			holder.image.setEnabled(true);
		} else {
			holder.image.setEnabled(false);
		}
		// A selected message expands: the content layout becomes visible, and the image is
		// disabled whatever the read state is.
		if (message.isSelected()) {
			holder.image.setSelected(true);
			holder.image.setEnabled(false);
			holder.contentLayout.setVisibility(View.VISIBLE);
			holder.title.setSelected(true);
			holder.time.setSelected(true);
			holder.time.setSelected(true);
			holder.labelLayout.setSelected(true);
		} else {
			// Every selected flag is reset here, because a recycled row may still carry state from
			// a selected message, and the content is hidden.
			holder.image.setSelected(false);
			holder.contentLayout.setVisibility(View.GONE);
			holder.title.setSelected(false);
			holder.time.setSelected(false);
			holder.labelLayout.setSelected(false);
		}
	}
}
