/*
 * Holds one shared, mutable project name, set to "all" initially.
 */
package com.lenovo.appfeature;

public class LenovoAppFeature {
	public static String mProject = "all";
}
