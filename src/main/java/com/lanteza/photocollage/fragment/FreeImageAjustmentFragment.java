/*
 * Edits a free-layout image's border width and corner rounding. The arguments set the starting
 * values, two seek bars report each change to the hosting activity, and a button asks the activity
 * for a border colour. onCreate reads the values before onCreateView builds the seek bars from
 * them. The listener is attached in onActivityCreated, so changes reach the activity only if it
 * implements OnImageAjustingListener.
 */
package com.lanteza.photocollage.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.SeekBar;

import com.lanteza.photocollage.utils.EventUtil;
import com.nordetix.mirroreffect.R;

public class FreeImageAjustmentFragment extends Fragment implements
		SeekBar.OnSeekBarChangeListener, View.OnClickListener {
	public static final String PARAM_KEY_MAX_BOARDER_WIDTH = "param_key_max_boarder_width";
	public static final String PARAM_KEY_CURRENT_BOARDER_WIDTH = "param_key_current_boarder_width";
	public static final String PARAM_KEY_CURRENT_ROUND_CORNER = "param_key_current_round_corner";

	/**
	 * Seek bar maximum used when the arguments carry no max border width.
	 */
	private static final int BOARDER_WIDTH_MAX = 20;

	private ImageButton mIbColor;

	private int mMaxBoarderWidth;
	private int mCurrentBoarderWidth;
	/**
	 * Corner rounding as seek bar progress: the argument ratio times 100, truncated, so 0.257
	 * becomes 25.
	 */
	private int mCurrentRoundCorner;

	public interface OnImageAjustingListener {
		public void onBoarderColorClicked();

		public void onBoarderWidthProgressing(int progress, int max);

		public void onImageRoundCornerProgressing(float progress);
	}

	private OnImageAjustingListener mListener;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();

		// getArguments() is used without a null check, so arguments must be set before the
		// fragment is created.
		mMaxBoarderWidth = args.getInt(PARAM_KEY_MAX_BOARDER_WIDTH,
				BOARDER_WIDTH_MAX);
		mCurrentBoarderWidth = args.getInt(PARAM_KEY_CURRENT_BOARDER_WIDTH, 0);

		// the round corner ratio is shown on the seek bar as a percentage
		mCurrentRoundCorner = ((int) (args.getFloat(
				PARAM_KEY_CURRENT_ROUND_CORNER, 0F) * 100));
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Otherwise mListener stays null, and onProgressChanged and onClick do nothing.
		if (getActivity() instanceof OnImageAjustingListener) {
			mListener = (OnImageAjustingListener) getActivity();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View contentView = inflater.inflate(
				R.layout.fragment_image_ajustment, container, false);
		initViews(contentView);
		return contentView;
	}

	private void initViews(View contentView) {
		contentView.findViewById(R.id.ajustment).setOnClickListener(this);
		SeekBar sbBoarderWidth = (SeekBar) contentView.findViewById(R.id.sb_boarder);
		sbBoarderWidth.setMax(mMaxBoarderWidth);
		sbBoarderWidth.setProgress(mCurrentBoarderWidth);
		sbBoarderWidth.setOnSeekBarChangeListener(this);
		
		SeekBar sbRoundCorner = (SeekBar) contentView
				.findViewById(R.id.sb_round_corner);
		// No max is set on this bar, so its range comes from the layout or SeekBar's default, and
		// its progress is read as a percentage.
		sbRoundCorner.setProgress(mCurrentRoundCorner);
		sbRoundCorner.setOnSeekBarChangeListener(this);

		mIbColor = (ImageButton) contentView
				.findViewById(R.id.ib_boarder_color);
		mIbColor.setOnClickListener(this);
		// The colour button starts disabled when the border width is 0.
		mIbColor.setEnabled(mCurrentBoarderWidth > 0);
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		if (mListener != null) {
			switch (seekBar.getId()) {
			case R.id.sb_boarder:
				// The enabled state flips only when the width crosses zero, so a drag from 3 to 7
				// leaves the button alone.
				if (progress > 0 && !mIbColor.isEnabled()) {
					mIbColor.setEnabled(true);
				} else if (progress == 0 && mIbColor.isEnabled()) {
					mIbColor.setEnabled(false);
				}
				mListener.onBoarderWidthProgressing(progress, mMaxBoarderWidth);
				break;

			case R.id.sb_round_corner:
				// Percentage back to a ratio: progress 37 becomes 0.37F.
				mListener
						.onImageRoundCornerProgressing(progress / 100F);
				break;

			default:
				break;
			}
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// Runs once when a drag ends, so each gesture makes one EventUtil call. It does not depend
		// on mListener.
		switch (seekBar.getId()) {
		case R.id.sb_boarder:
			EventUtil.Edit.edit_free_boarder(getActivity());
			break;
		case R.id.sb_round_corner:
			EventUtil.Edit.edit_free_corner(getActivity());
			break;

		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_boarder_color:
			if (mListener != null) {
				mListener.onBoarderColorClicked();
			}
			break;

		default:
			break;
		}
	}
}
