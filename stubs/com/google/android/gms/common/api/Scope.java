// Stand-in for an OAuth scope that a Google Play services client asks for.
package com.google.android.gms.common.api;

public class Scope {
	public Scope(String scopeUri) {}
}
