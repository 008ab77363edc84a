import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.RecordStoreManager;
import org.microemu.app.Common;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;

/**
 * Test helper: starts a MIDlet headless in MicroEmulator the way the phone loads it (its MIDlet class
 * loader, which lets String.class.getResourceAsStream find the resources), presses keys through the
 * emulator and reads the game's static fields. RMS is kept in memory and can be carried into the
 * next start, so a test can restart the program.
 */
final class Phone {
	static final int LEFT_SOFT = -6, RIGHT_SOFT = -7, BACK = -8, SELECT = -5, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4;
	static final List<String> platformRequests = new ArrayList<String>();
	private static RecordStoreManager rms;
	private static Class<?> game;

	/** Starts midletClass with the shipped JAD, each "key=value" in props overriding a property. */
	static void start(String midletClass, String... props) throws Exception {
		Properties jad = new Properties();
		try (InputStream in = new java.io.FileInputStream("src/main/resources/deer3.jad")) {
			jad.load(in);
		}
		for (String p : props) {
			jad.setProperty(p.substring(0, p.indexOf('=')), p.substring(p.indexOf('=') + 1));
		}
		File file = File.createTempFile("deer3", ".jad");
		file.deleteOnExit();
		try (FileOutputStream out = new FileOutputStream(file)) {
			for (String name : jad.stringPropertyNames()) {
				out.write((name + ": " + jad.getProperty(name) + "\n").getBytes("UTF-8"));
			}
		}
		final EmulatorContext context = new EmulatorContext() {
			private final DisplayComponent component = new NoUiDisplayComponent();
			private final InputMethod input = new J2SEInputMethod();
			private final DeviceDisplay display = new J2SEDeviceDisplay(this);
			private final FontManager fonts = new J2SEFontManager();
			public DisplayComponent getDisplayComponent() { return component; }
			public InputMethod getDeviceInputMethod() { return input; }
			public DeviceDisplay getDeviceDisplay() { return display; }
			public FontManager getDeviceFontManager() { return fonts; }
			public InputStream getResourceAsStream(String name) {
				return MIDletBridge.getCurrentMIDlet().getClass().getResourceAsStream(name);
			}
			public boolean platformRequest(String url) {
				platformRequests.add(url);
				return false;
			}
		};
		Common common = new Common(context);
		List<String> args = new ArrayList<String>();
		args.add("--rms");
		args.add("memory");
		args.add("--appclasspath");
		args.add(new File("target/classes").getAbsolutePath());
		args.add("--propertiesjad");
		args.add(file.getAbsolutePath());
		args.add(midletClass);
		common.initParams(args, new DeviceEntry("Default device", null, "org/microemu/device/default/device.xml", true, false), J2SEDevice.class);
		if (rms != null) {
			common.setRecordStoreManager(rms);
		}
		rms = common.getRecordStoreManager();
		game = null;
		platformRequests.clear();
		common.initMIDlet(true);
		MIDlet midlet = MIDletBridge.getCurrentMIDlet();
		if (midlet.getClass().getName().equals(midletClass)) {
			game = midlet.getClass().getClassLoader().loadClass("GameScreen");
		}
	}

	/** Starts midletClass, answers the sound question with its first item (No) and waits for the main menu. */
	static void toMainMenu(String midletClass, String... props) throws Exception {
		start(midletClass, props);
		waitState(30, 10000);
		press(SELECT);
		waitState(18, 15000);
	}

	/** Forgets the saved record stores: the next start is a first start. */
	static void wipe() {
		rms = null;
	}

	static void press(int keyCode) throws Exception {
		MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(keyCode);
		Thread.sleep(120);
		MIDletBridge.getMIDletAccess().getDisplayAccess().keyReleased(keyCode);
		Thread.sleep(120);
		// a frame takes all keys pressed since the last one at once (queuedKeys): wait, as a player
		// would, until a frame has taken this one, so the next key is not read together with it
		for (int i = 0; i < 40 && game != null && getInt("queuedKeys") != 0; i++) {
			Thread.sleep(50);
		}
	}

	/** Chooses the command with the given label on the screen shown now. */
	static void command(String label) throws Exception {
		Displayable screen = current();
		Method commands = Displayable.class.getDeclaredMethod("getCommands");
		commands.setAccessible(true);
		for (Object c : (java.util.Vector<?>) commands.invoke(screen)) {
			if (((javax.microedition.lcdui.Command) c).getLabel().equals(label)) {
				MIDletBridge.getMIDletAccess().getDisplayAccess().commandAction((javax.microedition.lcdui.Command) c, screen);
				return;
			}
		}
		throw new AssertionError("no command " + label);
	}

	static Displayable current() {
		return MIDletBridge.getMIDletAccess().getDisplayAccess().getCurrent();
	}

	static MIDlet midlet() {
		return MIDletBridge.getCurrentMIDlet();
	}

	/** The value of a static field of GameScreen, or "Class.field" of another game class. */
	static Object get(String name) throws Exception {
		Field field = field(name);
		return field.get(null);
	}

	static void set(String name, Object value) throws Exception {
		field(name).set(null, value);
	}

	static int getInt(String name) throws Exception {
		return ((Number) get(name)).intValue();
	}

	/** Calls a static method of GameScreen (or "Class.method") by name and argument count. */
	static Object call(String name, Object... args) throws Exception {
		for (Method m : type(name).getDeclaredMethods()) {
			if (m.getName().equals(name.substring(name.indexOf('.') + 1)) && m.getParameterTypes().length == args.length) {
				m.setAccessible(true);
				return m.invoke(null, args);
			}
		}
		throw new NoSuchMethodException(name);
	}

	private static Field field(String name) throws Exception {
		Field field = type(name).getDeclaredField(name.substring(name.indexOf('.') + 1));
		field.setAccessible(true);
		return field;
	}

	/** GameScreen, or the game class a "Class.member" name starts with. */
	private static Class<?> type(String name) throws Exception {
		return name.indexOf('.') > 0 ? game.getClassLoader().loadClass(name.substring(0, name.indexOf('.'))) : game;
	}

	/** A field of a game object, declared in its class or a superclass. */
	static Object field(Object o, String name) throws Exception {
		return declared(o, name).get(o);
	}

	static void set(Object o, String name, Object value) throws Exception {
		declared(o, name).set(o, value);
	}

	private static Field declared(Object o, String name) throws Exception {
		for (Class<?> c = o.getClass(); ; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f;
			} catch (NoSuchFieldException e) {
				if (c.getSuperclass() == null) {
					throw e;
				}
			}
		}
	}

	/** The id of the menu item the cursor is on. */
	static int menuItem() throws Exception {
		Object[] menu = (Object[]) get("currentMenu");
		return ((int[]) menu[0])[((int[]) menu[1])[3]];
	}

	/** Waits until GameScreen.state is the given state and its loading is over (keys are dropped while
	 * suspended); fails after the timeout. */
	static void waitState(int state, long millis) throws Exception {
		long end = System.currentTimeMillis() + millis;
		while (getInt("state") != state || (Boolean) get("suspended")) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("state " + getInt("state") + ((Boolean) get("suspended") ? " (loading)" : "") + ", expected " + state);
			}
			Thread.sleep(50);
		}
	}
}
