/*
 * Holds a named texture as an array of 16-bit samples with its width and height, as plain mutable
 * properties; nothing checks that the array length matches width times height.
 */
package com.nordetix.filter.bean;

public class TextureNative {
	private short[] textureData;
	private int textureWidth;
	private int textureHeight;

	private String textureName;

	public TextureNative(String textureName, short[] textureData, int textureWidth, int textureHeight) {
		super();
		this.textureName = textureName;
		// Stores the caller's array reference without copying it, so later changes to that array
		// show through getTextureData.
		this.textureData = textureData;
		this.textureWidth = textureWidth;
		this.textureHeight = textureHeight;
	}

	public short[] getTextureData() {
		return textureData;
	}

	public void setTextureData(short[] textureData) {
		this.textureData = textureData;
	}

	public int getTextureWidth() {
		return textureWidth;
	}

	public void setTextureWidth(int textureWidth) {
		this.textureWidth = textureWidth;
	}

	public int getTextureHeight() {
		return textureHeight;
	}

	public void setTextureHeight(int textureHeight) {
		this.textureHeight = textureHeight;
	}

	public String getTextureName() {
		return textureName;
	}

	public void setTextureName(String textureName) {
		this.textureName = textureName;
	}

}
