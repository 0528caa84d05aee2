/*
 * Color-picker fragment that shows ColorGridAdapter's swatches in column-major order and reports
 * colors to the host activity, each report tagged with the request code from its arguments. While
 * a finger moves over the grid, a sample view previews the color under it and the host gets each
 * color live. A final selection hides the preview, reports the color and marks it as current in
 * the adapter, and a cancelled move only hides the preview. The close button reports cancellation.
 */
package com.lanteza.photocollage.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanteza.photocollage.view.ColorPickerGrid;
import com.nordetix.mirroreffect.R;

public class ColorGridFragment extends Fragment implements ColorPickerGrid.OnGridCallback{
	
	private ColorGridAdapter mAdapter;
	public static final String PARAM_KEY_REQUEST_CODE = "request_code";
	private int mRequestCode ;
	private View mSampleView;
	
	/**
	 * Stores the request code in the arguments. If the fragment is constructed directly,
	 * getArguments() is null and onCreate throws.
	 */
	public static Fragment getInstance(final int requestCode){
		Fragment fragment = new ColorGridFragment();
		Bundle arg = new Bundle();
		arg.putInt(PARAM_KEY_REQUEST_CODE, requestCode);
		fragment.setArguments(arg);
		return fragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    // The code lets one host tell apart several color pickers it opened.
	    mRequestCode = getArguments().getInt(PARAM_KEY_REQUEST_CODE);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	    super.onCreateView(inflater, container, savedInstanceState);
	    View contentView = inflater.inflate(R.layout.fragment_background_color, container, false);
	    initView(contentView);
	    return contentView;
	}
	
	private void initView(View contentView){
		mSampleView = contentView.findViewById(R.id.view_shample);
		mAdapter = new ColorGridAdapter(getActivity());
		// False makes the grid list the table column by column.
		mAdapter.setLandType(false);
		contentView.findViewById(com.nordetix.sticker.R.id.ib_close).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				((OnColorSelectedListener)getActivity()).onColorSelectCancel(mRequestCode);
			}
		});
		
		ColorPickerGrid colorGrid = (ColorPickerGrid) contentView.findViewById(R.id.grid_color_pick);
		colorGrid.setAdapter(mAdapter);
		// This fragment receives the move, select and cancel events from the grid.
		colorGrid.setOnGridCallback(this);
	}

	@Override
	public void onGridColorMove(int index) {
		// Only the preview and the host are updated here. The adapter's current color is
		// unchanged, so the border stays on the last committed color.
		if (mSampleView.getVisibility() != View.VISIBLE) {
			mSampleView.setVisibility(View.VISIBLE);
		}
		mSampleView.setBackgroundColor(getColor(index));
		((OnColorSelectedListener)getActivity()).onColorSelected(mRequestCode, getColor(index));
	}

	private int getColor(int index) {
		// The index is a grid position, and the adapter maps it to a table cell using column-major
		// order.
		return mAdapter.getItem(index);
	}
	
	@Override
	public void onGridColorSelected(int index) {
		// The preview is hidden before the final color is reported.
		mSampleView.setVisibility(View.GONE);	
		int selectedColor =  getColor(index);
		((OnColorSelectedListener) getActivity()).onColorSelected(mRequestCode, selectedColor);
		mAdapter.setCurrentColor(selectedColor);
		// A redraw is needed so the border moves to the newly selected swatch.
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onGridMoveCancelled() {
		mSampleView.setVisibility(View.GONE);	
	}
	
	public int getRequestCode() {
	    return mRequestCode;
	}
	
	/**
	 * Must be implemented by the host activity, since each callback casts getActivity() to it.
	 */
	public interface OnColorSelectedListener{
		void onColorSelected(int requestCode, int color);
		void onColorSelectCancel(int requestCode);
	}

}
