/*
 * Supplies a fixed table of 11 rows by 6 ARGB colors to a grid, one swatch cell per color. getItem
 * turns a flat grid position into a table cell in row-major order when isLand is true, or in
 * column-major order otherwise. A border is shown only on the swatch equal to the current color.
 */
package com.lanteza.photocollage.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nordetix.mirroreffect.R;

class ColorGridAdapter extends BaseAdapter {

	/**
	 * Row width of the table, read from row 0 in loadData; getItem and getCount assume every row
	 * has this length.
	 */
	public int columns;

	private int gridColumnNumber;
	private Context context;

	private int[][] colorArr;

	/**
	 * Stays 0 until setCurrentColor is called; any swatch equal to this value gets the border.
	 */
	private int mCurrentColor = 0;

	/**
	 * True means row-major lookup in getItem, false means column-major.
	 */
	private boolean isLand = true;

	public ColorGridAdapter(Context context) {
		super();
		this.context = context;
		loadData();
	}

	/**
	 * 颜色表：11 个色系，每行一个色系，每行 6 种深浅不同的颜色，像表格一样排列。
	 */
	private void loadData() {
		colorArr = new int[][] {
				{ -16777216, -13882324, -11447983, -9079435, -3881788,
						-1 },
				{ -11075570, -7798762, -4456417, -393175, -29319,
						-14660 },
				{ -8978353, -5439372, -2490222, -59471, -33062,
						-17169 },
				{ -14221216, -13041524, -11534135, -9037313, -4488193,
						-2309889 },
				{ -16775803, -16773690, -16771329, -16750337, -8407809,
						-5120001 },
				{ -16754326, -16744821, -16731971, -15535873, -9964545,
						-6096641 },
				{ -16757750, -16741622, -16731382, -16712438, -9764998,
						-4718653 },
				{ -10060032, -7360000, -3804160, -1704448, -786582,
						-327752 },
				{ -153344, -16896, -11520, -768, -374,
						-72 },
				{ -3453184, -1420800, -100327, -24217, -16507,
						-9037 },
				{ -13163261, -11059176, -9088503, -7377881, -5008811,
						-2179971 } };
		columns = colorArr[0].length;
	}

	@Override
	public final int getCount() {
		// 11 rows times 6 columns gives 66 cells.
		return colorArr.length * columns;
	}

	@Override
	public final Integer getItem(int position) {
		int rows = colorArr.length;
		if (isLand) {
			// Row-major example: position 7 gives row 7/6 = 1 and column 7%6 = 1.
			return colorArr[position / columns][position % columns];
		} else {
			// Column-major example with 11 rows: position 13 gives row 13%11 = 2 and column 13/11
			// = 1, so positions 0 to 10 cover the whole first column.
			return colorArr[position % rows][position / rows];
		}
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		Integer item = getItem(position);
		View v = convertView;
		// A view is inflated only when the grid has no recycled one to reuse.
		if (v == null) {
			v = LayoutInflater.from(context).inflate(
					R.layout.color_picker_item, parent, false);
		}
		v.setBackgroundColor(item);

		// The Integer is unboxed, so this compares color values. Setting GONE also clears a border
		// left on a recycled view.
		int visible = item == mCurrentColor ? View.VISIBLE : View.GONE;
		v.findViewById(R.id.color_boarder).setVisibility(visible);
		return v;

	}

	/**
	 * The change does not redraw by itself, so the caller must call notifyDataSetChanged
	 * afterwards.
	 */
	public void setCurrentColor(int colorCentre) {
		this.mCurrentColor = colorCentre;
	}

	public void setLandType(boolean isLand) {
		this.isLand = isLand;
	}

}
