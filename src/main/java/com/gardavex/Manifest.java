package com.gardavex;

/**
 * <p>
 * Container for permissions specified in AndroidManifiest.xml file.
 * </p>
 */
public final class Manifest {

	/**
	 * <p>
	 * Used to enforce permission checks to access the <code>C2D_MESSAGE</code>
	 * messages sent to the application.
	 * </p>
	 */
	public static final class permission {
		/**
		 * This permission name carries this app's package prefix, com.gardavex.
		 */
		public static final String C2D_MESSAGE = "com.gardavex.permission.C2D_MESSAGE";

		public static final String MAPS_RECEIVE = "com.androidbunch.drawroutev2.permission.MAPS_RECEIVE";
	}
}
