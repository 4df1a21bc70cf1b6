/*
 * Feeds the guide gallery one full-size page per drawable in imageIds, and reuses recycled views
 * through a GalleryItemHolder stored in each view's tag.
 */
package com.zenlanor.fz.shouyouhelper.ui.guide;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.zenlanor.fz.shouyouhelper.R;

public class GuideAdapter extends BaseAdapter {
	Context context;
	int[] imageIds = { R.drawable.i_guide_content_a, R.drawable.i_guide_content_b, R.drawable.i_guide_content_c, R.drawable.i_guide_content_d, };
	private LayoutInflater inflater;

	public GuideAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return imageIds.length;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GalleryItemHolder h;
		View view = convertView;
		// A new view is inflated and its image view cached in a holder only when the gallery has
		// no view to recycle; a recycled view gets its holder back from the tag.
		if (view == null) {
			view = inflater.inflate(R.layout.guide_gallery_item, null);
			h = new GalleryItemHolder(this);
			h.image = (ImageView) view.findViewById(R.id.guide_gallery_item_img_up);
			view.setTag(h);
		} else {
			h = (GalleryItemHolder) view.getTag();
		}

		// Each page is stretched to fill the gallery in both directions.
		Gallery.LayoutParams param = new Gallery.LayoutParams(Gallery.LayoutParams.FILL_PARENT, Gallery.LayoutParams.FILL_PARENT);
		h.image.setImageResource(imageIds[position]);
		view.setLayoutParams(param);
		return view;
	}
}
