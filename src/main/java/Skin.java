// Behaviour-script state of one Effect: its script states, the selected one, the pending
// trigger and the counter its state timers run down.
public final class Skin {

	// Counter the current state's timers count down (RangeRandomizer.pick sets it)
	int value;

	Inventory[] entries;

	byte stateCount;

	// Index of the current state in entries; -1 means none
	int selected;

	// Pending trigger; 15 means none
	byte state;

	public Skin() {

		reset();
	}

	// Empties the script: no states, none selected, no trigger pending
	void reset() {

		this.entries = null;
		this.stateCount = 0;
		this.selected = -1;
		this.state = 15;
		this.value = 0;
	}

	// Passes a trigger to the script; the latest one wins until a transition consumes it
	void select(byte trigger) {

		this.state = trigger;
	}
}
