/*
 * Turns a content Uri into a file path through a MediaStore query, and writes a Bitmap as a JPEG
 * named from the current time into a folder, returning the saved path or an empty string on
 * failure.
 */
package com.nordetix.mirroreffect.util;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.format.DateFormat;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Locale;

public class ImageUtil {
	
	/**
	 * Returns null when the query gives no row.
	 */
	public static String getRealPathFromURI(Activity context, Uri contentUri) {
		String[] proj = { MediaStore.Images.Media.DATA };
		// managedQuery ties the cursor to the activity's lifecycle, so it is not closed here.
		Cursor cursor = context.managedQuery(contentUri, proj, null, null, null);
		if (cursor == null || !cursor.moveToFirst()) {
			return null;
		}
		// Throws IllegalArgumentException if the query result has no DATA column.
		int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		return cursor.getString(column_index);
	}
	
	public static String saveBitmap(String imageBasePath,Bitmap mBitmap){
		 String fileName;  
		  File outFile ;  
		  String JPEG_FILE_SUFFIX =".jpg";
		  FileOutputStream outStream = null;
		  // Two saves in the same second get the same name and the later overwrites the earlier.
		  String timeStamp = DateFormat.format("yyyyMMdd_HHmmss", Calendar.getInstance(Locale.CHINA)).toString(); 
		  fileName= timeStamp+JPEG_FILE_SUFFIX;
		  File  dir  =  new  File(imageBasePath); 
		  // mkdirs also creates any missing parent folders; its result is not checked, so a folder
		  // that cannot be made shows up later as FileNotFoundException.
		  if  (!dir.exists()){
			  dir.mkdirs();  
		  } 
		  // File drops a trailing separator, so a base of "a/crop/" still gives "a/crop/" plus the
		  // timestamp name, with a single slash.
		  String path = dir.getPath()+"/"+fileName;
		  try {    
				  outFile   =   new   File(dir, fileName);    
				  outStream   =    new   FileOutputStream(outFile);    
				  mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);    
			  } 
		  catch (FileNotFoundException e) {   
			  e.printStackTrace();  
			  // An empty string, not null, marks failure; CropActivity tests for it.
			  path = "";
		  } 
		  finally
		  {
			  // Flushing and closing in finally runs on both the success and the failure path.
			  if   (outStream !=   null ) { 
				  try {  
					  outStream.flush();   
					  outStream.close(); 
					  
				  }  
				  catch  (IOException e)  {
					  e.printStackTrace();   
				  } 
			  }  
		  } 
		  return path;
	}

}
