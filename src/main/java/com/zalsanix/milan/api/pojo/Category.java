package com.zalsanix.milan.api.pojo;

import java.util.ArrayList;

/**
 * A category of the deals feed. Top-level categories have a parent id of 0 and hold their direct
 * children.
 */
public class Category implements Cloneable {

	private int id;
	private int parent_id;
	private String name;
	private int display_order;
	private ArrayList<Category> children = new ArrayList<Category>();

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setId(String id) {
		try {
			this.id = Integer.parseInt(id);
		} catch (NumberFormatException e) {
			throw new RuntimeException(e);
		}
	}

	public int getParent_id() {
		return parent_id;
	}

	public void setParent_id(String parentId) {
		try {
			parent_id = Integer.parseInt(parentId);
		} catch (NumberFormatException e) {
			throw new RuntimeException(e);
		}
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getDisplay_order() {
		return display_order;
	}

	public void setDisplay_order(String displayOrder) {
		try {
			display_order = Integer.parseInt(displayOrder);
		} catch (NumberFormatException e) {
			throw new RuntimeException(e);
		}
	}

	public ArrayList<Category> getChildren() {
		return children;
	}

	/**
	 * Returns a shallow copy with a children list of its own, so children added to the copy do not
	 * reach the original, or null if cloning fails.
	 */
	@Override
	public Category clone() {
		Category category = null;
		try {
			category = (Category) super.clone();
			category.children = new ArrayList<Category>(children);
		} catch (CloneNotSupportedException e) {
			//ignore
		}
		return category;
	}
}
