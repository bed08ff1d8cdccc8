/*
 * Exposes the app's custom permission name as a constant for code to reference.
 */
package com.garretro.daycare;

public final class Manifest {
    public static final class permission {
		public static final String MIPUSH_RECEIVE = "com.garretro.daycare.permission.MIPUSH_RECEIVE";
    }
}
