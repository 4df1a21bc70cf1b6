/*
 * Schedules DownloadThread instances so that at most three are started at once, keeping started
 * ones in activeThreads and waiting ones in pendingThreads. enqueue ignores an id already in
 * either list, then starts the new thread or parks it. cancel, pause and removeActive take a
 * thread out of the active list and promote the oldest pending one, and cancelAll drops
 * everything. DownloadThread calls removeActive when its transfer ends, which frees the slot for
 * the next waiting download.
 */
package com.zenlanor.fz.shouyouhelper.api.download;

import android.content.Context;
import android.os.Handler;

import com.zenlanor.fz.shouyouhelper.util.CyouApplication;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * 下载线程调度器
 */
public class DownloadDispatcher extends Handler {
    private static final String TAG = DownloadDispatcher.class.getName();

    /**
     * Limit that enqueue checks against activeThreads.size(); startNextPending promotes one thread
     * per slot that was just freed.
     */
    private final int maxConcurrent;
    private Context context;
    /**
     * Counts downloads accepted by enqueue and not yet released; decrementRunning stops it at zero
     * and cancelAll resets it. Scheduling decisions use the list sizes, not this value.
     */
    private int runningCount;
    /**
     * Vectors, so each single add, remove or get is synchronized on the list itself.
     */
    private List activeThreads;
    private List pendingThreads;

    
    public DownloadDispatcher( Context context ) {
        maxConcurrent = 3;
        runningCount = 0;
        activeThreads = new Vector();
        pendingThreads = new Vector();
        
        this.context = context;
    }

    /**
     * Takes the oldest waiting thread (index 0, first in first out) into the active list and
     * starts it; does nothing when none are waiting.
     */
    private synchronized void startNextPending() {
        if (pendingThreads.size() > 0) {
            DownloadThread downloadThread = (DownloadThread) pendingThreads.remove(0);
            activeThreads.add(downloadThread);
            
            downloadThread.startDownload();
        }
    }

    private synchronized void incrementRunning() {
        runningCount++;
    }

    private synchronized void decrementRunning() {
        if (runningCount > 0) {
            runningCount--;
        }
    }

    /**
     * Pending threads were never started, so they are just dropped; active ones have their request
     * cancelled. Removing through the iterator avoids a ConcurrentModificationException inside the
     * loop.
     */
    public final synchronized void cancelAll() {
        Iterator iterator;

        pendingThreads.clear();
        for (iterator = activeThreads.iterator(); iterator.hasNext();) {
            DownloadThread thread = (DownloadThread) iterator.next();
            thread.cancelRequest();
            iterator.remove();
        }

        runningCount = 0;
    }

    /**
     * 取消下载
     */
    public final void cancel(int downloadId) {
        // Active threads are searched first; a match is cancelled and its slot refilled from the
        // pending list. Only when no active thread matches is the pending list searched, where a
        // match is just removed because it never started.
        boolean result = false;

        for (Iterator iterator = activeThreads.iterator(); iterator.hasNext();) {
            DownloadThread downloadThread = (DownloadThread) iterator.next();
            if (downloadThread.getTask().getId() == downloadId) {
                downloadThread.cancelRequest();
                // The loop breaks right after this removal, so the iterator is never advanced over
                // the changed list.
                activeThreads.remove(downloadThread);
                decrementRunning();
                startNextPending();
                result = true;
                break;
            }
        }

        if (!result) {
            for (Iterator iterator = pendingThreads.iterator(); iterator.hasNext();) {
                DownloadThread downloadThread = (DownloadThread) iterator.next();
                if (downloadThread.getTask().getId() == downloadId ) {
                    pendingThreads.remove(downloadThread);
                    decrementRunning();
                    break;
                }
            }
        }
    }

    /**
     * 将请求添加到下载队列
     */
    public final void enqueue(DownloadInfo request) {
        boolean taskExists = false;

        // Boxed id; each == below compares it against an int id, which unboxes it and compares
        // values.
        Integer taskId = request.getId();

        for (Iterator iterator = activeThreads.iterator(); iterator.hasNext();) {
            DownloadThread dThread = (DownloadThread) iterator.next();
            if (dThread.getTask().getId() == taskId) {
                taskExists = true;
                break;
            }
        }

        if (!taskExists) {
            for (Iterator iterator = pendingThreads.iterator(); iterator.hasNext();) {
                DownloadThread dThread = (DownloadThread) iterator.next();
                if (dThread.getTask().getId() == taskId) {
                    taskExists = true;
                    break;
                }
            }
        }

        // A new id raises runningCount whether it starts now or waits. With three threads already
        // active, a fourth request goes to pendingThreads and starts only when one of the three
        // leaves the active list.
        if (!taskExists) {
            incrementRunning();

            // The context must belong to an application whose Application class is
            // CyouApplication, or this cast throws ClassCastException.
            CyouApplication app = (CyouApplication) context.getApplicationContext();
            DownloadThread downloadThread = new DownloadThread(app, this, request);

            if (activeThreads.size() < maxConcurrent) {
                activeThreads.add(downloadThread);
                downloadThread.startDownload();
            } else {
                pendingThreads.add(downloadThread);
            }
        }
    }

    /**
     * 暂停下载
     */
    public final void pause(int downloadId) {
        // Same search order as cancel, but an active match is stopped with pause instead of
        // cancelRequest. It still leaves the active list and frees its slot.
        boolean result = false;
        
        for (Iterator iterator = activeThreads.iterator(); iterator.hasNext();) {
            DownloadThread downloadThread = (DownloadThread) iterator.next();
            if (downloadThread.getTask().getId() == downloadId) {
                downloadThread.pause();
                activeThreads.remove(downloadThread);
                decrementRunning();
                startNextPending();
                result = true;
                break;
            }
        }

        if (!result) {
            for (Iterator iterator = pendingThreads.iterator(); iterator.hasNext();) {
                DownloadThread downloadThread = (DownloadThread) iterator.next();
                if (downloadThread.getTask().getId() == downloadId) {
                    pendingThreads.remove(downloadThread);
                    decrementRunning();
                    break;
                }
            }
        }
    }

    /**
     * 删除下载线程
     */
    public final synchronized void removeActive(int downloadId) {    	
        // Runs when a thread's download call returns. If cancel or pause already removed that
        // thread, nothing matches here, so the slot and runningCount are not released twice.
        DownloadThread dThread;
        int i = 0;
        for (i = 0; i < activeThreads.size(); i++) {
            dThread = (DownloadThread) activeThreads.get(i);

            if (dThread.getTask().getId() == downloadId) {
                dThread.cancelRequest();
                activeThreads.remove(dThread);
                decrementRunning();
                startNextPending();
                break;
            }
        }
    }
}
