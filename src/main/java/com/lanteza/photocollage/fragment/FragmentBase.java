/*
 * Base fragment that passes a container id through its arguments, loads transition animators from
 * the resource id it is given, and provides empty click handlers for both AdapterView types.
 * newInstance creates the subclass by reflection and writes the id with passArgs; onCreate reads
 * it back through getArgs into containerId.
 */
package com.lanteza.photocollage.fragment;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.annotation.SuppressLint;
import android.app.Fragment;
import android.os.Bundle;
import android.view.View;

import it.sephiroth.android.library.widget.AdapterView;

@SuppressLint("ValidFragment")
public class FragmentBase extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener, android.widget.AdapterView.OnItemClickListener {
	private static final String TAG = "FragmentBase";

	public static final String KEY_CONTAINER = "container";

	private int containerId = 0;

	/**
	 * Requires a no-argument constructor the caller can reach; if reflection fails, null is
	 * returned instead of an exception.
	 */
	public static <T extends FragmentBase> T newInstance(Class<T> type,int containerId) {
		Bundle bundle;
		T fragment = null;
		try {
			fragment = type.newInstance();
			bundle = new Bundle();
			fragment.passArgs(bundle, containerId);
			fragment.setArguments(bundle);
		} catch (java.lang.InstantiationException | IllegalAccessException e) {
			fragment = null;
		}

		return fragment;
	}
	
	private void restoreViewState(){
	}
	
	@Override
	public Animator onCreateAnimator(int transit, boolean enter, int nextAnim) {
		Animator anim = super.onCreateAnimator(transit, enter, nextAnim);
		switch (transit) {

		default:
			try {
				anim = AnimatorInflater.loadAnimator(getActivity(), nextAnim);
			} catch (Exception e) {
			}
			break;
		}
		return anim;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getArgs();
	}

	/**
	 * containerId stays 0 when there are no arguments or the key is absent.
	 */
	protected void getArgs(){
		Bundle arg = getArguments();
		if ( arg != null && arg.containsKey(KEY_CONTAINER) ){
			containerId = arg.getInt(KEY_CONTAINER);
		}
	}


	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
	}

	/**
	 * Called by newInstance before setArguments, so subclasses that override it can add their own
	 * entries to the same bundle.
	 */
	protected void passArgs( Bundle args ,int containerId){
		args.putInt(KEY_CONTAINER, containerId);
	}


	/**
	 * These handlers do nothing; subclasses override the ones they register for.
	 */
	@Override
	public void onClick(View v) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,	long id) {
	}

	@Override
	public void onItemClick(android.widget.AdapterView<?> parent, View view,
			int position, long id) {
	}
}
