/*
 * Prepares the app's storage folders and, once, its bundled English fonts, and only when external
 * storage is mounted. Every init call makes sure each data folder exists with a .nomedia marker
 * and sets the folder preference. When the font preference is still false and no copy is running,
 * init starts a worker thread. That thread copies each font from assets to the font folder and
 * writes its database row through DatabaseHelper. The font preference is set only after every
 * entry copies without an IOException. mManager is assigned before the thread starts because
 * copyFile reads assets through it.
 */
package com.lanteza.photocollage.manager;

import android.content.Context;
import android.content.res.AssetManager;

import com.lanteza.photocollage.bean.FontBean;
import com.lanteza.photocollage.constants.AssetDataConstants;
import com.lanteza.photocollage.constants.Constants;
import com.lanteza.photocollage.db.DatabaseHelper;
import com.lanteza.photocollage.imagespick.MyApplication;
import com.lanteza.photocollage.utils.FileSystemUtil;
import com.lanteza.photocollage.utils.SharedPreferencesUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Eager singleton; init and setInitState both lock on this instance, so the isIniting check and
 * the worker's updates to it do not interleave.
 */
public class AppDataInitManager {
	
	private static final String PREF_NAME_APP_INIT = "app_init_new";
	private static final String PREF_KEY_FOLDER_INITED = "folder_inited";
	private static final String PREF_KEY_FONT_INITED = "font_inited";
	
	private AssetManager mManager;
	
	private static final AppDataInitManager mInstance = new AppDataInitManager();
	
	/**
	 * Goes up by one for each font handled, across runs, and becomes that font's download time.
	 */
	private  int index;
	
	/**
	 * True from startInit until the worker finishes, so an init call in that window does not start
	 * a second copy thread.
	 */
	private boolean isIniting=false;
	
	private AppDataInitManager() {
		
	}
	
	public static final AppDataInitManager getInstance() {
		return mInstance;
	}
	
	/**
	 * 异步加载，增加初始化标识判断
	 * @param context 此参数最好为 ApplicationContext
	 */
	public synchronized void init(Context context) {
		// Nothing is created or flagged here, so a later call with storage mounted does the whole
		// job.
		if(!FileSystemUtil.isExternalStorageMounted()) {
			return;
		}
		
		// Folders are checked on every call, even after fonts are done, so a deleted folder is
		// made again.
		initDir(context);
		if(isNeedInit(context)) {
			mManager = context.getAssets();
			startInit(context.getApplicationContext());
		}
	}
	
	/*
	 * 创建 data 目录
	 */
	private void initDir(Context context) {
		String[] dirArray = {Constants.INKPIC_PATH, Constants.PHOTO_PATH ,Constants.FONT_PATH, Constants.BG_PATH, Constants.TEMP_PATH,Constants.STICKER_PATH};
		
		File dir = null;
		for(String dirPath : dirArray) {
			dir = new File(dirPath);
			createDir(dir);
			
			// A .nomedia file keeps Android's media scanner from indexing that folder's images.
			createNoMediaFile(dir);
		}
		
		setFolderInited(context);
	}
	
	private void createDir(File file) {
		if(!file.exists()) {
			file.mkdirs();
		}
	}
	
	private void createNoMediaFile(File dir) {
		File fileNomedia = new File(dir, ".nomedia");
		if(!fileNomedia.exists()) {
			try {
				// A failed create is only logged, and the loop goes on with the next folder.
				fileNomedia.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	private synchronized void setInitState(boolean state){
		isIniting=state;
	}
	
	
	private void startInit(final Context context) {
		setInitState(true);
		Thread thread = new Thread() {
			@Override
			public void run() {
				// A copy that threw leaves the fonts not done, so the next init tries them again.
				if (initEnFont()) {
					setFontInited(context);
				}
				setInitState(false);
			} 
		};
		
		thread.start();
	}
	
	private boolean isNeedInit(Context context) {
		// True only while the font flag is false and no worker is running.
		return !isDataInited(context)&&!isIniting;
	}
	
	
	private boolean initEnFont() {
		final String fontSdPath = Constants.FONT_PATH;
		File dir = new File(fontSdPath);
		dir.mkdirs();
		
		try {
			// Entries are copied in array order; the first IOException ends the loop and leaves
			// the flag unset.
			for (String str : AssetDataConstants.enFonts) {
				handlerTextFont(str, "en_font", index++);
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}
		
	private void handlerTextFont(final String str,String assetDir, int index) throws IOException {
		// Each entry has the form file_display_id, for example "A.ttf_Sans_3" gives file A.ttf,
		// name Sans and id 3. Neither name may contain an underscore. Too few parts, or an id that
		// is not a number, throws a runtime exception, which the IOException handler does not
		// catch.
		String[] arr = str.split("_");
		final String filename = arr[0]; // file name
		final String displayname = arr[1]; // display name
		final int id = Integer.parseInt(arr[2]);
		final boolean isWatermarkFont = false;
		final boolean isTextFont = true;
		
		StringBuilder sb = new StringBuilder();
		sb.append(Constants.ASSET_FONT).append(File.separatorChar).append(assetDir).append(File.separatorChar).append(filename);
		final String sourcePath = sb.toString();
		
		sb.delete(0, sb.length());
		// FONT_PATH is joined to the name with no separator, here and in writeFontToDb, so both
		// paths agree.
		sb.append(Constants.FONT_PATH).append(filename);
		copyFile(sourcePath, sb.toString());
		
		// The row is written only after the copy returns normally.
		writeFontToDb(id, filename, displayname, isWatermarkFont, isTextFont, index);
	}

	
	private void copyFile(final String assetPath, final String sdPath) throws IOException {
		// AssetManager.open throws IOException for an asset that does not exist.
		InputStream in = mManager.open(assetPath);
		
		if (in != null) {
			File file = new File(sdPath);// 字体存放在sd的路径
			if (!file.exists()) {
				file.createNewFile();
			}
			// An existing file is overwritten from the start.
			OutputStream out = new FileOutputStream(file);
			try {
				// The finally block closes both streams even when the copy throws.
				copyFile(in, out);
			} finally {
				in.close();
				out.close();
			}
		}
	}
	
	private void copyFile(final InputStream in, final OutputStream out)
			throws IOException {
		// read returns how many bytes it filled, so a 2500-byte font is written as 1024, 1024 and
		// 452 bytes.
		final byte[] buffer = new byte[1024];
		int read;
		while ((read = in.read(buffer)) != -1) {
			out.write(buffer, 0, read);
		}
	}
	
	private void writeFontToDb(int id, final String name, final String displayName, boolean isWatermarkFont, boolean isTextFont, int index) {
		FontBean fontBean = new FontBean();
		fontBean.setId(id);
		fontBean.setName(name);
		fontBean.setDisplayName(displayName);
		fontBean.setWatermarkFont(isWatermarkFont);
		fontBean.setTextFont(isTextFont);
		fontBean.setFilePath(Constants.FONT_PATH + name);
		// On a first run the third font handled gets 2.
		fontBean.setDownloadTime(index);
		DatabaseHelper.getInstance(MyApplication.getInstance()).updateFont(fontBean);
	}
	
	/**
	 * 判断字体数据是否已经初始化
	 */
	private boolean isDataInited(Context context) {
		return SharedPreferencesUtil.getBoolean(context, PREF_NAME_APP_INIT, PREF_KEY_FONT_INITED, false);
	}
	
	private void setFontInited(Context context) {
		SharedPreferencesUtil.setBoolean(context, PREF_NAME_APP_INIT, PREF_KEY_FONT_INITED, true);
	}
	
	private void setFolderInited(Context context) {
		SharedPreferencesUtil.setBoolean(context, PREF_NAME_APP_INIT, PREF_KEY_FOLDER_INITED, true);
	}
	
	private boolean isFolderInited(Context context) {
		return SharedPreferencesUtil.getBoolean(context, PREF_NAME_APP_INIT, PREF_KEY_FOLDER_INITED, false);
	}
}
