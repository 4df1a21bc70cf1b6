/*
 * Binds the giftList of GiftInfoFragment to list rows through the base adapter's
 * createView/bindView split. createView inflates a row and caches its four text views in a
 * GiftViewHolder tag, and bindView fills them. Each row shows a kind label, the gift name, the
 * operator and a remaining-count line in which the number is coloured.
 */
package com.zenlanor.fz.shouyouhelper.ui.detail;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenlanor.fz.shouyouhelper.R;
import com.zenlanor.fz.shouyouhelper.model.GiftModel;
import com.zenlanor.fz.shouyouhelper.ui.AAdapterFragment$ABaseAdapter;

final class GiftAdapter extends AAdapterFragment$ABaseAdapter {

	final GiftInfoFragment fragment;

	private GiftAdapter(GiftInfoFragment fragment) {
		super(fragment);
		this.fragment = fragment;
	}

	GiftAdapter(GiftInfoFragment fragment, byte marker) {
		this(fragment);
	}

	@Override
	protected final View createView(ViewGroup parent) {
		View rootView = LayoutInflater.from(fragment.context).inflate(
		                                                        R.layout.detail_gift_item,
		                                                        null);
		// The holder is stored as the row's tag, and bindView reads it back instead of looking the
		// views up again.
		GiftViewHolder holder = new GiftViewHolder(fragment, (byte) 0);
		holder.typeText = (TextView) rootView.findViewById(R.id.detail_gift_type);
		holder.nameText = (TextView) rootView.findViewById(R.id.detail_gift_name);
		holder.operatorText = (TextView) rootView.findViewById(R.id.detail_gift_operator);
		holder.countText = (TextView) rootView.findViewById(R.id.detail_gift_count);
		rootView.setTag(holder);

		return rootView;
	}

	@Override
	protected final void bindView(int position, View rootView, Object item) {
		GiftViewHolder holder = (GiftViewHolder) rootView.getTag();
		GiftModel gift = (GiftModel) item;

		int giftKind = gift.getKind();
		// Kinds 1 and 3 get their own label backgrounds; every other kind, including unknown
		// values, falls back to the generic gift label.
		if (1 == giftKind) holder.typeText.setBackgroundResource(R.drawable.gift_newer_label);
		else if (3 == giftKind) holder.typeText.setBackgroundResource(R.drawable.gift_active_label);
		else holder.typeText.setBackgroundResource(R.drawable.gift_gift_label);

		holder.nameText.setText(gift.getGiftName());
		holder.operatorText.setText(gift.getOperatorName());

		String remainText = null;
		// The string resource is a format template whose single argument is filled with the
		// residue count.
		String template = fragment.getString(R.string.gift_detail_remain);
		remainText = String.format(template, gift.getResidue());
		String residueText = "" + gift.getResidue();
		// The colour span covers the first place where the residue digits appear in the formatted
		// text; for example, residue 5 in a text ending in "5" colours just that character.
		int index = remainText.indexOf(residueText);
		SpannableStringBuilder builder = SpannableStringBuilder.valueOf(remainText);
		ForegroundColorSpan colorSpan = new ForegroundColorSpan(
		                                                  fragment.getResources().getColor(
		                                                                                   R.color.gift_residue_color));
		// EXCLUSIVE_EXCLUSIVE keeps the colour from spreading to text inserted at either edge of
		// the span.
		builder.setSpan(colorSpan, index, index + residueText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		holder.countText.setText(builder);
	}

	@Override
	public final int getCount() {
		// Reads the fragment's list live, so any change to giftList needs notifyDataSetChanged
		// before the list view can show it.
		return fragment.giftList.size();
	}

	@Override
	public final Object getItem(int position) {
		return fragment.giftList.get(position);
	}
}
