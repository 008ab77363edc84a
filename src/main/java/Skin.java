// Behaviour-script state of one Effect: its script states, the selected one, the pending
// trigger and the counter its state timers run down.
public final class Skin {

	// Counter the current state's timers count down (RangeRandomizer.pick sets it)
	int countdown;

	Inventory[] scriptStates;

	byte stateCount;

	// Index of the current state in scriptStates; -1 means none
	int selected;

	// Pending trigger; 15 means none
	byte pendingTrigger;

	public Skin() {

		reset();
	}

	// Empties the script: no states, none selected, no trigger pending
	void reset() {

		this.scriptStates = null;
		this.stateCount = 0;
		this.selected = -1;
		this.pendingTrigger = 15;
		this.countdown = 0;
	}

	// Passes a trigger to the script; the latest one wins until a transition consumes it
	void setPendingTrigger(byte trigger) {

		this.pendingTrigger = trigger;
	}
}
