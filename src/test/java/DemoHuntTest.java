import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The demo's time limit inside a hunt, and the cheats in a hunt behind the check. */
public class DemoHuntTest {

	/** Starts the demo with a 3 s time limit and plays the first challenge level until the time is up. */
	static void huntUntilTimeIsUp() throws Exception {
		DemoTest.startDemo("Glu-Demo-Time-Limit=3000");
		DemoTest.choose(570360073, 31);
		Phone.press(Phone.SELECT);
		Phone.waitState(50, 5000);
		Phone.press(Phone.SELECT);
		Phone.waitState(101, 15000);
		Phone.waitState(33, 10000);
		assertEquals("Demo time is up.", DemoTest.text());
	}

	@Test
	public void pastTheTimeLimitInAHuntTheExpiredScreenShowsBackQuitsSelectBuys() throws Exception {
		Phone.wipe();
		huntUntilTimeIsUp();
		DemoTest.pressToEnd(Phone.BACK);
		huntUntilTimeIsUp();
		Phone.press(Phone.SELECT);
		Phone.waitState(35, 5000);
		assertEquals("Visit us on the web:\n" + DemoTest.BUY, DemoTest.text());
	}

	static void cheat(int key, String message) throws Exception {
		Phone.press(key);
		Thread.sleep(200);
		assertEquals(message, Phone.get("footerText"));
	}

	@Test
	public void cheatsInAHuntDoWhatTheirMessagesSay() throws Exception {
		Phone.wipe();
		Phone.toMainMenu("BehindCheck", "Glu-Demo-Enabled=false", "Glu-Cheats-Enable=true");
		Phone.press(Phone.SELECT); // Career
		Phone.waitState(40, 5000);
		Phone.press(Phone.SELECT); // Hunt: it starts on the map with the arrival text
		Phone.waitState(101, 15000);
		Phone.press(Phone.LEFT_SOFT);
		cheat('*', "Track deer: On");
		assertEquals(true, Phone.get("cheatInfiniteAmmo"));
		cheat('#', "One Hit Kill: On");
		assertEquals(true, Phone.get("cheatShowAnimals"));
		int left = Phone.getInt("huntTimeLeft");
		cheat('3', "Quick Time: On");
		Thread.sleep(500);
		assertTrue(left - Phone.getInt("huntTimeLeft") > 3000); // ten times 0.7 s
		cheat('0', "Kill something to level up");
		assertEquals(350, Phone.getInt("Game.experience")); // just short of rank 1
		Phone.press('9');
		Phone.waitState(103, 3000);
		assertEquals(true, Phone.get("levelWon")); // won
	}
}
