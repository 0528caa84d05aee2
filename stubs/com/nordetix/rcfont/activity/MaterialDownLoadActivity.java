package com.nordetix.rcfont.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.nordetix.rcfont.R;

/**
 * Stand-in for the font library's material store, whose server is not part of this project: a
 * plain screen with its title.
 */
public class MaterialDownLoadActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setText(R.string.material_store);
		setContentView(text);
	}
}
