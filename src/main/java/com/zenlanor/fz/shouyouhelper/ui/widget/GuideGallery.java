/*
 * Gallery that turns any fling into a one-item step: when both events are present, a rightward
 * swipe is sent as a left D-pad press and a leftward one as a right press, so the gallery moves by
 * a single item instead of sliding freely.
 */
package com.zenlanor.fz.shouyouhelper.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

public class GuideGallery extends Gallery {

    public GuideGallery(Context context) {
        super(context);
    }

    public GuideGallery(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public GuideGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
            float velocityY) {
        if(e1!=null&&e2!=null){
            onKeyDown(e2.getX() > e1.getX() ? KeyEvent.KEYCODE_DPAD_LEFT
                    : KeyEvent.KEYCODE_DPAD_RIGHT, null);
        }else{
            // Either event can be null; then the stock fling handling runs.
            return super.onFling(e1, e2, velocityX, velocityY);
        }
        return true;
    }

}
