/*
 * Splits a total width into equal column widths after removing the gaps between columns.
 */
package com.nordetix.nocrop.jigsaw.utils;

public class GridViewUtils {
	/**根据列数，间距，总宽度，计算gridview子项的宽度
	 */
	public static int getItemWidth(int widthTotal, int horSpacing,
			int columnCount) {
		return (widthTotal - horSpacing * (columnCount - 1)) / columnCount;
	}
}
