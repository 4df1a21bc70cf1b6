/*
 * Shows one image at a time from a list of URLs in the launching Intent, with zoom and
 * previous/next controls plus onPrevious/onNext callbacks from DragImageView. showImage first
 * tries the screen-width variant of an image from the on-disk gallery cache. If it is not cached,
 * it starts one download for that position and shows a progress view instead. Per-position state
 * lives in items as GalleryItem records, and refreshProgress turns the current record's progress
 * into the visible view.
 */
package com.zenlanor.fz.shouyouhelper.ui.widget;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenlanor.fz.shouyouhelper.R;
import com.zenlanor.fz.shouyouhelper.lib.filecache.FileCache;
import com.zenlanor.fz.shouyouhelper.lib.filecache.FileCacheFactory;
import com.zenlanor.fz.shouyouhelper.lib.http.DownloadErrorListener;
import com.zenlanor.fz.shouyouhelper.lib.http.NetRequest;
import com.zenlanor.fz.shouyouhelper.util.BaseActivity;
import com.zenlanor.fz.shouyouhelper.util.BitmapLoader;
import com.zenlanor.fz.shouyouhelper.util.RequestFactory;
import com.zenlanor.fz.shouyouhelper.util.ToolUtil;

public class GalleryActivity extends BaseActivity implements View.OnClickListener, DownloadErrorListener, OnEdgeListener {

	private static final String TAG = GalleryActivity.class.getName();
	
	private DragImageView imageView;
	
	private View loadingView;
	
	private View progressView;
	
	private TextView progressText;
	
	private FileCache fileCache;
	
	private ViewGroup toolsLayout;
	
	private View zoomInButton;
	
	private View zoomOutButton;
	
	private View prevButton;
	
	private View nextButton;
	
	private String[] urls;
	
	int currentIndex;
	
	/**
	 * Keyed by image position; holds the path, URL and download progress of each position shown so
	 * far.
	 */
	SparseArray items; 
	
	private GalleryDownloadListener downloadListener;
	
	final void showImage(int position) {
		// Out-of-range positions, e.g. onNext on the last image, are ignored and currentIndex
		// stays as it was.
		if (position < 0 || position > urls.length - 1) {
			return;
		}
		currentIndex = position;
		String selectedUrl = urls[currentIndex];
		// The cache file name comes from the width-specific URL, so the cached copy matches the
		// requested size.
		String url = ToolUtil.getImageUrl(this, selectedUrl, ToolUtil.getScreenWidth(GalleryActivity.this));
		String path = fileCache.getRootPath() + "gallery/"
				+ ToolUtil.getFileName(url);
		
		Bitmap bitmap = BitmapLoader.loadBitmap(path);
		
		// If the file is on disk, a progress-100 record replaces any earlier one for this
		// position.
		if(bitmap != null) {
			
			imageView.setBitmap(bitmap);
			
			GalleryItem item  = new GalleryItem(this);
			item.position = currentIndex;
			item.path = path;
			item.url = url;
			item.progress= 100;
			items.put(currentIndex, item);
		} else {
			// Only the first visit to an uncached image starts a download; later visits reuse the
			// record and send no second request.
			if (items.get(currentIndex) == null) {
				
				GalleryItem item = new GalleryItem(this);
				item.position = currentIndex;
				item.path = path;
				item.url = url;
				item.progress= 0;
				items.put(currentIndex, item);
				// The same listener object serves all three callback roles of the request.
				NetRequest req = RequestFactory.createUploadRequest(this, url, path, downloadListener, downloadListener, downloadListener);
				getHelper().addRequest(req);
				req.execute();
			}
			imageView.setBitmap(null);
		}
		
		refreshProgress();
		
		// E.g. with 3 URLs at index 2, previous is enabled and next is disabled.
		prevButton.setEnabled(currentIndex != 0);

		nextButton.setEnabled(currentIndex < urls.length - 1);
		
	}
	
	final void refreshProgress() {
		// showImage stores a record for currentIndex before calling this. Progress -1 shows an
		// empty message, 100 shows the image, and anything else shows a percentage.
		GalleryItem item = (GalleryItem) items.get(currentIndex);
		if(item.progress == -1) {
			imageView.setVisibility(View.GONE);
			loadingView.setVisibility(View.VISIBLE);
			progressView.setVisibility(View.GONE);
			progressText.setVisibility(View.VISIBLE);
			progressText.setText("");
		} else if (item.progress == 100) {
			imageView.setVisibility(View.VISIBLE);
			loadingView.setVisibility(View.GONE);
		} else {
			imageView.setVisibility(View.GONE);
			loadingView.setVisibility(View.VISIBLE);
			progressView.setVisibility(View.GONE);
			progressText.setVisibility(View.VISIBLE);
			progressText.setText(item.progress + "%");
		}
	}
	
	/**
	 * Enables the zoom buttons only while further scaling is possible.
	 */
	@Override
	public final void onScaleChanged() {
		zoomInButton.setEnabled(imageView.canScaleTo(1.25F));
		zoomOutButton.setEnabled(imageView.canScaleTo(0.85F));

	}

	/**
	 * Shows the previous image.
	 */
	@Override
	public final void onPrevious() {
		showImage(currentIndex - 1);
	}

	/**
	 * Shows the next image.
	 */
	@Override
	public final void onNext() {
		showImage(currentIndex + 1);
	}

	public void onClick(View view) 
	{
		if (view.getId() == R.id.item_image_imageview) {
			// Tapping the image toggles the tool bar.
			toolsLayout.setVisibility(toolsLayout.getVisibility() == View.VISIBLE ? View.GONE
					: View.VISIBLE);

		} else if (view.getId() == R.id.item_image_tools_zoomin) {
			imageView.scaleBy(1.25F);

		} else if (view.getId() == R.id.item_image_tools_zoomout) {
			imageView.scaleBy(0.8F);
		} else if (view.getId() == R.id.item_image_tools_prev) {
			showImage(currentIndex - 1);
		} else if (view.getId() == R.id.item_image_tools_next) {
			showImage(currentIndex + 1);
		}
	}

	 
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gallery_activity);
		Intent intent = getIntent();
    	toolsLayout =  (ViewGroup) findViewById(R.id.item_image_tools);
    	loadingView = findViewById(R.id.gallery_loading);
    	progressView = findViewById(R.id.gallery_progress);
    	progressText = (TextView) findViewById(R.id.gallery_txt);
		imageView = (DragImageView)findViewById(R.id.item_image_imageview);	
		imageView.setOnImageClickListener(this);
		imageView.setScaleListener(this);
		
		zoomInButton = toolsLayout.findViewById(R.id.item_image_tools_zoomin);
    	zoomOutButton = toolsLayout.findViewById(R.id.item_image_tools_zoomout);
    	prevButton = toolsLayout.findViewById(R.id.item_image_tools_prev);
    	nextButton = toolsLayout.findViewById(R.id.item_image_tools_next);
    	
    	zoomInButton.setOnClickListener(this);
    	zoomOutButton.setOnClickListener(this);
    	prevButton.setOnClickListener(this);
    	nextButton.setOnClickListener(this);
    	
    	fileCache = FileCacheFactory.create(this);

		// Asks the cache for the gallery subdirectory that showImage builds its file paths under.
		fileCache.getDirectory("gallery");

	    items = new SparseArray<GalleryItem>();
	    downloadListener = new GalleryDownloadListener(this);
	    
	    String[] extraUrls = intent.getStringArrayExtra("");
	    // With no URL array nothing is shown; an empty array shows a toast and closes the
	    // activity.
	    if(extraUrls != null) {
	    	if(extraUrls.length == 0) {
	    		ToolUtil.showToast(this, "");
	    		finish();
	    	} else {
	    		urls = extraUrls;
	    		String selectedUrl = intent.getStringExtra("select_url");
	    		int index = -1;
	    		// The selected URL is matched with equals; if no URL matches, the first image is
	    		// shown.
	    		for (int i = 0, len = urls.length; i < len; i++) {
					if(selectedUrl.equals(urls[i])) {
						index = i;
						break;
					}
				}
	    		showImage(index == -1 ? 0 : index);
	    	}
	    }

	}
	
	@Override
	protected void onDestroy()
	{
		// Clears the viewer's bitmap and drops the view references before the base class tears
		// down.
		if(imageView != null) {
			imageView.clearBitmap();
			imageView = null;
		}
		zoomInButton = null;
    	zoomOutButton = null;
    	prevButton = null;
    	nextButton = null;
    	super.onDestroy();
	}
}
