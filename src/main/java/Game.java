/**
 * Keeps the player's hunting state as statics: the selected weapon or item slot, the two loadouts,
 * the aiming and placing modes, the steady, recoil, reload and sway timers, and score tallies.
 * onTick is called with the elapsed milliseconds each frame. It reads keys and pointer state,
 * advances the timers, fires through GameScreen.fireShot, moves the crosshair or turns
 * facingAngle, and writes the crosshair and scope window back to GameScreen. Mode changes go
 * through select, setAiming and setPlacing. During a level queueEntry collects results, and
 * sortPending later merges them into two five-entry lists ordered by bodyWeight.
 */
public final class Game extends Actor {
	/**
	 * Must be at least 1 before slot 10 can enter placing mode in onTick; reset sets it to 10 and
	 * the constructor to 0.
	 */
	static int itemCharges;
	static boolean placing;
	static boolean aiming;
	/**
	 * Current slot. loadSlots keeps weapon slots in 0 to 5 and item slots in 6 to 10, and slot 11
	 * is selected together with setMenuActive(true).
	 */
	static byte selected;
	/**
	 * Slot to return to when slot 11 is left; 12 means there is nothing to restore.
	 */
	private static byte previousSelection;
	/**
	 * Only the first weaponCount entries are meaningful; loadSlots keeps them within 0 to 5.
	 */
	static byte[] weaponSlots = new byte[6];
	static byte weaponCount;
	static byte[] itemSlots = new byte[5];
	static byte itemCount;
	/**
	 * Compared against RANK_THRESHOLDS by rank and pointsToNextRank.
	 */
	static int experience;
	/**
	 * Capped at 10 by queueEntry and cleared only by reset and the constructor; sortPending reads
	 * it but does not clear it.
	 */
	static int pendingCount;
	static int kills;
	static int shotsFired;
	static int shotsHit;
	static int levelHits;
	static int careerShots;
	static int averageKillTime;
	static int timeSinceKill;
	/**
	 * Holds at most 10 entries until reset; sortPending leaves endDelay as is.
	 */
	static Snapshot[] pending = new Snapshot[10];
	/**
	 * Kept in descending bodyWeight order by sortPending; entries at index topPrimaryCount and
	 * above may be null.
	 */
	static Snapshot[] topPrimary = new Snapshot[5];
	static Snapshot[] topSecondary = new Snapshot[5];
	static byte topPrimaryCount = 0;
	static byte topSecondaryCount = 0;
	/**
	 * Counts down from 3000 ms and wraps, while the Y timer wraps at 3500 ms, so the combined sway
	 * path repeats only every 21000 ms.
	 */
	private static int swayTimerX;
	private static int swayTimerY;
	private static int swayAngleX;
	private static int swayAngleY;
	/**
	 * Set to 400 by each shot. While it is positive, aimOffset applies the vertical kick instead
	 * of sway, and a weapon with recoilStrength above 0 cannot fire again.
	 */
	static int recoilTimer;
	static int steadyTimer;
	/**
	 * Length of the current steady period, the divisor that swayFactor uses while steadyTimer is
	 * positive.
	 */
	private static int steadyDuration;
	/**
	 * Runs for 3000 ms after a steady period ends; no new steady period can start until it reaches
	 * 0.
	 */
	private static int steadyRecovery;
	/**
	 * Holds 700 ms for each round still missing; weapon cycling is blocked while it is positive.
	 */
	private static int reloadTimer;
	/**
	 * setAiming sets it to 500 on both entering and leaving aim, and onTick counts it down to 0.
	 */
	static int aimTimer;
	static int crosshairX;
	static int crosshairY;
	/**
	 * Read as fixed-point fractions: index 2 scales the bait placement height and index 3 places
	 * the spread between a weapon's spreadMin and spreadMax.
	 */
	static int[] upgrades = new int[4];
	/**
	 * Ascending, one threshold for each of the seven ranks 0 to 6.
	 */
	static final int[] RANK_THRESHOLDS = new int[]{0, 450, 3400, 11800, 24000, 55000, 200000};
	/**
	 * Position within weaponSlots or itemSlots of the selection last reached by cycling.
	 */
	static int slotIndex = 0;
	/**
	 * Resource id of the sight sprite last in use; the zoom branch of onTick compares it with the
	 * current selection to detect a change.
	 */
	private static int cursorSpriteId = -1;
	private static int[] speciesKills = new int[6];
	/**
	 * Pointer state set by GameCanvas: last position, a press not yet handled, and held down.
	 */
	static int pointerX;
	static int pointerY;
	/**
	 * Cleared at the end of every onTick, so a tap is acted on in one tick only.
	 */
	static boolean pointerPressed;
	static boolean pointerDragging;

	static int getUpgrade(byte index) {
		return upgrades[index];
	}

	static void setUpgrade(byte index, int value) {
		upgrades[index] = value;
	}

	/**
	 * The constructor clears every counter, experience and upgrades included, whereas reset keeps
	 * career values.
	 */
	public Game() {
		swayTimerX = 0;
		swayTimerY = 0;
		recoilTimer = 0;
		swayAngleX = 0;
		swayAngleY = 0;
		steadyTimer = 0;
		steadyRecovery = 0;
		aimTimer = 0;
		// Starts on slot 1 whatever the loadout holds.
		selected = 1;
		previousSelection = 12;
		crosshairX = -1;
		crosshairY = -1;
		placing = false;
		itemCharges = 0;
		aiming = false;
		experience = 0;
		pendingCount = 0;
		shotsFired = 0;
		kills = 0;
		shotsHit = 0;
		levelHits = 0;
		careerShots = 0;
		averageKillTime = 0;
		timeSinceKill = 0;

		for (int index = 0; index < 4; ++index) {
			upgrades[index] = 0;
		}

	}

	/**
	 * Returns the last level whose threshold is at or below experience. For example, 5000 passes
	 * 0, 450 and 3400 but not 11800, giving rank 2. Negative experience fails the first test and
	 * gives 0.
	 */
	static int rank() {
		int rank = 0;

		for (int level = 0; level < 7 && RANK_THRESHOLDS[level] <= experience; ++level) {
			rank = level;
		}

		return rank;
	}

	/**
	 * The loop stops at the first threshold above experience. For example, 5000 stops at 11800 and
	 * returns 6800. At 200000 or more no threshold is above, so the loop ends on level 6 and
	 * returns 0 or a negative number.
	 */
	static int pointsToNextRank() {
		int rank = 0;

		for (int level = 0; level < 7; ++level) {
			rank = level;
			if (RANK_THRESHOLDS[level] > experience) {
				break;
			}
		}

		return RANK_THRESHOLDS[rank] - experience;
	}

	static void setAiming(boolean enabled) {
		// Turning aim on is refused while GameScreen.isBusy(), but turning it off is always
		// allowed, so a busy screen can still drop aim.
		if (!GameScreen.isBusy() || !enabled) {
			aimTimer = 500;
			aiming = enabled;
			// Only weapons for which usesZoom holds open or close the zoom menu along with aim.
			if (GameScreen.usesZoom(selected)) {
				GameScreen.setMenuActive(enabled);
			}

			GameScreen.softKeysDirty = true;
		}
	}

	static void setPlacing(boolean enabled) {
		// Same rule as setAiming: entering placing waits until the screen is not busy, and leaving
		// it never waits.
		if (!GameScreen.isBusy() || !enabled) {
			placing = enabled;
			GameScreen.softKeysDirty = true;
		}
	}

	/**
	 * kind indexes GameScreen.typeSettings, so it must be a valid index there.
	 */
	static void queueEntry(byte kind, int value, int animalWeight, boolean flagged, int scorePoints) {
		// An entry is kept only when its kind's type is 0 or 1, or outside mode 0. Beyond 10
		// pending entries it is dropped. Existing slot objects are reused.
		if ((GameScreen.typeSettings[kind].type == 0 || GameScreen.typeSettings[kind].type == 1 || GameScreen.levelId != 0) && pendingCount < 10) {
			if (pending[pendingCount] == null) {
				pending[pendingCount] = new Snapshot();
			}

			pending[pendingCount].kind = kind;
			pending[pendingCount].antlerPoints = value;
			pending[pendingCount].bodyWeight = animalWeight;
			pending[pendingCount].active = flagged;
			pending[pendingCount].points = scorePoints;
			++pendingCount;
		}

	}

	// Sorts the pending entries by weight into the two top-five lists.
	public static void sortPending() {
		int entry;
		int shift;
		int rank;
		// pendingCount is left unchanged, so each call merges the same entries again until reset
		// or the constructor clears the count.
		for (entry = 0; entry < pendingCount; ++entry) {
			// Entries for which neither isDeer nor isBear holds go into neither list.
			if (GameScreen.isDeer(pending[entry].kind)) {
				if (topPrimaryCount != 0) {
					boolean inserted = false;

					// Strict comparison keeps earlier entries ahead on equal weights. Example:
					// weights 90, 70, 50 with a new 80 give 90, 80, 70, 50. With five held, the
					// lowest falls off and an entry beating none is dropped.
					for (rank = 0; rank < topPrimaryCount; ++rank) {
						if (pending[entry].bodyWeight > topPrimary[rank].bodyWeight) {
							// Shifts from the end downward, giving each moved entry a fresh
							// Snapshot so no two slots share an object; whatever sat in the last
							// slot is overwritten.
							for (shift = topPrimary.length - 1; shift > rank; --shift) {
								if (topPrimary[shift - 1] != null) {
									topPrimary[shift] = new Snapshot();
									topPrimary[shift - 1].copyTo(topPrimary[shift]);
								}
							}

							// Overwrites the object at rank, whose old values were just copied to
							// rank + 1.
							pending[entry].copyTo(topPrimary[rank]);
							// List entries store what Effect.getSpecies returns for the kind, not
							// the queued kind itself.
							topPrimary[rank].kind = Effect.getSpecies(topPrimary[rank].kind);
							if (topPrimaryCount < 5) {
								++topPrimaryCount;
							}

							inserted = true;
						}

						if (inserted) {
							break;
						}
					}

					// An entry that beats no held weight is appended, but only while fewer than
					// five are held.
					if (!inserted && topPrimaryCount < 5) {
						topPrimary[topPrimaryCount] = new Snapshot();
						pending[entry].copyTo(topPrimary[topPrimaryCount]);
						topPrimary[topPrimaryCount].kind = Effect.getSpecies(topPrimary[topPrimaryCount].kind);
						++topPrimaryCount;
					}
				} else {
					// The first entry for an empty list goes straight to index 0.
					topPrimary[0] = new Snapshot();
					pending[entry].copyTo(topPrimary[0]);
					topPrimary[0].kind = Effect.getSpecies(topPrimary[0].kind);
					++topPrimaryCount;
				}
			} else if (GameScreen.isBear(pending[entry].kind)) {
				if (topSecondaryCount != 0) {
					boolean inserted = false;

					// Same insertion rule as the primary list, applied to entries for which isBear
					// holds.
					for (rank = 0; rank < topSecondaryCount; ++rank) {
						if (pending[entry].bodyWeight > topSecondary[rank].bodyWeight) {
							for (shift = topSecondary.length - 1; shift > rank; --shift) {
								if (topSecondary[shift - 1] != null) {
									topSecondary[shift] = new Snapshot();
									topSecondary[shift - 1].copyTo(topSecondary[shift]);
								}
							}

							pending[entry].copyTo(topSecondary[rank]);
							topSecondary[rank].kind = Effect.getSpecies(topSecondary[rank].kind);
							if (topSecondaryCount < 5) {
								++topSecondaryCount;
							}

							inserted = true;
						}

						if (inserted) {
							break;
						}
					}

					if (!inserted && topSecondaryCount < 5) {
						topSecondary[topSecondaryCount] = new Snapshot();
						pending[entry].copyTo(topSecondary[topSecondaryCount]);
						topSecondary[topSecondaryCount].kind = Effect.getSpecies(topSecondary[topSecondaryCount].kind);
						++topSecondaryCount;
					}
				} else {
					topSecondary[0] = new Snapshot();
					pending[entry].copyTo(topSecondary[0]);
					topSecondary[0].kind = Effect.getSpecies(topSecondary[0].kind);
					++topSecondaryCount;
				}
			}
		}

	}

	/**
	 * Returns the horizontal and vertical sway amplitudes as fixed-point values. For a weapon the
	 * amount is spreadMin plus upgrades[3] times (spreadMax minus spreadMin), so an upgrade of 0
	 * gives spreadMin. The vertical amplitude is always 22528/8192, or 2.75, times the horizontal
	 * one.
	 */
	private static int[] spread() {
		// Level 13 and slot 10 get no sway at all.
		if (GameScreen.levelId == 13 || selected == 10) {
			return new int[]{0, 0};
		} else {
			if (Category.isWeapon(selected)) {
				Category weapon = GameScreen.weapons[selected];
				int[] range = new int[]{weapon.spreadMin, weapon.spreadMax};
				int level = upgrades[3];
				int amount = range[0] + GameScreen.fixedMultiply(level, range[1] - range[0]);
				return new int[]{GameScreen.fixedMultiply(8192, amount), GameScreen.fixedMultiply(22528, amount)};
			} else {
				// Slots that are not weapons use the base pair unscaled.
				return new int[]{8192, 22528};
			}
		}
	}

	/**
	 * Returns a whole-pixel offset for the scope window. During recoil it holds only an upward
	 * kick; otherwise it holds half of spread() scaled by the sine of each sway angle.
	 */
	static int[] aimOffset() {
		int[] offset = new int[]{0, 0};
		if (!Category.isWeapon(selected)) {
			return offset;
		} else {
			if (recoilTimer > 0) {
				Category weapon = GameScreen.weapons[selected];
				int recoil = weapon.recoilStrength;
				// Truncates the kick to whole units before converting back to fixed point.
				int kick = GameScreen.intToFixed(GameScreen.fixedToInt(recoil * 40));
				// phase runs 200, 0, 200 as recoilTimer falls from 400 through 200 to 0, so the
				// cosine's argument is 0 and the upward kick is largest midway through the recoil.
				int phase = GameScreen.intToFixed(Math.abs(recoilTimer - 200));
				int angle = GameScreen.fixedMultiply(phase, 92160) / 200;
				offset[0] = 0;
				offset[1] = 0;
				if (Category.isWeapon(selected) && kick > 0) {
					int crossY = GameScreen.crosshairPos[1];
					offset[1] = -GameScreen.fixedToInt(GameScreen.fixedMultiply(kick, GameScreen.cosFixed(angle)));
					int top;
					// Keeps the kicked crosshair from rising above the screen top: a top of -5
					// adds 5 to the offset, putting the top at 0.
					if ((top = GameScreen.fixedToInt(crossY) + offset[1]) < 0) {
						offset[1] -= top;
					}
				}

				return offset;
			} else {
				int[] amplitude = spread();
				offset[0] = GameScreen.fixedToInt(GameScreen.fixedMultiply(amplitude[0], GameScreen.sinFixed(swayAngleX)) >> 1);
				offset[1] = GameScreen.fixedToInt(GameScreen.fixedMultiply(amplitude[1], GameScreen.sinFixed(swayAngleY)) >> 1);
				return offset;
			}
		}
	}

	/**
	 * Clears per-level state only. Experience, upgrades, kills, shotsHit, careerShots, averageKillTime and
	 * timeSinceKill carry over. Charges restart at 10, unlike the constructor's 0.
	 */
	final void reset() {
		pendingCount = 0;
		shotsFired = 0;
		facingAngle = 0;
		itemCharges = 10;
		aiming = false;
		placing = false;
		// Turns zoom off directly rather than through setMenuActive.
		GameScreen.zoomActive = false;
		levelHits = 0;
		swayTimerX = 0;
		swayTimerY = 0;
		swayAngleX = 0;
		swayAngleY = 0;
		recoilTimer = 0;
		steadyTimer = 0;
		steadyDuration = 0;
		steadyRecovery = 0;
		reloadTimer = 0;
		aimTimer = 0;
	}

	/**
	 * An absent weapon falls back to weaponSlots[0], an absent item to itemSlots[0]; an empty
	 * loadout returns with nothing changed. Every non-weapon choice ends aim, and so does a weapon
	 * with no loaded rounds.
	 */
	static void select(byte slot) {
		boolean wasAiming = aiming;
		int index;
		if (Category.isWeapon(slot)) {
			for (index = 0; index < weaponCount && weaponSlots[index] != slot; ++index) {
			}

			if (index == weaponCount) {
				aiming = false;
				if (weaponCount <= 0) {
					return;
				}

				slot = weaponSlots[0];
			}

			// Checks the slot finally chosen, so a weaponSlots[0] fallback is also tested for
			// loaded rounds.
			if (GameScreen.weapons[slot].loadedRounds < 1) {
				aiming = false;
			}
		} else {
			if (Category.isItem(slot)) {
				for (index = 0; index < itemCount && itemSlots[index] != slot; ++index) {
				}

				if (index == itemCount) {
					if (itemCount <= 0) {
						return;
					}

					slot = itemSlots[0];
				}
			}

			aiming = false;
		}

		// The zoom menu closes when switching to anything but slot 11 if aim has just ended, or if
		// an item or slot 3 or 5 is chosen.
		if (GameScreen.zoomActive && slot != 11 && (wasAiming && !aiming || Category.isItem(slot) || slot == 3 || slot == 5)) {
			GameScreen.setMenuActive(false);
		}

		// Placing mode survives only a selection of slot 10.
		if (slot != 10) {
			placing = false;
		}

		// Slot 11 remembers what was selected before so it can be restored.
		if (slot == 11) {
			previousSelection = selected;
		} else {
			previousSelection = 12;
		}

		selected = slot;
	}

	/**
	 * Both counts come from getLoadoutSize and index the arrays directly, so the size must fit
	 * itemSlots' five entries. Only indices from 1 up are range-clamped; index 0 is kept as
	 * loaded.
	 */
	static void loadSlots() {
		itemCount = (byte) GameScreen.getLoadoutSize();

		int first;
		int second;
		for (first = 0; first < itemCount; ++first) {
			for (second = first + 1; second < itemCount; ++second) {
				if (itemSlots[second] < 6 || itemSlots[second] > 10) {
					itemSlots[second] = 6;
				}

				// One bump per equal pair: items 6, 6, 6 become 6, 7, 7 on the first pass and 6,
				// 7, 8 on the next.
				if (itemSlots[first] == itemSlots[second]) {
					++itemSlots[second];
					if (itemSlots[second] > 10) {
						itemSlots[second] = 6;
					}
				}
			}
		}

		weaponCount = (byte) GameScreen.getLoadoutSize();

		for (first = 0; first < weaponCount; ++first) {
			for (second = first + 1; second < weaponCount; ++second) {
				if (weaponSlots[second] < 0 || weaponSlots[second] > 5) {
					weaponSlots[second] = 0;
				}

				if (weaponSlots[first] == weaponSlots[second]) {
					// Weapon bumps wrap modulo 6, so 5 becomes 0.
					weaponSlots[second] = (byte) ((weaponSlots[second] + 1) % 6);
				}
			}
		}

	}

	static int swayFactor() {
		// Fraction in the same units as intToFixed(1). While steadying it falls from 1 to 0 (1500 of
		// 3000 ms left gives half). During the 3000 ms recovery it climbs back to 1.
		// steadyDuration is always set before steadyTimer goes positive, so the division never
		// sees zero.
		return steadyTimer > 0 ? GameScreen.intToFixed(steadyTimer) / steadyDuration : (steadyRecovery > 0 ? GameScreen.intToFixed(1) - GameScreen.intToFixed(steadyRecovery) / 3000 : GameScreen.intToFixed(1));
	}

	/**
	 * The steps run in order: choose the sight sprite, advance the weapon timers, handle cheats,
	 * the back key and fire, move the crosshair or turn, toggle slot 11, publish the crosshair and
	 * scope window, and cycle slots. The steps that call select or setMenuActive re-read
	 * crosshairPos afterwards, because those calls can move it.
	 */
	final void onTick(int elapsed) {
		boolean cycleWeapon = false;
		boolean cycleItem = false;
		int crossX = GameScreen.crosshairPos[0];
		int crossY = GameScreen.crosshairPos[1];
		// sprite is null when neither zoom nor aiming holds, unless placing sets it next.
		GameScreen sprite = GameScreen.zoomActive || aiming ? GameScreen.sightSprites[GameScreen.toSlotIndex(selected)] : null;
		if (sprite != null) {
			cursorSpriteId = GameScreen.toResourceId(selected);
		}

		// Placing always shows slot 5's sight, whatever is selected.
		if (placing) {
			sprite = GameScreen.sightSprites[GameScreen.toSlotIndex(5)];
			cursorSpriteId = GameScreen.toResourceId(5);
		}

		// Cleared every tick and set again only by the turning branches below.
		GameScreen.turningLeft = false;
		GameScreen.turningRight = false;
		if (!Category.isWeapon(selected)) {
			recoilTimer = 0;
			swayTimerX = 0;
			swayTimerY = 0;
		} else {
			Category weapon = GameScreen.weapons[selected];
			// A steady period starts only while aiming, outside level 13, and with neither steady
			// nor recovery running; with scaleStat at 2 it lasts 4000 ms.
			if (GameScreen.levelId != 13 && GameScreen.isKeyPressed(524288) && aiming && steadyTimer <= 0 && steadyRecovery <= 0) {
				steadyDuration = 3000;
				steadyTimer = steadyDuration = 3000 + 500 * GameScreen.scaleStat((byte) 3);
			}

			if (steadyTimer > 0) {
				steadyTimer -= elapsed;
				// When steadying ends, the 3000 ms recovery starts, and swayFactor climbs back
				// over it.
				if (steadyTimer <= 0) {
					steadyTimer = 0;
					steadyRecovery = 3000;
				}
			}

			if (steadyRecovery > 0) {
				steadyRecovery -= elapsed;
				if (steadyRecovery < 0) {
					steadyRecovery = 0;
				}
			}

			if (recoilTimer > 0) {
				recoilTimer -= elapsed;
				// Restarting both sway clocks at 0 makes sway resume from the start of its cycle
				// after every shot.
				if (recoilTimer <= 0) {
					recoilTimer = 0;
					swayTimerX = 0;
					swayTimerY = 0;
				}
			} else if (aiming && weapon.loadedRounds == 0) {
				setAiming(false);
			}

			if (GameScreen.isKeyPressed(8192) && GameScreen.reloadAllowed) {
				// Refused while a reload runs or the magazine is full; the key press is consumed
				// either way. Capacity 5 with 2 loaded gives 2100 ms.
				if (reloadTimer == 0 && weapon.loadedRounds < weapon.capacity) {
					switch (selected) {
						case 0:
						case 1:
						case 2:
							SoundService.playOnce(184550032);
							break;
						case 5:
							SoundService.playOnce(184549983);
					}

					reloadTimer = 700 * (weapon.capacity - weapon.loadedRounds);
					recoilTimer = 0;

					if (aiming) {
						setAiming(false);
					}

					GameScreen.showMenuMessage((byte) 0, 570360154);
				}

				GameScreen.releaseKeys(-1);
			}

			// Rounds come back one at a time while the reload runs.
			if (reloadTimer > 0) {
				reloadTimer -= elapsed;
				// With capacity 5 and 2100 ms left, (3500 - 2100) / 700 gives 2 rounds; after 700
				// ms, 1400 ms is left and the result is 3.
				weapon.loadedRounds = (700 * weapon.capacity - reloadTimer) / 700;
				if (reloadTimer < 0) {
					reloadTimer = 0;
				}
			}

			// Empty weapons start reloading by themselves once neither a reload nor recoil is
			// running.
			if (GameScreen.reloadAllowed && reloadTimer == 0 && recoilTimer == 0 && Category.isWeapon(selected) && weapon.loadedRounds == 0) {
				reloadTimer = 700 * (weapon.capacity - weapon.loadedRounds);
				switch (selected) {
					case 0:
					case 1:
					case 2:
						SoundService.playOnce(184550032);
						break;
					case 5:
						SoundService.playOnce(184549983);
				}

				GameScreen.showMenuMessage((byte) 0, 570360154);
			}

			// Both sway clocks freeze while steadying and while slot 11 is selected; adding the
			// period back, rather than resetting to it, keeps the phase across frames.
			if (steadyTimer <= 0 && selected != 11) {
				swayTimerX -= elapsed;
				if (swayTimerX <= 0) {
					swayTimerX += 3000;
				}
			}

			// Maps the timer onto one full turn; 1500 ms of 3000 gives half of Angles.FULL_TURN.
			swayAngleX = swayTimerX * Angles.FULL_TURN / 3000;
			if (steadyTimer <= 0 && selected != 11) {
				swayTimerY -= elapsed;
				if (swayTimerY <= 0) {
					swayTimerY += 3500;
				}
			}

			// A 3500 ms cycle against X's 3000 ms keeps the two axes out of step.
			swayAngleY = swayTimerY * Angles.FULL_TURN / 3500;
		}

		if (aimTimer > 0) {
			if ((aimTimer -= elapsed) < 0) {
				aimTimer = 0;
			}
		}

		// Half the vertical sway in pixels, used below as a margin that keeps the swaying
		// crosshair on screen.
		int[] amplitude = spread();
		int halfSpreadY = GameScreen.fixedToInt(amplitude[1] >> 1);
		// Crosshair steps move a screen width per moveTime ms: a width of 240, moveTime 1000 and
		// 50 ms elapsed give 12 pixels.
		int moveTime = GameScreen.getTurnTime();
		if (GameScreen.cheatsEnabled) {
			// Each press flips one cheat flag and reports the new state as 1 or 0.
			if (GameScreen.isKeyPressed(512)) {
				GameScreen.cheatInfiniteAmmo = !GameScreen.cheatInfiniteAmmo;
				GameScreen.showMenuMessage((byte) -100, GameScreen.cheatInfiniteAmmo ? 1 : 0);
			}

			if (GameScreen.isKeyPressed(1024)) {
				GameScreen.cheatShowAnimals = !GameScreen.cheatShowAnimals;
				GameScreen.showMenuMessage((byte) -101, GameScreen.cheatShowAnimals ? 1 : 0);
			}

			if (GameScreen.isKeyPressed(131072)) {
				GameScreen.cheatFastTime = !GameScreen.cheatFastTime;
				GameScreen.showMenuMessage((byte) -102, GameScreen.cheatFastTime ? 1 : 0);
			}

			if (GameScreen.isKeyPressed(2048)) {
				GameScreen.levelWon = true;
				GameScreen.levelOver = true;
			}
		}

		// Firing is ignored while the crosshair is being moved.
		boolean fire = GameScreen.isKeyPressed(16);
		// Only the key flag is cleared; a pointer tap on the crosshair is still tested in the
		// branch below.
		if ((fire || pointerPressed)
				&& (GameScreen.isKeyDown(64) || GameScreen.isKeyDown(32) || GameScreen.isKeyDown(256) || GameScreen.isKeyDown(128))
				&& (placing || aiming && !GameScreen.usesZoom(selected))) {
			fire = false;
		}

		// Steps are tried in order: leave zoom (restoring the selection saved by slot 11), drop
		// aim, and drop placing; one press can do all three. Only when none applied and the map is
		// closed are all timers cleared and the map opened.
		if (GameScreen.isKeyPressed(4194304)) {
			boolean handled = false;
			if (GameScreen.zoomActive) {
				if (previousSelection != 12 && selected == 11) {
					select(previousSelection);
					crossX = GameScreen.crosshairPos[0];
					crossY = GameScreen.crosshairPos[1];
				}

				GameScreen.setMenuActive(false);
				handled = true;
			}

			if (aiming) {
				setAiming(false);
				handled = true;
			}

			if (placing) {
				setPlacing(false);
				handled = true;
			}

			if (!handled && !isMapOpen()) {
				aimTimer = 0;
				reloadTimer = 0;
				steadyRecovery = 0;
				steadyTimer = 0;
				recoilTimer = 0;
				swayTimerY = 0;
				swayTimerX = 0;
				GameScreen.showMenuMessage((byte) 8, 0);
				openMap();
			}
		} else if (fire ||
				(pointerPressed && Math.abs(pointerX - GameScreen.fixedToInt(crossX)) < 8 && Math.abs(pointerY - GameScreen.fixedToInt(crossY)) < 8)
				|| GameScreen.zoomActive && pointerPressed && Math.abs(pointerX - GameScreen.screenWidth / 2) < 8 && Math.abs(pointerY - GameScreen.screenHeight / 2) < 8) {
			if (aiming) {
				Category weapon = GameScreen.weapons[selected];
				if (weapon.loadedRounds != 0 && reloadTimer == 0) {
					weapon = GameScreen.weapons[selected];
					// While recoil runs, only a weapon with recoilStrength 0 or below may fire
					// again.
					if (recoilTimer <= 0 || weapon.recoilStrength <= 0) {
						recoilTimer = 400;
						GameScreen.fireShot();
						if (Category.isWeapon(selected)) {
							// The guard keeps loadedRounds from going below 0.
							if (weapon.loadedRounds > 0) {
								--weapon.loadedRounds;
							}

							if (SoundService.soundEnabled) {
								switch (selected) {
									case 0:
									case 1:
									case 2:
										SoundService.playOnce(184550027);
										break;
									case 3:
									case 4:
										SoundService.playOnce(184549990);
										break;
									case 5:
										SoundService.playOnce(184550016);
								}
							} else if (SoundService.musicEnabled) {
								SoundService.ensureInit();
							}
						}
					}
				}

				GameScreen.releaseKeys(-1);
			} else if (placing) {
				GameScreen.placeBait();
				GameScreen.releaseKeys(-1);
			} else if (Category.isWeapon(selected)) {
				Category weapon = GameScreen.weapons[selected];
				if (weapon.loadedRounds != 0 && reloadTimer == 0) {
					setAiming(true);
					sprite = GameScreen.sightSprites[GameScreen.toSlotIndex(selected)];
					cursorSpriteId = GameScreen.toResourceId(selected);
					GameScreen.updateCamera();
					crossX = GameScreen.crosshairPos[0];
					crossY = GameScreen.crosshairPos[1];
				}

				GameScreen.releaseKeys(-1);
			} else if (Category.isItem(selected) && !GameScreen.zoomActive) {
				switch (selected) {
					case 6:
						GameScreen.showMenuMessage((byte) 0, 570360168);
						GameScreen.triggerCoverScent();
						break;
					case 7:
						GameScreen.triggerDeerScent();
						GameScreen.triggerElkScent();
						GameScreen.showMenuMessage((byte) 0, 570360166);
						break;
					case 8:
						GameScreen.triggerGruntCall();
						break;
					case 9:
						GameScreen.triggerRattling();
						break;
					case 10:
						if (itemCharges < 1) {
							GameScreen.showMenuMessage((byte) 0, 570360182);
						} else {
							setPlacing(true);
							// Bait placement starts centred horizontally and half the placement
							// height above the bottom; with upgrades[2] at 0, placeHeight is 61
							// and crossY sits 30 pixels above the bottom.
							crossX = GameScreen.intToFixed(GameScreen.screenWidth) >> 1;
							int placeHeight = 61 + GameScreen.fixedToInt(upgrades[2] * 61);
							crossY = GameScreen.intToFixed(GameScreen.screenHeight - (placeHeight >> 1));
							sprite = GameScreen.sightSprites[GameScreen.toSlotIndex(5)];
							cursorSpriteId = GameScreen.toResourceId(5);
						}
				}

				GameScreen.releaseKeys(-1);
			} else if (selected == 11) {
				// Slot 11 marks markCandidate while zoomed and otherwise opens the zoom menu when
				// the screen is not busy.
				if (GameScreen.zoomActive) {
					if (GameScreen.markCandidate != null) {
						GameScreen.showMenuMessage((byte) 0, 570360153);
						GameScreen.markCandidate.marked = true;
					}
				} else if (!GameScreen.isBusy()) {
					GameScreen.setMenuActive(true);
				}

				GameScreen.releaseKeys(-1);
			}
		}

		// Direction from a held pointer: 1 down, 2 up, 3 left, 4 right.
		int dragDirection = 0;
		if (pointerDragging) {
			// While aiming or placing outside zoom with the crosshair right of half the sprite
			// width, direction is taken from the crosshair; otherwise it is taken from the screen
			// centre. Only pointer heights between 25 and screenHeight minus 80 count. Equal
			// horizontal and vertical distances count as vertical, and a pointer exactly on the
			// reference gives 0.
			if ((aiming || placing) && !GameScreen.zoomActive && GameScreen.fixedToInt(crossX) > sprite.getSpriteWidth() >> 1) {
				if (pointerY < GameScreen.screenHeight - 80 && pointerY > 25) {
					if (pointerY > GameScreen.fixedToInt(crossY) && Math.abs(pointerX - GameScreen.fixedToInt(crossX)) <= Math.abs(pointerY - GameScreen.fixedToInt(crossY))) {
						dragDirection = 1;
					}

					if (pointerY < GameScreen.fixedToInt(crossY) && Math.abs(pointerX - GameScreen.fixedToInt(crossX)) <= Math.abs(pointerY - GameScreen.fixedToInt(crossY))) {
						dragDirection = 2;
					}

					if (pointerX < GameScreen.fixedToInt(crossX) && Math.abs(pointerX - GameScreen.fixedToInt(crossX)) > Math.abs(pointerY - GameScreen.fixedToInt(crossY))) {
						dragDirection = 3;
					}

					if (pointerX > GameScreen.fixedToInt(crossX) && Math.abs(pointerX - GameScreen.fixedToInt(crossX)) > Math.abs(pointerY - GameScreen.fixedToInt(crossY))) {
						dragDirection = 4;
					}
				}
			} else if (pointerY < GameScreen.screenHeight - 80 && pointerY > 25) {
				if (pointerY > GameScreen.screenHeight / 2 && Math.abs(pointerX - GameScreen.screenWidth / 2) <= Math.abs(pointerY - GameScreen.screenHeight / 2)) {
					dragDirection = 1;
				}

				if (pointerY < GameScreen.screenHeight / 2 && Math.abs(pointerX - GameScreen.screenWidth / 2) <= Math.abs(pointerY - GameScreen.screenHeight / 2)) {
					dragDirection = 2;
				}

				if (pointerX < GameScreen.screenWidth / 2 && Math.abs(pointerX - GameScreen.screenWidth / 2) > Math.abs(pointerY - GameScreen.screenHeight / 2)) {
					dragDirection = 3;
				}

				if (pointerX > GameScreen.screenWidth / 2 && Math.abs(pointerX - GameScreen.screenWidth / 2) > Math.abs(pointerY - GameScreen.screenHeight / 2)) {
					dragDirection = 4;
				}
			}
		}

		if (GameScreen.isKeyDown(64) || dragDirection == 3) {
			// Once the crosshair reaches its left clamp the test fails, so holding left turns the
			// view instead.
			if ((aiming || placing) && !GameScreen.zoomActive && GameScreen.fixedToInt(crossX) > sprite.getSpriteWidth() >> 1) {
				// Moves at a fixed-point rate of screenWidth per moveTime ms, then clamps to half
				// the sprite width.
				crossX -= GameScreen.intToFixed(GameScreen.screenWidth) * elapsed / moveTime;
				if (crossX < GameScreen.intToFixed(sprite.getSpriteWidth()) >> 1) {
					crossX = GameScreen.intToFixed(sprite.getSpriteWidth()) >> 1;
				}
			} else {
				facingAngle -= GameScreen.fixedToInt(GameScreen.getTurnRate() * elapsed);
				// In mode 13 the angle may not enter the arc between intToFixed(90) and intToFixed(270).
				// Reaching it clamps to the edge without setting the turning flag.
				if (GameScreen.levelId == 13) {
					if (facingAngle < GameScreen.intToFixed(270) && facingAngle >= GameScreen.intToFixed(180)) {
						facingAngle = GameScreen.intToFixed(270);
					} else {
						GameScreen.turningLeft = true;
					}
				} else {
					GameScreen.turningLeft = true;
				}
			}
		} else if (GameScreen.isKeyDown(32) || dragDirection == 4) {
			// As on the left, a crosshair at its right clamp lets the view turn instead.
			if ((aiming || placing) && !GameScreen.zoomActive && GameScreen.fixedToInt(crossX) < GameScreen.screenWidth - (sprite.getSpriteWidth() >> 1) - 1) {
				crossX += GameScreen.intToFixed(GameScreen.screenWidth) * elapsed / moveTime;
				if (crossX > GameScreen.intToFixed(GameScreen.screenWidth - (sprite.getSpriteWidth() >> 1) - 1)) {
					crossX = GameScreen.intToFixed(GameScreen.screenWidth - (sprite.getSpriteWidth() >> 1) - 1);
				}
			} else {
				facingAngle += GameScreen.fixedToInt(GameScreen.getTurnRate() * elapsed);
				if (GameScreen.levelId == 13) {
					// In level 13 the angle is clamped at intToFixed(90) from the other side of
					// the same arc.
					if (facingAngle > GameScreen.intToFixed(90) && facingAngle <= GameScreen.intToFixed(180)) {
						facingAngle = GameScreen.intToFixed(90);
					} else {
						GameScreen.turningRight = true;
					}
				} else {
					GameScreen.turningRight = true;
				}
			}
		}

		int limit;
		int size;
		// Up is handled per mode. Zoom moves the crosshair. An up press without aiming or placing
		// cycles weapons. Slot 3 keeps 50 pixels plus halfSpreadY from the top, slot 5 that margin
		// with half the sprite width instead of 10, and slot 10 stays within placeHeight of the
		// bottom.
		if (GameScreen.isKeyDown(256) || dragDirection == 2) {
			if (GameScreen.zoomActive) {
				if (GameScreen.fixedToInt(crossY) > halfSpreadY + 40) {
					crossY -= GameScreen.intToFixed(GameScreen.screenWidth) * elapsed / moveTime;
					if (crossY < GameScreen.intToFixed(halfSpreadY)) {
						crossY = GameScreen.intToFixed(halfSpreadY);
					}
				}
			} else if (!(placing | aiming)) {
				if (GameScreen.isKeyPressed(256)) {
					cycleWeapon = true;
				}
			} else if (selected == 3) {
				if (GameScreen.fixedToInt(crossY) > halfSpreadY + 40 + 10) {
					// Slot 3 moves at a screenHeight rate per moveTime, unlike the width-based
					// rate used elsewhere.
					crossY -= GameScreen.intToFixed(GameScreen.screenHeight * elapsed) / moveTime;
				}

				if (GameScreen.fixedToInt(crossY) < halfSpreadY + 40 + 10) {
					crossY = GameScreen.intToFixed(halfSpreadY + 40 + 10);
				}
			} else if (selected == 5) {
				limit = sprite.getSpriteWidth() >> 1;
				if (GameScreen.fixedToInt(crossY) > halfSpreadY + 40 + limit) {
					crossY -= GameScreen.intToFixed(GameScreen.screenWidth * elapsed) / moveTime;
				}

				if (crossY < GameScreen.intToFixed(halfSpreadY + 40 + limit)) {
					crossY = GameScreen.intToFixed(halfSpreadY + 40 + limit);
				}
			} else if (selected == 10) {
				int placeHeight = 61 + GameScreen.fixedToInt(upgrades[2] * 61);
				if (GameScreen.fixedToInt(crossY) > GameScreen.screenHeight - placeHeight) {
					crossY -= GameScreen.intToFixed(GameScreen.screenWidth * elapsed) / moveTime;
				}

				if (GameScreen.fixedToInt(crossY) < GameScreen.screenHeight - placeHeight) {
					crossY = GameScreen.intToFixed(GameScreen.screenHeight - placeHeight);
				}
			}
		} else if (GameScreen.isKeyDown(128) || dragDirection == 1) {
			if (GameScreen.zoomActive) {
				limit = GameScreen.screenHeight;
				size = sprite.getSpriteHeight();
				if (selected == 11) {
					// Slot 11's window is twice the sprite's size, matching the scope window
					// doubled below.
					size <<= 1;
				}

				if (GameScreen.fixedToInt(crossY) < limit - 1 - size - halfSpreadY) {
					crossY += GameScreen.intToFixed(GameScreen.screenWidth) * elapsed / moveTime;
					if (GameScreen.fixedToInt(crossY) > limit - 1 - (size >> 1) - halfSpreadY) {
						crossY = GameScreen.intToFixed(limit - 1 - (size >> 1) - halfSpreadY);
					}
				}
			} else if (!(placing | aiming)) {
				if (GameScreen.isKeyPressed(4096) || GameScreen.isKeyPressed(128)) {
					if (!placing) {
						cycleItem = true;
					}
					GameScreen.releaseKeys(-1);
				}
			} else if (selected == 3) {
				if (GameScreen.fixedToInt(crossY) < GameScreen.screenHeight - halfSpreadY - 1 - 40 - 10) {
					crossY += GameScreen.intToFixed(GameScreen.screenHeight * elapsed) / moveTime;
				}

				if (GameScreen.fixedToInt(crossY) > GameScreen.screenHeight - halfSpreadY - 1 - 40 - 10) {
					crossY = GameScreen.intToFixed(GameScreen.screenHeight - halfSpreadY - 1 - 40 - 10);
				}
			} else if (selected == 5) {
				limit = GameScreen.screenHeight;
				size = sprite.getSpriteWidth() >> 1;
				if (GameScreen.fixedToInt(crossY) < limit - 1 - halfSpreadY - 40 - size) {
					crossY += GameScreen.intToFixed(GameScreen.screenWidth * elapsed) / moveTime;
					if (GameScreen.fixedToInt(crossY) > limit - 1 - halfSpreadY - 40 - size) {
						crossY = GameScreen.intToFixed(limit - 1 - halfSpreadY - 40 - size);
					}
				}
			} else if (selected == 10) {
				limit = GameScreen.screenHeight;
				if (GameScreen.fixedToInt(crossY) < limit - 1) {
					crossY += GameScreen.intToFixed(GameScreen.screenWidth * elapsed) / moveTime;
					if (GameScreen.fixedToInt(crossY) > limit - 1) {
						crossY = GameScreen.intToFixed(limit - 1);
					}
				}
			}
		}

		// Key 1048576 enters slot 11 with the menu only when idle: not level 13, not busy, not
		// zoomed, aiming or placing. While zoomed outside level 13, it returns to the saved
		// selection.
		if (GameScreen.levelId == 13 || GameScreen.isBusy() || GameScreen.zoomActive || aiming || placing) {
			if (GameScreen.zoomActive && GameScreen.levelId != 13 && GameScreen.isKeyPressed(1048576) && previousSelection != 12) {
				select(previousSelection);
				GameScreen.setMenuActive(false);
				crossX = GameScreen.crosshairPos[0];
				crossY = GameScreen.crosshairPos[1];
			}
		} else if (GameScreen.isKeyPressed(1048576)) {
			select((byte) 11);
			GameScreen.setMenuActive(true);
			crossX = GameScreen.crosshairPos[0];
			crossY = GameScreen.crosshairPos[1];
		}

		// GameScreen.triggerSlot is called on every tick in which the view turned.
		if (GameScreen.turningLeft || GameScreen.turningRight) {
			GameScreen.triggerSlot(null, (byte) 0);
		}

		if (GameScreen.zoomActive) {
			// A selection change since the sprite was picked reloads the sight and camera before
			// the window is sized.
			if (cursorSpriteId != GameScreen.toResourceId(selected) || sprite == null) {
				sprite = GameScreen.sightSprites[GameScreen.toSlotIndex(selected)];
				GameScreen.updateCamera();
				crossX = GameScreen.crosshairPos[0];
				crossY = GameScreen.crosshairPos[1];
			}

			// The scope window is the crosshair plus aimOffset, sized from the sprite and clipped
			// to fullClip.
			GameScreen.setCrosshair(crossX, crossY);
			int[] offset = aimOffset();
			GameScreen.scopeWindow.x = GameScreen.fixedToInt(crossX) + offset[0];
			GameScreen.scopeWindow.y = GameScreen.fixedToInt(crossY) + offset[1];
			GameScreen.scopeWindow.width = sprite.getSpriteWidth();
			GameScreen.scopeWindow.height = sprite.getSpriteHeight();
			if (selected == 11) {
				GameScreen.scopeWindow.width <<= 1;
				GameScreen.scopeWindow.height <<= 1;
			}

			GameScreen.intersectRects(GameScreen.fullClip, GameScreen.scopeWindow);
		} else if (aiming || placing) {
			GameScreen.setCrosshair(crossX, crossY);
		}

		int slot;
		// Cycling is blocked while reloading. With three weapons, index 2 wraps to 0, and a
		// selection not in the list starts from -1, giving 0.
		if (cycleWeapon && reloadTimer <= 0 && weaponCount != 0) {
			if (Category.isWeapon(selected)) {
				slot = -1;

				for (int index = 0; index < weaponCount; ++index) {
					if (weaponSlots[index] == selected) {
						slot = index;
						break;
					}
				}

				++slot;
				if (slot >= weaponCount) {
					slot = 0;
				}

				select(weaponSlots[slot]);
				GameScreen.updateCamera();
				slotIndex = slot;
			} else {
				// Jumping from a non-weapon sets selected directly, bypassing select, so aiming,
				// placing and previousSelection are left as they were.
				selected = weaponSlots[0];
				slotIndex = 0;
			}

			// Keeps panel 1 on screen for 2000 ms after a change.
			GameScreen.panels[1].timer = 2000;
		}

		// Items cycle the same way, but without updateCamera.
		if (cycleItem && reloadTimer <= 0 && itemCount != 0) {
			if (Category.isItem(selected)) {
				slot = -1;

				for (int index = 0; index < itemCount; ++index) {
					if (itemSlots[index] == selected) {
						slot = index;
						break;
					}
				}

				++slot;
				if (slot >= itemCount) {
					slot = 0;
				}

				select(itemSlots[slot]);
				slotIndex = slot;
			} else {
				selected = itemSlots[0];
				slotIndex = 0;
			}

			GameScreen.panels[1].timer = 2000;
		}

		// One adjustment brings the angle back into 0 up to Angles.FULL_TURN, as long as a frame
		// turns less than a full circle.
		if (facingAngle < 0) {
			facingAngle += Angles.FULL_TURN;
		} else if (facingAngle >= Angles.FULL_TURN) {
			facingAngle -= Angles.FULL_TURN;
		}

		// pointerDragging is left as is, so a held pointer keeps steering on later ticks.
		pointerPressed = false;
	}

	// The tracking map counts as the open menu.
	static boolean isMapOpen() {
		return GameScreen.mapMode;
	}

	// Opens the tracking map: worker 5 builds it while the hunt shows the loading screen.
	static void openMap() {
		GameScreen.startLoading(101);
		GameScreen.startWorker(5);
	}

	/**
	 * index must lie within the six speciesKills counters.
	 */
	static int getSpeciesKills(int index) {
		return speciesKills[index];
	}

	static void setSpeciesKills(int index, int value) {
		speciesKills[index] = value;
	}
}
