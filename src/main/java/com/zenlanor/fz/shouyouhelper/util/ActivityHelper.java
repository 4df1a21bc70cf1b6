/*
 * Keeps one screen's view holders, progress dialog and network requests together so that they can
 * be torn down as a group. addRequest queues requests that destroy() later releases, and destroy()
 * also cancels every request in the requests map. handleFailure dismisses any progress dialog and
 * then ends the failure handling with either a toast or a dialog.
 */
package com.zenlanor.fz.shouyouhelper.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.view.View;

import com.zenlanor.fz.shouyouhelper.lib.IActivity;
import com.zenlanor.fz.shouyouhelper.lib.http.NetRequest;
import com.zenlanor.fz.shouyouhelper.lib.http.RequestError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public final class ActivityHelper {
    private static String TAG = IActivity.class.getName();
    private ArrayList listeners;
    private boolean active = true;
    private Activity activity;
    private HashMap viewHolders;
    private ProgressDialog progressDialog;
    private HashMap requests;
    private ArrayList addedRequests;

    /**
     * Only the activity is stored here; addedRequests is created on the first addRequest call, and
     * destroy() copes with each other collection still being null.
     */
    public ActivityHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * The holders and the dialog are dropped first, then queued requests are released, skipping
     * null entries, and each value in the requests map has cancelTask called on it. Every
     * collection is set to null afterwards, so a second call does nothing.
     */
    protected final void destroy() {
        this.viewHolders = null;
        if (this.progressDialog != null) {
            this.progressDialog.dismiss();
            this.progressDialog = null;
        }
        if (this.listeners != null) {
            Iterator listenerIterator = this.listeners.iterator();
            while (listenerIterator.hasNext()) {
                listenerIterator.next();
            }
            this.listeners = null;
        }
        if (this.addedRequests != null) {
            Iterator addedRequestIterator = this.addedRequests.iterator();
            while (addedRequestIterator.hasNext()) {
                NetRequest req = (NetRequest) addedRequestIterator.next();
                if (req != null) {
                    req.release();
                }
            }
            this.addedRequests = null;
        }
        if (this.requests != null) {
            Iterator requestIterator = this.requests.keySet().iterator();
            while (requestIterator.hasNext()) {
                NetRequest request = (NetRequest) this.requests.get(requestIterator.next());
                request.cancelTask();
            }
            this.requests = null;
        }
    }

    /**
     * Does nothing when viewHolders is null or when neither the given id nor key 0 has a holder.
     * When a holder is found, each of its two views that is present is set to GONE.
     */
    public final void hideViews(int id) {
        if (this.viewHolders != null) {
            ViewHolder holder;
            if (this.viewHolders.containsKey(id)) {
                holder = (ViewHolder) this.viewHolders.get(id);
            } else {
                // Fall back to the holder stored under key 0
                id = 0;
                holder = (ViewHolder) this.viewHolders.get(id);
            }
            if (holder != null) {
                if (holder.secondaryView != null) {
                    holder.secondaryView.setVisibility(View.GONE);
                }
                if (holder.primaryView != null) {
                    holder.primaryView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Null and duplicate requests are accepted as they are; destroy() skips the nulls and calls
     * release once for each list entry.
     */
    public final void addRequest(NetRequest request) {
        if (this.addedRequests == null) {
            this.addedRequests = new ArrayList();
        }
        this.addedRequests.add(request);
    }

    public final void handleFailure(final NetRequest request, RequestError error) {
        // The flag has to be read before the dialog is cancelled, because the cancel step clears
        // the field it tests.
        boolean hadProgressDialog = false;
        if (this.progressDialog != null)
            hadProgressDialog = true;
        if (this.progressDialog != null) {
            this.progressDialog.cancel();
            this.progressDialog = null;
        }
        // A null request ends the handling once the dialog is gone, so neither a toast nor a
        // dialog appears.
        if (request == null) {
            return;
        } else if (hadProgressDialog) {
            ToolUtil.showToast(activity, "");
            return;
        } else {
            String message = "";
            String title = "";
            String[] items = new String[]{};
            // The listener is given this helper, the failed request and the error, so its click
            // handling can act on all three.
            ToolUtil.showDialog(activity, title, message, items, new DialogClickListener(this, request, error));
        }

    }
}
