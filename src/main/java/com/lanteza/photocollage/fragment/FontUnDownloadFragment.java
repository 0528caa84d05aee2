/*
 * Lists fonts that are not yet downloaded in a grid, filled from WebFontManager, and downloads the
 * ones the user picks. A download click builds a DownTask and posts it to mHandler. The task
 * registers a request with MDownloadManager, whose progress and result reports come back to the
 * same handler as HANDLER_DOWN_ING. Each font's state (not downloaded, downloading with a percent,
 * done, failed) lives in the MDownloadKeeping singleton, keyed by the font id as a string, and
 * each state update calls refreshView to redraw that one cell. A finished file must match the
 * font's MD5 before it is registered with LocalFontManager and handed to FontActivity.
 */
package com.lanteza.photocollage.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lanteza.photocollage.bean.FontBean;
import com.lanteza.photocollage.bean.MDownInfo;
import com.lanteza.photocollage.constants.Constants;
import com.lanteza.photocollage.db.DatabaseHelper;
import com.lanteza.photocollage.imagespick.MyApplication;
import com.lanteza.photocollage.manager.ImageLoaderHelper;
import com.lanteza.photocollage.manager.LocalFontManager;
import com.lanteza.photocollage.manager.MDownloadKeeping;
import com.lanteza.photocollage.manager.MDownloadManager;
import com.lanteza.photocollage.manager.WebFontManager;
import com.lanteza.photocollage.net.ReqFontInterface;
import com.lanteza.photocollage.sticker.FontActivity;
import com.lanteza.photocollage.utils.Md5Util;
import com.lanteza.photocollage.view.ProgressDialogController;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.nordetix.mirroreffect.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class FontUnDownloadFragment extends WatermarkGalleryFragment implements ReqFontInterface {
    /**
     * Backing list of the grid adapter; setList replaces it with the caller's list and addFontBean
     * appends to it.
     */
    private ArrayList<FontBean> mList = new ArrayList<FontBean>();
    private FontUnDownloadAdapter mAdapter;
    private GridView mGridView;

    /**
     * Action codes that tell a ClickListener whether its button starts a download or asks to
     * cancel one.
     */
    private static final int DOWNLOAD = 0;
    private static final int CANCEL = 1;

    /**
     * Message codes for mHandler; HANDLER_DOWN_ING is also given to MDownloadManager in onCreate,
     * so the manager's progress reports arrive under that code.
     */
    private static final int HANDLER_DOWN_START = 0;
    private static final int HANDLER_DOWN_ING = 1;
    private static final int HANDLER_DOWN_OVER = 2;
    private static final int HANDLER_DOWN_FAIL = 3;
    private static final int HANDLER_DOWN_CANCEL = 4;
    private MDownloadManager mDownloadManager;
    /**
     * Maps the key returned by MDownloadManager.addRequest to its task, so manager reports can be
     * traced back to a font. Entries are added in startDown and dropped by DownTask.remove or
     * removeAllDownTask; lookup by font id needs the linear scan in getDownTaskById.
     */
    private Map<String,DownTask> downValues=new HashMap<String,FontUnDownloadFragment.DownTask>();

    /**
     * True only between onCreate and the first onActivityCreated; because the instance is
     * retained, a recreated activity does not trigger a second font request.
     */
    private boolean isOnCreate = false;
    /**
     * These flags remember which placeholder was showing, so onCreateView can restore it on a
     * freshly inflated view.
     */
    private boolean isShowLoadNoNew = false;
    private boolean isShowLoadFail = false;

    private ProgressDialogController mProgressDialogController = new ProgressDialogController();

    /**
     * Every download state change runs on this handler's thread, so the map and the item states
     * are changed one message at a time.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_DOWN_START:
                    DownTask downTask = (DownTask) msg.obj;
                    downTask.startDown();
                    break;
                case HANDLER_DOWN_ING:
                    MDownInfo downInfo = (MDownInfo) msg.obj;
                    // downTask is null when the key is no longer in downValues, for example after
                    // removeAllDownTask cleared the map; every branch below checks for this.
                    downTask = downValues.get(downInfo.downloadKey);
                    switch (downInfo.downStatus) {
                        case MDownloadManager.DOWNING:
                            // Progress is recorded only while the manager still holds the key, so
                            // a late report for a removed request cannot put the item back into
                            // DOWNING.
                            if(mDownloadManager.containsKey(downInfo.downloadKey)){
                                if(downTask!=null){
                                    int progress=downInfo.progress;
                                    String key = String.valueOf(downTask.fontBean.getId());
                                    MDownloadKeeping.getInstance().updateItemStatus(key, MDownloadKeeping.DownMode.DOWNING, progress, downloadKeepCallback);
                                }
                            }
                            break;
                        case MDownloadManager.DOWN_OK:
                            if(mDownloadManager.removeKey(downInfo.downloadKey)==null){//downloadKey不存在了，就直接移除文件
                                mDownloadManager.delete(new File(downInfo.filePath));
                                break;
                            }
                            // The request key has been removed at this point; the MD5 check then
                            // decides between the finished state and the failed state.
                            if(downTask!=null){
                                boolean flag=downFontSuccess(downTask.fontBean,downInfo);
                                if(flag){
                                    downOver(downTask);
                                }else{
                                    downFail(downTask,true);
                                }
                            }
                            break;
                        case MDownloadManager.DOWN_FAIL:
                            // The key is dropped before the UI is reset, so the manager no longer
                            // tracks the failed request.
                            mDownloadManager.removeKey(downInfo.downloadKey);
                            if(downTask!=null){
                                downFail(downTask,true);
                            }
                            break;
                        default:
                            break;
                    }
                    break;
                case HANDLER_DOWN_OVER:
                    downOver((DownTask) msg.obj);
                    break;
                case HANDLER_DOWN_FAIL:
                    downFail((DownTask) msg.obj,true);
                    break;
                case HANDLER_DOWN_CANCEL:
                    // A cancel goes through downFail with false: the item returns to the download
                    // button, but no toast is shown.
                    downFail((DownTask) msg.obj, false);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Hashes the downloaded file and compares the result with the MD5 the font record carries.
     * Only on a match is the bean marked as downloaded, stamped with the current time, given the
     * file path and added to LocalFontManager. On a mismatch the bean is left unchanged and false
     * is returned, which sends the caller into downFail.
     */
    private boolean downFontSuccess(FontBean fontBean, MDownInfo downInfo) {
        boolean flag=false;
        String md5=Md5Util.getFileMD5(downInfo.filePath);
        if(fontBean.getMd5().equals(md5)){
            fontBean.setDownload(true);
            fontBean.setDownloadTime(System.currentTimeMillis());
            fontBean.setTextFont(true);
            fontBean.setStatus(0);
            fontBean.setFilePath(downInfo.filePath);
            LocalFontManager.instance().addFont(fontBean);
            flag=true;
        }
        return flag;
    }

    /**
     * MDownloadKeeping reports back the list position stored for the key by updatePosition in
     * getView, and only that cell is redrawn.
     */
    private MDownloadKeeping.MDownloadKeepCallback downloadKeepCallback = new MDownloadKeeping.MDownloadKeepCallback() {
        @Override
        public void updateItemStatusCallback(String key, int pos) {
            refreshView(pos);
        }
    };

    /**
     * Removes the task from downValues, marks the item DOWNOK at 100 percent and passes the font
     * to FontActivity, which must be the host activity for this cast to work.
     */
    private void downOver(DownTask downTaskVal) {
        downTaskVal.remove();
        String key=String.valueOf(downTaskVal.fontBean.getId());
        MDownloadKeeping.getInstance().updateItemStatus(key, MDownloadKeeping.DownMode.DOWNOK, 100, downloadKeepCallback);

        ((FontActivity)mActivity).addFontAlreadyDown(downTaskVal.fontBean);
    }

    /**
     * Resets the item to DOWNFAIL with progress 0; getView and refreshView draw that state like a
     * font that was never downloaded. A toast is shown only when flag is true.
     */
    protected void downFail(DownTask downTaskVal, boolean flag) {
        downTaskVal.remove();
        String key=String.valueOf(downTaskVal.fontBean.getId());
        MDownloadKeeping.getInstance().updateItemStatus(key, MDownloadKeeping.DownMode.DOWNFAIL, 0, downloadKeepCallback);
        if(flag){
            Toast.makeText(mActivity, getResources().getString(R.string.font_already_no_new_prompt), Toast.LENGTH_SHORT).show();
        }
    }

    public boolean hasDownTask(){
        return mDownloadManager.hasTask();
    }

    /**
     * Registers this fragment with FontActivity at slot 0 and as a WebFontManager listener;
     * onDetach removes the listener again.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ((FontActivity) mActivity).addFragment(0, this);

        WebFontManager.instance().addFontInterface(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeping the instance alive across activity recreation keeps the download manager,
        // adapter and downValues, so running downloads keep reporting to this fragment.
        setRetainInstance(true);
        isOnCreate = true;

        mDownloadManager=new MDownloadManager(mHandler,HANDLER_DOWN_ING);
        mAdapter=new FontUnDownloadAdapter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View fragView = inflater.inflate(R.layout.fragment_font_undownload, container, false);

        initLoadFailView(fragView);
        initLoadNoNewView(fragView);
        // loadNoNewLayout is set up by initLoadNoNewView just above, so this lookup has to come
        // after that call.
        TextView text = (TextView) loadNoNewLayout.findViewById(R.id.text);
        text.setText(getString(R.string.store_no_new_watermark));

        if(isShowLoadFail){
            loadFailLayout.setVisibility(View.VISIBLE);
        }
        if(isShowLoadNoNew){
            loadNoNewLayout.setVisibility(View.VISIBLE);
        }

        mGridView = (GridView) fragView.findViewById(R.id.listview_font_undownload);
        mGridView.setAdapter(mAdapter);
        // Image loading continues during normal scrolling and pauses only during a fling.
        mGridView.setOnScrollListener(new PauseOnScrollListener(ImageLoaderHelper.getInstance().getImageLoader(), false, true));

        return fragView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The first font request is made here rather than in onCreate because the progress dialog
        // and the views it updates need the activity.
        if (isOnCreate) {
            request();
            isOnCreate = false;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        WebFontManager.instance().removeFontInterface(this);
    }

    /**
     * Shows the progress dialog, then either starts the web request or goes straight to
     * reqFontFail when checkNet returns false; the success, fail and cancel callbacks each close
     * the dialog.
     */
    private void request() {
        mProgressDialogController.createDialog(mActivity, true);

        if (checkNet() == true) {
            WebFontManager.instance().request();
        } else {
            reqFontFail();
        }
    }

    /**
     * All view work in these callbacks is posted through runOnUiThread, so WebFontManager may call
     * them from any thread.
     */
    @Override
    public void reqFontSuccess(final ArrayList<FontBean> list) {
        loadData(list);

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mProgressDialogController.destroyDialog();
            }
        });
    }

    @Override
    public void reqFontFail() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                isShowLoadFail = true;
                loadFailLayout.setVisibility(View.VISIBLE);

                mProgressDialogController.destroyDialog();
            }
        });
    }

    /**
     * A cancelled request still delivers a list, and it is shown the same way as a successful one.
     */
    @Override
    public void reqFontCancel(final ArrayList<FontBean> list) {
        loadData(list);

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mProgressDialogController.destroyDialog();
            }
        });
    }

    @Override
    protected void reLoad() {
        request();
    }

    /**
     * Hides the failure view. A null or empty list shows the no-new placeholder and leaves the
     * adapter's previous list in place. Otherwise the given list becomes the adapter's list by
     * reference.
     */
    private void loadData(final ArrayList<FontBean> list) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                isShowLoadFail = false;
                loadFailLayout.setVisibility(View.GONE);

                if (list == null || list.size() == 0) {
                    isShowLoadNoNew = true;
                    loadNoNewLayout.setVisibility(View.VISIBLE);
                } else {
                    isShowLoadNoNew = false;
                    loadNoNewLayout.setVisibility(View.GONE);

                    mAdapter.setList(list);
                }
            }
        });
    }

    /**
     * Serves both a button click and a dialog button click; either path ends in click(type) with
     * the font given at bind time.
     */
    private class ClickListener implements View.OnClickListener, DialogInterface.OnClickListener {
        private FontBean fontBean;
        private int type = -1;

        public ClickListener(int type, FontBean fontBean) {
            this.type = type;
            this.fontBean = fontBean;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            click(type);
        }

        @Override
        public void onClick(View v) {
            click(type);
        }

        private void click(int type) {
            switch (type) {
                case DOWNLOAD:
                    // Without a network connection nothing happens in this method. Otherwise the
                    // item is marked DOWNING at 0 before downFont runs, so the cell shows the
                    // cancel button and progress bar at once.
                    if (checkNet() == true) {
                        String key=String.valueOf(fontBean.getId());
                        MDownloadKeeping.getInstance().updateItemStatus(key, MDownloadKeeping.DownMode.DOWNING, 0, downloadKeepCallback);
                        downFont();
                    }
                    break;
                // Asks for confirmation first. The task is looked up by font id only when the user
                // confirms, and nothing happens if it has already finished or never started.
                case CANCEL:
                    String msg = getString(R.string.font_cancel_down_dialog_msg);
                    String pos = getString(R.string.dialog_sure);
                    String neg = getString(R.string.dialog_cancel);
                    AlertDialog.Builder builder=new AlertDialog.Builder(mActivity);
                    builder.setMessage(msg)
                            .setPositiveButton(pos,new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    DownTask downTask =  getDownTaskById(fontBean.getId());
                                    if(downTask != null){
                                        downTask.cancel();
                                    }
                                }
                            })
                            .setNegativeButton(neg,new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                }
                            }).create().show();
                break;
                default:
                    break;
            }
        }

        /**
         * A size of 0 or less fails at once. If the database already has a font with this id, that
         * record is reused: it is marked downloaded, given the current display name and reported
         * as finished without any transfer. Otherwise HANDLER_DOWN_START is posted. Every path
         * goes through mHandler, so state changes stay in order with the manager's reports.
         */
        private void downFont() {
            DownTask downTask=new DownTask(fontBean);
            if(fontBean.getSize()<=0){
                mHandler.sendMessage(mHandler.obtainMessage(HANDLER_DOWN_FAIL, downTask));
            }else{
                FontBean tempFontBean = DatabaseHelper.getInstance(MyApplication.getInstance()).getFontById(fontBean.getId());
                if (tempFontBean == null) {
                    mHandler.sendMessage(mHandler.obtainMessage(HANDLER_DOWN_START, downTask));
                } else {
                    tempFontBean.setTextFont(true);
                    tempFontBean.setDisplayName(fontBean.getDisplayName());
                    tempFontBean.setStatus(0);
                    tempFontBean.setDownload(true);
                    tempFontBean.setDownloadTime(System.currentTimeMillis());
                    LocalFontManager.instance().addFont(tempFontBean);
                    // This task never called startDown, so its downKey is null and the remove in
                    // downOver matches no registered download.
                    mHandler.sendMessage(mHandler.obtainMessage(HANDLER_DOWN_OVER, new DownTask(tempFontBean)));
                }
            }
        }
    }

    /**
     * Returns the first task whose font has this id, or null when no download for it is
     * registered.
     */
    private DownTask getDownTaskById(int id) {
        DownTask downTask =null;
        for (Iterator<String> iterator = downValues.keySet().iterator(); iterator.hasNext();) {
            String key = iterator.next();
            DownTask value=downValues.get(key);
            if(value.fontBean.getId()==id){
                downTask=value;
                break;
            }
        }
        return downTask;
    }

    /**
     * Caches the child views of a grid cell in the cell's tag, so getView and refreshView can
     * reach them without looking them up again.
     */
    private static class ViewHolder {
        ImageView fontImg;
        ImageButton download;
        ImageButton cancel;
        ImageButton ok;
        ProgressBar progressBar;
    }


    private class FontUnDownloadAdapter extends BaseAdapter {
        /**
         * A null list is ignored, so the grid keeps showing its current fonts.
         */
        public void setList(ArrayList<FontBean> list) {
            if (list != null) {
                mList = list;

                notifyDataSetChanged();
            }
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is just the position, so it changes when mList is replaced.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mActivity).inflate(R.layout.listview_font_undownload_item, parent, false);
                holder.fontImg = (ImageView) convertView.findViewById(R.id.listview_item_font_img);
                holder.download = (ImageButton) convertView.findViewById(R.id.listview_item_font_download);
                holder.cancel = (ImageButton) convertView.findViewById(R.id.listview_item_font_cancel);
                holder.ok = (ImageButton) convertView.findViewById(R.id.listview_item_font_ok);
                holder.progressBar= (ProgressBar)convertView.findViewById(R.id.listview_item_font_progressbar);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            FontBean fontBean = mList.get(position);
            // Records where this font sits in the grid, so a later status update for its key can
            // find the visible cell.
            MDownloadKeeping.getInstance().updatePosition(String.valueOf(fontBean.getId()),position);
            ImageLoaderHelper.getInstance().displayImageFont(fontBean.getPreviewUrl(), holder.fontImg);

            // Listeners are set on every bind because recycled cells may be showing a different
            // font.
            holder.download.setOnClickListener(new ClickListener(DOWNLOAD, fontBean));
            holder.cancel.setOnClickListener(new ClickListener(CANCEL, fontBean));
            String key=String.valueOf(fontBean.getId());
            MDownloadKeeping.ItemStatus item =MDownloadKeeping.getInstance().getByKey(key);
            if(item!=null){
                // A font with no status entry, or with UNDOWN or DOWNFAIL, shows the download
                // button. DOWNING shows the cancel button and the progress bar, and DOWNOK shows
                // the ok mark.
                if (item.mode != MDownloadKeeping.DownMode.UNDOWN && item.mode != MDownloadKeeping.DownMode.DOWNFAIL) {
                    if (item.mode == MDownloadKeeping.DownMode.DOWNING) {
                        holder.download.setVisibility(View.GONE);
                        holder.cancel.setVisibility(View.VISIBLE);
                        holder.ok.setVisibility(View.GONE);
                        holder.progressBar.setVisibility(View.VISIBLE);
                        holder.progressBar.setProgress(item.progress);
                    } else if (item.mode == MDownloadKeeping.DownMode.DOWNOK) {
                        holder.download.setVisibility(View.GONE);
                        holder.cancel.setVisibility(View.GONE);
                        holder.ok.setVisibility(View.VISIBLE);
                        holder.progressBar.setVisibility(View.GONE);
                    }
                } else {
                    holder.download.setVisibility(View.VISIBLE);
                    holder.cancel.setVisibility(View.GONE);
                    holder.ok.setVisibility(View.GONE);
                    holder.progressBar.setVisibility(View.GONE);
                }
            }else{
                holder.download.setVisibility(View.VISIBLE);
                holder.cancel.setVisibility(View.GONE);
                holder.ok.setVisibility(View.GONE);
                holder.progressBar.setVisibility(View.GONE);
            }
            return convertView;
        }
    }

    /**
     * Redraws one cell only if its position is on screen. With positions 4 to 11 visible, pos 7
     * gives child index 3; pos 12 gives lastSet 1 and returns; pos 2 gives offset -2 and returns.
     */
    private void refreshView(int pos) {
        int visiblePosfirst=mGridView.getFirstVisiblePosition();
        int visiblePosLast=mGridView.getLastVisiblePosition();

        System.out.println("visiblePosfirst:"+visiblePosfirst+",visiblePosLast:"+visiblePosLast+",index:"+pos);
        int lastSet=pos-visiblePosLast;

        // only items currently on screen are refreshed
        if(lastSet>0){
            return;
        }
        int offset=pos-visiblePosfirst;

        if(offset<0){
            return;
        }

        // Grid children are indexed from the first visible position, not from the start of the
        // list, which is why the offset is used.
        View view = mGridView.getChildAt(offset);
        ViewHolder holder =(ViewHolder)view.getTag();

        String key=String.valueOf(mList.get(pos).getId());
        MDownloadKeeping.ItemStatus item =MDownloadKeeping.getInstance().getByKey(key);
        // Uses the same state-to-button mapping as getView, so a refreshed cell looks the same as
        // a freshly bound one.
        if (item == null || item.mode == MDownloadKeeping.DownMode.UNDOWN || item.mode == MDownloadKeeping.DownMode.DOWNFAIL) {
            holder.download.setVisibility(View.VISIBLE);
            holder.cancel.setVisibility(View.GONE);
            holder.ok.setVisibility(View.GONE);
            holder.progressBar.setVisibility(View.GONE);
        } else if (item.mode == MDownloadKeeping.DownMode.DOWNING) {
            holder.download.setVisibility(View.GONE);
            holder.cancel.setVisibility(View.VISIBLE);
            holder.ok.setVisibility(View.GONE);
            holder.progressBar.setVisibility(View.VISIBLE);
            holder.progressBar.setProgress(item.progress);
        } else if (item.mode == MDownloadKeeping.DownMode.DOWNOK) {
            holder.download.setVisibility(View.GONE);
            holder.cancel.setVisibility(View.GONE);
            holder.ok.setVisibility(View.VISIBLE);
            holder.progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * After confirmation, the manager drops every request first, then removeAllDownTask resets the
     * UI state. Reports that arrive later find no task in downValues and change nothing.
     */
    public void cancelAllDownTask() {
        String msg = getString(R.string.font_cancel_down_dialog_msg);
        String pos = getString(R.string.dialog_sure);
        String neg = getString(R.string.dialog_cancel);
        AlertDialog.Builder builder=new AlertDialog.Builder(mActivity);
        builder.setMessage(msg)
                .setPositiveButton(pos,new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        mDownloadManager.removeAllTask();
                        removeAllDownTask();
                    }
                })
                .setNegativeButton(neg,new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                }).create().show();
    }

    /**
     * Only items still in DOWNING go back to UNDOWN; a finished item keeps its DOWNOK mark. The
     * map is cleared after the loop so the iteration is not disturbed.
     */
    private void removeAllDownTask() {
        for(Iterator<String> itor= downValues.keySet().iterator(); itor.hasNext();){
            String downKey = itor.next();
            DownTask downTask = downValues.get(downKey);
            String key=String.valueOf(downTask.fontBean.getId());
            MDownloadKeeping.ItemStatus item = MDownloadKeeping.getInstance().getByKey(key);
            if(item!=null && item.mode==MDownloadKeeping.DownMode.DOWNING){
                MDownloadKeeping.getInstance().updateItemStatus(key, MDownloadKeeping.DownMode.UNDOWN, 0, downloadKeepCallback);
            }
        }

        downValues.clear();

    }

    /**
     * Always resets this font's state to UNDOWN, even when the font is already listed. The font is
     * added, and the no-new placeholder hidden, only when mList does not already contain an equal
     * bean.
     */
    public void addFontBean(FontBean fontBean){
        String key=String.valueOf(fontBean.getId());
        MDownloadKeeping.getInstance().updateItemStatus(key, MDownloadKeeping.DownMode.UNDOWN, 0, downloadKeepCallback);

        if(!mList.contains(fontBean)){
            mList.add(fontBean);
            mAdapter.notifyDataSetChanged();
            isShowLoadNoNew = false;
            loadNoNewLayout.setVisibility(View.GONE);
        }
    }


    /**
     * Links one font to its MDownloadManager request key; the key stays null until startDown gets
     * one.
     */
    protected class DownTask {
        private String downKey ;
        private FontBean fontBean;

        public DownTask(FontBean fontBean){
            this.fontBean =fontBean;
        }

        /**
         * The target file is Constants.FONT_PATH plus the text after the URL's last slash; for
         * example, a URL ending in "/fonts/a.ttf" is saved as FONT_PATH + "a.ttf". A null key from
         * addRequest is reported as a failure; otherwise the task is registered so the manager's
         * reports can find it.
         */
        public void startDown() {

                String url = fontBean.getDownloadUrl();
                String filepath=Constants.FONT_PATH + url.substring(url.lastIndexOf("/")+1);
                downKey = mDownloadManager.addRequest(url, filepath);
                if(downKey ==null){
                    mHandler.sendMessage( mHandler.obtainMessage( HANDLER_DOWN_FAIL, this ));
                }else{
                    downValues.put(downKey, DownTask.this);
                }
        }
        public void remove(){
            downValues.remove(this.downKey);
        }
        /**
         * A cancel message is posted only when the manager confirms it removed the request;
         * otherwise the download's own report decides the outcome.
         */
        public void cancel() {
            boolean flag = mDownloadManager.removeRequest(downKey);
            if(flag){
                mHandler.sendMessage( mHandler.obtainMessage( HANDLER_DOWN_CANCEL, this ));
            }
        }
    }
}
