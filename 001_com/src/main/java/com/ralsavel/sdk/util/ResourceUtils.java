/*
 * Looks up resource ids by type and name at runtime against the calling context's package, rather
 * than through compiled constants. Every typed method ends in getResourceId, and short names such
 * as id, layout, getId and getLayout are aliases for the matching get...Id method. getString and
 * getColor go one step further and resolve the value itself.
 */
package com.ralsavel.sdk.util;

import android.content.Context;

public class ResourceUtils {
	public static int getColorId(Context context, String name) {
		return getResourceId(context, "color", name);
	}

	public static int getStyleId(Context context, String name) {
		return getResourceId(context, "style", name);
	}

	public static int getViewId(Context context, String name) {
		return getResourceId(context, "id", name);
	}

	public static int getAnimId(Context context, String name) {
		return getResourceId(context, "anim", name);
	}

	public static int getDrawableId(Context context, String name) {
		return getResourceId(context, "drawable", name);
	}

	public static int getLayoutId(Context context, String name) {
		return getResourceId(context, "layout", name);
	}

	public static int getStringId(Context context, String name) {
		return getResourceId(context, "string", name);
	}

	public static int getArrayId(Context context, String name) {
		return getResourceId(context, "array", name);
	}

	public static int getResourceId(Context context, String type, String name) {
		// A null context yields -1 rather than throwing.
		if (context == null)
			return -1;
		// getIdentifier returns 0 when the package has no resource of that type and name, so
		// getLayoutId(ctx, "x") gives 0 when there is no layout x.
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	public static int getId(Context context, String name) {
		return getViewId(context, name);
	}

	public static int getLayout(Context context, String name) {
		return getLayoutId(context, name);
	}

	public static int getDrawable(Context context, String name) {
		return getDrawableId(context, name);
	}

	public static int getStyle(Context context, String name) {
		return getStyleId(context, name);
	}

	public static String getString(Context context, String name) {
		// Resolves the id first, then the text; the name must exist as a string resource in the
		// context's package.
		return context.getString(getStringId(context, name));
	}

	public static int getColor(Context context, String name) {
		return context.getResources().getColor(getColorId(context, name));
	}

	public static int id(Context context, String name) {
		return getViewId(context, name);
	}

	public static int layout(Context context, String name) {
		return getLayoutId(context, name);
	}

	public static int drawable(Context context, String name) {
		return getDrawableId(context, name);
	}

	public static int string(Context context, String name) {
		return getStringId(context, name);
	}

	public static int style(Context context, String name) {
		return getStyleId(context, name);
	}
}
