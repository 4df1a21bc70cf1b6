/*
 * Adapter for the user's game reservations, taken from MyReserveFragment.myReserves. Each row's
 * cancel button sends its clicks to the fragment. bindView tags that button with the row's
 * ReserveModel so the fragment can tell which reservation was tapped. Binding also colours the
 * reserve time red, loads the icon through the fragment's api, and toggles the notify icon by
 * unreadGameIds.
 */
package com.zenlanor.fz.shouyouhelper.ui.gift;

import android.graphics.Bitmap;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlanor.fz.shouyouhelper.R;
import com.zenlanor.fz.shouyouhelper.model.ReserveModel;
import com.zenlanor.fz.shouyouhelper.taskmark.KeyedTaskMark;
import com.zenlanor.fz.shouyouhelper.ui.AAdapterFragment$ABaseAdapter;

final class MyReserveAdapter extends AAdapterFragment$ABaseAdapter {

	final MyReserveFragment fragment;

	private MyReserveAdapter(MyReserveFragment fragment) {
		super(fragment);
		this.fragment = fragment;
	}

	// Package-visible entry to the private constructor
	MyReserveAdapter(MyReserveFragment fragment, byte unused) {
		this(fragment);
	}

	@Override
	protected final View createView(ViewGroup parent) {
		
		View view = LayoutInflater.from(this.fragment.context).inflate(R.layout.game_my_reserve_item, null);
		MyReserveViewHolder holder = new MyReserveViewHolder((byte) 0);
		holder.iconView = (ImageView) view.findViewById(R.id.gift_game_icon);
		holder.notifyIcon = (ImageView) view.findViewById(R.id.reserve_notify_icon);
		holder.nameText = (TextView) view.findViewById(R.id.gift_game_name);
		holder.deadTimeText = (TextView) view.findViewById(R.id.gift_gift_dead_time);
		holder.cancelButton = (TextView) view.findViewById(R.id.gift_cancel_button);
		// The click listener is set once per inflated row, while the model is attached on each
		// bind because rows are reused.
		holder.cancelButton.setOnClickListener(this.fragment);
		view.setTag(holder);
		return view;
	}

	@Override
	protected final void bindView(int position, View view, Object item) {
		
		MyReserveViewHolder holder = (MyReserveViewHolder) view.getTag();
		ReserveModel model = (ReserveModel) item;
		holder.nameText.setText(model.getGameName());
		// As in the other lists, the red span starts at the first occurrence of the time text in
		// the formatted string.
		String reserveText = String.format(this.fragment.getString(R.string.reservations_time), model.getReserveTime());
		String timeText = model.getReserveTime() + "";
		int start = reserveText.indexOf(timeText);
		SpannableStringBuilder builder = SpannableStringBuilder.valueOf(reserveText);
		builder.setSpan(new ForegroundColorSpan(this.fragment.getResources().getColor(R.color.red)), start,
				start + timeText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		holder.deadTimeText.setText(builder);
		// The button is re-tagged on every bind so a recycled row's button never points at the
		// previous reservation.
		holder.cancelButton.setTag(model);
		Bitmap bitmap = this.fragment.api.getBitmap(model.getPic());
		// Cache miss: the placeholder shows now, and a load keyed by the picture starts with the
		// fragment as listener.
		if (bitmap == null) {
			holder.iconView.setImageResource(R.drawable.default_loading_icon);
			this.fragment.api.loadImage(new KeyedTaskMark(
					model.getPic()), this.fragment);
		} else {
			holder.iconView.setImageBitmap(bitmap);
		}

		// The id is looked up as a String, so unreadGameIds must hold ids in that form. The
		// notify icon shows while the id is stored (its news not yet seen).
		if (this.fragment.unreadGameIds.contains(String.valueOf(model.getGameId()))) {
			holder.notifyIcon.setVisibility(View.VISIBLE);
		} else {
			holder.notifyIcon.setVisibility(View.GONE);
		}
	}

	@Override
	public final int getCount() {
		// myReserves is read with no null check, so it must exist before the list binds.
		// ReserveConfirmListener removes entries from it and refreshes, which shrinks this count.
		return this.fragment.myReserves.size();
	}

	@Override
	public final Object getItem(int index) {
		return this.fragment.myReserves.get(index);
	}

	
}
