/*
 * Keeps one shared category list and one integer-keyed category map for the whole process, each
 * paired with a flag that says whether it has been set. Callers reach the holder through
 * getInstance, which creates it on first use. The setters raise the flags, and each destroy method
 * clears its value together with its flag.
 */
package com.zalsanix.milan.api.managers;

import com.zalsanix.milan.api.pojo.Category;

import java.util.ArrayList;
import java.util.TreeMap;

public class CategoryListManager {
	private static CategoryListManager instance = null;

	/**
	 * Getters hand out this same reference, so changes a caller makes to the returned list show up
	 * for every other caller.
	 */
	private ArrayList<Category> categoryList = null; 
	private TreeMap<Integer,Category> categoryTree = null; 

	private boolean hasList = false;
	private boolean hasTree = false;

	private CategoryListManager() {}

	
	public static CategoryListManager getInstance() {
		if (instance==null) {
			instance = new CategoryListManager();
		}
		return instance;
	}

	public ArrayList<Category> getCategoryList() {
		return categoryList;
	}

	public void setCategoryList(ArrayList<Category> categoryList) {
		this.categoryList = categoryList;
		hasList=true;
	}
	
	public TreeMap<Integer, Category> getCategoryTree() {
		return categoryTree;
	}

	public void setCategoryTree(TreeMap<Integer, Category> categoryTree) {
		this.categoryTree = categoryTree;
		hasTree=true;
	}

	public void destroyList() {
		categoryList = null;
		hasList=false;
	}
	
	public boolean getHasList() {
		return hasList;
	}
	
	public void setHasList(boolean hasList) {
		this.hasList = hasList;
	}

	public void destroyTreeMap() {
		categoryTree = null;
		hasTree=false;
	}
	
	public boolean getHasTree() {
		return hasTree;
	}
	
	public void setHasTree(boolean hasTree) {
		this.hasTree = hasTree;
	}
	
	/**
	 * Dereferences instance, so getInstance must have run first. Fields are nulled before the
	 * reference is dropped, so code still holding the old object sees it empty, while the next
	 * getInstance builds a fresh one.
	 */
	public static void destroyInstance() {
		instance.categoryList=null;
		instance.categoryTree=null;
		instance.hasList=false;
		instance.hasTree=false;
		instance=null;
	}
}
