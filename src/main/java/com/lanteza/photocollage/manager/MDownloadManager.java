/*
 * Runs file downloads with AsyncHttpClient and reports them to one Handler. addRequest creates the
 * target file, starts a GET that writes into it, and returns a random UUID string that keys the
 * task. Each progress, failure and success callback posts an MDownInfo on msgWhat to the handler.
 * The tasks map holds the cancellable handle and the file path for each id. Finished tasks stay in
 * the map until removeKey or removeRequest drops them, so hasTask reports true until then.
 */
package com.lanteza.photocollage.manager;

import android.os.Handler;

import com.lanteza.photocollage.bean.MDownInfo;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.UUID;

import org.apache.http.Header;

public class MDownloadManager {
    /**
     * 下载失败
     */
    public static final int DOWN_FAIL = 10002;
    /**
     * 下载完成
     */
    public static final int DOWN_OK = 10001;
    /**
     * 正在下载
     */
    public static final int DOWNING = 10000;
    private Handler mHandler;
    private AsyncHttpClient mClient;
    /**
     * Keyed by the UUID id returned from addRequest; the response callbacks never read or change
     * this map.
     */
    private HashMap<String, Value> tasks;
    /**
     * Used as the what field of every posted message, so one handler can tell these messages apart
     * from others.
     */
    private int msgWhat;

    public MDownloadManager(Handler handler, int msgWhat) {
        this.mHandler = handler;
        this.msgWhat = msgWhat;
        mClient = new AsyncHttpClient();
        tasks = new HashMap<>();
    }

    /**
     * Returns null if the file cannot be created; an existing file is reused, because
     * createNewFile then just returns false. The path must have a parent directory.
     */
    public String addRequest(String url, String filename) {
        File file = new File(filename);
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        try {
            file.createNewFile();
        } catch (IOException e) {
            return null;
        }

        String id = createDownloadId().toString();
        RequestHandle requestHandle = mClient.get(url, new ResponseHandler(file, id));
        tasks.put(id, new Value(requestHandle, filename));
        return id;
    }

    /**
     * Returns true only for a known id; that task is cancelled with interruption and its partial
     * file is deleted.
     */
    public boolean removeRequest(String id) {
        boolean r = true;
        Value v = tasks.remove(id);
        if (v == null) {
            r = false;
        } else {
            v.requestHandle.cancel(true);
            delete(new File(v.filepath));
        }
        return r;
    }

    /**
     * Removing through the iterator avoids a ConcurrentModificationException that tasks.remove
     * would cause here.
     */
    public void removeAllTask() {
        Iterator<String> itor = tasks.keySet().iterator();
        while (itor.hasNext()) {
            String key = itor.next();
            Value v = tasks.get(key);
            if (v != null) {
                v.requestHandle.cancel(true);
                delete(new File(v.filepath));
            }
            itor.remove();
        }
    }

    /**
     * Deletion runs on a new thread, and its result is ignored.
     */
    public void delete(final File f) {
        new Thread() {
            public void run() {
                f.delete();
            }
        }.start();
    }

    public boolean hasTask() {
        return !tasks.isEmpty();
    }

    private UUID createDownloadId() {
        return UUID.randomUUID();
    }

    public boolean containsKey(String key) {
        return tasks.containsKey(key);
    }

    /**
     * Drops a task without cancelling it or deleting its file, for example after it has finished.
     */
    public Value removeKey(String key) {
        return tasks.remove(key);
    }

    private class ResponseHandler extends FileAsyncHttpResponseHandler {

        private String key;

        public ResponseHandler(File file, String key) {
            super(file);
            this.key = key;
        }

        @Override
        public void onProgress(int bytesWritten, int totalSize) {
            // Progress percentage, e.g. 512 of 2048 bytes gives 25; 0 while the size is unknown.
            int pro = totalSize > 0 ? (int) (bytesWritten * 100L / totalSize) : 0;
            // The message is targeted at this handler and is handled on the handler's thread, not
            // the network callback's.
            mHandler.sendMessage(mHandler.obtainMessage(msgWhat,
                    new MDownInfo(key, DOWNING, pro, bytesWritten, totalSize)));
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
            // Only the key and DOWN_FAIL are sent; the partial file is left on disk.
            mHandler.sendMessage(mHandler.obtainMessage(msgWhat,
                    new MDownInfo(key, DOWN_FAIL)));
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, File file) {
            // Success carries the absolute path of the written file.
            mHandler.sendMessage(mHandler.obtainMessage(msgWhat,
                    new MDownInfo(key, DOWN_OK, file.getAbsolutePath())));
        }
    }

    /**
     * Pairs a request handle with its target path so removal can both cancel the request and
     * delete the file.
     */
    public class Value {
        RequestHandle requestHandle;
        String filepath;

        public Value(RequestHandle requestHandle, String filepath) {
            this.requestHandle = requestHandle;
            this.filepath = filepath;
        }
    }
}
