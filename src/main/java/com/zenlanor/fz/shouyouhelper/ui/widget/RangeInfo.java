/*
 * Layout and draw record for one SlideGallery item: its rectangle, drawable, label and position,
 * plus a needDraw flag that starts true. toString leaves out label and position.
 */
package com.zenlanor.fz.shouyouhelper.ui.widget;

import android.graphics.drawable.Drawable;

final class RangeInfo
{
	public float x;
	public float y;
	public float width;
	public float height;
	public Drawable drawable;
	public boolean needDraw;
	public String label;
	public int position;
	final SlideGallery owner;

	public RangeInfo(SlideGallery slideGallery)
	{
		this.owner = slideGallery;
		needDraw = true;
	}

	@Override
	public final String toString()
	{
		return "RangeInfo [drawable=" + drawable + ", height=" + height + ", needDraw=" + needDraw + ", width=" + width + ", x=" + x + ", y=" + y + "]";
	}
}
