/*
 * Holds the app-specific C2D_MESSAGE permission name as a string constant.
 */
package com.calretro.ashariwahyua;

public final class Manifest
{
	public static final class permission
	{
		public static final String C2D_MESSAGE = "com.calretro.ashariwahyua.permission.C2D_MESSAGE";
	}
}
