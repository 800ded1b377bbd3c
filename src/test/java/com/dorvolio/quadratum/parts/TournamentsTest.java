package com.dorvolio.quadratum.parts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl.LwjglFiles;
import com.dorvolio.quadratum.States;

public class TournamentsTest {

	@BeforeClass
	public static void setUp() {
		// Plain Java file access: internal files fall back to the class path, where assets/ is.
		Gdx.files = new LwjglFiles();
		States.typeOfGame = 1;
	}

	@Test
	public void tournamentRunsThreeLevelsThenEnds() {
		Tournaments.setType(Tournaments.TYPE_MULTY);
		// MultiTourSelect reads data/Levels/m/ directly.
		assertEquals("data/Levels/m/", "data/Levels/" + Tournaments.type + "/");
		Tournaments.setTournament((byte) 3);
		for (int l = 0; l < 3; l++) {
			assertFalse(Tournaments.isEnd());
			assertEquals(String.valueOf(l + 1), Tournaments.getNextLevel());
			assertEquals(l, Tournaments.getNumberOfCurrentLevel());
			Tournaments.setToNextLevel();
		}
		assertTrue(Tournaments.isEnd());
		// The next tournament starts again from its first level.
		Tournaments.setTournament((byte) 4);
		assertFalse(Tournaments.isEnd());
		assertEquals("1", Tournaments.getNextLevel());
	}

	@Test
	public void everyLevelIsPlayedToItsEndByAiMoves() {
		for (char type : new char[] {Tournaments.TYPE_SINGLE, Tournaments.TYPE_MULTY}) {
			Tournaments.setType(type);
			for (byte t = 1; t <= (type == Tournaments.TYPE_SINGLE ? 2 : 4); t++) {
				Tournaments.setTournament(t);
				while (!Tournaments.isEnd()) {
					playRound(2, 5);
					playRound(4, 7);
					Tournaments.setToNextLevel();
				}
			}
		}
	}

	/**
	 * One round as GameLoop drives it: each player in turn moves the colour Field.AI picks,
	 * until isThisEnd.
	 */
	private static void playRound(int players, int colors) {
		String level = Tournaments.type + "/" + Tournaments.tournament + "/" + Tournaments.getNextLevel();
		Field field = new Field(players, States.sizeFieldX, States.sizeFieldY, colors, Tournaments.getNextLevel());
		int player = 0;
		for (int move = 0; !field.isThisEnd(); move++) {
			assertTrue(level + " with " + players + " players does not end", move < 1000);
			field.updatePlayerField(player, field.AI(player, 2, false));
			player = (player + 1) % players;
		}
		// The end must come with every free cell claimed: the black cells are distinct.
		int cells = 0;
		for (int p = 0; p < players; p++) cells += field.numberOfCells[p];
		for (byte[] column : field.cell) for (byte c : column) if (c == field.BLACK_COLOR) cells++;
		assertEquals(level, field.sizeFieldX * field.sizeFieldY, cells);
	}

}
