/**
 * The game as it starts behind the licence check: on the first start it does what
 * LicenseExpiredScreen does on a granted licence (demo flag cleared, the canvas shown, initGame)
 * where GameMIDletDEER3.startApp runs the check; later starts are the MIDlet's own.
 */
public class BehindCheck extends GameMIDletDEER3 {
	public void startApp() {
		if (GameScreen.viewer != null) {
			super.startApp();
			return;
		}
		GameScreen.loadConfig(true);
		GameScreen.enabledSlots2[2] = false;
		GameMIDletDEER3.setScreen(GameMIDletDEER3.getMainScreen());
		GameScreen.initGame();
		GameScreen.resumeGame();
	}
}
