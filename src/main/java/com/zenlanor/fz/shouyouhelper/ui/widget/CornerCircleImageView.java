/*
 * Masks the normal ImageView drawing with a default resource bitmap. The content is drawn into an
 * offscreen layer, the mask is stretched over the whole view with a DST_IN paint, and the layer is
 * then blended back, so only pixels where the mask is opaque stay visible. Each instance decodes
 * its own mask in initBitmap, from every constructor, through the application context.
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

public class CornerCircleImageView extends ImageView {

    /**
     * initBitmap gives this paint full-alpha white and DST_IN, so it keeps the layer's pixels
     * scaled by the mask's alpha instead of painting the mask's colors.
     */
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);;
    private Rect mBounds = new Rect();
    
    private int defaultResId = R.drawable.default_loading_round_icon;
    private Bitmap defaultBitmap;
    private Bitmap bitmap;
    private boolean loaded = false;
   

    public CornerCircleImageView(Context context) {
        super(context);
        initBitmap();
    }

    public CornerCircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initBitmap();
    }

    public CornerCircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initBitmap();
    }

    private void initBitmap(){
	    if (bitmap == null) {
	    	Context c = getContext().getApplicationContext();
	    	if(defaultBitmap == null || defaultBitmap.isRecycled()){
	    		Options option = new Options();
	    		option.inJustDecodeBounds = false;
	    		option.inSampleSize = 1;
	    		defaultBitmap = ToolUtil.decodeRawResource(c, defaultResId, option);
	    	}
	        bitmap = defaultBitmap;
	        mPaint.setColor(Color.parseColor("#FFFFFFFF"));
	        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        }
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        // The layer isolates this view's content, so DST_IN cuts only that content and not what
        // the canvas already held; restoreToCount(sc) blends it back.
        int sc = canvas.saveLayer(null, null, Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG
                | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.FULL_COLOR_LAYER_SAVE_FLAG
                | Canvas.CLIP_TO_LAYER_SAVE_FLAG);

        super.onDraw(canvas);
        if (bitmap != null) {
            int width = getWidth();
            int height = getHeight();
            mBounds.left = 0;
            mBounds.top = 0;
            mBounds.right = width;
            mBounds.bottom = height;
            // Source is the whole mask and destination is the view size: a 96x96 mask in a 200x150
            // view is stretched to 200x150.
            canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), mBounds, mPaint);
            canvas.restoreToCount(sc);
        }
    }

}
