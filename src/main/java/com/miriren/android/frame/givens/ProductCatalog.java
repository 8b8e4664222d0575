package com.miriren.android.frame.givens;

import java.util.ArrayList;

/**
 * The gift catalog: its id (title) and items, each marked once it is bought.
 */
public class ProductCatalog {
	public String title;
	public ArrayList<ProductItem> items;

	public static class ProductItem {
		public String name;
		public boolean selected;
	}
}
