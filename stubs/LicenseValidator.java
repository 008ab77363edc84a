import javax.microedition.midlet.MIDlet;

// Stand-in for the licence server client, which is not available. It holds no key and asks no
// server, so every check is refused.
public final class LicenseValidator {

	public LicenseValidator(String id, String key, String vendor, String product, String version, MIDlet midlet) { }

	// 1 or -1 refuses; -1: no licence server answered
	public int checkLicense() {

		return -1;
	}
}
