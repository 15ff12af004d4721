package com.valnetec.gameopen;

import android.content.Context;

/**
 * Looks up the app's resources and classes by name, so that this screen needs no R of its own.
 */
public class MResource {

	/**
	 * The id of the resource of that type ("layout", "id", "raw", "drawable", "string") and name
	 * in the app's package; 0 when there is none.
	 */
	public static int getIdByName(Context context, String className, String name) {
		return context.getResources().getIdentifier(name, className,
				context.getPackageName());
	}

	/**
	 * The class of that name, or null when there is none.
	 */
	public static Class<?> getClassByName(String name) {
		try {
			// The name must be fully qualified, with its package, and it resolves through this
			// class's loader.
			return Class.forName(name);
		} catch (ClassNotFoundException e) {
			// Callers must handle the null that follows.
			e.printStackTrace();
			return null;
		}
	}
}
