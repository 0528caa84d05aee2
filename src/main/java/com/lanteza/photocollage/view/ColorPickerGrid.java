package com.lanteza.photocollage.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;

/**
 * A table of colour cells, one per adapter item (an Integer colour), laid out column by column
 * with one row per colour family. Dragging a finger over it reports the cell under the finger;
 * lifting it on a cell selects that cell; leaving the table or cancelling reports a cancel.
 */
public class ColorPickerGrid extends View {
	/** One row per colour family of the colour table. */
	private static final int ROWS = 11;

	public interface OnGridCallback {
		void onGridColorMove(int index);

		void onGridColorSelected(int index);

		void onGridMoveCancelled();
	}

	private ListAdapter mAdapter;
	private OnGridCallback mCallback;
	private final Paint mPaint = new Paint();
	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			invalidate();
		}
	};

	public ColorPickerGrid(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdapter(ListAdapter adapter) {
		mAdapter = adapter;
		adapter.registerDataSetObserver(mObserver);
		invalidate();
	}

	public void setOnGridCallback(OnGridCallback callback) {
		mCallback = callback;
	}

	private int columns() {
		// This is ceiling division: 23 colours give 3 columns, the last holding one cell.
		return (mAdapter.getCount() + ROWS - 1) / ROWS;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mAdapter == null) {
			return;
		}
		float cellWidth = getWidth() / (float) columns();
		float cellHeight = getHeight() / (float) ROWS;
		for (int i = 0; i < mAdapter.getCount(); i++) {
			// Each item must be an Integer colour, or the cast throws.
			mPaint.setColor((Integer) mAdapter.getItem(i));
			// Cells fill column by column: i = 13 goes to column 1, row 2.
			float left = (i / ROWS) * cellWidth;
			float top = (i % ROWS) * cellHeight;
			canvas.drawRect(left, top, left + cellWidth, top + cellHeight, mPaint);
		}
	}

	/** The index of the cell at the point, -1 outside the table. */
	private int indexAt(float x, float y) {
		if (x < 0 || y < 0 || x >= getWidth() || y >= getHeight()) {
			return -1;
		}
		// This reverses the drawing layout. Cells past the last item in the final column give -1.
		int column = (int) (x * columns() / getWidth());
		int row = (int) (y * ROWS / getHeight());
		int index = column * ROWS + row;
		return index < mAdapter.getCount() ? index : -1;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mAdapter == null || mCallback == null) {
			return false;
		}
		int index = indexAt(event.getX(), event.getY());
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
		// DOWN and MOVE only preview. A point on no cell reports nothing but keeps the gesture
		// going.
		case MotionEvent.ACTION_MOVE:
			if (index >= 0) {
				mCallback.onGridColorMove(index);
			}
			// Returning true on DOWN is what brings the later MOVE and UP events here.
			return true;
		case MotionEvent.ACTION_UP:
			if (index >= 0) {
				mCallback.onGridColorSelected(index);
			} else {
				// Lifting off the table counts as a cancel, not a selection.
				mCallback.onGridMoveCancelled();
			}
			return true;
		case MotionEvent.ACTION_CANCEL:
			mCallback.onGridMoveCancelled();
			return true;
		}
		return false;
	}
}
