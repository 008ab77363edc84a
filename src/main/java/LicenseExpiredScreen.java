/**
 * Runs a license check, then either starts the game or shows a blocking "License expired" form
 * whose OK command exits the MIDlet. run builds a LicenseValidator from GameScreen's static
 * license fields, and commandAction handles only the OK command that run creates.
 */
final class LicenseExpiredScreen implements Runnable, javax.microedition.lcdui.CommandListener {

    private javax.microedition.lcdui.Form form;
    private GameMIDletDEER3 midlet = null;
    private javax.microedition.lcdui.Command okCommand;

    public LicenseExpiredScreen(GameMIDletDEER3 midlet) {
        this.midlet = midlet;
    }

    public void run() {
        LicenseValidator licenseRef = new LicenseValidator(GameScreen.licenseId, GameScreen.licenseKey, GameScreen.licenseVendor, GameScreen.licenseProduct, GameScreen.licenseVersion, midlet);
        int status;
        // Any result other than 1 or -1 lets the game start and clears the expiry flag
        if ((status = licenseRef.checkLicense()) != 1 && status != -1) {
            GameScreen.enabledSlots2[2] = false;
            GameMIDletDEER3.setScreen(GameMIDletDEER3.getMainScreen());
            GameScreen.initGame();
            return;
        }

        // A status of 1 or -1 reaches here, and a true enabledSlots2[2] still starts the game.
        if (GameScreen.enabledSlots2[2]) {
            GameMIDletDEER3.setScreen(GameMIDletDEER3.getMainScreen());
            GameScreen.initGame();
            return;
        }

        // The form and okCommand exist only once both start paths are skipped.
        form = new javax.microedition.lcdui.Form("Access Denied");
        form.append("License expired");
        okCommand = new javax.microedition.lcdui.Command("OK", javax.microedition.lcdui.Command.SCREEN, 1);
        form.addCommand(okCommand);
        form.setCommandListener(this);
        javax.microedition.lcdui.Display.getDisplay(midlet).setCurrent(form);
    }

    public void commandAction(javax.microedition.lcdui.Command command, javax.microedition.lcdui.Displayable displayable) {
        if (command == okCommand) {
            // Ends the whole application rather than returning to any screen.
            midlet.notifyDestroyed();
        }
    }
}
