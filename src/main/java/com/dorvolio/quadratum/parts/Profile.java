package com.dorvolio.quadratum.parts;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;

/**
 * The six stored profiles (pT), the current one (profile) and the four seats of a game (pp). Every
 * slot is saved to its own file on external storage, "Quadratum/<n>.sav".
 */
public class Profile {
	
	public static final byte NUMBER_OF_PROFILES = 6;
	
	public static ProfileData[] pT = new ProfileData[NUMBER_OF_PROFILES];
	public static ProfileData profile;
	public static ProfileData[] pp = new ProfileData[4];
	/**
	 * Seat i is bound to a stored profile: its pp[i] counts statistics and is pushed.
	 */
	public static boolean[] isActiveProfile = new boolean[4];
	/**
	 * External storage is there to save into.
	 */
	public static boolean isSD;
	
	static {
		for (byte n = 0; n < NUMBER_OF_PROFILES; n++) pT[n] = newProfile(n);
		for (byte i = 0; i < 4; i++) pp[i] = newProfile((byte) 0);
		profile = newProfile((byte) 0);
	}
	
	/**
	 * A new slot: no name, sounds, music and clock on, everything else 0.
	 */
	private static ProfileData newProfile(byte n) {
		ProfileData p = new ProfileData();
		p.name = "";
		p.numberOfProfile = n;
		p.settingSounds = true;
		p.settingMusic = true;
		p.isClock = true;
		return p;
	}
	
	/**
	 * Copies src into slot n by value; the slot keeps its own number and gets the same name object.
	 */
	public static void pushProfile(byte n, ProfileData src) {
		copy(src, pT[n]);
	}
	
	/**
	 * Copies slot n into dst by value, its number included.
	 */
	public static void popProfile(byte n, ProfileData dst) {
		copy(pT[n], dst);
		dst.numberOfProfile = n;
	}
	
	public static void setCurrentProfile(byte n) {
		popProfile(n, profile);
	}
	
	public static String getProfileName(byte n) {
		return pT[n].name;
	}
	
	public static void setProfileName(byte n, String name) {
		pT[n].name = name;
	}
	
	public static void ResetProfile(byte n) {
		pT[n] = newProfile(n);
	}
	
	/**
	 * Reads the six slots back; a missing or short file gives a default slot. The current profile
	 * is slot 0.
	 */
	public static void LoadProfiles() {
		isSD = Gdx.files.isExternalStorageAvailable();
		for (byte n = 0; n < NUMBER_OF_PROFILES; n++) {
			ResetProfile(n);
			FileHandle file = Gdx.files.external("Quadratum/" + n + ".sav");
			if (!isSD || !file.exists()) continue;
			DataInputStream in = new DataInputStream(file.read());
			try {
				read(in, pT[n]);
			} catch (IOException e) {
				ResetProfile(n);
			} finally {
				try { in.close(); } catch (IOException e) { }
			}
		}
		setCurrentProfile((byte) 0);
	}
	
	/**
	 * Writes the six slots, one file each. Called from dispose, so it never throws.
	 */
	public static void SaveProfiles() {
		if (!isSD) return;
		for (byte n = 0; n < NUMBER_OF_PROFILES; n++) {
			try {
				DataOutputStream out = new DataOutputStream(
						Gdx.files.external("Quadratum/" + n + ".sav").write(false));
				try {
					write(pT[n], out);
				} finally {
					out.close();
				}
			} catch (Exception e) {
				Gdx.app.error("Quadratum", "profile " + n + " not saved", e);
			}
		}
	}
	
	/**
	 * By value through the saved form, so every field that is saved is copied; the number stays.
	 */
	private static void copy(ProfileData src, ProfileData dst) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte n = dst.numberOfProfile;
		try {
			write(src, new DataOutputStream(bytes));
			read(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())), dst);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		dst.name = src.name;
		dst.numberOfProfile = n;
	}
	
	private static void write(ProfileData p, DataOutputStream out) throws IOException {
		out.writeUTF(p.name);
		out.writeByte(p.language);
		out.writeByte(p.difficulty);
		out.writeByte(p.settingSkin);
		out.writeBoolean(p.settingSounds);
		out.writeBoolean(p.settingMusic);
		out.writeBoolean(p.settingVibrate);
		out.writeBoolean(p.isClock);
		out.writeBoolean(p.isCompatibleMode);
		int[] values = {p.winnerGold, p.winnerSilver, p.winnerBronze, p.maxBonusesAtEnd,
				p.nPlayedTours, p.nWonRounds, p.nPlayedRounds, p.nGoldCups, p.nFindedMines,
				p.nBlowedBombs, p.nGamesAbandoned, p.nWinTours, p.nFindedBonuses, p.nBlind,
				p.nFreezes, p.nMixer, p.nEye, p.nTeleport,
				p.multi_nPlayedTours, p.multi_nPlayedRounds, p.multi_nWonMans, p.multi_nWonRounds,
				p.multi_nGamesAbandoned, p.multi_nWinTours, p.multi_nFindedMines,
				p.multi_nBlowedBombs, p.multi_nFindedBonuses, p.multi_nToursWithoutBonuses,
				p.multi_nBlind, p.multi_nFreezes, p.multi_nMixer, p.multi_nEye, p.multi_nTeleport};
		for (int v : values) out.writeInt(v);
		for (int v : p.resultTournament) out.writeInt(v);
		for (int v : p.maxScoresOnRound) out.writeInt(v);
		for (int v : p.maxScoresOnTour) out.writeInt(v);
	}
	
	/**
	 * The reverse of write; an empty name becomes the literal "" that callers test with ==.
	 */
	private static void read(DataInputStream in, ProfileData p) throws IOException {
		String name = in.readUTF();
		p.name = name.length() == 0 ? "" : name;
		p.language = in.readByte();
		p.difficulty = in.readByte();
		p.settingSkin = in.readByte();
		p.settingSounds = in.readBoolean();
		p.settingMusic = in.readBoolean();
		p.settingVibrate = in.readBoolean();
		p.isClock = in.readBoolean();
		p.isCompatibleMode = in.readBoolean();
		p.winnerGold = in.readInt();
		p.winnerSilver = in.readInt();
		p.winnerBronze = in.readInt();
		p.maxBonusesAtEnd = in.readInt();
		p.nPlayedTours = in.readInt();
		p.nWonRounds = in.readInt();
		p.nPlayedRounds = in.readInt();
		p.nGoldCups = in.readInt();
		p.nFindedMines = in.readInt();
		p.nBlowedBombs = in.readInt();
		p.nGamesAbandoned = in.readInt();
		p.nWinTours = in.readInt();
		p.nFindedBonuses = in.readInt();
		p.nBlind = in.readInt();
		p.nFreezes = in.readInt();
		p.nMixer = in.readInt();
		p.nEye = in.readInt();
		p.nTeleport = in.readInt();
		p.multi_nPlayedTours = in.readInt();
		p.multi_nPlayedRounds = in.readInt();
		p.multi_nWonMans = in.readInt();
		p.multi_nWonRounds = in.readInt();
		p.multi_nGamesAbandoned = in.readInt();
		p.multi_nWinTours = in.readInt();
		p.multi_nFindedMines = in.readInt();
		p.multi_nBlowedBombs = in.readInt();
		p.multi_nFindedBonuses = in.readInt();
		p.multi_nToursWithoutBonuses = in.readInt();
		p.multi_nBlind = in.readInt();
		p.multi_nFreezes = in.readInt();
		p.multi_nMixer = in.readInt();
		p.multi_nEye = in.readInt();
		p.multi_nTeleport = in.readInt();
		for (int i = 0; i < p.resultTournament.length; i++) p.resultTournament[i] = in.readInt();
		for (int i = 0; i < p.maxScoresOnRound.length; i++) p.maxScoresOnRound[i] = in.readInt();
		for (int i = 0; i < p.maxScoresOnTour.length; i++) p.maxScoresOnTour[i] = in.readInt();
	}

}
