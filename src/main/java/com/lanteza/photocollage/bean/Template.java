/*
 * Serializable description of one layout template: a name, a type, int ids for its point data and
 * its image, a category typeId and a selection flag. All of them are read and written through
 * plain getters and setters.
 */
package com.lanteza.photocollage.bean;

import java.io.Serializable;

public class Template implements Serializable{
	//模板名称
	private String template_name;
	//模板类型
	private int template_type;
	//模板定位
	private int template_point_id;
	//图片模板
	private int template_img_id;
	//模板分类
	private int typeId;
	
	/**
	 * Starts false and changes only through setSelected. It is not transient, so a serialized
	 * template carries its selection state.
	 */
	private boolean isSelected = false;

	
	public int getTypeId() {
		return typeId;
	}
	public void setTypeId(int key) {
		this.typeId = key;
	}
	public int getTemplate_type() {
		return template_type;
	}
	public void setTemplate_type(int template_type) {
		this.template_type = template_type;
	}
	public int getTemplate_img_id() {
		return template_img_id;
	}
	public void setTemplate_img_id(int template_img_id) {
		this.template_img_id = template_img_id;
	}
	public int getTemplate_point_id() {
		return template_point_id;
	}
	public void setTemplate_point_id(int template_point_id) {
		this.template_point_id = template_point_id;
	}
	public String getTemplate_name() {
		return template_name;
	}
	public void setTemplate_name(String template_name) {
		this.template_name = template_name;
	}
	public boolean isSelected() {
		return isSelected;
	}
	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
}
