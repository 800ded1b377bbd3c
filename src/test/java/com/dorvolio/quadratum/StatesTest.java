/*
 * Checks the shared static game state without starting the game: UpdateCount adding a round to the
 * totals and to the profiles of active seats, Init resetting a tournament and reloading the
 * current profile, and namingAI. setUp gives each seat a fresh ProfileData, marks none active and
 * sets every total to 10, so the totals show that a round is added, not stored in place of the
 * total.
 */
package com.dorvolio.quadratum;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.HashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;

import com.dorvolio.quadratum.parts.Profile;
import com.dorvolio.quadratum.parts.ProfileData;
import com.dorvolio.quadratum.parts.Tournaments;

public class StatesTest {

	@Before
	public void setUp() {
		for (byte i = 0; i < 4; i++) {
			Profile.pp[i] = new ProfileData();
			Profile.isActiveProfile[i] = false;
			States.playerOverallScore[i] = 10;
		}
	}

	@Test
	public void aSingleRoundCountsIntoTheTotalsAndThePlayersProfile() {
		Tournaments.setType(Tournaments.TYPE_SINGLE);
		States.numberOfPlayers = 4;
		// Difficulty 3 makes UpdateCount use maxScoresOnRound[2]; the stored 250 is below this
		// round's 300, so it is replaced.
		States.difficulty = 3;
		Profile.isActiveProfile[0] = true;
		Profile.pp[0].maxScoresOnRound[2] = 250;
		States.playerScore = new int[] {300, 100, 50, 20};

		States.UpdateCount();

		assertArrayEquals(new int[] {310, 110, 60, 30}, States.playerOverallScore);
		assertEquals(1, Profile.pp[0].nPlayedRounds);
		assertEquals(1, Profile.pp[0].nWonRounds);
		assertEquals(300, Profile.pp[0].maxScoresOnRound[2]);
		assertEquals(0, Profile.pp[0].multi_nPlayedRounds);
		// Seat 1 is not active, so its profile stays untouched even though its total grew.
		assertEquals(0, Profile.pp[1].nPlayedRounds);
	}

	@Test
	public void aMultiplayerRoundIsWonByTheSeatWithMostCells() {
		Tournaments.setType(Tournaments.TYPE_MULTY);
		States.numberOfPlayers = 2;
		States.difficulty = 1;
		Profile.isActiveProfile[0] = true;
		Profile.isActiveProfile[1] = true;
		Profile.isActiveProfile[2] = true; // left from a four-player setup, not in this game
		States.playerScore = new int[] {100, 200, 0, 0};

		States.UpdateCount();

		assertEquals(1, Profile.pp[0].multi_nPlayedRounds);
		// Seat 1 has 200 cells against 100, so seat 1 wins and seat 0 only gets a played round.
		assertEquals(0, Profile.pp[0].multi_nWonRounds);
		assertEquals(1, Profile.pp[1].multi_nWonRounds);
		// Seat 2 is active but the loop stops at numberOfPlayers, 2, so its profile is skipped.
		assertEquals(0, Profile.pp[2].multi_nPlayedRounds);
		// Multiplayer rounds touch only the multi_ counters, never the single-player counts or
		// best scores.
		assertEquals(0, Profile.pp[1].nPlayedRounds);
		assertEquals(0, Profile.pp[1].maxScoresOnRound[0]);
	}

	@Test
	public void initClearsTheTournamentAndReloadsTheProfile() {
		Profile.ResetProfile((byte) 2);
		Profile.setProfileName((byte) 2, "Ann");
		Profile.pT[2].nWinTours = 4;
		Profile.setCurrentProfile((byte) 2);
		// Only the current copy is changed, so the 4 seen after Init can only come from reloading
		// slot 2.
		Profile.profile.nWinTours = 0;
		States.playerBonus[3][5] = 2;
		States.skillAI[0] = 3;
		States.typeOfGame = 2;

		States.Init();

		assertArrayEquals(new int[4], States.playerOverallScore);
		assertArrayEquals(new int[6], States.playerBonus[3]);
		assertEquals(1, States.typeOfGame);
		assertEquals(4, Profile.profile.nWinTours);
		// Copying keeps the same name object and Init takes playerName[0] from the profile, so the
		// interned literal itself comes back.
		assertSame("Ann", States.playerName[0]);
		assertEquals(0, States.skillAI[0]);
	}

	@Test
	public void namingKeepsTheHumanAndGivesEachAIItsOwnName() {
		States.skillAI = new int[] {0, 1, 2, 3};
		States.playerName[0] = "Ann";

		States.namingAI();

		assertEquals("Ann", States.playerName[0]);
		Set<String> names = new HashSet<String>();
		for (String name : States.playerName) names.add(name);
		// The human's name plus a different name for each of the three AI seats gives four
		// distinct names.
		assertEquals(4, names.size());
	}
}
