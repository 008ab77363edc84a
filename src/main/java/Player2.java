import java.io.DataInputStream;

/**
 * 效果槽位管理，负责冷却、评分、模式切换
 */
public final class Player2 {	
	
	boolean enabled;	
	
	private byte mode;	
	
	Actor target;	
	
	private int[] levels = new int[3];
	
	private int offset;	
	
	private int rate;
	
	private int total;	
	
	private int accumulated;
	
	private int[] penalties = new int[2];
	
	private int[] weights = new int[2];
	
	private int[] lows = new int[2];
	
	private int[] highs = new int[2];
	
	private int span;	
	
	private int low;
	
	private int high;
	
	private int penalty;
	
	private int weight;
	
	private int[] counts = new int[9];	
	
	private int step;	
	
	private int extra;
	
	private int duration;	
	
	private int remaining;
	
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
		
		// base initializing
		
		this.target = null;		
		this.mode = 10; 	
		
		this.levels[0] = this.levels[1] = this.levels[2] = 0;
		
		// multiply initializing
		
		this.offset = this.rate = this.total = this.accumulated = 0;
		
		this.enabled = false;
		
		// cooldown initializing
		
		this.duration = this.extra = this.step = this.span = 0;		
		
		// range initializing
		
		for (int j = 0; j < 2; ++j) 
			this.lows[j] = this.highs[j] = this.penalties[j] = this.weights[j] = 0;
		
		for (int j = 0; j < 9; ++j)
			this.counts[j] = 0;
		
		this.variant = (byte)6;
		
		this.mask = -1; //0xFFFFFFFF;
	} // end public Player2() {...}
	
	final void setMode(byte flag) {
		
		this.mode = flag;
		
		int p0 = GameScreen.scaleStat((byte)2);
		
		int p1 = p0 == 10 ? 2 : 1;
		
		switch (flag) {
		
			case 0:
				
				this.duration = this.extra = this.step = 0;
				
				this.total = this.span;
				
				break;
				
			case 1:
				
				this.duration = this.extra = this.step = this.span =
					this.total = 0;
				
				break;
				
			case 2:
				
				this.duration = this.extra = this.step = 0;
				
				this.total = this.span;
				
				break;
				
			case 3:
			case 4:
				
				this.total = this.span + this.step*p1 + this.extra;
				
				this.duration = 0;
				
				break;
				
			case 5:
				
				this.total = this.span + this.step*p1 + this.extra;
				
				this.duration = 0;
				
				break;
				
			case 6:
			case 7:
				
				this.extra = this.step = 0;				
				this.total = this.span;				
				break;
				
			case 8:				
			case 9:
				
				this.span = this.total =
					this.extra = this.step = this.duration = 0;
				
				break;
		}
		
		this.accumulated = 0;
	}
	
	final void setSlot(Vec2 p) {
		
		int p0 = GameScreen.phase * 3;
		
		int p1 = p0 + GameScreen.difficulty;
		
		int slot = this.counts[p1]++;			
		
		if (this.positions == null)
			this.positions = GameScreen.effects;
		
		GameScreen.flagStates[slot] = false;
		
		this.positions[slot] = p;
	}
	
	final void load(DataInputStream in) {
		
		try {
			
			this.mode = in.readByte();		
			
			this.mask = in.readInt();
			
			int p0 = in.readUnsignedByte() * GameScreen.intToFixed(1);
			
			int p1 = p0/100;
			
			this.levels[0] = p1;
			
			p0 = in.readByte() * GameScreen.intToFixed(1);
			
			p1 = p0/100;
			
			this.levels[1] = p1;
			
			p0 = in.readByte() * GameScreen.intToFixed(1);
			
			p1 = p0/100;
			
			this.levels[2] = p1;
			
			p0 = in.readByte() * GameScreen.intToFixed(1);
			
			p1 = p0/100;
			
			this.offset = p1;
			
			p0 = in.readByte() * GameScreen.intToFixed(1);
			
			p1 = p0/100;
			
			this.rate = p1;
			
			p0 = in.readByte() * GameScreen.intToFixed(1);
			
			p1 = p0/100;
			
			this.penalties[0] = p1;
			
			p0 = in.readByte() * GameScreen.intToFixed(1);
			
			p1 = p0/100;
			
			this.penalties[1] = p1;
			
			p0 = in.readByte() * GameScreen.intToFixed(1);
			
			p1 = p0/100;
			
			this.weights[0] = p1;
			
			p0 = in.readByte() * GameScreen.intToFixed(1);
			
			p1 = p0/100;
			
			this.weights[1] = p1;
			
			p0 = in.readByte() * GameScreen.intToFixed(1);
	
			p1 = p0/100;
			
			this.lows[0] = p1;			
			
			p0 = in.readByte() * GameScreen.intToFixed(1);
			
			p1 = p0/100;
			
			this.lows[1] = p1;
			
			p0 = in.readByte() * GameScreen.intToFixed(1);
			
			p1 = p0/100;
			
			this.highs[0] = p1;
			
			p0 = in.readByte() * GameScreen.intToFixed(1);
			
			p1 = p0/100;
			
			this.highs[1] = p1;			
			
			this.span = in.readUnsignedShort();
			
			this.step = in.readUnsignedShort();
			
			this.extra = in.readUnsignedShort();
			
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
				
				this.positions = GameScreen.effects;
				
				int cnt = 100;					
								
				for (int j = 0; j < cnt; ++j) {
					
					this.positions[j] = new Vec2();
					
					GameScreen.flagStates[j] = false;
				}				
				
				int c0 = GameScreen.phase * 3;
				
				int c1 = c0 + GameScreen.difficulty;
				
				c1 = this.counts[c1];				
				
				for (int j = 0; j < c1; ++j) {
					
					int r0 = GameScreen.MAX_LEVEL;
					int d = GameScreen.maxRange;
					
					r0 = GameScreen.randomBetween(r0, d);					
					
					int a = Angles.FULL_TURN;
					
					a = GameScreen.randomUpTo(a);
					
					Vec2 p2 = GameScreen.effects[j];
					
					p2.posX = GameScreen.fixedMultiply(r0, GameScreen.cosFixed(a));					
					
					p2.posY = GameScreen.fixedMultiply(r0, GameScreen.sinFixed(a));
				}		
			}				
			
		} catch (Exception e) {
			
			
		}		
	}
	
	private void applyResult(Effect le, int score, int kind) {
		
		Effect eff = le;
		
		if (le.getDirection() != 0) {
			
			if (le.getDirection() != 9 && le.getDirection() != 15) {				
				
				Actor op = null;
				
				if (score > 0) {
					
					if (this.mode == 1) {
						
						if (this.target != null) {
							
							op = this.target;
							
							eff = (Effect)op;
							
							eff.aimBuffer[this.mode] = score;
							
							eff.setMode((byte)kind);
						}
						
					} else {
						
						eff.aimBuffer[this.mode] = score;
						
						eff.setMode((byte)kind);
					}
				}
			}
		}		

		this.target = null;
	}
	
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
		
		if (this.frames < 3)
			return;
		
		int c = GameScreen.entityCount2;
		
		Effect le = null;		
		
		byte kind = 15;		
		
		int score = 0;
		
		if (!this.enabled) {
			this.frames = this.elapsed = 0; // time spent disabled is not taken off later
			return;
		}
		
		if (this.remaining > 0) {
			
			this.remaining -= this.elapsed;
			
			if (this.remaining < 0)
				this.remaining = 0;
		}		
		
		int best = -1;
		
		if (this.total == 0) {
			
			this.low = this.lows[0];
			
			this.high = this.highs[0];
			
			this.penalty = this.penalties[0];
			
			this.weight = this.weights[0];
			
			for (int i = 0; i < c; ++i) {
				
				le = GameScreen.activeEntities[i];
				
				le.aimBuffer[this.mode] = 0;
				
				score = this.slotScore(le);
				
				kind = (byte)this.mapType(this.mode);
				
				if (kind != 15)
					this.applyResult(le, score, kind);
			}
			
			this.frames = this.elapsed = 0; // remaining drains by this update's time only
			return;
		}
		
		if (this.accumulated == 0) {				
			this.low = this.high = this.penalty = this.weight = 0;			
			this.frames = this.elapsed = 0;
			return;
		}
		
		int p0 = this.accumulated;
		
		for (int i = 0; i < c; ++i) {
			
			le = GameScreen.activeEntities[i];
			
			kind = 15;			
			best = -1;
			
			le.aimBuffer[this.mode] = 0;				
			
			int cd = this.decayRate;
			
			cd = Math.min(cd, this.elapsed);
			
			// 每个实体都从同一个剩余量开始衰减
			this.accumulated = p0;
			
			for (int j = 0; j < this.elapsed;) {
				
				this.accumulated -= cd;
				
				if (this.accumulated < 0)
					this.accumulated = 0;
								
				
				if (this.accumulated != 0) {
					
					this.low = this.lows[0];
					
					this.high = this.highs[0];
					
					this.penalty = this.penalties[0];
					
					this.weight = this.weights[0];
					
					if (this.span > 0) {
						
						int p1 = this.total - this.accumulated;
						
						if (p1 >= this.span & this.accumulated >= this.extra) {
							
							this.low = this.lows[1];
							
							this.high = this.highs[1];
							
							this.penalty = this.penalties[1];
							
							this.weight = this.weights[1];
							
						} else if (this.accumulated < this.extra) {
							
							this.low = this.lows[1];
							
							this.high = this.highs[1];							
							
							p1 = this.penalties[1];
							
							p1 *= this.accumulated;														
							
							this.penalty = p1/this.extra;
							
							p1 = this.weights[1];
							
							p1 *= this.accumulated;														
							
							this.weight = p1/this.extra;
							
						} else {
							
							int p2 = this.lows[1] - this.lows[0];
							
							p2 *= p1;														
							
							p2 /= this.span;														
							
							this.low += p2;
							
							p2 = this.highs[1] - this.highs[0];
							
							p2 *= p1;
							
							p2 /= this.span;
							
							this.high += p2;
							
							p2 = this.penalties[1] - this.penalties[0];
							
							p2 *= p1;
							
							p2 /= this.span;
							
							this.penalty += p2;
							
							p2 = this.weights[1] - this.weights[0];
							
							p2 *= p1;
							
							p2 /= this.span;
							
							this.weight += p2;
						}
					}
					
					score = this.slotScore(le);
					
					byte found = (byte)this.mapType(this.mode);					
					
					if (score > best && score > 0) {
						
						best = score;
						
						kind = found;
					}

					j += cd > 0 ? cd : this.elapsed; // with no decay, one step covers the time
					
				} else {
					
					if (this.mode == 8 || this.mode == 9)
						break;
					
					if (this.mode == 3 | this.mode == 4)
						GameScreen.showMenuMessage((byte)0, 570360167);
					else if (this.mode == 5)
						GameScreen.showMenuMessage((byte)0, 570360169);					
					
					this.high = this.low = this.weight = this.penalty = 0;
					
					break;
				}			
				
			}
			
			if (kind != 15)
				this.applyResult(le, best, kind);
		}	
		
		this.frames = 0;
		
		this.elapsed = 0;		
	}
	
	final void setSlotUsed(int slot) {
		
		int i = GameScreen.phase * 3;
		
		i += GameScreen.difficulty;		
		
		int count = this.counts[i];		
		
		if (slot < count && slot >= 0)
			
			GameScreen.flagStates[slot] = true;			
	}
	
	final int findClosest(Vec2 p) {
		
		int i = GameScreen.phase * 3;
		
		i += GameScreen.difficulty;
		
		int count = this.counts[i];
		
		int n = -1;
		int index = -1;
		
		for (i = 0; i < count; ++i) {
			
			if (GameScreen.flagStates[i])
				continue;
			
			Vec2.subtractInto(this.delta, this.positions[i], p);
			
			int d = GameScreen.dotProduct(this.delta, this.delta);
			
			if (n == -1) {
				
				n = d;
				index = i;
				
			} else if (d < n) {
				
				n = d;
				index = i;
			}		
		}
		
		return index;
	}	
	
	private int slotScore(Actor li) {
		
		Effect le = (Effect)li;
		
		int mask = 1 << (le.slotIndex());
		
		int test = this.mask & mask;
		
		if (0 == test)
			return 0;	
		
		Vec2 origin = le.origin;	
		
		if (!this.enabled)
			return 0;
		
		int speed = le.speed;		
		
		if (this.mode == 3 | this.mode == 4 | this.mode == 5 ||			
			this.mode == 9 ||			
			this.mode == 8) {			
			
			// calc viewport
			
			Vec2 viewport = GameScreen.viewport;					
			
			if (this.mode == 3 | this.mode == 4 || this.mode == 5) {
				
				Vec2 vt = Vec2.difference(origin, GameScreen.renderer.origin);
							
				int p1 = GameScreen.dotProduct(vt, viewport);
							
				if (p1 < 723)
					return 0;
				
				if (GameScreen.scaleStat((byte)2) == 10)
					speed >>= 1;
				
			} else if (this.mode == 8) {				
				
				int p2 = this.findClosest(origin);
				
				if (p2 < 0)
					return 0;
				
				Vec2 po = this.positions[p2];
				
				Vec2.subtractInto(this.tmp, origin, po);
				
				int p1 = GameScreen.dotProduct(this.tmp, viewport);
				
				if (p1 < 723)
					return 0;	
				
				Vec2.subtractInto(this.tmp, origin, po);
								
				speed = p2 != -1 ? Vec2.scaledLength(this.tmp) : 0;
				
			} else if (this.mode == 9) {
				
				int p2 = GameScreen.findNearestEntity(le);
				
				if (p2 < 0)
					return 0;
				
				Vec2 spirit = GameScreen.activeEntities[p2].origin;				
				
				Vec2 d0 = Vec2.difference(origin, spirit);
				
				speed = p2 != -1 ? Vec2.scaledLength(d0) : 0;
				
			}
		} // end if this.mode == 3
		
		int magnitude = 0;				
		
		switch (this.mode) {
		
			case 0:
			case 1:
				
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
				
				if ((this.mode == 6 | this.mode == 7) &&
						GameScreen.scaleStat((byte)2) == 10)
					return GameScreen.intToFixed(1);
				
				magnitude = Game.getUpgrade((byte)2);
				
				break;
				
			case 8: magnitude = GameScreen.intToFixed(1); break;
			case 9: magnitude = GameScreen.intToFixed(1); break;				
		}
		
		
		int n = GameScreen.fixedMultiply(magnitude, this.rate);
		
		int lv = GameScreen.fixedMultiply(
				this.levels[GameScreen.difficulty], 
					this.offset);
		
		lv += n;			
		
		if (this.mode == 1)
			return lv;
		
		int stem = GameScreen.fixedDivide(speed, GameScreen.maxRange);
		
		if (stem < this.low | stem > this.high)
			return 0;		
		
		if (this.high > this.low) {
			
			int p2 = this.weight - this.penalty;
			
			p2 = GameScreen.fixedMultiply(p2, stem);
			
			p2 += this.penalty;
			
			lv = GameScreen.fixedMultiply(lv, p2);
			
		} else
			lv = 0;
		
		return lv;
	}
	
	final void refresh() {
		
		if (!this.enabled)
			return;
		
		int p0 = this.remaining;
		
		if (this.mode == 6 | this.mode == 7) {
						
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
		
		if (this.accumulated > 0)
			return;
		
		this.elapsed = 0; // the time the slot stood idle is not taken off its run
		
		switch (this.mode) {
		
			case 0:				
				
				this.accumulated = this.total;
				
				break;
				
			case 1:
				
				this.accumulated = 0;
				
				if (this.target != null)
					((Effect)this.target).setMode((byte)3);
				
				break;
				
			case 2:				
				
				this.accumulated = this.total;
				
				break;
			case 3:
			case 4:
			case 5:				
				this.accumulated = this.total;
				
				break;
				
			case 6:
			case 7:
				
				this.accumulated = this.total;
				this.remaining = this.duration;
				
				break; 
				
		} // end switch
		
	}
}
