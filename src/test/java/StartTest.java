/*
 * Starts the game three ways in the emulator and checks where each one lands: BehindCheck reaches
 * the main menu after the sound question, while GameMIDletDEER3, whose licence check is refused,
 * either shows an Access Denied form or, with the JAD's demo setting left as shipped, reaches the
 * sound question.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Form;

import org.junit.Test;

public class StartTest {
	@Test
	public void behindTheCheckTheGameReachesTheMainMenu() throws Exception {
		// Forgets the saved stores, so this start is a first start and asks the sound question.
		Phone.wipe();
		Phone.start("BehindCheck", "Glu-Demo-Enabled=false");
		Phone.waitState(30, 10000); // the sound question
		Phone.press(Phone.SELECT);
		Phone.waitState(18, 15000); // logo and splash, then the main menu
		assertEquals(570360067, Phone.menuItem()); // Career first: no demo item
		Phone.press(Phone.DOWN);
		assertEquals(570360073, Phone.menuItem()); // Challenge
	}

	@Test
	public void aRefusedLicenceWithoutTheDemoShowsLicenceExpiredAndOkEnds() throws Exception {
		Phone.start("GameMIDletDEER3", "Glu-Demo-Enabled=false");
		Thread.sleep(500);
		assertTrue(Phone.current() instanceof Form);
		assertEquals("Access Denied", Phone.current().getTitle());
		assertEquals(null, Phone.get("viewer")); // initGame never ran
		Phone.command("OK");
		Thread.sleep(500);
		assertFalse(Phone.midlet().getClass().getName().equals("GameMIDletDEER3"));
	}

	@Test
	public void aRefusedLicenceWithTheDemoStartsTheDemo() throws Exception {
		// No property is overridden here, so the shipped JAD decides whether the demo runs.
		Phone.start("GameMIDletDEER3");
		Phone.waitState(30, 10000);
		assertTrue(((boolean[]) Phone.get("enabledSlots2"))[2]);
	}
}
