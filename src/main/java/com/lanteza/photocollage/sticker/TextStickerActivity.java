/*
 * Screen for entering or editing sticker text with a left, center or right alignment. It reads the
 * starting text, a gravity value and an id from the launching Intent, shows the text with the
 * cursor at its end, and checks the matching alignment control. The alignment buttons and the
 * radio group both update the edit field and the stored gravity. The confirm menu item returns the
 * text, the gravity as a watermark gravity int and the unchanged id with RESULT_OK; the home
 * button and back close the screen without setting a result.
 */
package com.lanteza.photocollage.sticker;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Selection;
import android.text.Spannable;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.lanteza.photocollage.BaseActivity;
import com.lanteza.photocollage.manager.TextWatermarkWrapperInterface.Gravity;
import com.lanteza.photocollage.utils.CommonUtil;
import com.nordetix.mirroreffect.R;

public class TextStickerActivity extends BaseActivity implements View.OnClickListener,RadioGroup.OnCheckedChangeListener{

	private RadioGroup toolRadioGroup;

	private EditText mainText;

	/**
	 * Current alignment, returned as an int by getGravity; it starts as LEFT and is overwritten in
	 * setup.
	 */
	private Gravity gravity = Gravity.LEFT;

	/**
	 * StickerManager reads KEY_TEXT and KEY_GRAVITY from this screen's result.
	 */
	public final static String KEY_TEXT = "text";

	public final static String KEY_GRAVITY = "gravity";

	public static final String KEY_WATERMARK_ID = "id";

	/**
	 * Id from the launching Intent, -1 when absent, passed back unchanged in the result.
	 */
	private int watermarkId;
	
	@Override
	public void onBackPressed() {
		finish();
		showPageFinishAnim();
	}

	private void finishPage(){
		hideSoftKeyboard();
		finish();
		showPageFinishAnim();
	}

	private void hideSoftKeyboard() {
		InputMethodManager inputMgr = (InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE);
		// toggleSoftInput switches the keyboard's current state; HIDE_NOT_ALWAYS is the flag
		// applied when that switch hides it.
		inputMgr.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Adjust-resize makes the window resize its content when the soft keyboard shows.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		setContentView(R.layout.activity_text_sticker);
		// setup must run after setContentView because it looks up views in that layout.
		setup();
	}
	
	private void setup() {
		Intent intent = getIntent();
		String text = intent.getStringExtra(KEY_TEXT);
		int gravityInt = intent.getIntExtra(KEY_GRAVITY,3);
		// Read only to be sent back on confirm; -1 when the extra is absent.
		watermarkId = intent.getIntExtra(KEY_WATERMARK_ID,-1);
		mainText = (EditText)findViewById(R.id.main_edit_text);
		mainText.setText(text);
		CharSequence cs = mainText.getText();
		// Puts the cursor after the last character so typing continues at the end of the existing
		// text.
		if (cs instanceof Spannable) {
		    Spannable spanText = (Spannable)cs;
		    Selection.setSelection(spanText, cs.length());
		}
		ViewGroup viewGroup = (ViewGroup)findViewById(R.id.bottom_tools);
		View leftView = viewGroup.findViewById(R.id.btn_gravity_left);
		View centerView = viewGroup.findViewById(R.id.btn_gravity_center);
		View rightView = viewGroup.findViewById(R.id.btn_gravity_right);
		leftView.setOnClickListener(this);
		centerView.setOnClickListener(this);
		rightView.setOnClickListener(this);
		toolRadioGroup = (RadioGroup)findViewById(R.id.bottom_tools_layout);
		// View gravity values are mapped to the watermark gravity values
		switch(gravityInt) {
		// Incoming center, left and right view gravities are turned into 1, 2 and 4 before
		// setGravity reads them. Any other value passes through as given.
		case android.view.Gravity.CENTER:gravityInt = 1;
		break;
		case android.view.Gravity.CENTER_VERTICAL | android.view.Gravity.LEFT:gravityInt = 2;
		break;
		case android.view.Gravity.CENTER_VERTICAL | android.view.Gravity.RIGHT:gravityInt = 4;
		break;
		default:
		break;
		}
		setGravity(gravityInt);
		// The listener is attached only after setGravity has checked the starting button, so the
		// initial check does not pass through onCheckedChanged.
		toolRadioGroup.setOnCheckedChangeListener(this);
		ActionBar actionBar = this.getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayUseLogoEnabled(false);
		actionBar.setTitle(R.string.page_text_title);

		actionBar.setBackgroundDrawable(this.getBaseContext().getResources().getDrawable(R.drawable.actionbar_bg));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The item is added without an explicit id, so onOptionsItemSelected treats every item
		// other than home as confirm.
		MenuItem item = menu.add(getString(R.string.confirm));
			item.setIcon(R.drawable.ic_menu_share_selector);
			item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret = true;
		// Home closes without setting a result and then also passes the item to the superclass.
		if (item.getItemId()==android.R.id.home) {
			finishPage();
			ret = super.onOptionsItemSelected(item);
		} else {
			// Confirm returns the edited text, the gravity as a watermark gravity int and the id
			// received at launch.
			Intent intent = new Intent();
			String text = mainText.getText().toString();
			intent.putExtra(KEY_TEXT, text);
			intent.putExtra(KEY_GRAVITY, getGravity());
			intent.putExtra(KEY_WATERMARK_ID, watermarkId);
			CommonUtil.setCustomSaveHintFlag(true);
			setResult(RESULT_OK, intent);
			finishPage();
		}
		return ret;
	}
	
	private void showPageFinishAnim() {
		// No enter animation for the next screen; this one leaves with the share_activity_down
		// animation.
		overridePendingTransition(0,R.anim.share_activity_down);
	}


	private int getGravity() {
		return gravity.getGravityInt();
	}

	/**
	 * Converts the int through Gravity.getGravity, aligns the edit text to match and checks the
	 * matching radio button; a value that maps to none of the three cases changes only the stored
	 * gravity.
	 */
	private void setGravity(int gravityInt) {
		gravity = Gravity.getGravity(gravityInt);
		switch(gravity) {
		case LEFT: 
			mainText.setGravity(android.view.Gravity.LEFT);
			toolRadioGroup.check(R.id.gravity_left);
			break;
		case CENTER:
			mainText.setGravity(android.view.Gravity.CENTER_HORIZONTAL);
			toolRadioGroup.check(R.id.gravity_center);
			break;
		case RIGHT:
			mainText.setGravity(android.view.Gravity.RIGHT);
			toolRadioGroup.check(R.id.gravity_right);
			break;
		default: break;
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	@Override
	public void onClick(View view) {
		switch(view.getId()) {
		case R.id.btn_gravity_left:
			mainText.setGravity(android.view.Gravity.LEFT);
			gravity = Gravity.LEFT;
			break;
		case R.id.btn_gravity_center:
			mainText.setGravity(android.view.Gravity.CENTER_HORIZONTAL);
			gravity = Gravity.CENTER;
			break;
		case R.id.btn_gravity_right:
			mainText.setGravity(android.view.Gravity.RIGHT);
			gravity = Gravity.RIGHT;
			break;
		default: break;
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch(checkedId) {
		case R.id.gravity_left:
			mainText.setGravity(android.view.Gravity.LEFT);
			gravity = Gravity.LEFT;
			break;
		case R.id.gravity_center:
			mainText.setGravity(android.view.Gravity.CENTER_HORIZONTAL);
			gravity = Gravity.CENTER;
			break;
		case R.id.gravity_right:
			mainText.setGravity(android.view.Gravity.RIGHT);
			gravity = Gravity.RIGHT;
			break;
		default: break;
		}
	}

	
}
