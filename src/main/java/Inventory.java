/**
 * State record tying a state id to its transitions, timers and skin; it starts with no
 * transitions.
 */
public final class Inventory {
	byte stateId;
	byte transitionCount;
	byte timerCount;
	Condition[] transitions;
	RangeRandomizer[] timers;
	Skin skin;
	
	public Inventory() {
		this.transitionCount = 0;
		this.transitions = null;
		this.stateId = 0;
	}
}
