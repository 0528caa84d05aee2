package com.nordetix.rcfont.bean;

/**
 * A text-sticker font of the font library: its name and the path of its config file.
 */
public class FontBean {
	/**
	 * This is the row id of the font table.
	 */
	private int id;
	private String name;
	private String configPath;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getConfigPath() {
		return configPath;
	}

	public void setConfigPath(String configPath) {
		this.configPath = configPath;
	}
}
