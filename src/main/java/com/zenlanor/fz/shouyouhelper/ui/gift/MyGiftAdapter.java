/*
 * Adapter for the user's own gifts, taken from MyGiftFragment.gifts. Each row is inflated once
 * with a MyGiftViewHolder as its tag. Binding sets the names, colours the expire value red inside
 * the formatted expiry text, and shows the cached icon or a placeholder while the fragment's api
 * loads it.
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

final class MyGiftAdapter extends AAdapterFragment$ABaseAdapter {

	final MyGiftFragment fragment;

	private MyGiftAdapter(MyGiftFragment fragment) {
		super(fragment);
		this.fragment = fragment;
	}

	// Package-visible entry to the private constructor
	MyGiftAdapter(MyGiftFragment fragment, byte unused) {
		this(fragment);
	}

	@Override
	protected final View createView(ViewGroup parent) {

		View view = LayoutInflater.from(this.fragment.context).inflate(R.layout.game_my_gift_item, null);
		MyGiftViewHolder holder = new MyGiftViewHolder((byte) 0);
		holder.iconView = (ImageView) view.findViewById(R.id.gift_game_icon);
		holder.nameText = (TextView) view.findViewById(R.id.gift_game_name);
		holder.giftNameText = (TextView) view.findViewById(R.id.gift_gift_name);
		holder.deadTimeText = (TextView) view.findViewById(R.id.gift_gift_dead_time);
		view.setTag(holder);
		return view;
	}

	@Override
	protected final void bindView(int position, View view, Object item) {
		
		MyGiftViewHolder holder = (MyGiftViewHolder) view.getTag();
		GiftModel giftModel = (GiftModel) item;
		holder.nameText.setText(giftModel.getGameName());
		holder.giftNameText.setText(giftModel.getGiftName());

		String expireText = String.format(this.fragment.getString(R.string.gift_detail_expire), giftModel.getExpire());
		// The expire value as text must match how the format string prints it, or indexOf misses
		// it; for example, 7 becomes "7" and gets a one-character red span. indexOf takes the
		// first match, so the same digits placed earlier in the template would be coloured
		// instead.
		String expire = "" + giftModel.getExpire();
		int start = expireText.indexOf(expire);
		SpannableStringBuilder spannableStringBuilder = SpannableStringBuilder.valueOf(expireText);
		spannableStringBuilder.setSpan(
				new ForegroundColorSpan(this.fragment.getResources().getColor(R.color.red)), start,
				start + expire.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		holder.deadTimeText.setText(spannableStringBuilder);
		Bitmap bitmap = this.fragment.api.getBitmap(giftModel.getPic());
		// On a cache miss the placeholder is shown and a load keyed by the picture starts, with
		// the fragment as listener.
		if (bitmap == null) {
			holder.iconView.setImageResource(R.drawable.default_loading_icon);
			this.fragment.api.loadImage(new KeyedTaskMark(
					giftModel.getPic()), this.fragment);
		} else {
			holder.iconView.setImageBitmap(bitmap);
		}
	}

	@Override
	public final int getCount() {
		// gifts is read with no null check, so the fragment must set it before the list binds.
		return fragment.gifts.size();
	}

	@Override
	public final Object getItem(int index) {
		return fragment.gifts.get(index);
	}
	
}
