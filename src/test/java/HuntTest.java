import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

import org.junit.Test;

/** A Career hunt behind the licence check: loading (106 -> 102 -> 101), play, pause and quit. */
public class HuntTest {
	/** Career -> Hunt -> the map (tip shown and closed) -> 5 looks around -> the hunt view's tip closed. */
	static void hunt() throws Exception {
		CareerTest.career(true);
		boolean[] seen = (boolean[]) Phone.get("tutorialsSeen"); // the tips an animal brings up at random (2, 4, 5)
		seen[2] = seen[4] = seen[5] = true; // count as seen, so none of them takes a key meant for the hunt
		Phone.press(Phone.SELECT);
		Phone.waitState(101, 10000);
		assertTrue((Boolean) Phone.get("mapMode")); // the tracking map, with its tip
		Phone.press('5');
		Phone.press('5');
		for (int i = 0; i < 60 && !(Boolean) Phone.get("tutorialOpen"); i++) {
			Thread.sleep(100);
		}
		assertFalse((Boolean) Phone.get("mapMode"));
		Phone.press('5'); // the hunt view's tip
		assertFalse((Boolean) Phone.get("tutorialOpen"));
	}

	static int ammo() throws Exception {
		return (Integer) Phone.field(((Object[]) Phone.get("weapons"))[Phone.getInt("Game.selected")], "loadedRounds");
	}

	@Test
	public void aCareerHuntLoadsOntoTheMapAndIntoTheHuntViewAndTheTipsShowOnce() throws Exception {
		hunt();
		assertTrue(Phone.getInt("animalCount") > 0); // animals spawned
		for (int time = 0; time < 2; time++) {
			Phone.press(Phone.LEFT_SOFT); // nothing to back out of: the tracking map opens
			Thread.sleep(1500);
			assertTrue((Boolean) Phone.get("mapMode"));
			assertEquals(time == 0, Phone.get("tutorialOpen")); // its tip only the first time
			if (time == 0) {
				Phone.press('5');
			}
			Phone.press('5');
			Thread.sleep(1500);
			assertFalse((Boolean) Phone.get("mapMode"));
		}
	}

	@Test
	public void turnAimShootReloadSteadyCycleAndBinoculars() throws Exception {
		hunt();
		Object hunter = Phone.get("viewer");
		int facing = (Integer) Phone.field(hunter, "facingAngle");
		Phone.press(Phone.LEFT);
		assertTrue(facing != (Integer) Phone.field(hunter, "facingAngle"));
		Phone.press(Phone.SELECT); // raise
		for (int i = 0; i < 30 && !(Boolean) Phone.get("Game.aiming"); i++) {
			Thread.sleep(100);
		}
		assertTrue((Boolean) Phone.get("Game.aiming"));
		int rounds = ammo();
		Phone.press(Phone.SELECT); // shoot
		for (int i = 0; i < 20 && ammo() == rounds; i++) {
			Thread.sleep(100);
		}
		assertEquals(rounds - 1, ammo());
		assertEquals(1, Phone.getInt("Game.careerShots")); // Career counts the shot
		assertTrue(Phone.getInt("Game.recoilTimer") > 0);
		Phone.press('1');
		assertTrue(Phone.getInt("Game.steadyTimer") > 0);
		Phone.press('7'); // reload
		assertFalse((Boolean) Phone.get("Game.aiming"));
		for (int i = 0; i < 50 && ammo() < rounds; i++) {
			Thread.sleep(100); // one round takes 700 ms of game time
		}
		assertEquals(rounds, ammo());
		Phone.press(Phone.UP); // weapon 1 -> 3 (the bow, one arrow)
		assertEquals(3, Phone.getInt("Game.selected"));
		Phone.press(Phone.SELECT);
		Thread.sleep(600);
		Phone.press(Phone.SELECT);
		Thread.sleep(600);
		assertTrue(Phone.getInt("Game.reloadTimer") > 0); // empty: it reloads itself
		for (int i = 0; i < 50 && Phone.getInt("Game.reloadTimer") > 0; i++) {
			Thread.sleep(100);
		}
		Phone.press(Phone.DOWN); // gadgets 6, 7
		assertEquals(6, Phone.getInt("Game.selected"));
		Thread.sleep(4000); // the hunt has now run longer than the scent lasts (8 s)
		Phone.press(Phone.SELECT); // the cover scent is put on and runs
		Thread.sleep(500);
		assertTrue((Integer) Phone.field(((Object[]) Phone.get("stimuli"))[5], "timeLeft") > 0);
		Phone.press('8');
		assertEquals(7, Phone.getInt("Game.selected"));
		Phone.press('0'); // binoculars
		assertTrue((Boolean) Phone.get("zoomActive"));
		Phone.press(Phone.LEFT_SOFT); // backs out
		Thread.sleep(1000);
		assertFalse((Boolean) Phone.get("zoomActive"));
		assertEquals(7, Phone.getInt("Game.selected"));
	}

	@Test
	public void aKillScoresInTheCareerAndTheDayEndsWithTheBagAPromotionAndTheResults() throws Exception {
		hunt();
		Object deer = null;
		for (Object animal : (Object[]) Phone.get("animals")) {
			if (deer == null && animal != null && (Byte) Phone.field(animal, "kind") == 0) {
				deer = animal; // a whitetail
			}
		}
		Phone.set("Game.experience", 400); // 50 short of the next rank
		Phone.call("applyAttack", deer, (byte) 2); // killed by the shot
		int score = Phone.getInt("Game.experience") - 400;
		assertTrue(score >= 50);
		assertEquals(1, Phone.getInt("Game.kills"));
		assertEquals(1, Phone.call("Game.getSpeciesKills", 0)); // a deer of the first kind
		Phone.set("huntTimeLeft", 500); // the day ends
		Phone.waitState(103, 5000);
		Phone.press(Phone.SELECT);
		Phone.waitState(49, 3000); // this hunt's bag
		assertEquals(score, Phone.field(((Object[]) Phone.get("shownRecords"))[0], "points"));
		Phone.press(Phone.SELECT);
		Phone.waitState(104, 3000);
		String result = ((String[]) Phone.get("tableEntries"))[0];
		assertTrue(result, result.endsWith("Promoted to Tracker! A new hunting area is open and you can train skills."));
		Phone.press(Phone.SELECT);
		Phone.waitState(18, 5000);
	}

	@Test
	public void theCompassACallsWaitAndTheTopListKeepTheirRulesInAHunt() throws Exception {
		hunt();
		// the wind 1 3/4 eighths off the facing: the compass frame rounds up to the third eighth, and
		// the wind offset is 3/4 of the way across the second one's (-2560 .. -5120)
		int wind = Phone.getInt("windHeading");
		Phone.set(Phone.get("viewer"), "facingAngle", ((wind - 80640) % 368640 + 368640) % 368640);
		for (int i = 0; i < 30 && Phone.getInt("windOffset") != -4480; i++) {
			Thread.sleep(100); // the next frames paint the compass
		}
		assertEquals(-4480, Phone.getInt("windOffset"));
		Object call = ((Object[]) Phone.get("stimuli"))[6];
		Phone.call("triggerGruntCall"); // gadget 8: the call runs 3 s; another within 20 s makes animals wary
		Thread.sleep(5000);
		assertTrue((Integer) Phone.field(call, "remaining") > 10000);
		int[] bagged = {300, 100, 200}, sorted = {300, 200, 100}; // three deer bagged in this order
		for (int score : bagged) {
			Phone.call("Game.queueEntry", (byte) 0, 10, score, false, score / 10);
		}
		Phone.call("Game.sortPending"); // as the day ends: the top list is sorted, the bag stays as it was
		for (int i = 0; i < 3; i++) {
			Object bag = ((Object[]) Phone.get("Game.pending"))[i];
			assertEquals(bagged[i], Phone.field(bag, "bodyWeight"));
			assertEquals(bagged[i] / 10, Phone.field(bag, "points"));
			assertEquals(sorted[i], Phone.field(((Object[]) Phone.get("Game.topPrimary"))[i], "bodyWeight"));
		}
	}

	@Test
	public void pauseByBackOrHidingResumesAndQuitGoesToTheMainMenuForTheNextHunt() throws Exception {
		hunt();
		Phone.press(Phone.LEFT_SOFT); // the tracking map, which the hunt is quit from
		Thread.sleep(1500);
		Phone.press('5'); // its tip
		Phone.press(Phone.BACK);
		Phone.waitState(29, 3000);
		assertEquals(570360270, Phone.menuItem());
		Phone.press(Phone.SELECT); // Resume
		Phone.waitState(101, 3000);
		Display display = Display.getDisplay(Phone.midlet());
		Displayable canvas = display.getCurrent();
		display.setCurrent(new Form("call"));
		Thread.sleep(500);
		assertTrue((Boolean) Phone.get("paused"));
		display.setCurrent(canvas);
		Phone.waitState(29, 3000); // back in the game's pause menu
		Phone.press(Phone.UP); // Quit
		Phone.press(Phone.SELECT);
		Phone.waitState(30, 3000);
		Phone.press(Phone.UP); // Yes
		Phone.press(Phone.SELECT);
		Phone.waitState(18, 10000);
		ChallengeTest.huntAgain(); // a second hunt in this start
	}
}
