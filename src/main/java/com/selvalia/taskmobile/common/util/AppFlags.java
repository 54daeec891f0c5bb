/*
 * Holds one global, mutable boolean switch that is true until some code clears it.
 */
package com.selvalia.taskmobile.common.util;

public class AppFlags {

	public static boolean enabled = true;
}
