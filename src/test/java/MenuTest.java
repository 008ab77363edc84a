import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MenuTest {
	static final int CAREER = 570360067, CHALLENGE = 570360073, RANGE = 570360247, OPTIONS = 570360069,
			HELP = 570360070, ABOUT = 570360071, EXIT = 570360072, VIBRATION = 570360261, RESET = 570360074;

	/** Starts behind the check without the demo, answers the sound question with its first item, No. */
	private static void toMainMenu() throws Exception {
		Phone.toMainMenu("BehindCheck", "Glu-Demo-Enabled=false");
	}

	/** Moves the cursor down to the item and selects it; the program is given time to answer. */
	private static void choose(int item) throws Exception {
		for (int i = 0; i < 12 && Phone.menuItem() != item; i++) {
			Phone.press(Phone.DOWN);
		}
		assertEquals(item, Phone.menuItem());
		Phone.press(Phone.SELECT);
		Thread.sleep(300);
	}

	private static byte firstByte(int store) throws Exception {
		return ((byte[]) Phone.call("loadRecord", store, 1))[0];
	}

	@Test
	public void mainMenuItemsReachTheirScreensAndBackAndExitAskToQuit() throws Exception {
		Phone.wipe();
		toMainMenu();
		int[][] items = {{CAREER, 40}, {CHALLENGE, 50}, {RANGE, 51}, {OPTIONS, 23}, {HELP, 25}, {ABOUT, 26}};
		for (int[] item : items) {
			choose(item[0]);
			Phone.waitState(item[1], 5000);
			Phone.press(Phone.RIGHT_SOFT); // Back
			Phone.waitState(18, 5000);
			assertEquals(item[0], Phone.menuItem());
		}
		choose(EXIT);
		assertEquals(30, Phone.getInt("state"));
		assertEquals("Exit the game?", ((String[]) Phone.get("menuLabels"))[1]);
		Phone.press(Phone.LEFT_SOFT); // OK on No
		Thread.sleep(300);
		Phone.press(Phone.RIGHT_SOFT); // the main menu's right soft key is Exit
		Thread.sleep(300);
		assertEquals(30, Phone.getInt("state"));
		// returning from a hunt to the played item: no hunt can be played yet
	}

	@Test
	public void theSoundQuestionsNoTurnsMusicAndSoundsOff() throws Exception {
		Phone.wipe();
		Phone.start("BehindCheck", "Glu-Demo-Enabled=false");
		Phone.waitState(30, 10000);
		assertTrue(Phone.get("bulletSprite") != null); // the cursor the question is drawn with
		Phone.press(Phone.SELECT);
		Phone.waitState(18, 15000);
		assertFalse((Boolean) Phone.get("soundOn"));
		assertFalse((Boolean) Phone.get("SoundService.soundEnabled"));
		assertEquals(null, Phone.get("player"));
	}

	@Test
	public void optionsToggleSoundAndVibrationAndVibrationIsReadAtTheNextStart() throws Exception {
		Phone.wipe();
		toMainMenu();
		choose(OPTIONS);
		choose(570360260); // Sound on
		assertTrue((Boolean) Phone.get("soundOn"));
		assertTrue((Boolean) Phone.get("SoundService.soundEnabled"));
		Phone.call("playMenuMusic"); // as on the way back from a hunt: the menu music repeats
		assertEquals(-1, Phone.field(Phone.get("player"), "iLoopCount"));
		Phone.call("SoundService.playSound", 184550041, true); // a sound asked to loop loops
		assertEquals(-1, Phone.field(Phone.get("AudioPlayer.currentPlayer"), "iLoopCount"));
		choose(VIBRATION);
		assertTrue((Boolean) Phone.get("vibrationOn"));
		Phone.press(Phone.RIGHT_SOFT); // leaving saves
		Thread.sleep(300);
		assertEquals(1, firstByte(0));
		toMainMenu();
		assertTrue((Boolean) Phone.get("vibrationOn"));
	}

	@Test
	public void resetDataDeletesTheStoresAndWritesThemAfresh() throws Exception {
		Phone.wipe();
		toMainMenu();
		Phone.set("highestLevel", (byte) 5); // as a won fifth challenge level leaves it
		Phone.call("saveOptions");
		choose(OPTIONS);
		choose(VIBRATION);
		choose(RESET);
		Phone.press(Phone.DOWN);
		Phone.press(Phone.SELECT); // Yes
		Thread.sleep(300);
		assertEquals(23, Phone.getInt("state"));
		assertEquals(RESET, Phone.menuItem());
		assertEquals(0, firstByte(2)); // the challenge progress afresh
		assertEquals(1, firstByte(0)); // the settings kept: vibration on
	}

	@Test
	public void helpScrollsAndAboutShowsNameVersionAndTexts() throws Exception {
		Phone.wipe();
		toMainMenu();
		choose(HELP);
		Phone.press(Phone.DOWN);
		Thread.sleep(200);
		assertEquals(3, Phone.getInt("scrollOffset"));
		Phone.press(Phone.RIGHT_SOFT);
		Thread.sleep(300);
		choose(ABOUT);
		String about = (String) ((Object[]) Phone.get("tableEntries"))[0];
		assertTrue(about, about.contains("\nVersion 1.0.0\n\nA deer hunting game.\n"));
		assertTrue(about, about.contains("Thanks for playing!"));
		Phone.press(Phone.LEFT_SOFT); // no label: nothing happens
		Thread.sleep(300);
		assertEquals(26, Phone.getInt("state"));
	}

	@Test
	public void exitConfirmedEndsTheMidlet() throws Exception {
		Phone.wipe();
		toMainMenu();
		choose(EXIT);
		Phone.press(Phone.DOWN);
		Phone.press(Phone.SELECT); // Yes
		Thread.sleep(800);
		assertEquals(38, Phone.getInt("state"));
		assertFalse(Phone.midlet().getClass().getName().equals("BehindCheck"));
		assertTrue(Phone.platformRequests.isEmpty()); // no exit URL is set outside the purchase link
	}

	@Test
	public void theConfirmDialogSplitsItsQuestionAndNoGoesBack() throws Exception {
		Phone.wipe();
		toMainMenu();
		choose(CAREER);
		Phone.press(Phone.RIGHT_SOFT);
		Thread.sleep(300);
		choose(OPTIONS);
		choose(RESET);
		String[] lines = (String[]) Phone.get("menuLabels");
		assertEquals("Reset all data?", lines[1]);
		assertEquals("All progress is lost.", lines[2]);
		Phone.press(Phone.LEFT_SOFT); // OK on No
		Thread.sleep(300);
		assertEquals(23, Phone.getInt("state"));
		assertTrue((Boolean) Phone.call("hasStore", 1));
	}
}
