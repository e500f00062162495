/*
 * Stand-in for the com.viewkit helper library's TypefaceCache: loads assets/fonts/<name>.ttf once
 * and keeps it for later calls.
 */
package com.viewkit.util;

import java.util.HashMap;
import java.util.Map;

import android.content.Context;
import android.graphics.Typeface;

public class TypefaceCache {

	private static final Map<String, Typeface> cache = new HashMap<String, Typeface>();

	public static synchronized Typeface get(Context context, String name) {
		Typeface typeface = cache.get(name);
		if (typeface == null) {
			typeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + name + ".ttf");
			cache.put(name, typeface);
		}
		return typeface;
	}
}
