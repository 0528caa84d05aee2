/*
 * Lets the user crop an image given by file path and returns the path of the cropped copy.
 * onCreate reads the imageSrcPath extra, decodes it through RCImageUtils with 1080, 1080 and the
 * angle from getImageAngle, and shows it in the crop view. The crop menu item saves the cropped
 * bitmap under imageBasePath and puts that path in the imagePath extra of the same intent before
 * finishing. If saving throws or returns an empty string, the source path is sent back instead.
 */
package com.nordetix.mirroreffect.view;

import android.app.ActionBar;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Button;

import com.edmodo.cropper.CropImageView;
import com.lanteza.photocollage.BaseActivity;
import com.nordetix.mirroreffect.R;
import com.nordetix.mirroreffect.util.ImageUtil;
import com.nordetix.moreapp.util.RCImageUtils;

public class CropActivity extends BaseActivity {

	private Button bt_crop;
	private CropImageView cropImageView;
	private Bitmap croppedImage;
	private ActionBar actionBar;
	private String imageSrcPath;
	/**
	 * saveBitmap creates this Mirror_Grid/crop folder on external storage if it does not exist.
	 */
	public final static String imageBasePath = Environment
			.getExternalStorageDirectory().getPath() + "/Mirror_Grid/crop";
	private Intent intent;
	private String imagePath;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mg_crop_layout);
		setActionBar();
		intent = getIntent();
		imageSrcPath = intent.getStringExtra("imageSrcPath");
		if (imageSrcPath == null) {
			finish();
		}
		Bitmap srcBitmap = RCImageUtils.decodeSampledBitmapFromFile(imageSrcPath,
				1080, 1080, RCImageUtils.getImageAngle(imageSrcPath));
		if (srcBitmap == null) {
			finish();
		}
		cropImageView = (CropImageView) findViewById(R.id.CropImageView);
		// Equal width and height values ask for a square crop frame.
		cropImageView.setAspectRatio(20, 20);
		cropImageView.setImageBitmap(srcBitmap);
	}
	
	private void setActionBar() {
		actionBar = getActionBar();
		actionBar.setLogo(getResources().getDrawable(R.drawable.mg_mirrorgrid));
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.mg_crop_actionbar, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Checkable items are marked checked before the switch acts on them.
		if (item.isCheckable()) {
			item.setChecked(true);
		}
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		case R.id.bt_crop:
			System.out.println("bt_crop");
			croppedImage = cropImageView.getCroppedImage();
			try {
				// saveBitmap reports a FileNotFoundException by returning an empty string, while
				// other failures throw; the catch and the check below both fall back to the source
				// path.
				imagePath = ImageUtil.saveBitmap(
						imageBasePath, croppedImage);
			} catch (Exception e) {
				imagePath = imageSrcPath;
			}
			if("".equals(imagePath)){
				imagePath = imageSrcPath;
			}
			// The launching intent is reused as the result, so it still carries imageSrcPath next
			// to imagePath.
			intent.putExtra("imagePath", imagePath);
			// The result code is RESULT_CANCELED, so the caller must read the extra rather than test
			// for RESULT_OK.
			setResult(RESULT_CANCELED, intent);
			finish();
			break;
		default:
			break;
		}
		// True is returned for every item, unhandled ones included, so the selection counts as
		// consumed here.
		return true;
	}
}
