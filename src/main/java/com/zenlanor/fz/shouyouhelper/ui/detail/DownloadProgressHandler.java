/*
 * Refreshes a download row's speed and size labels on a repeating 800 ms tick driven by message 0.
 * Each tick reads the DownloadInfo stored as the progress bar's tag, derives a speed from the byte
 * difference since the previous tick kept in lastBytes, and posts the next tick. Once the layout
 * has been collected or detached from its window, no further message is sent and the loop ends.
 */
package com.zenlanor.fz.shouyouhelper.ui.detail;

import android.os.Handler;
import android.os.Message;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenlanor.fz.shouyouhelper.R;
import com.zenlanor.fz.shouyouhelper.api.download.DownloadInfo;
import com.zenlanor.fz.shouyouhelper.ui.widget.DownloadProgressBar;
import com.zenlanor.fz.shouyouhelper.util.ToolUtil;

import java.lang.ref.WeakReference;

final class DownloadProgressHandler extends Handler {

	/**
	 * Weak so that a pending delayed message does not keep the layout alive after its screen goes
	 * away.
	 */
	private final WeakReference layoutRef;

	/**
	 * Downloaded byte count seen at the previous tick; 0 means there is no baseline yet.
	 */
	private long lastBytes;

	public DownloadProgressHandler(RelativeLayout relativeLayout) {
		layoutRef = new WeakReference(relativeLayout);
	}

	@Override
	public final void handleMessage(Message msg) {
		RelativeLayout layout = (RelativeLayout) layoutRef.get();
		if (layout != null && layout.getWindowToken() != null) {
			switch (msg.what) {
			case 0:
				TextView speedText = (TextView) layout.findViewById(R.id.download_speed);
				DownloadProgressBar progressBar = (DownloadProgressBar) layout.findViewById(R.id.download_progress);
				TextView sizeText = (TextView) layout.findViewById(R.id.download_size);

				DownloadInfo info = (DownloadInfo) progressBar.getTag();
				if (info instanceof DownloadInfo) {
					// Seeding the baseline with the current count makes the first tick show 0/s
					// rather than the whole downloaded amount as a speed.
					if (lastBytes == 0) {
						lastBytes = info.getDownloadedSize();
					}
					// The delta since the last tick (800 ms) is scaled to bytes per second. A
					// negative delta shows 0.
					long bps = (info.getDownloadedSize() - lastBytes >= 0) ? (info.getDownloadedSize() - lastBytes)
							* 1000 / 800 : 0;
					// Example: going from 1,000,000 to 1,400,000 bytes gives 400,000 * 1000 / 800
					// = 500,000 bytes per second.
					speedText.setText(ToolUtil.formatSize(bps) + "/s");
					lastBytes = info.getDownloadedSize();

					String fileSize = ToolUtil.formatSize(info.getFileSize());
					sizeText.setText(ToolUtil.formatSize(info.getDownloadedSize()) + "/" + fileSize);
				} else {
					// With no DownloadInfo tag the baseline is reset, so a later download starts
					// from a fresh baseline, and every label shows zero.
					lastBytes = 0;
					speedText.setText(ToolUtil.formatSize(0) + "/s");
					sizeText.setText(ToolUtil.formatSize(0) + "/" + ToolUtil.formatSize(0));
				}
				progressBar.setTag(info);
				// Rescheduling happens only inside the attached branch, which is what stops the
				// loop after detaching.
				sendEmptyMessageDelayed(0, 800);
				break;
			}
		}
	}
}
