/*
 * Exposes one version-name string as a public constant.
 */
package com.drarefen.epos;

public class EPOS
{
	public static final String VERSION_NAME = "2.2019.13";
}
