/*
 * A fragment that shows a horizontal strip of chosen photo thumbnails and, on confirm, hands the
 * chosen paths to LocalImagesPickActivity. selectedPaths and cachedViews are slot lists kept index
 * by index: an empty string in selectedPaths and null in cachedViews mark an empty slot.
 * setMaxSelectedCount must run before any add, because the add methods fill slots with set() and
 * cannot append. Each add decodes a bitmap using options from ImageManager for 300 by 300, turns
 * it upright from EXIF, stores a thumbnail view in a slot, redraws the strip, scrolls it to the
 * end and refreshes the counter text.
 */
package com.lanteza.photocollage.imagespick;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanteza.photocollage.utils.ImageManager;
import com.nordetix.mirroreffect.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SelectedPhotosFragment extends Fragment {

	private final String TAG = "SelectedPhotosFragment";

	/**
	 * Path for each slot. addSelectedImages replaces it with the caller's own list object, so
	 * later set() calls change that list too.
	 */
	private ArrayList<String> selectedPaths = new ArrayList<String>();

	/**
	 * One view per slot, null where empty. updateSelectedLayout adds the non-null views to the
	 * strip in slot order.
	 */
	private List<View> cachedViews = new ArrayList<View>();

	private TextView tvSelectedMsg;
	private int maxSelectedNumber;
	private LinearLayout selectedImageLayout;
	private HorizontalScrollView scrollview;
	private ImageView btnSelectOver;
	private LinearLayout confirm_layout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.selected_photos, container,
				false);

		selectedImageLayout = (LinearLayout) view
				.findViewById(R.id.selected_image_layout);

		tvSelectedMsg = (TextView) view.findViewById(R.id.tv_selected);
		scrollview = (HorizontalScrollView) view.findViewById(R.id.scrollview);
		btnSelectOver = ((ImageView) view.findViewById(R.id.ok_button));
		
		confirm_layout = (LinearLayout) view.findViewById(R.id.confirm_layout);
		// Only non-empty paths are counted. Any other count passes the whole list to the activity,
		// including the empty-string slots.
		confirm_layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(getValidPathNum() == 0){
					Toast.makeText(getActivity().getApplicationContext(),
							R.string.havenot_choose_photo, Toast.LENGTH_SHORT).show();
				}else{
					((LocalImagesPickActivity) getActivity()).mutiplyImageSelectOver(selectedPaths);
				}
			}
		});

		return view;
	}

	public ArrayList<String> getSelectedImages() {
		return selectedPaths;
	}

	/**
	 * Only cachedViews is reset to num nulls; selectedPaths is left as it is. For example, num 4
	 * gives [null, null, null, null], and the counter shows the current valid count out of 4.
	 */
	public void setMaxSelectedCount(int num) {
		maxSelectedNumber = num;
		setJigsawCompletePersent(getValidPathNum());

		cachedViews.clear();
		for (int i = 0; i < num; i++) {
			cachedViews.add(null);
		}
	}

	/**
	 * A target block set on the activity wins. Otherwise the first empty slot is used: ["a", "",
	 * "c"] gives 1, and ["a", "b"] gives -1.
	 */
	private int getTargetIndex() {
		int targetIndex = ((LocalImagesPickActivity) getActivity()).getTargetBlockIndex();
		if (targetIndex == -1) {
			for (int i = 0 ; i < selectedPaths.size() ; i++ ) {
				if ("".equals(selectedPaths.get(i))) {
					targetIndex = i;
					break;
				}
			}
		}

		return targetIndex;
	}

	/**
	 * Counts slots whose path is neither null nor empty, so cleared slots don't count toward the
	 * limit.
	 */
	private int getValidPathNum() {
		int i = 0;
		for (String path: selectedPaths) {
			if (path != null && !"".equals(path)) {
				i++;
			}
		}

		return i;
	}

	public void addFreeSelectedImage(String path) {

		// Checks the limit against filled slots, not the list size, so a list with cleared slots
		// can still take images.
		if (getValidPathNum() >= maxSelectedNumber) {
			Toast.makeText(
					getActivity().getApplicationContext(),
					getResources().getString(R.string.toast_to_max_photos,
							maxSelectedNumber), Toast.LENGTH_SHORT)
					.show();
		} else {
			Bitmap bitmapTemp = BitmapFactory.decodeFile(path,
					ImageManager.getBitmapOptions(path, 300, 300));
			if (bitmapTemp == null) {

				Toast.makeText(getActivity().getApplicationContext(),
						R.string.unsupport_image, Toast.LENGTH_SHORT)
						.show();
			} else {
				// Rotates the decoded bitmap by the EXIF angle with filtering; a 0 angle keeps it
				// as decoded.
				int digree = getImageDigree(path);
				if (digree != 0) {
					Matrix m = new Matrix();
					m.postRotate(digree);
					bitmapTemp = Bitmap.createBitmap(bitmapTemp, 0, 0,
							bitmapTemp.getWidth(), bitmapTemp.getHeight(),
							m, true);
				}
				View imageView = buildSelectedView(path, bitmapTemp);

				// getTargetIndex is called here and again for the path. Both return the same slot
				// because the activity's target is only cleared afterwards.
				cachedViews.set(getTargetIndex(), imageView);
				updateSelectedLayout();

				selectedPaths.set(getTargetIndex(), path);
				// Clearing the target after both writes makes the next add fall back to the first
				// empty slot.
				if (((LocalImagesPickActivity) getActivity()).getTargetBlockIndex() != -1) {
					((LocalImagesPickActivity) getActivity()).clearTargetBlockIndex();
				}

				// Waits 100 ms so the strip has measured its new child. The offset is content
				// width minus viewport: 900 and 600 scroll to 300, and 0 or less means everything
				// fits.
				imageView.postDelayed(new Runnable() {

					@Override
					public void run() {
						int off = selectedImageLayout.getMeasuredWidth()
								- scrollview.getWidth();
						if (off > 0) {
							scrollview.smoothScrollTo(off, 0);
						}
					}
				}, 100);
				setJigsawCompletePersent(getValidPathNum());

			}
		}
	}

	/**
	 * With no free slot it returns; the max-photos toast appears only when the list already holds
	 * maxSelectedNumber entries. With first true, the path is taken as already in the list: it
	 * isn't written, and an undecodable file is skipped without a toast.
	 */
	public void addSelectedImage(String path, boolean first) {
		if (getTargetIndex() == -1) {
			if (selectedPaths.size() >= maxSelectedNumber) {
				Toast.makeText(
						getActivity().getApplicationContext(),
						getResources().getString(R.string.toast_to_max_photos,
								maxSelectedNumber), Toast.LENGTH_SHORT)
						.show();
			}
			return;
		}

		Bitmap bitmapTemp = BitmapFactory.decodeFile(path,
				ImageManager.getBitmapOptions(path, 300, 300));
		if (bitmapTemp == null) {
			if (!first) {
				Toast.makeText(getActivity().getApplicationContext(),
						R.string.unsupport_image, Toast.LENGTH_SHORT)
						.show();
			}
		} else {
			int digree = getImageDigree(path);
			if (digree != 0) {
				Matrix m = new Matrix();
				m.postRotate(digree);
				bitmapTemp = Bitmap.createBitmap(bitmapTemp, 0, 0,
						bitmapTemp.getWidth(), bitmapTemp.getHeight(),
						m, true);
			}
			View imageView = buildSelectedView(path, bitmapTemp);

			cachedViews.set(getTargetIndex(), imageView);
			updateSelectedLayout();

			if (!first) {
				selectedPaths.set(getTargetIndex(), path);
				if (((LocalImagesPickActivity) getActivity()).getTargetBlockIndex() != -1) {
					((LocalImagesPickActivity) getActivity()).clearTargetBlockIndex();
				}
			}

			imageView.postDelayed(new Runnable() {

				@Override
				public void run() {
					int off = selectedImageLayout.getMeasuredWidth()
							- scrollview.getWidth();
					if (off > 0) {
						scrollview.smoothScrollTo(off, 0);
					}
				}
			}, 100);
			setJigsawCompletePersent(getValidPathNum());

		}

	}

	private void updateSelectedLayout() {
		selectedImageLayout.removeAllViews();
		for (View v : cachedViews) {
			if (v != null) {
				selectedImageLayout.addView(v);
			}
		}
	}

	/**
	 * Turns the EXIF orientation tag into degrees for the rotation. An unreadable file or any
	 * other tag value, such as undefined or a flip, gives 0.
	 */
	private int getImageDigree(String path) {

		int digree = 0;
		ExifInterface exif = null;
		// 读取图片中相机方向信息
		Log.e(TAG, "...." + path);
		try {
			exif = new ExifInterface(path);
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (exif != null) {
			int ori = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_UNDEFINED);

			switch (ori) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				digree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				digree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				digree = 270;
				break;
			}
		}
		return digree;
	}

	/**
	 * Same steps as the two-argument version, but the slot comes from the caller instead of
	 * getTargetIndex, so index must be below cachedViews.size().
	 */
	public void addSelectedImage(String path, boolean first, int index) {
		Bitmap bitmapTemp = BitmapFactory.decodeFile(path,
				ImageManager.getBitmapOptions(path, 300, 300));
		if (bitmapTemp == null) {
			if (!first) {
				Toast.makeText(getActivity().getApplicationContext(),
						R.string.unsupport_image, Toast.LENGTH_SHORT)
						.show();
			}
		} else {
			int digree = getImageDigree(path);
			if (digree != 0) {
				Matrix m = new Matrix();
				m.postRotate(digree);
				bitmapTemp = Bitmap.createBitmap(bitmapTemp, 0, 0,
						bitmapTemp.getWidth(), bitmapTemp.getHeight(),
						m, true);
			}
			View imageView = buildSelectedView(path, bitmapTemp);

			cachedViews.set(index, imageView);
			updateSelectedLayout();

			Log.e(TAG + selectedPaths.size(), "...."
					+ "targetindex" + getTargetIndex());
			if (!first) {
				selectedPaths.set(index, path);
				if (((LocalImagesPickActivity) getActivity()).getTargetBlockIndex() != -1) {
					((LocalImagesPickActivity) getActivity()).clearTargetBlockIndex();
				}

			}

			imageView.postDelayed(new Runnable() {

				@Override
				public void run() {
					int off = selectedImageLayout.getMeasuredWidth()
							- scrollview.getWidth();
					if (off > 0) {
						scrollview.smoothScrollTo(off, 0);
					}
				}
			}, 100);
			setJigsawCompletePersent(getValidPathNum());

		}

	}

	/**
	 * Tapping the tile and tapping its delete button both remove it. The delete listener passes
	 * the outer view, not the button, because removeImage finds the slot by view identity.
	 */
	private View buildSelectedView(final String path, Bitmap bitmap) {
		final View view = getActivity().getLayoutInflater().inflate(
				R.layout.choose_imageview, null);
		ImageView iv = (ImageView) view.findViewById(R.id.iv_selected);
		iv.setImageBitmap(bitmap);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				removeImage(path, v);
			}
		});
		ImageButton delete = (ImageButton) view.findViewById(R.id.ib_delete);
		delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				removeImage(path, view);
			}
		});
		return view;
	}

	/**
	 * Fills the counter string with the filled-slot count and the maximum.
	 */
	private void setJigsawCompletePersent(int completeIndex) {
		tvSelectedMsg.setText(getString(R.string.jigsaw_complete,
				completeIndex, maxSelectedNumber));
	}

	private void removeImage(String path, View view) {
		// The path must be cleared first: once the view slot is set to null, indexOf(view) no
		// longer finds it.
		selectedPaths.set(cachedViews.indexOf(view), "");
		cachedViews.set(cachedViews.indexOf(view), null);
		updateSelectedLayout();

		setJigsawCompletePersent(getValidPathNum());
	}

	/**
	 * Takes the given list as the fragment's own paths, then builds a view for each entry with
	 * first true, so paths aren't rewritten and undecodable ones are skipped without a toast.
	 * cachedViews needs at least list.size() slots.
	 */
	public void addSelectedImages(ArrayList<String> list) {
		Log.e("....selectedfragment", "...." + list.size());
		selectedPaths = list;

		for (int i = 0; i < list.size(); i++) {
			addSelectedImage(selectedPaths.get(i), true, i);
		}

	}

}
