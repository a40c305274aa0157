/*
 * Fetches the category feed over the authenticated stream and builds a map of top-level categories
 * keyed by display order, each holding its subcategories as children. One reused Category gathers
 * the fields of each category element. When that element ends, a clone goes either into the map or
 * into a pending list of subcategories. When the root closes, each pending subcategory is attached
 * to the top-level category whose id equals its parent id.
 */
package com.zalsanix.milan.api.parsers;

import android.content.Context;
import android.sax.Element;
import android.sax.EndElementListener;
import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.util.Xml;

import com.zalsanix.milan.api.pojo.Category;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.TreeMap;

public class CategoriesXmlParser extends BaseFeedParser {
    // names of the XML tags
    private static final String ID = "id";
    private static final String PARENT_ID = "parent_id";
    private static final String NAME = "name";
    private static final String DISPLAY_ORDER = "display_order";
    private static final String CATEGORY = "category";
    private static final String CATEGORIES = "categories";

    public CategoriesXmlParser(String feedUrl, Context _context, String _loginName, String _loginPassword) {
        super(feedUrl,_context,_loginName,_loginPassword);
    }

    /**
     * The returned map iterates in ascending display order because TreeMap sorts its integer keys.
     * A feed with no category elements yields an empty map.
     */
    public TreeMap<Integer, Category> parse() {
        // Shared by every field listener and never reset. It is cloned at each category end,
        // because the next category's fields overwrite it.
        final Category currentCategory = new Category();
        RootElement root = new RootElement(CATEGORIES);
        final TreeMap<Integer, Category> categories = new TreeMap<Integer, Category>();
        final ArrayList<Category> sub_categories = new ArrayList<Category>();
        // Display orders of the top-level categories, each recorded once. The root end listener
        // walks them to find the parents.
        final ArrayList<Integer> parent_order_ids = new ArrayList<Integer>();

        root.setEndElementListener(new EndElementListener(){
            public void end() {
            	// Compares each top-level category with every pending subcategory. Take a parent
            	// with id 5 at display order 2 and a subcategory with parent_id 5: the subcategory
            	// is added to the children of categories.get(2). A subcategory whose parent id
            	// matches no top-level id is attached nowhere and is not in the result.
            	Iterator<Integer> parent_order_id = parent_order_ids.iterator();
            	Iterator<Category> sub_category;
            	while (parent_order_id.hasNext()) {
            		int parent_id = parent_order_id.next();
            		sub_category = sub_categories.iterator();
            		while (sub_category.hasNext()) {
            			Category temp_category = sub_category.next();
	            		if (categories.get(parent_id).getId() == temp_category.getParent_id()) {
	            			categories.get(parent_id).getChildren().add(temp_category);
	            		}
            		}
            	}
            }
        });
        Element category = root.getChild(CATEGORY);
        category.setEndElementListener(new EndElementListener(){
            public void end() {
            	// A parent_id of 0 marks a top-level category. A later one with the same display
            	// order replaces the earlier one in the map, and its order is listed once.
            	if (currentCategory.getParent_id() == 0) {
            		if (categories.put(currentCategory.getDisplay_order(),currentCategory.clone()) == null) {
            			parent_order_ids.add(currentCategory.getDisplay_order());
            		}
            	} else {
            		sub_categories.add(currentCategory.clone());
            	}
            }
        });
        category.getChild(ID).setEndTextElementListener(new EndTextElementListener(){
            public void end(String body) {
                currentCategory.setId(body);
            }
        });
        category.getChild(PARENT_ID).setEndTextElementListener(new EndTextElementListener(){
            public void end(String body) {
                currentCategory.setParent_id(body);
            }
        });
        category.getChild(NAME).setEndTextElementListener(new EndTextElementListener(){
            public void end(String body) {
                currentCategory.setName(body);
            }
        });        
        category.getChild(DISPLAY_ORDER).setEndTextElementListener(new EndTextElementListener(){
            public void end(String body) {
                currentCategory.setDisplay_order(body);
            }
        });        
        // A failed fetch or parse is thrown to the caller, not returned as a partial map.
        try (InputStream in = this.getInputStream()) {
            Xml.parse(in, Xml.Encoding.UTF_8, root.getContentHandler());
        } catch (Exception e) {
            throw new RuntimeException(e);
        } 
        // Runs only after a successful parse, since a failure is thrown above. The map already
        // references the subcategories through the children lists.
        sub_categories.clear();
        parent_order_ids.clear();
        return categories;
    }

}
