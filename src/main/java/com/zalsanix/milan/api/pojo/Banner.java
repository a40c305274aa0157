package com.zalsanix.milan.api.pojo;

/**
 * A promotion banner: its id, name and the HTML text it shows.
 */
public class Banner {

	private int id;
	private String htmltext;
	private String name;

	public int getId() {
		return id;
	}

	public void setId(String id) {
		try {
			this.id = Integer.parseInt(id);
		} catch (NumberFormatException e) {
			throw new RuntimeException(e);
		}
	}

	public String getHtmltext() {
		return htmltext;
	}

	public void setHtmltext(String htmltext) {
		this.htmltext = htmltext;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
