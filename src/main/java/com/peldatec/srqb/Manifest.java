/*
 * Holds the app's custom push-message permission name as a constant.
 */
package com.peldatec.srqb;

public final class Manifest {
	public static final class permission {
		public static final String JPUSH_MESSAGE = "com.peldatec.srqb.permission.JPUSH_MESSAGE";
	}
}
