/*
 * Linear search by equals; a null element throws NullPointerException.
 */
package com.evvavio.sdk.utils;

public class Arrays {

	public static boolean contain(String[] items, String value) {
		for (String item : items) {
			if (item.equals(value))
				return true;
		}
		return false;
	}
}
