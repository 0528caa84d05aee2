package com.lanteza.photocollage.fragment;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.view.View;

import com.nordetix.mirroreffect.R;

/**
 * Base of the store's tabs: the host activity, the "nothing new" and "load failed" panels (whose
 * retry reloads), and the network check.
 */
public class WatermarkGalleryFragment extends Fragment {
	protected Activity mActivity;
	protected View loadNoNewLayout;
	protected View loadFailLayout;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
	}

	protected void initLoadNoNewView(View view) {
		loadNoNewLayout = view.findViewById(R.id.load_no_new_layout);
	}

	protected void initLoadFailView(View view) {
		loadFailLayout = view.findViewById(R.id.load_fail_layout);
		loadFailLayout.findViewById(R.id.retry).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadFailLayout.setVisibility(View.GONE);
				reLoad();
			}
		});
	}

	protected boolean checkNet() {
		NetworkInfo info = ((ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	protected void reLoad() {
	}
}
