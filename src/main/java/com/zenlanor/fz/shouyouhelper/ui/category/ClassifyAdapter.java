/*
 * Binds the classify fragment's category list into grid cells. Counts and lookups read the
 * fragment's items field afresh on each call. Each cell is inflated once, with its three child
 * views cached in a holder on the view's tag. Each bind fills the name and count from string
 * templates and sets the icon from the fragment's api, or a placeholder.
 */
package com.zenlanor.fz.shouyouhelper.ui.category;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlanor.fz.shouyouhelper.R;
import com.zenlanor.fz.shouyouhelper.model.GameCategory;
import com.zenlanor.fz.shouyouhelper.taskmark.KeyedTaskMark;
import com.zenlanor.fz.shouyouhelper.ui.AAdapterFragment$ABaseAdapter;

final class ClassifyAdapter extends AAdapterFragment$ABaseAdapter {
	final ClassifyFragment fragment;
	private ClassifyAdapter(ClassifyFragment fragment) {
		super(fragment);
		this.fragment=fragment;
	}

	/**
	 * The byte argument is unused; this constructor only forwards to the private one.
	 */
	ClassifyAdapter(ClassifyFragment fragment, byte ignored) {
		this(fragment);
	}


	@Override
	public final int getCount() {
		return fragment.items.size();
	}

	@Override
	public final Object getItem(int position) {
		return fragment.items.get(position);
	}

	@Override
	protected final View createView(ViewGroup parent) {
		View view = LayoutInflater.from(fragment.context).inflate(R.layout.game_classify_item, null);
		ClassifyViewHolder holder = new ClassifyViewHolder(fragment, (byte) 0);
		holder.icon = (ImageView) view.findViewById(R.id.classify_icon);
		holder.nameView = (TextView) view.findViewById(R.id.classify_name);
		holder.countView = (TextView) view.findViewById(R.id.classify_count);
		view.setTag(holder);
		return view;
	}

	@Override
	protected final void bindView(int position,View view,Object data) {
		ClassifyViewHolder holder = (ClassifyViewHolder) view.getTag();
		GameCategory category = (GameCategory)data;
		holder.nameView.setText(String.format(fragment.getResources().getString(R.string.category_game_classify), category.getTypeName()));
		holder.countView.setText(String.format(fragment.getResources().getString(R.string.category_game_count), category.getCount()));
		Bitmap bitmap = fragment.api.getBitmap(category.getPic());
		// When getBitmap gives null, the placeholder is shown and loadImage is asked for the
		// picture, keyed by the category's pic value and given the fragment; this adapter sets the
		// real picture only on a later bind whose getBitmap returns it.
		if (bitmap == null) {
			holder.icon.setImageResource(R.drawable.default_loading_icon);
			fragment.api.loadImage(new KeyedTaskMark(category.getPic()), fragment);
		} else {
			holder.icon.setImageBitmap(bitmap);
		}
	}
}
