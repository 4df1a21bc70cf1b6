/*
 * Adapter that renders the gift list from GiftListFragment.gifts. createView inflates a row and
 * caches its widgets in a GiftListViewHolder stored as the tag. bindView then fills them from a
 * GiftModel and colours the expiry date inside the formatted text. It shows a cached icon, or a
 * placeholder while the fragment's api loads the image with the fragment as listener.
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
import com.zenlanor.fz.shouyouhelper.model.GiftModel;
import com.zenlanor.fz.shouyouhelper.taskmark.KeyedTaskMark;
import com.zenlanor.fz.shouyouhelper.ui.AAdapterFragment$ABaseAdapter;

final class GiftListAdapter extends AAdapterFragment$ABaseAdapter {

	final GiftListFragment fragment;

	private GiftListAdapter(GiftListFragment fragment) {
		super(fragment);
		this.fragment = fragment;
	}

	// Package-visible entry to the private constructor
	GiftListAdapter(GiftListFragment fragment, byte unused) {
		this(fragment);
	}

	@Override
	protected final View createView(ViewGroup parent) {
		
		View view = LayoutInflater.from(this.fragment.context).inflate(R.layout.game_gift_item, null);
		GiftListViewHolder holder = new GiftListViewHolder((byte) 0);
		holder.iconView = (ImageView) view.findViewById(R.id.gift_game_icon);
		holder.nameText = (TextView) view.findViewById(R.id.gift_game_name);
		holder.giftNameText = (TextView) view.findViewById(R.id.gift_gift_name);
		holder.residueText = (TextView) view.findViewById(R.id.gift_gift_residue);
		holder.lotteryIcon = (ImageView) view.findViewById(R.id.gift_lottery_icon);
		view.setTag(holder);
		return view;
	}

	@Override
	protected final void bindView(int position, View view, Object item) {
		
		GiftListViewHolder holder = (GiftListViewHolder) view.getTag();
		GiftModel giftModel = (GiftModel) item;
		holder.nameText.setText(giftModel.getGameName());
		holder.giftNameText.setText(giftModel.getGiftName());
		// The end time is split on spaces and only the first piece is used, so an end time with a
		// date and a clock part shows just the date.
		String expireText = String.format(this.fragment.getString(R.string.gift_expire), giftModel.getEndTime().split(" ")[0]);
		String date = giftModel.getEndTime().split(" ")[0];
		// The span starts where the date first occurs in the formatted text and runs for its
		// length; for example, a 10-character date found at index 4 is coloured from 4 to 14.
		int start = expireText.indexOf(date);
		SpannableStringBuilder spannableStringBuilder = SpannableStringBuilder.valueOf(expireText);
		spannableStringBuilder.setSpan(new ForegroundColorSpan(this.fragment.getResources().getColor(R.color.gift_residue_color)), start,
				start + date.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		holder.residueText.setText(spannableStringBuilder);
		Bitmap bitmap = this.fragment.api.getBitmap(giftModel.getPic());
		// On a cache miss the default icon is shown and a load keyed by the picture is queued,
		// with the fragment passed as its listener.
		if (bitmap == null) {
			holder.iconView.setImageResource(R.drawable.default_loading_icon);
			this.fragment.api.loadImage(new KeyedTaskMark(
					giftModel.getPic()), this.fragment);
		} else {
			holder.iconView.setImageBitmap(bitmap);
		}

		// Gift type 0 hides the lottery marker; any other type shows it.
		if (giftModel.getGiftType() == 0) {
			holder.lotteryIcon.setVisibility(View.GONE);
		} else
			holder.lotteryIcon.setVisibility(View.VISIBLE);
	}

	@Override
	public final int getCount() {
		// A null gifts list counts as empty, so the list can be drawn before data arrives.
		return fragment.gifts == null ? 0 : fragment.gifts.size();
	}

	@Override
	public final Object getItem(int index) {
		return fragment.gifts.get(index);
	}
	
}
