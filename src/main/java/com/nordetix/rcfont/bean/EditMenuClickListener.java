package com.nordetix.rcfont.bean;

/**
 * The host of the font edit menu: what its items and buttons ask for.
 */
public interface EditMenuClickListener {
	void onDownloadMore();

	/**
	 * configPath is the path of the chosen font's config file.
	 */
	void onAddText(String configPath);

	void onOpenAlbum();

	void onOpenCamera();
}
