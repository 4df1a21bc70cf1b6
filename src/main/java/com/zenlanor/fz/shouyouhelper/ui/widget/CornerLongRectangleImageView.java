/*
 * Uses the same layer-and-DST_IN masking as the other corner image views, with the long rectangle
 * default resource as mask. The paint and both bitmaps are static, so every instance shares one
 * decoded mask and one paint. initBitmap decodes and configures them only while the shared bitmap
 * is null, and later instances reuse them as they are.
 */
package com.zenlanor.fz.shouyouhelper.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory.Options;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.zenlanor.fz.shouyouhelper.R;
import com.zenlanor.fz.shouyouhelper.util.ToolUtil;

public class CornerLongRectangleImageView extends ImageView {

    /**
     * Static, so it is configured by whichever instance first finds bitmap null, and then all
     * instances draw with it.
     */
    private static Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);;
    private Rect bounds = new Rect();
    
    private int defaultResId = R.drawable.default_loading_long_rectangle_icon;
    private static Bitmap defaultBitmap;
    private static Bitmap bitmap;

    public CornerLongRectangleImageView(Context context) {
        super(context);
        initBitmap();
    }

    public CornerLongRectangleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initBitmap();
    }

    public CornerLongRectangleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initBitmap();
    }

    private void initBitmap(){
	    if (bitmap == null) {
	    	Context c = getContext();
	    	// A recycled shared mask is decoded again only if bitmap itself is still null.
	    	if(defaultBitmap == null || defaultBitmap.isRecycled()){
	    		Options option = new Options();
	    		option.inJustDecodeBounds = false;
	    		option.inSampleSize = 1;
	    		defaultBitmap = ToolUtil.decodeRawResource(c, defaultResId, option);
	    	}
	        bitmap = defaultBitmap;
	        paint.setColor(Color.parseColor("#FFFFFFFF"));
	        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        }
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        // The offscreen layer keeps DST_IN limited to this view's own content until restoreToCount
        // blends it back.
        int sc = canvas.saveLayer(null, null, Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG
                | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.FULL_COLOR_LAYER_SAVE_FLAG
                | Canvas.CLIP_TO_LAYER_SAVE_FLAG);

        super.onDraw(canvas);
        if (bitmap != null) {
            int width = getWidth();
            int height = getHeight();
            bounds.left = 0;
            bounds.top = 0;
            bounds.right = width;
            bounds.bottom = height;
            // The whole mask is stretched to the view's current width and height.
            canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), bounds, paint);
            canvas.restoreToCount(sc);
        }
    }
    
}
