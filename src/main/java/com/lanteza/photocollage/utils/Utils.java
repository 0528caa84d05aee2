package com.lanteza.photocollage.utils;

import android.content.Context;
import android.content.Intent;
import android.content.res.XmlResourceParser;
import android.net.Uri;

import com.lanteza.photocollage.bean.TemplateInfo;
import com.lanteza.photocollage.imagespick.MyApplication;

import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class Utils {

	/**
	 * Reads the template list xml: one entry per &lt;template name="..." typeId="..."/&gt;.
	 * Returns null when the xml cannot be read.
	 */
	public static List<TemplateInfo> loadingTemplateNameXml(Context context, int xmlRes) {
		List<TemplateInfo> list = new ArrayList<TemplateInfo>();
		XmlResourceParser parser = context.getResources().getXml(xmlRes);
		try {
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				// Every template tag at any depth counts, and other tags are skipped.
				if (event == XmlPullParser.START_TAG && "template".equals(parser.getName())) {
					TemplateInfo info = new TemplateInfo();
					info.setTemplateName(parser.getAttributeValue(null, "name"));
					// A missing typeId gives 0 and a missing name gives null.
					info.setTypeId(parser.getAttributeIntValue(null, "typeId", 0));
					list.add(info);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any read error drops the entries gathered so far, so callers get null rather than a
			// partial list.
			list = null;
		} finally {
			parser.close();
		}
		return list;
	}

	/** The id of the resource of the given type and name in the package, 0 when there is none. */
	public static int getCompentID(String packageName, String type, String name) {
		return MyApplication.getInstance().getResources().getIdentifier(name, type, packageName);
	}

	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 rounds to the nearest pixel: 3dp at density 1.5 is 4.5, which becomes 5.
		return (int) (dpValue * scale + 0.5f);
	}

	/** Tells the gallery that the file was added. */
	public static void notifyAlbumInsertToContentProvider(Context context, File file) {
		context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
	}
}
