package com.miriren.android.frame.givens;

import java.util.ArrayList;

/**
 * The e-wallet's last answer: the discounts it offers and the balance (key; "-1" when unknown).
 */
public class ResultCache {
	public static ResultCache instance;
	public ArrayList<String> values = new ArrayList<String>();
	public String key = "-1";
}
