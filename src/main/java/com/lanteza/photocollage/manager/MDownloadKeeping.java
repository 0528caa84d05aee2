/*
 * Process-wide registry of per-item download state, keyed by string. updatePosition creates or
 * moves an entry. updateItemStatus only changes entries that already exist, then tells the
 * callback the key and the stored list position so it can refresh that row. The map is a plain
 * HashMap with no synchronization.
 */
package com.lanteza.photocollage.manager;

import java.util.HashMap;

public class MDownloadKeeping {

    public enum DownMode {
        UNDOWN, DOWNING, DOWNOK, DOWNFAIL
    }

    public class ItemStatus {
        public DownMode mode;
        public int progress;
        public int position;

        public ItemStatus(int position) {
            this.position = position;
            this.mode = DownMode.UNDOWN;
            this.progress = 0;
        }

        /**
         * This constructor leaves position at 0.
         */
        public ItemStatus(DownMode mode, int progress) {
            this.mode = mode;
            this.progress = progress;
        }
    }

    private HashMap<String, ItemStatus> itemStatus = new HashMap<String, ItemStatus>();

    private MDownloadKeeping() {
    }

    /**
     * An unknown key is ignored: nothing is stored and the callback is not called, so
     * updatePosition must run first for each key.
     */
    public void updateItemStatus(String key, DownMode mode, int progress,
                                 MDownloadKeepCallback callback) {
        ItemStatus status = this.itemStatus.get(key);
        if (status != null) {
            status.mode = mode;
            status.progress = progress;
            if (callback != null)
                callback.updateItemStatusCallback(key, status.position);
        }
    }

    /**
     * Insert-or-update: a new key starts as UNDOWN with progress 0; an existing key keeps its mode
     * and progress and only moves position.
     */
    public void updatePosition(String key, int position) {
        ItemStatus status = this.itemStatus.get(key);
        if (status != null) {
            status.position = position;
        } else {
            this.itemStatus.put(key, new ItemStatus(position));
        }
    }

    public ItemStatus getByKey(String key) {
        return this.itemStatus.get(key);
    }

    public void clearItemStatus() {
        itemStatus.clear();
    }

    private static MDownloadKeeping mDownloadKeeping;

    /**
     * Lazily creates the instance on its first call.
     */
    public static MDownloadKeeping getInstance() {
        if (mDownloadKeeping == null)
            mDownloadKeeping = new MDownloadKeeping();
        return mDownloadKeeping;
    }

    public interface MDownloadKeepCallback {
        public void updateItemStatusCallback(String key, int position);
    }
}
