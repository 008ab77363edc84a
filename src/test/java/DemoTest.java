/*
 * Runs the demo build in the emulator. Each test wipes storage, starts GameMIDletDEER3 with JAD
 * properties, walks the menus with choose, and checks the text shown, the state reached or the
 * platform request made. A play is counted only at the next start, so some tests start the program
 * more than once.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** The demo (the shipped JAD, the licence refused) and its purchase links. */
public class DemoTest {
	static final String BUY = "http://localhost/deer3/buy", MORE = "http://localhost/deer3/more";

	static void startDemo(String... props) throws Exception {
		Phone.toMainMenu("GameMIDletDEER3", props);
	}

	/** Moves the cursor to the item and selects it; waits for the given state. */
	static void choose(int item, int state) throws Exception {
		// The cap of 30 presses stops a missing item from looping forever; SELECT then goes to
		// whatever is under the cursor, and the state wait shows the mismatch.
		for (int i = 0; i < 30 && Phone.menuItem() != item; i++) {
			Phone.press(Phone.DOWN);
		}
		Phone.press(Phone.SELECT);
		Phone.waitState(state, 5000);
	}

	static String text() throws Exception {
		return (String) ((Object[]) Phone.get("tableEntries"))[0];
	}

	/** Presses a key that ends the program (no release: the MIDlet is gone). */
	static void pressToEnd(int key) throws Exception {
		MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(key);
		// Polls every 100 ms, 50 times, so the MIDlet has about 5 s to go away before the
		// assertion fails.
		for (int i = 0; i < 50 && running(); i++) {
			Thread.sleep(100);
		}
		assertFalse(running());
	}

	static boolean running() {
		// Counts as running only while the current MIDlet is this exact class, so a BehindCheck
		// start reads as not running.
		return Phone.midlet() != null && Phone.midlet().getClass().getName().equals("GameMIDletDEER3");
	}

	@Test
	public void careerAndTheRangeShowTheUnavailableText() throws Exception {
		Phone.wipe();
		startDemo();
		choose(570360067, 54);
		assertEquals("Not in the demo.", text());
		Phone.press(Phone.BACK);
		Phone.waitState(18, 5000);
		choose(570360247, 54);
	}

	@Test
	public void challengeShowsTheLimitsAndOffersOnlyTheDemoLevels() throws Exception {
		Phone.wipe();
		startDemo();
		choose(570360073, 31);
		assertEquals("Demo\n3 plays left\n120 seconds a play\nLevels 1-2", text());
		Phone.set("highestLevel", (byte) 5); // levels 1-5 won: 6 would be next
		Phone.press(Phone.SELECT);
		Phone.waitState(50, 5000);
		// Four RIGHT presses would pass level 5 if it were offered; the levelId check shows the
		// choice stops at the demo's last level, 2.
		for (int i = 0; i < 4; i++) {
			Phone.press(Phone.RIGHT);
		}
		Phone.press(Phone.SELECT);
		Phone.waitState(101, 15000); // the hunt has loaded (106 can pass between two looks)
		assertEquals(2, ((Number) Phone.get("levelId")).intValue());
	}

	@Test
	public void aPlayIsCountedAtTheNextStartAndPastTheLimitTheExpiredScreenShows() throws Exception {
		Phone.wipe();
		startDemo("Glu-Demo-Play-Limit=1");
		choose(570360073, 31);
		Phone.press(Phone.SELECT);
		Phone.waitState(50, 5000);
		Phone.press(Phone.SELECT);
		Phone.waitState(101, 15000); // the hunt has loaded (106 can pass between two looks)
		// This second start counts the play begun above, so with a limit of 1 Challenge now leads
		// to state 33 instead of 31.
		startDemo("Glu-Demo-Play-Limit=1");
		choose(570360073, 33);
		assertEquals("The demo has ended.", text());
		// BACK on the expired screen ends the program, so a third start is needed to check that
		// SELECT there leads to the purchase screen.
		pressToEnd(Phone.BACK);
		startDemo("Glu-Demo-Play-Limit=1");
		choose(570360073, 33);
		Phone.press(Phone.SELECT);
		Phone.waitState(35, 5000);
		assertEquals("Visit us on the web:\n" + BUY, text());
	}

	@Test
	public void withPushTheBuyItemAsksThenOpensTheDemoUrlAndEnds() throws Exception {
		Phone.wipe();
		startDemo("Glu-Wap-Type=push");
		choose(-3, 30);
		assertEquals("Get the full game now?", ((String[]) Phone.get("menuLabels"))[1]);
		for (int i = 0; i < 30 && Phone.menuItem() != 570360456; i++) {
			Phone.press(Phone.DOWN);
		}
		pressToEnd(Phone.SELECT);
		assertEquals(BUY, Phone.platformRequests.get(0));
	}

	@Test
	public void moreGamesShowsTheWapUrl() throws Exception {
		Phone.wipe();
		startDemo();
		choose(-4, 35);
		assertEquals("Visit us on the web:\n" + MORE, text());
	}

	@Test
	public void exitInTheDemoLeadsToThePurchaseScreen() throws Exception {
		Phone.wipe();
		startDemo();
		choose(570360072, 30);
		// Exit opens state 30 first; choosing the buy item there leads to the screen that shows
		// the purchase link.
		choose(570360456, 35);
		assertTrue(text().endsWith(BUY));
	}
}
