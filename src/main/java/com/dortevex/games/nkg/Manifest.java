/*
 * Holds the custom C2D_MESSAGE permission name under this app's package.
 */
package com.dortevex.games.nkg;

public final class Manifest
{
	public static final class permission
	{
		public static final String C2D_MESSAGE = "com.dortevex.games.nkg.permission.C2D_MESSAGE";
	}
}
