/*
 * Draws ImageView content into an offscreen layer and then cuts it to the alpha of the default
 * loading icon, which is stretched over the view with a DST_IN paint before the layer is restored.
 * Each instance decodes its own mask in initBitmap, called from every constructor with the view's
 * context.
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

/*
 * 遮罩圆角效果自定义ImageView
 */
public class CornerRectangleImageView extends ImageView {

    /**
     * initBitmap sets full-alpha white and DST_IN here, so drawing the mask keeps existing pixels
     * only where the mask is opaque.
     */
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);;
    private Rect bounds = new Rect();
    
    private int defaultResId = R.drawable.default_loading_icon;
    private Bitmap defaultBitmap;
    private Bitmap bitmap;
    private boolean loaded = false;
   

    public CornerRectangleImageView(Context context) {
        super(context);
        initBitmap();
    }

    public CornerRectangleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initBitmap();
    }

    public CornerRectangleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initBitmap();
    }

    private void initBitmap(){
	    if (bitmap == null) {
	    	Context c = getContext();
	    	// Both bitmaps are still null for a newly built view, so this decode runs for each
	    	// instance; inSampleSize 1 keeps full resolution.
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
        // Without the layer, DST_IN would also cut whatever the canvas held beneath this view.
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
            // A 120x120 mask in a 300x160 view is stretched to 300x160, so its corner shape scales
            // with the view.
            canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), bounds, paint);
            canvas.restoreToCount(sc);
        }
    }
   

}
