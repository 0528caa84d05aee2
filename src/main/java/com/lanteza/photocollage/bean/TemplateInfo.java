/*
 * Mutable pair of a template category id and that category's name, both read and set through plain
 * accessors.
 */
package com.lanteza.photocollage.bean;

public class TemplateInfo {

	private int typeId; 
	private String templateName; //类型名称

	
	public String getTemplateName() {
		return templateName;
	}

	public void setTemplateName(String templateName) {
		this.templateName = templateName;
	}

	public int getTypeId() {
		return typeId;
	}

	public void setTypeId(int typeId) {
		this.typeId = typeId;
	}
}
