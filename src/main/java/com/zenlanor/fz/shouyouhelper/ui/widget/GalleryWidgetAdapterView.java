/*
 * Shows adapter items as a horizontal strip of children, each one third of the measured width,
 * shifted by a signed scroll offset. setAdapter registers a data observer, and rebuildViews
 * creates one child per item and stores it in the recycler by position. onMeasure derives
 * itemWidth and maxScroll, and layoutChildren places the children starting at scrollOffset. Touch
 * events go to a GestureDetector that calls back into this view: drags change scrollOffset
 * directly, while flings and the snap on finger lift go through the fling runner. Taps are mapped
 * to an item by positionAt and passed to selectItem, which updates the selection and calls
 * performItemClick.
 */
package com.zenlanor.fz.shouyouhelper.ui.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsSpinner;
import android.widget.Scroller;
import android.widget.SpinnerAdapter;

public class GalleryWidgetAdapterView extends AbsSpinner implements GestureDetector.OnGestureListener {

    static void noop(){}

    /**
     * Item count cached from the adapter in setAdapter and onMeasure; getCount reports this value
     * rather than asking the adapter.
     */
    int itemCount=0;
    private int selectedPosition=0;

    /**
     * Number of items that fit across the view; onMeasure divides the measured width by it to get
     * itemWidth.
     */
    private int columnCount = 3;
    private int itemWidth;
    private int totalWidth;
    /**
     * Largest leftward scroll, in pixels, before the last item's right edge passes the view's
     * right edge; it is 0 when all items fit.
     */
    private int maxScroll;
    /**
     * X position of item 0's left edge. It is 0 at rest, negative after scrolling toward later
     * items, and positive when dragged past the start.
     */
    private int scrollOffset=0;
    int duration=500;
    private boolean pendingFlag=false;
    private View pressedView;

    private OnSelectListener selectListener;
    private Context context;
    
    private GestureDetector gestureDetector;
    private SpinnerAdapter adapter;

    Scroller scroller=null;

    private GalleryFlingRunnable flingRunner;

    private int top;
    boolean scrollIgnored;
    /**
     * Set by onScroll and onFling, and cleared by the tap, show-press and long-press callbacks;
     * ACTION_UP snaps the strip only while this is set.
     */
    private boolean scrolled=false;
    private int pressedPosition;

    /**
     * Holds the child for each adapter position; rebuildViews fills it, and layout, touch and
     * selection read views back by position.
     */
    private ViewRecycler recycler=new ViewRecycler(this, (byte) 0);
    private Paint paint;
    private int scrollDx;
    private DataSetObserver dataObserver;

    public GalleryWidgetAdapterView(Context context){
        super(context);
        init();
        this.context=context;
    }
    
    public GalleryWidgetAdapterView(Context context, AttributeSet attr) {
        super(context,attr);
        init();
        this.context=context;
    }
    
    public GalleryWidgetAdapterView(Context context,AttributeSet attr,int defStyle){
        super(context,attr,defStyle);
        init();
        this.context = context;
    }
    
    // Index of the item under the given x, or -1 when it lies on an item border
    private int positionAt(float ex) {
        // Example with itemWidth 100 and scrollOffset -150: x 30 gives bias 180 and item 1, while
        // x 50 gives bias 200, an exact border, so the result is -1.
        int bias=(int)ex-scrollOffset;
        int position=-1;
        if (itemWidth !=0 && ( bias % (itemWidth ))!=0 ){
            position= bias/(itemWidth );
        }
        return position;
    }
 
    /*
     * @see android.widget.AbsSpinner#getCount()
     */
    @Override
    public int getCount() {
        return itemCount;
    } 

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    /*
     * @see android.widget.AdapterView#getAdapter()
     */
    @Override
    public SpinnerAdapter getAdapter() {
        return adapter;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        float x=e.getX();
        float y=e.getY();
        pressedPosition=positionAt(x);
        if (pressedPosition >=0 ){
            pressedView =recycler.getView(pressedPosition);
            if (pressedView !=null){
                pressedView.setPressed(true);
            }
        }
        // Returning true for the down event keeps the gesture detector receiving the rest of the
        // gesture; the pressed view is released again in onTouchEvent on ACTION_UP.
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,float velocityY) {
        
        // Marks the gesture as a scroll so ACTION_UP in onTouchEvent also snaps; the x velocity is
        // passed negated to the fling runner.
        scrolled=true;
        flingRunner.fling((int)(-velocityX));
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }
    
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return super.onKeyUp(keyCode, event);
    }

    /*
     * Change the bounds of every widget
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
            int bottom) {
        // layoutChildren reads getAdapter() without a null check, so this guard has to come first.
        if (getAdapter() == null || getAdapter().getCount()==0){
            return ;
        }
        layoutChildren();
        int scroll;
        if (getAdapter()!=null && getAdapter().getCount()>0){
            // Left edge of item 0. With ItemAction.select, selectItem only clears the flags of the
            // current selection and selects nothing new.
            scroll=itemWidth * 0 + scrollOffset;
            selectItem(0,ItemAction.select);
            // If item 0 starts left of the view, or more than one item width short of the right
            // edge, the fling runner shifts it back by the excess. Example: width 300, itemWidth
            // 100 and offset -40 pass 40.
            if (scroll < 0 || scroll>getWidth()-itemWidth ){
                if (scroll < 0 ){
                    flingRunner.scrollBy(Math.abs(scroll));
                }
                if (scroll>getWidth()-itemWidth){
                    flingRunner.scrollBy(-Math.abs(scroll - getWidth() + itemWidth));
                }
            }            
        }
    }

    /*
     * @see android.widget.AbsSpinner#layout(int, boolean)
     */
    protected void layout(int delta, boolean animate) {
        throw new AbstractMethodError();
    }

    @Override
    public void onLongPress(MotionEvent e) {
        scrolled=false;
    }
    
    
    /*
     * @see android.widget.AbsSpinner#onMeasure(int, int)
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width=MeasureSpec.getSize(widthMeasureSpec);
        if (adapter!=null){
            // The width-mode check below only runs when the adapter has items, so an empty gallery
            // measures under any mode.
            itemCount=adapter.getCount();
            if (getAdapter() != null && getAdapter().getCount() > 0) {
                int itemCount = getAdapter().getCount();
                // Example: width 300 with 5 items gives itemWidth 100, totalWidth 500 and
                // maxScroll 200, while 2 items give maxScroll 0.
                itemWidth = width / columnCount;
                totalWidth = itemCount * itemWidth;
                maxScroll = totalWidth>width? totalWidth-width:0;
                int modeWidth=MeasureSpec.getMode(widthMeasureSpec);
                if (modeWidth != MeasureSpec.EXACTLY) {
                    throw new IllegalStateException("Workspace can only be used in EXACTLY mode.");
                }
                setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
            }
        }
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
            float distanceY) {

        scrolled=true;
        // distanceX is the previous x minus the current x, so negating it moves the strip with the
        // finger; scrollDx keeps the total displacement since the down event.
        scrollDx=(int) (e2.getX()-e1.getX());
        scrollBy((int)-distanceX);

        return false;
    }

    private void scrollBy(int delta){
        if (getAdapter()==null|| getAdapter().getCount()==0){
            return;
        }
        // The offset is not clamped here; going past either end is corrected by the snap in
        // onTouchEvent when the finger lifts.
        scrollOffset +=delta;
        layoutChildren();
        invalidate();
    }
    
    @Override
    public void onShowPress(MotionEvent e) {
        scrolled=false;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        scrolled=false;
        float x=e.getX();
        float y=e.getY();
        selectItem(positionAt(x), ItemAction.click);
        return false;
    
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector runs first so that onScroll or onFling can set scrolled before the
        // ACTION_UP check below.
        boolean ret = gestureDetector.onTouchEvent(event);
        if (event.getAction() == MotionEvent.ACTION_UP){
            int scroll=0;
            if (pressedView!=null){
                pressedView.setPressed(false);
            }
            if (scrolled ){
                // snap back to the boundary or to an item border
                if (scrollOffset>0){
                    // Item 0 was dragged right of the start, so the strip moves back by the whole
                    // offset, to 0.
                    scroll=-scrollOffset;
                } else if (maxScroll < Math.abs(scrollOffset)){
                    // Scrolled past the end, so the excess beyond maxScroll is returned. Example:
                    // maxScroll 200 and offset -230 give +30.
                    scroll = Math.abs(scrollOffset)-maxScroll;
                }else if (itemWidth != 0){
                    // Inside the range, the strip rounds to the nearest border. With itemWidth
                    // 100, offset -130 gives -30 + 50 = 20 > 0, so +30 toward -100; offset -170
                    // gives -70 + 50 = -20, so 70 - 100 = -30 toward -200.
                    scroll = scrollOffset % itemWidth +itemWidth/2<=0?
                            Math.abs(scrollOffset)% itemWidth-itemWidth :Math.abs(scrollOffset)% itemWidth;
                }
                flingRunner.scrollBy(scroll);
            }
        }
        return ret;
    }
    

    @Override
    public boolean performItemClick(View view, int position, long id) {
        boolean handled = false;
        if (selectListener != null) {
            playSoundEffect(SoundEffectConstants.CLICK);
            OnSelectListener listener = selectListener;
            handled = true;
        }
        return handled;
    }

    private void selectItem(int position, ItemAction action) {
        // Taps on a border (-1) or beyond the last item are ignored.
        if (position==-1||getAdapter()==null||position>= getAdapter().getCount()){
            return;
        }
        if (selectedPosition !=-1){
            View oldview=recycler.getView(selectedPosition);
            oldview.setSelected(false);
            oldview.setFocusable(false);
        }
        // Only a click moves the selection: the new view becomes selected and focusable, takes
        // focus if the gallery holds it, and is reported through performItemClick.
        if (action ==ItemAction.click){
            View clicked = recycler.getView(position);
            clicked.setPressed(false);
            clicked.setSelected(true);
            clicked.setFocusable(true);
            if (hasFocus()){
                clicked.requestFocus();
            }
            selectedPosition = position;
            performItemClick(clicked, position, 0);
        }
    }
    
    /*
     * @see android.widget.AbsSpinner#setAdapter(android.widget.SpinnerAdapter)
     */
    @Override
    public void setAdapter(SpinnerAdapter adapter) {
        // The old adapter's observer is detached and its views are dropped before the swap, so the
        // old adapter no longer drives this view.
        if (this.adapter!=null){
            this.adapter.unregisterDataSetObserver(dataObserver);
            clearViews();
        }
        this.adapter=adapter;
        if (this.adapter!=null){
            this.itemCount=this.adapter.getCount();
            updateFocusable();
            dataObserver=new AdapterDataObserver(this, (byte) 0);
            this.adapter.registerDataSetObserver(dataObserver);

            int count=this.itemCount;
            int position=this.itemCount;            
        }else{
            this.itemCount=0;
            updateFocusable();
            clearViews();
        }
        // Children are rebuilt from the new adapter, then a layout pass is requested so onMeasure
        // and onLayout recompute sizes and positions.
        rebuildViews();
        requestLayout();
    }    

    private void init() {
        scroller=new Scroller(getContext());
        // Runs from every constructor; the gesture detector reports back to this view through its
        // OnGestureListener methods.
        flingRunner = new GalleryFlingRunnable(this, (byte) 0);
        paint=new Paint();
        paint.setDither(false);
        gestureDetector = new GestureDetector(this);
    }    
    
    private void layoutChildren() {
        // Items are placed left to right from scrollOffset, each measured at exactly itemWidth
        // with unrestricted height; a GONE item is skipped and takes no space.
        int scroll=scrollOffset;
        int itemCount=getAdapter().getCount();
        for (int i =0;i<itemCount;i++){
            View view=recycler.getView(i);
            if (view!=null&& view.getVisibility()!=GONE){
                // Re-applies the selected and focusable flags to the current selection on every
                // layout pass.
                if (i==selectedPosition){
                    view.setFocusable(true);
                    view.setSelected(true);
                }
                
                int widgetWidth=MeasureSpec.makeMeasureSpec(itemWidth, MeasureSpec.EXACTLY);
                int widgetHeight=MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
                view.measure(widgetWidth,widgetHeight);
                int w=scroll + itemWidth;
                view.layout(scroll, top , w, top +view.getMeasuredHeight());
                scroll +=view.getMeasuredWidth();
            }
        }
    }
    
    /**
     * Every item gets its own child at once, built with no convertView; addViewInLayout adds it
     * without requesting another layout, and the recycler stores it under its position. The
     * selection resets to item 0.
     */
    final void rebuildViews() {
        // fill the items
        recycler.recycleAll();

        detachAllViewsFromParent();
        selectedPosition=0;
        for (int i = 0; i < itemCount; i++) {
            View view= adapter.getView(i,null,this);
        
            ViewGroup.LayoutParams vlp = view.getLayoutParams();
            if (vlp == null) {
                vlp = generateDefaultLayoutParams();
            }
    
            addViewInLayout(view, -1,vlp );
            
            recycler.putView(i, view);
        }
    }

    private void clearViews() {
        recycler.recycleAll();
        selectedPosition = 0;
        removeAllViewsInLayout();
        invalidate();
    }    
    
    final void updateFocusable(){
        final SpinnerAdapter adapter = getAdapter();
        // Focus is only offered when there is at least one item.
        final boolean empty = (adapter == null || adapter.getCount() == 0);

        if (empty){
            super.setFocusableInTouchMode(false);
            super.setFocusable(false);
        }else{
            super.setFocusableInTouchMode(true);
            super.setFocusable(true);
        }        
    }
  }
