/*
 * Holds the JPush message permission name as a string constant.
 */
package com.zalrevan.Meitu;

public final class Manifest {
	public static final class permission {
		public static final String JPUSH_MESSAGE ="com.zalrevan.Meitu.permission.JPUSH_MESSAGE";
	}
}
