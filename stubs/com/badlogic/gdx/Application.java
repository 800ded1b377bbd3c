/*
 * Stand-in for the game author's own build of libGDX's Application interface.
 * libGDX 0.9.9's members are unchanged, so its LwjglApplication and AndroidApplication still
 * implement it. The author's engine added five host actions (store page, sharing, web page,
 * mail) that no published libGDX has; the store, browser, mail and sharing hosts are not here,
 * so these defaults only log what would be opened. Nothing is opened, bought or sent.
 */
package com.badlogic.gdx;

import com.badlogic.gdx.utils.Clipboard;

public interface Application {
	public enum ApplicationType {
		Android, Desktop, Applet, WebGL, iOS
	}

	public static final int LOG_NONE = 0;
	public static final int LOG_DEBUG = 3;
	public static final int LOG_INFO = 2;
	public static final int LOG_ERROR = 1;

	public ApplicationListener getApplicationListener ();

	public Graphics getGraphics ();

	public Audio getAudio ();

	public Input getInput ();

	public Files getFiles ();

	public Net getNet ();

	public void log (String tag, String message);

	public void log (String tag, String message, Throwable exception);

	public void error (String tag, String message);

	public void error (String tag, String message, Throwable exception);

	public void debug (String tag, String message);

	public void debug (String tag, String message, Throwable exception);

	public void setLogLevel (int logLevel);

	public int getLogLevel ();

	public ApplicationType getType ();

	public int getVersion ();

	public long getJavaHeap ();

	public long getNativeHeap ();

	public Preferences getPreferences (String name);

	public Clipboard getClipboard ();

	public void postRunnable (Runnable runnable);

	public void exit ();

	public void addLifecycleListener (LifecycleListener listener);

	public void removeLifecycleListener (LifecycleListener listener);

	/** Store page of the game: 1 the rate page, 2 the full version. */
	public default void gotoMarket (byte page) {
		Gdx.app.log("Quadratum", "would open the store page: " + (page == 1 ? "rate the game" : "full version"));
	}

	/** Share message in English. */
	public default void recommendEng () {
		Gdx.app.log("Quadratum", "would share a recommendation in English");
	}

	/** Share message in Russian. */
	public default void recommendRus () {
		Gdx.app.log("Quadratum", "would share a recommendation in Russian");
	}

	/** The makers' web page. */
	public default void gotoHttp () {
		Gdx.app.log("Quadratum", "would open the web page");
	}

	/** A mail to the makers. */
	public default void sendEmail () {
		Gdx.app.log("Quadratum", "would write a mail");
	}
}
