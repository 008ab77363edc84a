import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.Test;

/** Challenge levels (50), the shooting range (51, level 13) and the round end (103 -> 104 -> 18). */
public class ChallengeTest {
	static final int CAREER = 570360067, CHALLENGE = 570360073, RANGE = 570360247;

	/** Starts the program (a first start when wipe) and selects the main-menu item. */
	static void open(boolean wipe, int item) throws Exception {
		if (wipe) {
			Phone.wipe();
		}
		Phone.toMainMenu("BehindCheck", "Glu-Demo-Enabled=false", "Glu-Cheats-Enable=true");
		for (int i = 0; i < 8 && CareerTest.cursor() != item; i++) {
			Phone.press(Phone.DOWN);
		}
		Phone.press(Phone.SELECT);
	}

	/** Waits in the hunt until the start countdown is over and the clock runs. */
	static void play(int timeLimit) throws Exception {
		Phone.waitState(101, 15000);
		while (Phone.getInt("huntTimeLeft") == timeLimit) {
			Thread.sleep(50);
		}
	}

	/** From the result text (103) through the results (104) back to the main menu. */
	static void results(int item) throws Exception {
		Phone.press(Phone.SELECT);
		Phone.waitState(104, 5000);
		Phone.press(Phone.SELECT);
		Phone.waitState(18, 5000);
		Thread.sleep(300);
		assertEquals(item, Phone.menuItem());
	}

	/** From the main menu, level 1 again in this start: its hunt view is set up and its clock runs. */
	static void huntAgain() throws Exception {
		DemoTest.choose(CHALLENGE, 50);
		Phone.press(Phone.SELECT);
		Phone.waitState(101, 15000);
		for (int i = 0; i < 100 && !((Boolean) Phone.get("initDone") && Phone.getInt("huntTimeLeft") < 120000); i++) {
			Thread.sleep(100);
		}
		assertTrue((Boolean) Phone.get("initDone") && Phone.getInt("huntTimeLeft") < 120000);
		Phone.call("getPartSize", 0); // the whitetails' first frame still has its image (no NullPointerException)
	}

	static int levelsOpen() throws Exception {
		return ((Object[][]) Phone.get("choiceImages"))[0].length;
	}

	@Test
	public void winningLevel1OpensLevel2AcrossARestartAndACareerStart() throws Exception {
		open(true, CHALLENGE);
		Phone.waitState(50, 5000);
		assertEquals(1, levelsOpen());
		Phone.press(Phone.SELECT);
		assertEquals(1, Phone.getInt("levelId"));
		play(120000);
		Phone.call("Game.queueEntry", (byte) 0, 0, 0, false, 0); // a whitetail bagged: the goal is met
		Thread.sleep(1000);
		assertEquals(101, Phone.getInt("state")); // the level ends 1.5 s later
		Phone.waitState(103, 2000);
		assertTrue((Boolean) Phone.get("levelWon")); // won
		results(CHALLENGE);
		open(false, CAREER); // no profile yet: a new one, which keeps the challenge progress
		Phone.waitState(40, 5000);
		open(false, CHALLENGE);
		Phone.waitState(50, 5000);
		assertEquals(2, levelsOpen()); // level 2 opened, chosen first
		Phone.press(Phone.SELECT);
		assertEquals(2, Phone.getInt("levelId"));
	}

	@Test
	public void aRangeScoreEntersTheHighScoresAcrossARestart() throws Exception {
		open(true, RANGE);
		Phone.waitState(51, 5000);
		Phone.press(Phone.SELECT); // Start
		play(45000);
		HuntDataTest.shootAt(27); // a target
		Object view = Phone.get("scopeWindow"); // the range gun aims into its scope window (/250), not a 5x5 one
		assertEquals(96, Phone.field(view, "width"));
		assertEquals(80, Phone.field(view, "height"));
		Thread.sleep(300);
		int score = Phone.getInt("rangeScore");
		assertTrue(score == 150 || score == 250 || score == 350);
		Phone.press('3'); // cheat: time x10
		Phone.waitState(103, 8000);
		results(RANGE);
		open(false, RANGE);
		Phone.waitState(51, 5000);
		Phone.press(Phone.DOWN);
		Phone.press(Phone.SELECT); // High Scores
		Phone.waitState(20, 5000);
		assertArrayEquals(new int[]{score, 50, 40, 30, 20}, (int[]) Phone.get("highScores"));
	}

	@Test
	public void aGoalIsMetOnlyWhenAllItsConditionsHold() throws Exception {
		open(true, CHALLENGE);
		Phone.waitState(50, 5000);
		Phone.press(Phone.SELECT);
		play(120000);
		Object won = ((Object[]) Phone.get("goals"))[0]; // won if bagged targets >= 1
		Field gear = won.getClass().getDeclaredField("gear");
		gear.setAccessible(true);
		Object[] conditions = (Object[]) gear.get(won);
		Object shots = conditions[0].getClass().newInstance();
		String[] names = {"type", "comparison", "amount"};
		Object[] values = {(byte) 5, (byte) 5, 1}; // and shots fired >= 1
		for (int k = 0; k < 3; k++) {
			Field f = shots.getClass().getDeclaredField(names[k]);
			f.setAccessible(true);
			f.set(shots, values[k]);
		}
		Object[] both = java.util.Arrays.copyOf(conditions, 2);
		both[1] = shots;
		gear.set(won, both);
		Field count = won.getClass().getDeclaredField("gearCount");
		count.setAccessible(true);
		count.set(won, (byte) 2);
		Phone.call("Game.queueEntry", (byte) 0, 0, 0, false, 0);
		Thread.sleep(2500);
		assertEquals(101, Phone.getInt("state")); // no shot yet
		for (int i = 0; i < 8 && Phone.getInt("Game.shotsFired") == 0; i++) {
			Phone.press('5'); // raise the rifle, then shoot
		}
		Phone.waitState(103, 3000);
		results(CHALLENGE);
		huntAgain();
	}
}
