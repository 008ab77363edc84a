/*
 * Drives one stimulus slot that scores each animal and sends it a trigger. load reads the slot's
 * mode, kind mask, percentage factors and timings from a stream, and setMode derives runTime from
 * the ramp, hold and fade times. refresh starts a run by setting timeLeft. update acts on every
 * third call with the summed time, steps timeLeft down while moving a distance window between
 * start and end values, and scores animals through slotScore. For mode 8 it also keeps bait spots
 * shared through GameScreen.baitSpots and baitTaken, counted per area and difficulty.
 */
import java.io.DataInputStream;

/**
 * A stimulus slot: its timing, the scoring of animals, and its mode
 */
public final class Player2 {	
	
	boolean enabled;	
	
	private byte mode;	
	
	Actor target;	
	
	/**
	 * Base score per difficulty, indexed by GameScreen.difficulty and filled by load as
	 * fixed-point fractions.
	 */
	private int[] levels = new int[3];
	
	private int levelFactor;	
	
	private int magnitudeFactor;
	
	private int runTime;	
	
	private int timeLeft;
	
	/**
	 * For each of these pairs, index 0 is the value at the start of a run and index 1 the value
	 * after the ramp; update blends them into low, high, nearFactor and farFactor.
	 */
	private int[] nearFactors = new int[2];
	
	private int[] farFactors = new int[2];
	
	private int[] lows = new int[2];
	
	private int[] highs = new int[2];
	
	private int rampTime;	
	
	private int low;
	
	private int high;
	
	private int nearFactor;
	
	private int farFactor;
	
	/**
	 * Bait spot counts indexed by area*3 + difficulty, read in mode 8 and raised by setSlot.
	 */
	private int[] counts = new int[9];	
	
	private int holdTime;	
	
	private int fadeTime;
	
	private int duration;	
	
	private int remaining;
	
	/**
	 * Trigger kind for modes 6 and 7, which refresh steps from 6 to 7 to 8 and resets to 6.
	 */
	private int variant;	
	
	private int decayRate;
	
	private Vec2[] positions;
	
	private int mask;
	
	private int elapsed;
	private int frames;
	
	
	private Vec2 delta, tmp;
	
	public Player2() {
		
		this.elapsed = this.frames = 0;		
		
		this.delta = new Vec2();
		
		this.tmp = new Vec2();
		
		this.target = null;		
		this.mode = 10; 	
		
		this.levels[0] = this.levels[1] = this.levels[2] = 0;
		
		this.levelFactor = this.magnitudeFactor = this.runTime = this.timeLeft = 0;
		
		this.enabled = false;
		
		this.duration = this.fadeTime = this.holdTime = this.rampTime = 0;		
		
		for (int j = 0; j < 2; ++j) 
			this.lows[j] = this.highs[j] = this.nearFactors[j] = this.farFactors[j] = 0;
		
		for (int j = 0; j < 9; ++j)
			this.counts[j] = 0;
		
		this.variant = 6;
		
		this.mask = -1;
	}
	
	/**
	 * Stores the mode and derives runTime from the loaded times, then zeroes timeLeft so nothing
	 * runs until refresh copies runTime into it; a mode outside 0 to 9 keeps the old times.
	 */
	final void setMode(byte newMode) {
		
		this.mode = newMode;
		
		int statLevel = GameScreen.scaleStat((byte)2);
		
		// At stat level 10 the hold part counts twice: ramp 500, hold 1000 and fade 300 give 2800
		// instead of 1800.
		int holdScale = statLevel == 10 ? 2 : 1;
		
		switch (newMode) {
		
			case 0:
				
				this.duration = this.fadeTime = this.holdTime = 0;
				
				this.runTime = this.rampTime;
				
				break;
				
			case 1:
				
				// Mode 1 has no timed run, so update always takes its runTime == 0 branch for it.
				this.duration = this.fadeTime = this.holdTime = this.rampTime =
					this.runTime = 0;
				
				break;
				
			case 2:
				
				this.duration = this.fadeTime = this.holdTime = 0;
				
				this.runTime = this.rampTime;
				
				break;
				
			case 3:
			case 4:
				
				this.runTime = this.rampTime + this.holdTime*holdScale + this.fadeTime;
				
				this.duration = 0;
				
				break;
				
			case 5:
				
				this.runTime = this.rampTime + this.holdTime*holdScale + this.fadeTime;
				
				this.duration = 0;
				
				break;
				
			case 6:
			case 7:
				
				this.fadeTime = this.holdTime = 0;				
				this.runTime = this.rampTime;				
				break;
				
			case 8:				
			case 9:
				
				// Modes 8 and 9 also drop rampTime, so runTime is 0 for them.
				this.rampTime = this.runTime =
					this.fadeTime = this.holdTime = this.duration = 0;
				
				break;
		}
		
		this.timeLeft = 0;
	}
	
	/**
	 * Appends a spot for the current area and difficulty. The count is used as the new index and
	 * then raised, the spot is marked free, and p itself is stored rather than a copy.
	 */
	final void setSlot(Vec2 p) {
		
		int areaRow = GameScreen.area * 3;
		
		int countIndex = areaRow + GameScreen.difficulty;
		
		int slot = this.counts[countIndex]++;			
		
		if (this.positions == null)
			this.positions = GameScreen.baitSpots;
		
		GameScreen.baitTaken[slot] = false;
		
		this.positions[slot] = p;
	}
	
	/**
	 * Reads one slot record and swallows any read failure, so fields read before it keep their new
	 * values. The mode is stored directly, so runTime is only derived once setMode runs.
	 */
	final void load(DataInputStream in) {
		
		try {
			
			this.mode = in.readByte();		
			
			this.mask = in.readInt();
			
			// Percentages become fixed-point fractions, so a stored 50 gives half of
			// intToFixed(1). Only the first byte is read unsigned, so the later ones may be
			// negative.
			int percent = in.readUnsignedByte() * GameScreen.intToFixed(1);
			
			int factor = percent/100;
			
			this.levels[0] = factor;
			
			percent = in.readByte() * GameScreen.intToFixed(1);
			
			factor = percent/100;
			
			this.levels[1] = factor;
			
			percent = in.readByte() * GameScreen.intToFixed(1);
			
			factor = percent/100;
			
			this.levels[2] = factor;
			
			percent = in.readByte() * GameScreen.intToFixed(1);
			
			factor = percent/100;
			
			this.levelFactor = factor;
			
			percent = in.readByte() * GameScreen.intToFixed(1);
			
			factor = percent/100;
			
			this.magnitudeFactor = factor;
			
			percent = in.readByte() * GameScreen.intToFixed(1);
			
			factor = percent/100;
			
			this.nearFactors[0] = factor;
			
			percent = in.readByte() * GameScreen.intToFixed(1);
			
			factor = percent/100;
			
			this.nearFactors[1] = factor;
			
			percent = in.readByte() * GameScreen.intToFixed(1);
			
			factor = percent/100;
			
			this.farFactors[0] = factor;
			
			percent = in.readByte() * GameScreen.intToFixed(1);
			
			factor = percent/100;
			
			this.farFactors[1] = factor;
			
			percent = in.readByte() * GameScreen.intToFixed(1);
	
			factor = percent/100;
			
			this.lows[0] = factor;			
			
			percent = in.readByte() * GameScreen.intToFixed(1);
			
			factor = percent/100;
			
			this.lows[1] = factor;
			
			percent = in.readByte() * GameScreen.intToFixed(1);
			
			factor = percent/100;
			
			this.highs[0] = factor;
			
			percent = in.readByte() * GameScreen.intToFixed(1);
			
			factor = percent/100;
			
			this.highs[1] = factor;			
			
			// Five unsigned-short times follow, then six bytes that are skipped.
			this.rampTime = in.readUnsignedShort();
			
			this.holdTime = in.readUnsignedShort();
			
			this.fadeTime = in.readUnsignedShort();
			
			this.duration = in.readUnsignedShort();
			
			this.decayRate = in.readUnsignedShort();
			
			in.readByte();
			
			in.readByte();
			
			in.readByte();
			
			in.readByte();
			
			in.readByte();
			
			in.readByte();
			
			if (this.mode == 8) {
				
				for (int j = 0; j < 9; ++j)
					this.counts[j] = in.readUnsignedByte();
				
				this.positions = GameScreen.baitSpots;
				
				// All 100 shared spots get a fresh vector and are marked free before the current
				// count is placed.
				int cnt = 100;					
								
				for (int j = 0; j < cnt; ++j) {
					
					this.positions[j] = new Vec2();
					
					GameScreen.baitTaken[j] = false;
				}				
				
				int areaRow = GameScreen.area * 3;
				
				int c1 = areaRow + GameScreen.difficulty;
				
				c1 = this.counts[c1];				
				
				// Each spot gets a random distance between MIN_DISTANCE and maxRange and a random
				// angle, turned into x and y with cosine and sine.
				for (int j = 0; j < c1; ++j) {
					
					int distance = GameScreen.MIN_DISTANCE;
					int d = GameScreen.maxRange;
					
					distance = GameScreen.randomBetween(distance, d);					
					
					int a = Angles.FULL_TURN;
					
					a = GameScreen.randomUpTo(a);
					
					Vec2 spot = GameScreen.baitSpots[j];
					
					spot.posX = GameScreen.fixedMultiply(distance, GameScreen.cosFixed(a));					
					
					spot.posY = GameScreen.fixedMultiply(distance, GameScreen.sinFixed(a));
				}		
			}				
			
		} catch (Exception e) {
			
			
		}		
	}
	
	/**
	 * Sends the trigger only for a positive score when the animal's behaviour mode is not 0, 9 or
	 * 15. In mode 1 the score and trigger go to target instead, and nothing is sent if target is
	 * null. target is cleared on every call, so only the first call of a pass can reach it.
	 */
	private void applyResult(Effect le, int score, int kind) {
		
		Effect eff = le;
		
		if (le.getBehaviourMode() != 0) {
			
			if (le.getBehaviourMode() != 9 && le.getBehaviourMode() != 15) {				
				
				Actor op = null;
				
				if (score > 0) {
					
					if (this.mode == 1) {
						
						if (this.target != null) {
							
							op = this.target;
							
							eff = (Effect)op;
							
							eff.stimulusScores[this.mode] = score;
							
							eff.sendTrigger((byte)kind);
						}
						
					} else {
						
						eff.stimulusScores[this.mode] = score;
						
						eff.sendTrigger((byte)kind);
					}
				}
			}
		}		

		this.target = null;
	}
	
	/**
	 * Maps the slot mode to a trigger kind, where 15 means none and callers skip it; modes 6 and 7
	 * use variant, so refresh's stepping changes the trigger.
	 */
	private int mapType(byte type) {
		
		byte kind = 15;
		
		switch (type) {
			
			case 0:
				kind = 2; break;
				
			case 1:
				kind = 3; break;
				
			case 2:
				kind = 12; break;
				
			case 3:
			case 4:
				kind = 4; break;
				
			case 5:
				kind = 5; break;
				
			case 6:
			case 7:
				
				kind = (byte)this.variant;
				
				break;
				
			case 8:
				kind = 10;
				break;
				
			case 9:
				kind = 9;
				break;
		}
		
		return kind;
	}	
	
	final void update(int dt) {
		
		this.elapsed += dt;
		this.frames += 1;
		
		// Work happens only on every third call, with dt summed over those calls.
		if (this.frames < 3)
			return;
		
		int entityCount = GameScreen.animalCount;
		
		Effect le = null;		
		
		byte kind = 15;		
		
		int score = 0;
		
		if (!this.enabled) {
			this.frames = this.elapsed = 0; // time spent disabled is not taken off later
			return;
		}
		
		// remaining, set by refresh for modes 6 and 7, drains by the summed time and stops at
		// zero.
		if (this.remaining > 0) {
			
			this.remaining -= this.elapsed;
			
			if (this.remaining < 0)
				this.remaining = 0;
		}		
		
		int best = -1;
		
		// With no timed run every animal is scored once with the start values. This is the case in
		// modes 1, 8 and 9, and in modes 0, 2, 6 and 7 with a zero rampTime.
		if (this.runTime == 0) {
			
			this.low = this.lows[0];
			
			this.high = this.highs[0];
			
			this.nearFactor = this.nearFactors[0];
			
			this.farFactor = this.farFactors[0];
			
			for (int i = 0; i < entityCount; ++i) {
				
				le = GameScreen.animals[i];
				
				le.stimulusScores[this.mode] = 0;
				
				score = this.slotScore(le);
				
				kind = (byte)this.mapType(this.mode);
				
				if (kind != 15)
					this.applyResult(le, score, kind);
			}
			
			this.frames = this.elapsed = 0; // remaining drains by this update's time only
			return;
		}
		
		// A run that has ended, or was never started by refresh, scores nothing and closes the
		// window.
		if (this.timeLeft == 0) {				
			this.low = this.high = this.nearFactor = this.farFactor = 0;			
			this.frames = this.elapsed = 0;
			return;
		}
		
		int startTimeLeft = this.timeLeft;
		
		for (int i = 0; i < entityCount; ++i) {
			
			le = GameScreen.animals[i];
			
			kind = 15;			
			best = -1;
			
			le.stimulusScores[this.mode] = 0;				
			
			// Elapsed time is walked in steps of decayRate, capped at elapsed, and the best
			// positive score over the steps is kept. For example, elapsed 90 with decayRate 40
			// gives three scorings.
			int decayStep = this.decayRate;
			
			decayStep = Math.min(decayStep, this.elapsed);
			
			// every entity decays from the same time left
			this.timeLeft = startTimeLeft;
			
			for (int j = 0; j < this.elapsed;) {
				
				this.timeLeft -= decayStep;
				
				if (this.timeLeft < 0)
					this.timeLeft = 0;
								
				
				if (this.timeLeft != 0) {
					
					this.low = this.lows[0];
					
					this.high = this.highs[0];
					
					this.nearFactor = this.nearFactors[0];
					
					this.farFactor = this.farFactors[0];
					
					// Without a ramp the start values hold for the whole run.
					if (this.rampTime > 0) {
						
						// p1 is the time since the run began; once past the ramp and not yet in
						// the fade, the end values apply.
						int p1 = this.runTime - this.timeLeft;
						
						if (p1 >= this.rampTime & this.timeLeft >= this.fadeTime) {
							
							this.low = this.lows[1];
							
							this.high = this.highs[1];
							
							this.nearFactor = this.nearFactors[1];
							
							this.farFactor = this.farFactors[1];
							
						} else if (this.timeLeft < this.fadeTime) {
							
							// In the fade the window keeps its end values while both weights
							// shrink linearly, so fadeTime 300 and timeLeft 150 give half of each
							// end weight.
							this.low = this.lows[1];
							
							this.high = this.highs[1];							
							
							p1 = this.nearFactors[1];
							
							p1 *= this.timeLeft;														
							
							this.nearFactor = p1/this.fadeTime;
							
							p1 = this.farFactors[1];
							
							p1 *= this.timeLeft;														
							
							this.farFactor = p1/this.fadeTime;
							
						} else {
							
							// During the ramp each value moves linearly from start to end:
							// rampTime 1000 and p1 500 put low halfway between lows[0] and
							// lows[1].
							int p2 = this.lows[1] - this.lows[0];
							
							p2 *= p1;														
							
							p2 /= this.rampTime;														
							
							this.low += p2;
							
							p2 = this.highs[1] - this.highs[0];
							
							p2 *= p1;
							
							p2 /= this.rampTime;
							
							this.high += p2;
							
							p2 = this.nearFactors[1] - this.nearFactors[0];
							
							p2 *= p1;
							
							p2 /= this.rampTime;
							
							this.nearFactor += p2;
							
							p2 = this.farFactors[1] - this.farFactors[0];
							
							p2 *= p1;
							
							p2 /= this.rampTime;
							
							this.farFactor += p2;
						}
					}
					
					score = this.slotScore(le);
					
					byte found = (byte)this.mapType(this.mode);					
					
					// best restarts at -1 for each animal, so kind stays 15 and no trigger goes
					// out unless some step scored above zero.
					if (score > best && score > 0) {
						
						best = score;
						
						kind = found;
					}

					j += decayStep > 0 ? decayStep : this.elapsed; // with no decay, one step covers the time
					
				} else {
					
					// When time runs out, modes 8 and 9 just stop stepping; the other modes close
					// the window, and modes 3 to 5 also show a message.
					if (this.mode == 8 || this.mode == 9)
						break;
					
					if (this.mode == 3 | this.mode == 4)
						GameScreen.showMenuMessage((byte)0, 570360167);
					else if (this.mode == 5)
						GameScreen.showMenuMessage((byte)0, 570360169);					
					
					this.high = this.low = this.farFactor = this.nearFactor = 0;
					
					break;
				}			
				
			}
			
			if (kind != 15)
				this.applyResult(le, best, kind);
		}	
		
		this.frames = 0;
		
		this.elapsed = 0;		
	}
	
	/**
	 * Marks a spot taken only if it is within the count for the current area and difficulty; other
	 * indexes are ignored.
	 */
	final void setSlotUsed(int slot) {
		
		int i = GameScreen.area * 3;
		
		i += GameScreen.difficulty;		
		
		int count = this.counts[i];		
		
		if (slot < count && slot >= 0)
			
			GameScreen.baitTaken[slot] = true;			
	}
	
	/**
	 * Returns the index of the nearest free spot, or -1 when none is free. Distances are compared
	 * squared through the dot product, and on a tie the lower index wins.
	 */
	final int findClosest(Vec2 p) {
		
		int i = GameScreen.area * 3;
		
		i += GameScreen.difficulty;
		
		int count = this.counts[i];
		
		int closestDistance = -1;
		int index = -1;
		
		for (i = 0; i < count; ++i) {
			
			if (GameScreen.baitTaken[i])
				continue;
			
			Vec2.subtractInto(this.delta, this.positions[i], p);
			
			int d = GameScreen.dotProduct(this.delta, this.delta);
			
			if (closestDistance == -1) {
				
				closestDistance = d;
				index = i;
				
			} else if (d < closestDistance) {
				
				closestDistance = d;
				index = i;
			}		
		}
		
		return index;
	}	
	
	/**
	 * Scores one animal, giving zero when its slotIndex bit is not in mask or the slot is
	 * disabled. Otherwise the base is levels[difficulty] times levelFactor plus a mode magnitude
	 * times magnitudeFactor, weighted by where the animal's distance falls in the low to high
	 * window.
	 */
	private int slotScore(Actor li) {
		
		Effect le = (Effect)li;
		
		int kindBit = 1 << (le.slotIndex());
		
		int test = this.mask & kindBit;
		
		if (0 == test)
			return 0;	
		
		Vec2 origin = le.origin;	
		
		if (!this.enabled)
			return 0;
		
		// speed holds a distance: the animal's distance from the viewer, replaced in modes 8 and
		// 9.
		int speed = le.viewerDistance;		
		
		if (this.mode == 3 | this.mode == 4 | this.mode == 5 ||			
			this.mode == 9 ||			
			this.mode == 8) {			
			
			// calc viewport
			
			Vec2 viewport = GameScreen.windVector;					
			
			if (this.mode == 3 | this.mode == 4 || this.mode == 5) {
				
				// Modes 3 to 5 need the viewer-to-animal vector to give a dot product with
				// windVector of at least 723; at stat level 10 the distance is halved.
				Vec2 vt = Vec2.difference(origin, GameScreen.viewer.origin);
							
				int p1 = GameScreen.dotProduct(vt, viewport);
							
				if (p1 < 723)
					return 0;
				
				if (GameScreen.scaleStat((byte)2) == 10)
					speed >>= 1;
				
			} else if (this.mode == 8) {				
				
				// Mode 8 applies the same wind test from the nearest free bait spot and uses the
				// distance to that spot.
				int p2 = this.findClosest(origin);
				
				if (p2 < 0)
					return 0;
				
				Vec2 closestPosition = this.positions[p2];
				
				Vec2.subtractInto(this.tmp, origin, closestPosition);
				
				int p1 = GameScreen.dotProduct(this.tmp, viewport);
				
				if (p1 < 723)
					return 0;	
				
				Vec2.subtractInto(this.tmp, origin, closestPosition);
								
				speed = p2 != -1 ? Vec2.scaledLength(this.tmp) : 0;
				
			} else if (this.mode == 9) {
				
				// Mode 9 uses the distance to the animal at the index GameScreen.findNearestEntity
				// returns.
				int p2 = GameScreen.findNearestEntity(le);
				
				if (p2 < 0)
					return 0;
				
				Vec2 nearestOrigin = GameScreen.animals[p2].origin;				
				
				Vec2 d0 = Vec2.difference(origin, nearestOrigin);
				
				speed = p2 != -1 ? Vec2.scaledLength(d0) : 0;
				
			}
		}
		
		int magnitude = 0;				
		
		switch (this.mode) {
		
			case 0:
			case 1:
				
				// Modes 0 and 1 take upgrade 1 off one and score zero when stat 1 is at level 10.
				magnitude = GameScreen.intToFixed(1) - Game.getUpgrade((byte)1);
				
				if (GameScreen.scaleStat((byte)1) == 10)
					return 0;
				
				break;
				
				
			case 2: magnitude = GameScreen.intToFixed(1); break;
			case 3:
			case 4:
				magnitude = Game.getUpgrade((byte)2);
				
				break;
				
			case 5:
				magnitude = Game.getUpgrade((byte)2);
				
				break;
				
			case 6:
			case 7:
				
				// At stat level 10 modes 6 and 7 return one outright, skipping the base and the
				// distance weighting.
				if ((this.mode == 6 | this.mode == 7) &&
						GameScreen.scaleStat((byte)2) == 10)
					return GameScreen.intToFixed(1);
				
				magnitude = Game.getUpgrade((byte)2);
				
				break;
				
			case 8: magnitude = GameScreen.intToFixed(1); break;
			case 9: magnitude = GameScreen.intToFixed(1); break;				
		}
		
		
		int n = GameScreen.fixedMultiply(magnitude, this.magnitudeFactor);
		
		int entityScore = GameScreen.fixedMultiply(
				this.levels[GameScreen.difficulty], 
					this.levelFactor);
		
		entityScore += n;			
		
		if (this.mode == 1)
			return entityScore;
		
		// distanceRatio is the distance as a fixed fraction of maxRange. A ratio outside the
		// window scores zero, and a closed window with high equal to low, as after a run ends,
		// always gives zero.
		int distanceRatio = GameScreen.fixedDivide(speed, GameScreen.maxRange);
		
		if (distanceRatio < this.low | distanceRatio > this.high)
			return 0;		
		
		if (this.high > this.low) {
			
			// The weight runs linearly from nearFactor at ratio 0 to farFactor at ratio 1: with
			// near one, far a half and a ratio of a half, the base is multiplied by three
			// quarters.
			int p2 = this.farFactor - this.nearFactor;
			
			p2 = GameScreen.fixedMultiply(p2, distanceRatio);
			
			p2 += this.nearFactor;
			
			entityScore = GameScreen.fixedMultiply(entityScore, p2);
			
		} else
			entityScore = 0;
		
		return entityScore;
	}
	
	/**
	 * For modes 6 and 7 this first picks the trigger variant, then starts a new timed run once the
	 * previous one has ended.
	 */
	final void refresh() {
		
		if (!this.enabled)
			return;
		
		int p0 = this.remaining;
		
		if (this.mode == 6 | this.mode == 7) {
						
			// If the duration is spent or stat 2 is at level 10, the variant resets to 6;
			// otherwise each call steps it from 6 to 7 to 8, where it stays.
			if (p0 == 0 ||
					GameScreen.scaleStat((byte)2) == 10) {
				
				GameScreen.showMenuMessage((byte)0, 570360164);
				
				this.variant = 6;
				
			} else {
				
				GameScreen.showMenuMessage((byte)0, 570360165);
				
				if (this.variant == 6)
					this.variant = 7;
				else if (this.variant == 7)
					this.variant = 8;
			}
		}		
		
		// A run still in progress is left alone.
		if (this.timeLeft > 0)
			return;
		
		this.elapsed = 0; // the time the slot stood idle is not taken off its run
		
		// Modes 8 and 9 have no case here, so their timeLeft stays zero.
		switch (this.mode) {
		
			case 0:				
				
				this.timeLeft = this.runTime;
				
				break;
				
			case 1:
				
				this.timeLeft = 0;
				
				// Mode 1 has no run of its own; it only fires trigger 3 on target when one is set.
				if (this.target != null)
					((Effect)this.target).sendTrigger((byte)3);
				
				break;
				
			case 2:				
				
				this.timeLeft = this.runTime;
				
				break;
			case 3:
			case 4:
			case 5:				
				this.timeLeft = this.runTime;
				
				break;
				
			case 6:
			case 7:
				
				this.timeLeft = this.runTime;
				// remaining restarts from duration; update drains it and the next refresh checks
				// it.
				this.remaining = this.duration;
				
				break; 
				
		}
		
	}
}
