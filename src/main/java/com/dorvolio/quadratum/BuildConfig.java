package com.dorvolio.quadratum;

public final class BuildConfig {
	public final static boolean DEBUG = true;
}
