/*
 * Keeps in-memory lists of DownloadInfo records keyed by state code, with list 2 for downloads and
 * list 3 for finished records, both created in the constructor. addByState picks the list from the
 * record's state, with anything other than 3 going to list 2. addToQueue always uses list 2, and
 * both skip a record the list already contains. The lists are plain ArrayLists with no locking,
 * and getTasks and the getters return the live lists rather than copies.
 */
package com.zenlanor.fz.shouyouhelper.api.download;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class DownloadStore {
    private Map tasksByState = new HashMap();

    public DownloadStore() {
        tasksByState.put(Integer.valueOf(3), new ArrayList());
        tasksByState.put(Integer.valueOf(2), new ArrayList());
    }

    /**
     * Only the list for the given state is searched. Returns the removed record, or null when that
     * state has no list or the id is absent. With removeFile set, the file at the record's save
     * path is deleted if it exists as a regular file, and an error there is printed, not thrown.
     */
    public final DownloadInfo remove( int state, Integer itemId, boolean removeFile) {
        List list = (List) tasksByState.get(Integer.valueOf(state));

        if (list != null) {
            Iterator iter = list.iterator();

            while (true) {
                if (!iter.hasNext())
                    return null;
                DownloadInfo item = (DownloadInfo) iter.next();
                if (item.getId() == itemId.intValue()) {
                    // The method returns straight after this removal, so the iterator is never
                    // advanced over the changed list.
                    list.remove(item);
                    if (removeFile) {
                        try {
                            File file = new File(item.getSavePath());
                            if (file.exists() && file.isFile()) {
                                file.delete();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    return item;
                }
            }
        } else {
            return null;
        }
    }

    /**
     * Searches both lists in HashMap order and returns the first record whose id matches, or null.
     * itemId is unboxed, so it must not be null.
     */
    public final DownloadInfo findById(Integer itemId) {
        Iterator iter = tasksByState.values().iterator();

        while (true) {
            if (!iter.hasNext())
                return null;

            Iterator iterator;
            List list = (List) iter.next();
            iterator = list.iterator();

            while (true) {
                    if (!iterator.hasNext())
                        break;
                    DownloadInfo item = (DownloadInfo) iterator.next();
                    if (item.getId() == itemId.intValue())
                        return item;
            }
        }
    }

    /**
     * Collects from both lists every record whose inherited game id matches, so the same game can
     * appear once in each list.
     */
    public final List listByGameId(int gameId) {
        List list = new ArrayList();

        Iterator iterKeys = tasksByState.keySet().iterator();

        while (true) {
            if (!iterKeys.hasNext())
                return list;
            Integer key = (Integer) iterKeys.next();

            Iterator iterValues = ((List) tasksByState.get(key)).iterator();

            while (true) {
                if (!iterValues.hasNext())
                    break;
                DownloadInfo item = (DownloadInfo) iterValues.next();
                if (gameId == item.getGameId())
                    list.add(item);
            }
        }
    }

    public final Map getTasks() {
        return tasksByState;
    }

    public final void addToQueue(DownloadInfo item) {
        List queue = (List) tasksByState.get(Integer.valueOf(2));
        if (null != queue && !queue.contains(item))
            queue.add(item);
    }

    public final List getFinished() {
        return (List) tasksByState.get(Integer.valueOf(3));
    }

    public final List getDownloads() {
        return (List) tasksByState.get(Integer.valueOf(2));
    }

    /**
     * Only adds: a record whose state changed must be removed from its old list by the caller, or
     * it ends up in both.
     */
    public final void addByState(DownloadInfo item) {
        List list;
        if (item.getState() == 3) {
            list = (List) tasksByState.get(Integer.valueOf(3));
        } else {
            list = (List) tasksByState.get(Integer.valueOf(2));
        }

        if (list != null && !list.contains(item))
            list.add(item);
    }

    /**
     * Empties both lists but keeps the map entries, so later adds still find lists 2 and 3.
     */
    public final void clear() {
        Iterator iterValues = tasksByState.values().iterator();
        while (true) {
            if (!iterValues.hasNext())
                break;
            List list = (List) iterValues.next();

            list.clear();
        }
    }
}
