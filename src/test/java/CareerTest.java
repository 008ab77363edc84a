import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.Test;

/** Career (states 40-52) behind the licence check; the profile lives in record store deer3_1. */
public class CareerTest {
	static final int HUNT = 570360077, AREA = 570360078, LOADOUT = 570360079, SKILLS = 570360080,
			EQUIPMENT = 570360081, STATISTICS = 570360082, RECORDS = 570360083;

	/** Starts the program (a first start when wipe) and opens Career from the main menu. */
	static void career(boolean wipe) throws Exception {
		if (wipe) {
			Phone.wipe();
		}
		Phone.toMainMenu("BehindCheck", "Glu-Demo-Enabled=false");
		Phone.press(Phone.SELECT);
		Phone.waitState(40, 5000);
	}

	/** Moves the cursor down to the menu item and selects it. */
	static void open(int item) throws Exception {
		for (int i = 0; i < 8 && cursor() != item; i++) {
			Phone.press(Phone.DOWN);
		}
		assertEquals(item, cursor());
		Phone.press(Phone.SELECT);
	}

	/** The item under the cursor (Phone.menuItem() follows it one frame later). */
	static int cursor() throws Exception {
		int[] items = (int[]) ((Object[]) Phone.get("currentMenu"))[0];
		return items[shown()[Phone.getInt("currentIndex")]];
	}

	static void back(int state) throws Exception {
		Phone.press(Phone.BACK);
		Phone.waitState(state, 3000);
	}

	/** Lets the game save the profile as it is now (leaving Skills saves), then reopens Career, which reads it. */
	static void saveAndReopen() throws Exception {
		open(SKILLS);
		Phone.waitState(44, 3000);
		back(40);
		back(18);
		Phone.press(Phone.SELECT);
		Phone.waitState(40, 5000);
	}

	/** Puts a bagged animal into one of Game's lists the way sortPending leaves it. */
	static void entry(String list, int i, int kind, int value, int score, boolean vital, int count) throws Exception {
		Object[] entries = (Object[]) Phone.get(list);
		Object e = entries.getClass().getComponentType().newInstance();
		Object[] values = {(byte) kind, value, score, vital, count};
		String[] names = {"kind", "antlerPoints", "bodyWeight", "active", "points"};
		for (int k = 0; k < 5; k++) {
			Field f = e.getClass().getDeclaredField(names[k]);
			f.setAccessible(true);
			f.set(e, values[k]);
		}
		entries[i] = e;
	}

	static int[] shown() throws Exception {
		return (int[]) Phone.get("entryIndices");
	}

	/** The item name shown under the rows (42, 43, 45). */
	static String shownName() throws Exception {
		return new String(((char[][]) Phone.get("wrappedText"))[0]).trim();
	}

	static byte[] profile() throws Exception {
		return (byte[]) Phone.call("loadRecord", 1, 1);
	}

	@Test
	public void careerMakesAProfileAndOffersWhatTheRankAndRecordsAllow() throws Exception {
		career(true);
		assertEquals(1024, profile().length); // a new profile was saved
		assertNotNull(Phone.get("difficultySprite")); // the variant icon, cut from its image
		assertArrayEquals(new int[]{0, 2, 3, 5}, shown()); // Hunt, Loadout, Skills, Statistics
		Phone.set("Game.experience", 3400); // rank 2
		entry("Game.topSecondary", 0, 0, 20, 0, false, 50);
		Phone.set("Game.topSecondaryCount", (byte) 1);
		saveAndReopen();
		assertArrayEquals(new int[]{0, 1, 2, 3, 4, 5, 6}, shown()); // + Area, Equipment, Records
	}

	@Test
	public void deer3_1IsKeptOverTwoStartsByteForByte() throws Exception {
		career(true);
		Phone.set("Game.experience", 60000);
		Phone.set("area", (byte) 2);
		((int[]) Phone.get("Game.upgrades"))[3] = 306;
		entry("Game.topPrimary", 0, 1, 90, 300, true, 120);
		entry("Game.topPrimary", 1, 0, 70, 200, false, 60);
		Phone.set("Game.topPrimaryCount", (byte) 2);
		entry("Game.topSecondary", 0, 6, 40, 0, true, 80);
		Phone.set("Game.topSecondaryCount", (byte) 1);
		((int[]) Phone.get("Game.speciesKills"))[5] = 4;
		Phone.set("Game.kills", 5);
		Phone.set("Game.careerShots", 9);
		Phone.set("Game.averageKillTime", 7000);
		saveAndReopen();
		byte[] saved = profile();
		career(false); // the second start reads it
		assertEquals(60000, Phone.getInt("Game.experience"));
		assertEquals(2, Phone.getInt("Game.topPrimaryCount"));
		open(SKILLS); // and leaving Skills writes it again
		Phone.waitState(44, 3000);
		back(40);
		assertArrayEquals(saved, profile());
	}

	@Test
	public void areaOffersTheSecondFromRank1AndKeepsTheChoice() throws Exception {
		career(true);
		Phone.set("Game.experience", 450); // rank 1
		saveAndReopen();
		open(AREA);
		Phone.waitState(41, 3000);
		assertArrayEquals(new int[]{0, 1}, shown()); // the third from rank 3
		open(570360092);
		Thread.sleep(300);
		assertEquals(1, Phone.getInt("area"));
		back(40);
		saveAndReopen();
		assertEquals(1, Phone.getInt("area"));
	}

	@Test
	public void loadoutPutsWeaponsAndGadgetsNoOtherRowHoldsIntoTheSlotsAndSavesThem() throws Exception {
		career(true); // weapons 1, 3; gadgets 6, 7
		open(LOADOUT);
		Phone.waitState(42, 3000);
		Phone.press(Phone.RIGHT); // 1 -> 2
		Thread.sleep(200);
		int row = Phone.getInt("currentIndex");
		String name = (String) ((Object[][]) Phone.get("choiceLabels"))[row][((int[]) Phone.get("choices"))[row]];
		assertEquals(name, shownName()); // the name under the rows follows the choice
		Phone.press(Phone.DOWN);
		Phone.press(Phone.LEFT); // 3 -> 2 is taken -> 1
		Phone.press(Phone.SELECT);
		Phone.waitState(43, 3000);
		Phone.press(Phone.RIGHT); // 6 -> 7 is taken -> 8
		Phone.press(Phone.SELECT);
		Phone.waitState(40, 3000);
		assertEquals(2, Phone.getInt("Game.selected"));
		byte[] saved = profile(); // experience, area, variant, 2 weapons, 2 gadgets
		assertArrayEquals(new byte[]{2, 2, 1, 2, 8, 7}, java.util.Arrays.copyOfRange(saved, 6, 12));
	}

	@Test
	public void skillsRiseWithinTheRankLimitAndTheFreePoints() throws Exception {
		career(true);
		Phone.set("Game.experience", 450); // rank 1: 2 a skill, 4 in all
		saveAndReopen();
		open(SKILLS);
		Phone.waitState(44, 3000);
		for (int row = 0; row < 3; row++) {
			for (int i = 0; i < 3; i++) {
				Phone.press(Phone.RIGHT);
			}
			Phone.press(Phone.DOWN);
		}
		Phone.press(Phone.UP);
		Phone.press(Phone.UP);
		Phone.press(Phone.LEFT);
		back(40);
		assertArrayEquals(new int[]{204, 102, 0, 0}, (int[]) Phone.get("Game.upgrades"));
		assertEquals(102, java.nio.ByteBuffer.wrap(profile(), 16, 4).getInt()); // saved
	}

	@Test
	public void equipmentSetsTheTwoToggles() throws Exception {
		career(true);
		Phone.set("Game.experience", 3400); // rank 2
		saveAndReopen();
		open(EQUIPMENT);
		Phone.waitState(45, 3000);
		Phone.press(Phone.RIGHT); // deer licence -> (bear licence is taken) -> none
		back(40);
		boolean[] toggles = (boolean[]) Phone.get("groupAllowed");
		assertFalse(toggles[0]);
		assertTrue(toggles[1]);
	}

	@Test
	public void key0ShowsTheItemInfoAndSelectReturns() throws Exception {
		career(true);
		open(LOADOUT);
		Phone.waitState(42, 3000);
		Phone.press(Phone.DOWN);
		Phone.press('0');
		Phone.waitState(52, 3000);
		assertEquals(570360099, Phone.getInt("infoTitleId")); // the second row's weapon 3
		assertEquals(570360132, Phone.getInt("infoTextId"));
		Phone.press(Phone.SELECT);
		Phone.waitState(42, 3000);
	}

	@Test
	public void statisticsShowTheSavedCareerTotals() throws Exception {
		career(true);
		Phone.set("Game.experience", 3400);
		((int[]) Phone.get("Game.speciesKills"))[1] = 3;
		Phone.set("Game.careerShots", 10); // shots
		Phone.set("Game.shotsHit", 7);
		Phone.set("Game.kills", 5);
		saveAndReopen();
		open(STATISTICS);
		Phone.waitState(46, 3000);
		String text = new String(((char[][]) Phone.get("wrappedText"))[0]);
		assertTrue(text, text.startsWith("Rank: HunterExperience: 3400Points to next rank: 8400"));
		assertTrue(text, text.contains("Mule deer: 3"));
		assertTrue(text, text.contains("Shots: 10Hits: 7Kills: 5Hit rate: 70%Kill rate: 50%"));
	}

	@Test
	public void recordsAndTrophiesArePagedWithLeftAndRight() throws Exception {
		career(true);
		entry("Game.topPrimary", 0, 1, 90, 300, true, 120);
		entry("Game.topPrimary", 1, 0, 70, 200, false, 60);
		Phone.set("Game.topPrimaryCount", (byte) 2);
		saveAndReopen();
		open(RECORDS);
		Phone.waitState(47, 3000);
		assertArrayEquals(new int[]{0}, shown()); // records, no trophies yet
		Phone.press(Phone.SELECT);
		Phone.waitState(48, 3000);
		Thread.sleep(300);
		assertEquals(2, Phone.getInt("shownRecordCount"));
		Phone.press(Phone.RIGHT);
		Phone.press(Phone.RIGHT);
		assertEquals(1, Phone.getInt("recordIndex"));
		Phone.press(Phone.LEFT);
		assertEquals(0, Phone.getInt("recordIndex"));
	}
}
