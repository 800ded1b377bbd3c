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

	@Test
	public void hardAiTakesAMoveThatGainsMoreThan127Cells() {
		Tournaments.setType(Tournaments.TYPE_MULTY);
		Tournaments.setTournament((byte) 1);
		Field field = new Field(2, States.sizeFieldX, States.sizeFieldY, 5, "1");
		// Player 0 in the bottom-left corner with colour 0, player 1 in the opposite one with
		// colour 1. Colour 2 fills columns 1 to 8 (184 cells), colour 3 the rest of column 0
		// (22 cells), colour 4 the rest: 2 gains most.
		for (int x = 0; x < field.sizeFieldX; x++)
			for (int y = 0; y < field.sizeFieldY; y++) {
				field.cell[x][y] = (byte) (x == 0 ? 3 : x <= 8 ? 2 : 4);
				for (int p = 0; p < 2; p++) field.playerField[x][y][p] = 0;
			}
		field.playerCoords[0] = new Point(0, 0);
		field.playerCoords[1] = new Point(field.sizeFieldX - 1, field.sizeFieldY - 1);
		for (byte p = 0; p < 2; p++) {
			field.setPlayerColor(p, p);
			field.playerField[field.playerCoords[p].x][field.playerCoords[p].y][p] = field.CHECKED;
			field.updatePlayerField(p, p);
		}

		assertEquals(2, field.AI(0, 3, false));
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
