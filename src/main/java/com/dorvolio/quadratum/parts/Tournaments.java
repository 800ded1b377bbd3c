package com.dorvolio.quadratum.parts;

/**
 * The tournament being played: its type, its number and the current level. The type is also the
 * level folder, data/Levels/<type>/<tournament>/<level name>.
 */
public class Tournaments {

	public static final char TYPE_SINGLE = 's';
	public static final char TYPE_MULTY = 'm';
	
	// Every tournament has three rounds.
	private static final byte N_LEVELS = 3;
	
	public static char type = TYPE_SINGLE;
	// Single play uses 1 and 2; multiplayer 1 and 2 with four players, 3 and 4 with two.
	public static byte tournament = 1;
	// 0-based index of the current level.
	private static byte level = 0;
	
	public static void setType(char t) {
		type = t;
	}
	
	public static char getType() {
		return type;
	}
	
	/**
	 * Starts tournament t from its first level.
	 */
	public static void setTournament(byte t) {
		tournament = t;
		level = 0;
	}
	
	public static byte getTournament() {
		return tournament;
	}
	
	public static int getNumberOfCurrentLevel() {
		return level;
	}
	
	public static void setToNextLevel() {
		level++;
	}
	
	/**
	 * True once the last level has been passed.
	 */
	public static boolean isEnd() {
		return level >= N_LEVELS;
	}
	
	/**
	 * File name of level l (0-based) of tournament t: "1", "2" or "3".
	 */
	public static String getNameLevel(byte t, byte l) {
		return String.valueOf(l + 1);
	}
	
	/**
	 * File name of the current level; the level does not advance.
	 */
	public static String getNextLevel() {
		return getNameLevel(tournament, level);
	}

}
