package com.lanteza.photocollage.imagespick;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.lanteza.photocollage.constants.Constants;
import com.lanteza.photocollage.utils.ImageManager;
import com.nordetix.mirroreffect.R;

import java.util.ArrayList;

/**
 * The photo picker: the device's images in a grid; a tap puts one into the selected strip
 * (SelectedPhotosFragment), whose confirm returns the strip's paths as "addedphoto".
 * Extras: "selectedphotos" (one path per slot, "" for an empty slot), "targetBlockIndex" (the slot
 * the next photo goes to, -1 for the first empty one).
 */
public class LocalImagesPickActivity extends FragmentActivity {
	private SelectedPhotosFragment mSelectedFragment;
	private int mTargetBlockIndex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_local_images_pick);
		mTargetBlockIndex = getIntent().getIntExtra("targetBlockIndex", -1);
		ArrayList<String> selected = getIntent().getStringArrayListExtra("selectedphotos");
		if (selected == null) {
			selected = new ArrayList<String>();
		}
		mSelectedFragment = (SelectedPhotosFragment) getSupportFragmentManager().findFragmentById(R.id.selected_photos_fragment);
		mSelectedFragment.setMaxSelectedCount(selected.size());
		mSelectedFragment.addSelectedImages(selected);

		final ArrayList<String> images = loadImagePaths();
		GridView grid = (GridView) findViewById(R.id.gv_images);
		grid.setAdapter(new ArrayAdapter<String>(this, 0, images) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ImageView view = convertView == null ? new ImageView(getContext()) : (ImageView) convertView;
				view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Constants.IMAGE_PICK_PREVIEW_HEIGHT / 2));
				view.setScaleType(ImageView.ScaleType.CENTER_CROP);
				String path = images.get(position);
				view.setImageBitmap(BitmapFactory.decodeFile(path, ImageManager.getBitmapOptions(path,
						Constants.IMAGE_PICK_PREVIEW_WIDTH, Constants.IMAGE_PICK_PREVIEW_HEIGHT)));
				return view;
			}
		});
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				mSelectedFragment.addFreeSelectedImage(images.get(position));
			}
		});
	}

	/** The device's images, newest first. */
	private ArrayList<String> loadImagePaths() {
		ArrayList<String> paths = new ArrayList<String>();
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
		if (cursor != null) {
			while (cursor.moveToNext()) {
				paths.add(cursor.getString(0));
			}
			cursor.close();
		}
		return paths;
	}

	public int getTargetBlockIndex() {
		return mTargetBlockIndex;
	}

	public void clearTargetBlockIndex() {
		mTargetBlockIndex = -1;
	}

	public void mutiplyImageSelectOver(ArrayList<String> paths) {
		setResult(RESULT_OK, new Intent().putStringArrayListExtra("addedphoto", paths));
		finish();
	}
}
