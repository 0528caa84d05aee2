/*
 * Pairs an int length with its PointsJigsawBlock.Length kind; PointsJigsawData uses it to carry
 * the shortest block length across all blocks.
 */
package com.nordetix.jigsaw.bean;

public class MinLength {
	public int length;
	public PointsJigsawBlock.Length type;
}
