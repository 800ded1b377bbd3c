/*
 * Runs Profile's save, load and copy paths against real files, which LwjglFiles places under
 * user.home. setUp deletes the Quadratum folder, resets all six slots and sets isSD so
 * SaveProfiles writes. fill and assertSameData walk ProfileData's public fields by reflection, so
 * every int, byte, boolean and int[] field is set and compared without being named.
 */
package com.dorvolio.quadratum.parts;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl.LwjglFiles;

public class ProfileTest {
	private File home;

	@Before
	public void setUp() throws Exception {
		// The build points user.home at a folder in target/.
		home = new File(System.getProperty("user.home"));
		Gdx.files = new LwjglFiles();
		Gdx.files.external("Quadratum").deleteDirectory();
		for (byte n = 0; n < 6; n++) Profile.ResetProfile(n);
		Profile.isSD = true;
	}

	/** Gives every field of p its own value, from seed on. */
	private static void fill(ProfileData p, int seed) throws Exception {
		// seed grows with each value, so no two numbers are equal and a field read into the wrong
		// place is caught; booleans are flipped away from their defaults.
		for (Field f : ProfileData.class.getFields()) {
			Class<?> t = f.getType();
			if (t == int.class) f.setInt(p, seed++);
			else if (t == byte.class && !f.getName().equals("numberOfProfile")) f.setByte(p, (byte) seed++);
			else if (t == boolean.class) f.setBoolean(p, !f.getBoolean(p));
			else if (t == int[].class) for (int i = 0; i < ((int[]) f.get(p)).length; i++) ((int[]) f.get(p))[i] = seed++;
		}
		p.name = "Ann";
	}

	private static void assertSameData(ProfileData expected, ProfileData actual) throws Exception {
		for (Field f : ProfileData.class.getFields()) {
			if (f.getType() == int[].class) assertArrayEquals(f.getName(), (int[]) f.get(expected), (int[]) f.get(actual));
			else if (!f.getName().equals("numberOfProfile")) assertEquals(f.getName(), f.get(expected), f.get(actual));
		}
	}

	@Test
	public void aSavedProfileLoadsBackWithEveryField() throws Exception {
		ProfileData played = new ProfileData();
		fill(played, 1);
		Profile.pushProfile((byte) 3, played);
		Profile.SaveProfiles();
		// Resetting the slot means the values checked below can only come back from the file.
		Profile.ResetProfile((byte) 3);

		Profile.LoadProfiles();

		assertSameData(played, Profile.pT[3]);
		assertEquals(3, Profile.pT[3].numberOfProfile);
		// LoadProfiles ends by making slot 0 current.
		assertEquals(0, Profile.profile.numberOfProfile);
	}

	@Test
	public void pushAndPopCopyByValue() throws Exception {
		ProfileData src = new ProfileData();
		fill(src, 1);
		ProfileData copy = new ProfileData();
		// Filled from the same seed, copy holds what src held at push time, so dst must match it
		// and not the later 999s.
		fill(copy, 1);
		Profile.pushProfile((byte) 2, src);
		src.nWonRounds = 999;
		src.maxScoresOnRound[0] = 999;

		ProfileData dst = new ProfileData();
		Profile.popProfile((byte) 2, dst);

		assertSameData(copy, dst);
		assertEquals(2, dst.numberOfProfile);
		// The slot shares the name object with src rather than a copy of it.
		assertSame(src.name, Profile.getProfileName((byte) 2));
	}

	@Test
	public void anEmptyOrDeletedSlotIsNamedByTheLiteral() {
		// A separate empty String object: assertSame below holds only because read turns an empty
		// name into the literal.
		Profile.setProfileName((byte) 1, new String(""));
		Profile.pushProfile((byte) 4, Profile.pT[1]);
		Profile.setProfileName((byte) 5, "Bob");
		Profile.ResetProfile((byte) 5);
		// A reset slot gets the literal from newProfile without going through a file.
		assertSame("", Profile.getProfileName((byte) 5));
		Profile.SaveProfiles();

		Profile.LoadProfiles();

		assertSame("", Profile.getProfileName((byte) 1));
		assertSame("", Profile.getProfileName((byte) 4));
		assertSame("", Profile.getProfileName((byte) 5));
	}

	@Test
	public void aMissingOrCutFileLoadsAsADefaultSlot() throws Exception {
		ProfileData played = new ProfileData();
		fill(played, 7);
		Profile.pushProfile((byte) 0, played);
		Profile.SaveProfiles();
		File saved = new File(home, "Quadratum/0.sav");
		byte[] whole = Files.readAllBytes(saved.toPath());
		// Three bytes short, the read ends inside the last int, so the IOException resets slot 0
		// to a default.
		Files.write(saved.toPath(), java.util.Arrays.copyOf(whole, whole.length - 3));
		// With no file at all, slot 1 stays the default that LoadProfiles set first.
		new File(home, "Quadratum/1.sav").delete();

		Profile.LoadProfiles();

		for (byte n = 0; n < 2; n++) {
			assertSame("", Profile.pT[n].name);
			// A default slot has sounds, music and clock on, and every other setting and count at
			// zero.
			assertTrue(Profile.pT[n].settingSounds && Profile.pT[n].settingMusic && Profile.pT[n].isClock);
			assertEquals(0, Profile.pT[n].nWonRounds);
			assertEquals(0, Profile.pT[n].maxScoresOnTour[2]);
		}
	}
}
