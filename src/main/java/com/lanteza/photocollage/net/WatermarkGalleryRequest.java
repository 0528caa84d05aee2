/*
 * Fetches the font list from the store server on the calling thread and parses each JSON entry
 * into a FontBean marked as a text font. It hands the whole list to the callback's success, or
 * calls fail on any error. Because the network I/O blocks, it cannot run on the Android main
 * thread.
 */
package com.lanteza.photocollage.net;

import com.lanteza.photocollage.bean.FontBean;
import com.lanteza.photocollage.constants.Constants;
import com.lanteza.photocollage.manager.WatermarkGalleryManager;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * Requests to the store server.
 */
public class WatermarkGalleryRequest {
	/** The font list: {"fonts":[{id, name, displayName, previewUrl, downloadUrl, md5, size}, ...]}. */
	public static final String FONT_LIST_URL = Constants.RC_URL + "/fonts";
	private static final WatermarkGalleryRequest mInstance = new WatermarkGalleryRequest();

	public static WatermarkGalleryRequest instance() {
		return mInstance;
	}

	/** Fetches the server's fonts; the callback gets them, or fail when the server cannot be read. */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public void requestFont(WatermarkGalleryManager.RequestCallback callback) {
		ArrayList<FontBean> fonts = new ArrayList<FontBean>();
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(FONT_LIST_URL).openConnection();
			// Ten seconds each for connecting and for reading; running past either throws and ends
			// in fail.
			connection.setConnectTimeout(10 * 1000);
			connection.setReadTimeout(10 * 1000);
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			// Reads to end of stream, so the whole body is buffered before parsing.
			for (int read; (read = in.read(buffer)) != -1;) {
				body.write(buffer, 0, read);
			}
			in.close();
			// A missing key or a value of the wrong type throws, so one bad entry fails the whole
			// request and no partial list is delivered.
			JSONArray list = new JSONObject(body.toString("UTF-8")).getJSONArray("fonts");
			for (int i = 0; i < list.length(); i++) {
				JSONObject item = list.getJSONObject(i);
				FontBean font = new FontBean();
				font.setId(item.getInt("id"));
				font.setName(item.getString("name"));
				font.setDisplayName(item.getString("displayName"));
				font.setPreviewUrl(item.getString("previewUrl"));
				font.setDownloadUrl(item.getString("downloadUrl"));
				font.setMd5(item.getString("md5"));
				font.setSize(item.getLong("size"));
				font.setTextFont(true);
				fonts.add(font);
			}
		} catch (Exception e) {
			e.printStackTrace();
			callback.fail(null);
			return;
		}
		// success is kept outside the try, so an exception thrown inside the callback is not
		// turned into a fail call; the callback gets exactly one of the two.
		callback.success(fonts, null);
	}
}
