package com.lanteza.photocollage.sticker;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;

import com.lanteza.photocollage.adapter.TabPagerAdapter;
import com.lanteza.photocollage.bean.FontBean;
import com.lanteza.photocollage.bean.FragmentInfo;
import com.lanteza.photocollage.fragment.FontAlreadyDownFragment;
import com.lanteza.photocollage.fragment.FontUnDownloadFragment;
import com.nordetix.mirroreffect.R;

import java.util.ArrayList;

/**
 * The font store: the fonts to download (tab 0) and the downloaded ones (tab 1). It answers
 * RESULT_OK once a font came or went, so the text panel reloads its list.
 */
public class FontActivity extends FragmentActivity implements TabFragmentActivityInterface {
	/**
	 * The index is the tab position: 0 is to download, 1 is downloaded. A slot stays null until
	 * that tab calls addFragment.
	 */
	private final Fragment[] mFragments = new Fragment[2];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_font);
		ArrayList<FragmentInfo> tabs = new ArrayList<FragmentInfo>();
		tabs.add(new FragmentInfo(0, getString(R.string.font_tab_undownload)));
		tabs.add(new FragmentInfo(1, getString(R.string.font_tab_downloaded)));
		TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
		adapter.setData(tabs, this);
		((ViewPager) findViewById(R.id.font_pager)).setAdapter(adapter);
	}

	@Override
	public Fragment newInstanceFragment(int position) {
		// Any position other than 0 gets the downloaded tab.
		return position == 0 ? new FontUnDownloadFragment() : new FontAlreadyDownFragment();
	}

	/** Each tab registers here when it is attached. */
	public void addFragment(int position, Fragment fragment) {
		mFragments[position] = fragment;
	}

	/** A font was downloaded: the "downloaded" tab lists it. */
	public void addFontAlreadyDown(FontBean font) {
		// The result is set before the tab check, so the text panel reloads even when that tab was
		// never created.
		setResult(RESULT_OK);
		if (mFragments[1] != null) {
			((FontAlreadyDownFragment) mFragments[1]).addFontBean(font);
		}
	}

	/** A font was deleted: the "to download" tab offers it again. */
	public void addFontUnDown(FontBean font) {
		setResult(RESULT_OK);
		if (mFragments[0] != null) {
			((FontUnDownloadFragment) mFragments[0]).addFontBean(font);
		}
	}

	/** Leaving while fonts are downloading asks first whether to cancel them. */
	@Override
	public void onBackPressed() {
		// The cast relies on slot 0 only ever holding a FontUnDownloadFragment.
		FontUnDownloadFragment toDownload = (FontUnDownloadFragment) mFragments[0];
		if (toDownload != null && toDownload.hasDownTask()) {
			// The press only cancels the downloads and the activity stays open; a later press
			// closes it once hasDownTask() is false.
			toDownload.cancelAllDownTask();
		} else {
			super.onBackPressed();
		}
	}
}
