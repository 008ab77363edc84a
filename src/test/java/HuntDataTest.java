import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** The hunt data: a Challenge level loads with its animals, and a shot at one under the crosshair hits it. */
public class HuntDataTest {

	static Object field(Object o, Class<?> type, String name) throws Exception {
		Field f = type.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	/** The animal of the kind on the screen nearest the point x, y: its middle's offset from there, or null. */
	static int[] inView(int kind, int x, int y) throws Exception {
		Object[] drawn = (Object[]) Phone.get("visibleEntities");
		int[] nearest = null;
		for (int i = 0; i < Phone.getInt("visibleCount"); i++) {
			Class<?> type = drawn[i].getClass();
			if (type.getName().equals("Effect") && (Byte) field(drawn[i], type, "kind") == kind) {
				Object b = field(drawn[i], type.getSuperclass(), "bounds");
				int[] box = new int[4];
				String[] names = {"x", "y", "width", "height"};
				for (int k = 0; k < 4; k++) {
					box[k] = (Integer) field(b, b.getClass(), names[k]);
				}
				box[0] += box[2] / 2 - x;
				box[1] += box[3] / 2 - y;
				if (box[0] + x > 0 && box[0] + x < Phone.getInt("screenWidth")
						&& (nearest == null || Math.abs(box[0]) < Math.abs(nearest[0]))) {
					nearest = box;
				}
			}
		}
		return nearest;
	}

	/** Holds a key for a time that grows with the distance to go. */
	static void hold(int key, int distance) throws Exception {
		MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(key);
		Thread.sleep(Math.min(20 + 10 * Math.abs(distance), 300));
		MIDletBridge.getMIDletAccess().getDisplayAccess().keyReleased(key);
		Thread.sleep(100);
	}

	/** How many animals a shot has wounded so far. */
	static int hits() throws Exception {
		Object[] all = (Object[]) Phone.get("animals");
		int n = 0;
		for (int i = 0; i < Phone.getInt("animalCount"); i++) {
			if ((Boolean) field(all[i], all[i].getClass(), "engaged")) {
				n++;
			}
		}
		return n;
	}

	/** Turns until an animal of the kind is in the middle of the view, aims, moves the crosshair onto it and fires. */
	static void shootAt(int kind) throws Exception {
		for (int tries = 0; tries < 5; tries++) {
			for (int i = 0; i < 60; i++) { // turn until one is in the middle of the view
				int[] animal = inView(kind, Phone.getInt("screenWidth") / 2, 0);
				if (animal != null && Math.abs(animal[0]) < 10) {
					break;
				}
				hold(animal == null || animal[0] < 0 ? Phone.LEFT : Phone.RIGHT, animal == null ? 10 : animal[0] / 2);
			}
			Phone.press(Phone.SELECT); // aim
			int[] animal = null;
			for (int i = 0; i < 60 && (animal = inView(kind, Phone.getInt("Game.crosshairX"), Phone.getInt("Game.crosshairY"))) != null; i++) {
				int dx = animal[0], dy = animal[1]; // move the crosshair onto it
				if (Math.abs(dx) <= 3 && Math.abs(dy) <= 3) {
					break;
				}
				if (Math.abs(dx) > Math.abs(dy)) {
					hold(dx < 0 ? Phone.LEFT : Phone.RIGHT, dx);
				} else {
					hold(dy < 0 ? Phone.UP : Phone.DOWN, dy);
				}
			}
			if (animal != null) {
				Phone.press(Phone.SELECT); // fire
				return;
			}
			Phone.press(Phone.LEFT_SOFT); // it left the view (a range target went down): lower the gun, look again
			Thread.sleep(600);
		}
	}

	@Test
	public void aChallengeHuntHasItsAnimalsAndAShotAtOneUnderTheCrosshairHitsIt() throws Exception {
		Phone.wipe();
		Phone.toMainMenu("BehindCheck", "Glu-Demo-Enabled=false");
		DemoTest.choose(570360073, 50); // Challenge
		Phone.press(Phone.SELECT); // level 1: four whitetails and two pheasants, the scoped rifle
		Phone.waitState(101, 15000);
		assertEquals(6, Phone.getInt("animalCount"));
		for (int i = 0; i < 100 && Phone.getInt("huntTimeLeft") == 120000; i++) {
			Thread.sleep(100); // the clock starts when the view is shown
		}
		for (int shot = 0; shot < 2 && hits() == 0 && Phone.getInt("Game.pendingCount") == 0; shot++) {
			if (shot > 0) { // a tree or bush in the line of fire can stop a shot: lower the gun, shoot again
				Phone.press(Phone.LEFT_SOFT);
				Thread.sleep(1000);
			}
			shootAt(0);
			for (int i = 0; i < 30 && hits() == 0 && Phone.getInt("Game.pendingCount") == 0; i++) {
				Thread.sleep(100);
			}
		}
		assertTrue(hits() == 1 || Phone.getInt("Game.pendingCount") == 1); // wounded, or killed and bagged
	}
}
