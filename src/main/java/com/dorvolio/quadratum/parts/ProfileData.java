/*
 * Plain record of one profile: name, settings, tournament results and counters of single-player
 * and multiplayer play, including per-bonus use counts.
 */
package com.dorvolio.quadratum.parts;

public class ProfileData {
	
	public String name;
	public byte numberOfProfile;
	public byte language,difficulty,settingSkin;
	public boolean settingSounds,settingMusic,settingVibrate,isClock;
	public boolean isCompatibleMode;
	public int winnerGold, winnerSilver, winnerBronze;
	/**
	 * Four slots here, while the max-score arrays below have three each.
	 */
	public int[]resultTournament=new int[4];
	public int maxBonusesAtEnd;
	public int			nPlayedTours,//сыграно туров
						nWonRounds,//выиграно раундов
						nPlayedRounds,//сыграно раундов
						nGoldCups,
						nFindedMines,
						nBlowedBombs,
						nGamesAbandoned,
						nWinTours,
						nFindedBonuses,
						nBlind,
						nFreezes,
						nMixer,
						nEye,
						nTeleport; //количество каждого из бонусов
	public int []maxScoresOnRound=new int[3],maxScoresOnTour=new int[3]; 
						
	//мультиплеер
	public int 				multi_nPlayedTours,//сыграно туров
							multi_nPlayedRounds,//сыграно раундов
							multi_nWonMans,
							multi_nWonRounds,//выиграно раундов
							multi_nGamesAbandoned,
							multi_nWinTours,
							multi_nFindedMines,
							multi_nBlowedBombs,
							multi_nFindedBonuses,
							multi_nToursWithoutBonuses,
							multi_nBlind,
							multi_nFreezes,
							multi_nMixer,
							multi_nEye,
							multi_nTeleport; //количество каждого из бонусов
	
}
