public final class Game extends Aimer {
	static int itemCharges;
	static boolean placing;
	static boolean aiming;
	static byte selected;
	/**
	 * 12 means no selection to restore; it is set only when switching to slot 11.
	 */
	private static byte previousSelection;
	static byte[] weaponSlots = new byte[6];
	static byte weaponCount;
	static byte[] itemSlots = new byte[5];
	static byte itemCount;
	static int experience;
	static int pendingCount;
	static int kills;
	static int shotsFired;
	static int shotsHit;
	static int headshots;
	static int misses;
	static int alerts;
	static int elapsedTime;
	/**
	 * Holds at most 10 entries until reset; sortPending leaves pendingCount as is.
	 */
	static QueueEntry[] pending = new QueueEntry[10];
	static QueueEntry[] topPrimary = new QueueEntry[5];
	static QueueEntry[] topSecondary = new QueueEntry[5];
	static byte topPrimaryCount = 0;
	static byte topSecondaryCount = 0;
	private static int swayTimerX;
	private static int swayTimerY;
	private static int swayAngleX;
	private static int swayAngleY;
	static int recoilTimer;
	static int steadyTimer;
	private static int steadyDuration;
	private static int steadyRecovery;
	private static int reloadTimer;
	static int aimTimer;
	static int targetId;
	static int targetType;
	/**
	 * Index 2 feeds the placing height and index 3 the spread.
	 */
	static int[] upgrades = new int[4];
	static final int[] RANK_THRESHOLDS = new int[]{0, 450, 3400, 11800, 24000, 55000, 200000};
	static int slotIndex = 0;
	private static int cursorSpriteId = -1;
	private static int[] counters = new int[6];

	static int getUpgrade(byte index) {
		return upgrades[index];
	}

	static void setUpgrade(byte index, int value) {
		upgrades[index] = value;
	}

	public Game() {
		swayTimerX = 0;
		swayTimerY = 0;
		recoilTimer = 0;
		swayAngleX = 0;
		swayAngleY = 0;
		steadyTimer = 0;
		steadyRecovery = 0;
		aimTimer = 0;
		selected = 1;
		previousSelection = 12;
		targetId = -1;
		targetType = -1;
		placing = false;
		itemCharges = 0;
		aiming = false;
		experience = 0;
		pendingCount = 0;
		shotsFired = 0;
		kills = 0;
		shotsHit = 0;
		headshots = 0;
		misses = 0;
		alerts = 0;
		elapsedTime = 0;

		for (int index = 0; index < 4; ++index) {
			upgrades[index] = 0;
		}

	}

	static int rank() {
		int rank = 0;

		// Thresholds must stay ascending. The result is the last level whose threshold experience
		// reaches, from 0 to 6. Example: 5000 gives 2. Negative experience also gives 0.
		for (int level = 0; level < 7 && RANK_THRESHOLDS[level] <= experience; ++level) {
			rank = level;
		}

		return rank;
	}

	static int pointsToNextRank() {
		int rank = 0;

		// Uses the first threshold above experience. Example: 5000 gives 11800 - 5000 = 6800. At
		// 200000 or more the loop ends on the last level and the result is zero or negative.
		for (int level = 0; level < 7; ++level) {
			rank = level;
			if (RANK_THRESHOLDS[level] > experience) {
				break;
			}
		}

		return RANK_THRESHOLDS[rank] - experience;
	}

	static void setAiming(boolean enabled) {
		// Enabling is refused while the engine is busy; disabling always goes through. Zoom
		// follows only for selections that use it.
		if (!Engine.isBusy() || !enabled) {
			aimTimer = 500;
			aiming = enabled;
			if (Engine.usesZoom(selected)) {
				Engine.setZoom(enabled);
			}

			Engine.repaintNeeded = true;
		}
	}

	static void setPlacing(boolean enabled) {
		if (!Engine.isBusy() || !enabled) {
			placing = enabled;
			Engine.repaintNeeded = true;
		}
	}

	static void queueEntry(byte kind, int value, int score, boolean flagged, int extra) {
		// An entry is kept only when its kind's state is 0 or 1, or outside mode 0. Beyond 10
		// pending entries it is dropped. Existing slot objects are reused.
		if ((Engine.kindStates[kind].state == 0 || Engine.kindStates[kind].state == 1 || Engine.gameMode != 0) && pendingCount < 10) {
			if (pending[pendingCount] == null) {
				pending[pendingCount] = new QueueEntry();
			}

			pending[pendingCount].kind = kind;
			pending[pendingCount].value = value;
			pending[pendingCount].score = score;
			pending[pendingCount].flagged = flagged;
			pending[pendingCount].extra = extra;
			++pendingCount;
		}

	}

	// Sorts the pending entries by score into the two top-five lists.
	public static void sortPending() {
		int entry;
		int shift;
		int rank;
		for (entry = 0; entry < pendingCount; ++entry) {
			if (KindTable.isPrimary(pending[entry].kind)) {
				if (topPrimaryCount != 0) {
					boolean inserted = false;

					// Strict comparison keeps earlier entries ahead on equal scores. Example:
					// scores 90, 70, 50 with a new 80 give 90, 80, 70, 50. With five held, the
					// lowest falls off and an entry beating none is dropped.
					for (rank = 0; rank < topPrimaryCount; ++rank) {
						if (pending[entry].score > topPrimary[rank].score) {
							// Shifts down by copying into fresh objects so the slot at rank can be
							// overwritten in place.
							for (shift = topPrimary.length - 1; shift > rank; --shift) {
								if (topPrimary[shift - 1] != null) {
									topPrimary[shift] = new QueueEntry();
									topPrimary[shift - 1].copyTo(topPrimary[shift]);
								}
							}

							pending[entry].copyTo(topPrimary[rank]);
							topPrimary[rank].kind = KindTable.resolve(topPrimary[rank].kind);
							if (topPrimaryCount < 5) {
								++topPrimaryCount;
							}

							inserted = true;
						}

						if (inserted) {
							break;
						}
					}

					if (!inserted && topPrimaryCount < 5) {
						topPrimary[topPrimaryCount] = pending[entry];
						topPrimary[topPrimaryCount].kind = KindTable.resolve(topPrimary[topPrimaryCount].kind);
						++topPrimaryCount;
					}
				} else {
					topPrimary[0] = new QueueEntry();
					pending[entry].copyTo(topPrimary[0]);
					topPrimary[0].kind = KindTable.resolve(topPrimary[0].kind);
					++topPrimaryCount;
				}
			} else if (KindTable.isSecondary(pending[entry].kind)) {
				if (topSecondaryCount != 0) {
					boolean inserted = false;

					for (rank = 0; rank < topSecondaryCount; ++rank) {
						if (pending[entry].score > topSecondary[rank].score) {
							for (shift = topSecondary.length - 1; shift > rank; --shift) {
								if (topSecondary[shift - 1] != null) {
									topSecondary[shift] = new QueueEntry();
									topSecondary[shift - 1].copyTo(topSecondary[shift]);
								}
							}

							pending[entry].copyTo(topSecondary[rank]);
							topSecondary[rank].kind = KindTable.resolve(topSecondary[rank].kind);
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
						topSecondary[topSecondaryCount] = pending[entry];
						topSecondary[topSecondaryCount].kind = KindTable.resolve(topSecondary[topSecondaryCount].kind);
						++topSecondaryCount;
					}
				} else {
					topSecondary[0] = pending[entry];
					topSecondary[0].kind = KindTable.resolve(topSecondary[0].kind);
					++topSecondaryCount;
				}
			}
		}

	}

	private static int[] spread() {
		// Mode 13 and slot 10 have no sway. Firearm spread moves from spreadMin toward spreadMax
		// with upgrades[3], then is scaled differently for x and y.
		if (Engine.gameMode == 13 || selected == 10) {
			return new int[]{0, 0};
		} else {
			if (Weapon.isFirearm(selected)) {
				Weapon weapon = Engine.weapons[selected];
				int[] range = new int[]{weapon.spreadMin, weapon.spreadMax};
				int level = upgrades[3];
				int amount = range[0] + Engine.fixMul(level, range[1] - range[0]);
				return new int[]{Engine.fixMul(8192, amount), Engine.fixMul(22528, amount)};
			} else {
				return new int[]{8192, 22528};
			}
		}
	}

	static int[] aimOffset() {
		int[] offset = new int[]{0, 0};
		if (!Weapon.isFirearm(selected)) {
			return offset;
		} else {
			if (recoilTimer > 0) {
				Weapon weapon = Engine.weapons[selected];
				int recoil = weapon.recoil;
				int kick = Engine.toFixed(Engine.fromFixed(recoil * 40));
				// Phase is the distance from the 200 ms midpoint of the 400 ms recoil set on
				// firing: 200 at the start and end, 0 in the middle.
				int phase = Engine.toFixed(Math.abs(recoilTimer - 200));
				int angle = Engine.fixMul(phase, 92160) / 200;
				offset[0] = 0;
				offset[1] = 0;
				if (Weapon.isFirearm(selected) && kick > 0) {
					int crossY = Engine.crosshair[1];
					offset[1] = -Engine.fromFixed(Engine.fixMul(kick, Engine.cos(angle)));
					int top;
					// Keeps the kicked crosshair from going above the top of the screen by taking
					// back the part that would go below y = 0.
					if ((top = Engine.fromFixed(crossY) + offset[1]) < 0) {
						offset[1] -= top;
					}
				}

				return offset;
			} else {
				// Without recoil the offset is sway: half the spread amplitude times the sine of
				// each sway angle, with no horizontal offset during recoil.
				int[] amplitude = spread();
				offset[0] = Engine.fromFixed(Engine.fixMul(amplitude[0], Engine.sin(swayAngleX)) >> 1);
				offset[1] = Engine.fromFixed(Engine.fixMul(amplitude[1], Engine.sin(swayAngleY)) >> 1);
				return offset;
			}
		}
	}

	/**
	 * Clears per-level state only. Experience, upgrades, shotsHit, misses, alerts and elapsedTime
	 * carry over. Charges restart at 10, unlike the constructor's 0.
	 */
	final void reset() {
		pendingCount = 0;
		shotsFired = 0;
		kills = 0;
		angle = 0;
		itemCharges = 10;
		aiming = false;
		placing = false;
		Engine.zoomed = false;
		headshots = 0;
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

	static void select(byte slot) {
		boolean wasAiming = aiming;
		int index;
		// An unowned weapon falls back to the first owned one. With none owned, nothing changes.
		// An empty magazine ends aiming.
		if (Weapon.isFirearm(slot)) {
			for (index = 0; index < weaponCount && weaponSlots[index] != slot; ++index) {
			}

			if (index == weaponCount) {
				aiming = false;
				if (weaponCount <= 0) {
					return;
				}

				slot = weaponSlots[0];
			}

			if (Engine.weapons[slot].ammo < 1) {
				aiming = false;
			}
		} else {
			if (Weapon.isGadget(slot)) {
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

		// Zoom is dropped unless moving to slot 11, whenever aiming was lost, or for gadgets and
		// slots 3 and 5.
		if (Engine.zoomed && slot != 11 && (wasAiming && !aiming || Weapon.isGadget(slot) || slot == 3 || slot == 5)) {
			Engine.setZoom(false);
		}

		if (slot != 10) {
			placing = false;
		}

		// Slot 11 remembers what was selected before so it can be restored.
		if (slot == 11) {
			previousSelection = selected;
		} else {
			// 12 marks that there is nothing to restore.
			previousSelection = 12;
		}

		selected = slot;
	}

	static void loadSlots() {
		itemCount = (byte) Engine.readCount();

		int first;
		int second;
		// Only the counts are read here. Later item slots are forced into 6..10 and a duplicate is
		// bumped by one, wrapping 10 to 6. Weapon slots use 0..5 with the same wrap.
		for (first = 0; first < itemCount; ++first) {
			for (second = first + 1; second < itemCount; ++second) {
				if (itemSlots[second] < 6 || itemSlots[second] > 10) {
					itemSlots[second] = 6;
				}

				if (itemSlots[first] == itemSlots[second]) {
					++itemSlots[second];
					if (itemSlots[second] > 10) {
						itemSlots[second] = 6;
					}
				}
			}
		}

		weaponCount = (byte) Engine.readCount();

		for (first = 0; first < weaponCount; ++first) {
			for (second = first + 1; second < weaponCount; ++second) {
				if (weaponSlots[second] < 0 || weaponSlots[second] > 5) {
					weaponSlots[second] = 0;
				}

				if (weaponSlots[first] == weaponSlots[second]) {
					weaponSlots[second] = (byte) ((weaponSlots[second] + 1) % 6);
				}
			}
		}

	}

	static int swayFactor() {
		// Fraction in the same units as toFixed(1). While steadying it falls from 1 to 0 (1500 of
		// 3000 ms left gives half). During the 3000 ms recovery it climbs back to 1.
		// steadyDuration is always set before steadyTimer goes positive, so the division never
		// sees zero.
		return steadyTimer > 0 ? Engine.toFixed(steadyTimer) / steadyDuration : (steadyRecovery > 0 ? Engine.toFixed(1) - Engine.toFixed(steadyRecovery) / 3000 : Engine.toFixed(1));
	}

	final void update(int elapsed) {
		boolean cycleWeapon = false;
		boolean cycleItem = false;
		int crossX = Engine.crosshair[0];
		int crossY = Engine.crosshair[1];
		// Null unless zoomed, aiming or placing at the start of the frame. The size reads below
		// sit behind those states, and the zoom block reloads it when still null.
		Engine sprite = Engine.zoomed || aiming ? Engine.sprites[Engine.spriteIndex(selected)] : null;
		if (sprite != null) {
			cursorSpriteId = Engine.cursorId(selected);
		}

		if (placing) {
			sprite = Engine.sprites[Engine.spriteIndex(5)];
			cursorSpriteId = Engine.cursorId(5);
		}

		Engine.turningLeft = false;
		Engine.turningRight = false;
		if (!Weapon.isFirearm(selected)) {
			recoilTimer = 0;
			swayTimerX = 0;
			swayTimerY = 0;
		} else {
			Weapon weapon = Engine.weapons[selected];
			// Steadying starts only while aiming and when neither a steady period nor its recovery
			// is running. Each level of state 3 adds 500 ms; level 2 gives 4000 ms.
			if (Engine.gameMode != 13 && Engine.keyPressed(524288) && aiming && steadyTimer <= 0 && steadyRecovery <= 0) {
				steadyDuration = 3000;
				steadyTimer = steadyDuration = 3000 + 500 * Engine.getState((byte) 3);
			}

			if (steadyTimer > 0) {
				steadyTimer -= elapsed;
				if (steadyTimer <= 0) {
					steadyTimer = 0;
					// After a steady period a 3000 ms recovery must pass before another can start.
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
				if (recoilTimer <= 0) {
					recoilTimer = 0;
					// Sway restarts from angle zero after every recoil.
					swayTimerX = 0;
					swayTimerY = 0;
				}
			} else if (aiming && weapon.ammo == 0) {
				setAiming(false);
			}

			if (Engine.keyPressed(8192) && Engine.reloadEnabled) {
				if (reloadTimer == 0 && weapon.ammo < weapon.capacity) {
					switch (selected) {
						case 0:
						case 1:
						case 2:
							Sound.playOnce(184550032);
							break;
						case 5:
							Sound.playOnce(184549983);
					}

					// Each missing round costs 700 ms. Example: capacity 5 with 2 loaded gives
					// 2100 ms. Starting a reload cancels recoil and aiming.
					reloadTimer = 700 * (weapon.capacity - weapon.ammo);
					recoilTimer = 0;

					if (aiming) {
						setAiming(false);
					}

					Engine.setState((byte) 0, 570360177);
				}

				Engine.clearKeys(-1);
			}

			// Rounds come back one at a time while the reload runs.
			if (reloadTimer > 0) {
				reloadTimer -= elapsed;
				// Ammo is rebuilt from the time left, so a partial reload keeps the rounds already
				// restored. Example: capacity 5 with 2100 ms left gives (3500 - 2100) / 700 = 2
				// rounds.
				weapon.ammo = (700 * weapon.capacity - reloadTimer) / 700;
				if (reloadTimer < 0) {
					reloadTimer = 0;
				}
			}

			// Empty firearms start reloading on their own, but only once recoil has run out, so
			// the last shot's kick finishes first.
			if (Engine.reloadEnabled && reloadTimer == 0 && recoilTimer == 0 && Weapon.isFirearm(selected) && weapon.ammo == 0) {
				reloadTimer = 700 * (weapon.capacity - weapon.ammo);
				switch (selected) {
					case 0:
					case 1:
					case 2:
						Sound.playOnce(184550032);
						break;
					case 5:
						Sound.playOnce(184549983);
				}

				Engine.setState((byte) 0, 570360177);
			}

			// Sway is frozen while steadying and for slot 11. X and Y use 3000 and 3500 ms
			// periods, so the combined pattern repeats only every 21000 ms.
			if (steadyTimer <= 0 && selected != 11) {
				swayTimerX -= elapsed;
				if (swayTimerX <= 0) {
					swayTimerX += 3000;
				}
			}

			// Maps the timer onto one full turn; 1500 ms of 3000 gives half of MathUtil.fullAngle.
			swayAngleX = swayTimerX * MathUtil.fullAngle / 3000;
			if (steadyTimer <= 0 && selected != 11) {
				swayTimerY -= elapsed;
				if (swayTimerY <= 0) {
					swayTimerY += 3500;
				}
			}

			swayAngleY = swayTimerY * MathUtil.fullAngle / 3500;
		}

		if (aimTimer > 0) {
			if ((aimTimer -= elapsed) < 0) {
				aimTimer = 0;
			}
		}

		int[] amplitude = spread();
		int halfSpreadY = Engine.fromFixed(amplitude[1] >> 1);
		int moveTime = Engine.moveTime();
		if (Engine.debugMode) {
			if (Engine.keyPressed(512)) {
				Engine.debugAmmo = !Engine.debugAmmo;
				Engine.setState((byte) -100, Engine.debugAmmo ? 1 : 0);
			}

			if (Engine.keyPressed(1024)) {
				Engine.debugHealth = !Engine.debugHealth;
				Engine.setState((byte) -101, Engine.debugHealth ? 1 : 0);
			}

			if (Engine.keyPressed(131072)) {
				Engine.debugTimer = !Engine.debugTimer;
				Engine.setState((byte) -102, Engine.debugTimer ? 1 : 0);
			}

			if (Engine.keyPressed(2048)) {
				Engine.levelWon = true;
				Engine.levelEnded = true;
			}
		}

		// Firing is ignored while the crosshair is being moved.
		boolean fire = Engine.keyPressed(16);
		if ((fire || Engine.pointerPressed)
				&& (Engine.keyDown(64) || Engine.keyDown(32) || Engine.keyDown(256) || Engine.keyDown(128))
				&& (placing || aiming && !Engine.usesZoom(selected))) {
			fire = false;
		}

		// This key backs out of zoom, aiming and placing first. Only when none of them was active
		// does it clear every timer and open the menu.
		if (Engine.keyPressed(4194304)) {
			boolean handled = false;
			if (Engine.zoomed) {
				if (previousSelection != 12 && selected == 11) {
					select(previousSelection);
					crossX = Engine.crosshair[0];
					crossY = Engine.crosshair[1];
				}

				Engine.setZoom(false);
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

			if (!handled && !Engine.isMenuOpen()) {
				aimTimer = 0;
				reloadTimer = 0;
				steadyRecovery = 0;
				steadyTimer = 0;
				recoilTimer = 0;
				swayTimerY = 0;
				swayTimerX = 0;
				Engine.setState((byte) 8, 0);
				Engine.openMenu();
			}
		} else if (fire ||
				(Engine.pointerPressed && Math.abs(Engine.pointerX - Engine.fromFixed(crossX)) < 8 && Math.abs(Engine.pointerY - Engine.fromFixed(crossY)) < 8)
				|| Engine.zoomed && Engine.pointerPressed && Math.abs(Engine.pointerX - Engine.screenWidth / 2) < 8 && Math.abs(Engine.pointerY - Engine.screenHeight / 2) < 8) {
			if (aiming) {
				Weapon weapon = Engine.weapons[selected];
				if (weapon.ammo != 0 && reloadTimer == 0) {
					weapon = Engine.weapons[selected];
					if (recoilTimer <= 0 || weapon.recoil <= 0) {
						// The 400 ms recoil matches aimOffset, which peaks the kick at the 200 ms
						// midpoint. A new shot waits for recoil to end unless the weapon has no
						// recoil.
						recoilTimer = 400;
						Engine.fireShot();
						if (Weapon.isFirearm(selected)) {
							if (weapon.ammo > 0) {
								--weapon.ammo;
							}

							if (Sound.soundEnabled) {
								switch (selected) {
									case 0:
									case 1:
									case 2:
										Sound.playOnce(184550027);
										break;
									case 3:
									case 4:
										Sound.playOnce(184549990);
										break;
									case 5:
										Sound.playOnce(184550016);
								}
							} else if (Sound.musicEnabled) {
								Sound.ensureInit();
							}
						}
					}
				}

				Engine.clearKeys(-1);
			} else if (placing) {
				Engine.placeItem();
				Engine.clearKeys(-1);
			} else if (Weapon.isFirearm(selected)) {
				Weapon weapon = Engine.weapons[selected];
				if (weapon.ammo != 0 && reloadTimer == 0) {
					setAiming(true);
					sprite = Engine.sprites[Engine.spriteIndex(selected)];
					cursorSpriteId = Engine.cursorId(selected);
					Engine.resetCrosshair();
					crossX = Engine.crosshair[0];
					crossY = Engine.crosshair[1];
				}

				Engine.clearKeys(-1);
			} else if (Weapon.isGadget(selected) && !Engine.zoomed) {
				switch (selected) {
					case 6:
						Engine.setState((byte) 0, 570360191);
						Engine.deployFlare();
						break;
					case 7:
						Engine.prepareBait();
						Engine.throwBait();
						Engine.setState((byte) 0, 570360189);
						break;
					case 8:
						Engine.useRadio();
						break;
					case 9:
						Engine.useMedkit();
						break;
					case 10:
						// Placing needs at least one charge. With upgrades[2] at 0 the height is
						// 61, so the crosshair starts at screenHeight - 30, centred horizontally.
						if (itemCharges < 1) {
							Engine.setState((byte) 0, 570360205);
						} else {
							setPlacing(true);
							crossX = Engine.toFixed(Engine.screenWidth) >> 1;
							int placeHeight = 61 + Engine.fromFixed(upgrades[2] * 61);
							crossY = Engine.toFixed(Engine.screenHeight - (placeHeight >> 1));
							sprite = Engine.sprites[Engine.spriteIndex(5)];
							cursorSpriteId = Engine.cursorId(5);
						}
				}

				Engine.clearKeys(-1);
			} else if (selected == 11) {
				if (Engine.zoomed) {
					if (Engine.focusedTarget != null) {
						Engine.setState((byte) 0, 570360176);
						Engine.focusedTarget.marked = true;
					}
				} else if (!Engine.isBusy()) {
					Engine.setZoom(true);
				}

				Engine.clearKeys(-1);
			}
		}

		// Direction from a held pointer: 1 down, 2 up, 3 left, 4 right.
		int dragDirection = 0;
		if (Engine.pointerDragging) {
			// Dragging counts only between 25 pixels from the top and 80 from the bottom.
			// Directions are measured from the crosshair while moving it, otherwise from the
			// screen centre. Equal distances on both axes count as vertical.
			if ((aiming || placing) && !Engine.zoomed && Engine.fromFixed(crossX) > sprite.getWidth() >> 1) {
				if (Engine.pointerY < Engine.screenHeight - 80 && Engine.pointerY > 25) {
					if (Engine.pointerY > Engine.fromFixed(crossY) && Math.abs(Engine.pointerX - Engine.fromFixed(crossX)) <= Math.abs(Engine.pointerY - Engine.fromFixed(crossY))) {
						dragDirection = 1;
					}

					if (Engine.pointerY < Engine.fromFixed(crossY) && Math.abs(Engine.pointerX - Engine.fromFixed(crossX)) <= Math.abs(Engine.pointerY - Engine.fromFixed(crossY))) {
						dragDirection = 2;
					}

					if (Engine.pointerX < Engine.fromFixed(crossX) && Math.abs(Engine.pointerX - Engine.fromFixed(crossX)) > Math.abs(Engine.pointerY - Engine.fromFixed(crossY))) {
						dragDirection = 3;
					}

					if (Engine.pointerX > Engine.fromFixed(crossX) && Math.abs(Engine.pointerX - Engine.fromFixed(crossX)) > Math.abs(Engine.pointerY - Engine.fromFixed(crossY))) {
						dragDirection = 4;
					}
				}
			} else if (Engine.pointerY < Engine.screenHeight - 80 && Engine.pointerY > 25) {
				if (Engine.pointerY > Engine.screenHeight / 2 && Math.abs(Engine.pointerX - Engine.screenWidth / 2) <= Math.abs(Engine.pointerY - Engine.screenHeight / 2)) {
					dragDirection = 1;
				}

				if (Engine.pointerY < Engine.screenHeight / 2 && Math.abs(Engine.pointerX - Engine.screenWidth / 2) <= Math.abs(Engine.pointerY - Engine.screenHeight / 2)) {
					dragDirection = 2;
				}

				if (Engine.pointerX < Engine.screenWidth / 2 && Math.abs(Engine.pointerX - Engine.screenWidth / 2) > Math.abs(Engine.pointerY - Engine.screenHeight / 2)) {
					dragDirection = 3;
				}

				if (Engine.pointerX > Engine.screenWidth / 2 && Math.abs(Engine.pointerX - Engine.screenWidth / 2) > Math.abs(Engine.pointerY - Engine.screenHeight / 2)) {
					dragDirection = 4;
				}
			}
		}

		if (Engine.keyDown(64) || dragDirection == 3) {
			// Once the crosshair reaches half a sprite width from the edge, the same key turns the
			// view instead.
			if ((aiming || placing) && !Engine.zoomed && Engine.fromFixed(crossX) > sprite.getWidth() >> 1) {
				// The crosshair crosses one screen width every moveTime milliseconds. Example:
				// with moveTime 1000 and a 50 ms frame it moves a twentieth of the width.
				crossX -= Engine.toFixed(Engine.screenWidth) * elapsed / moveTime;
				if (crossX < Engine.toFixed(sprite.getWidth()) >> 1) {
					crossX = Engine.toFixed(sprite.getWidth()) >> 1;
				}
			} else {
				angle -= Engine.fromFixed(Engine.turnSpeed() * elapsed);
				// In mode 13 the angle may not enter the arc between toFixed(90) and toFixed(270).
				// Reaching it clamps to the edge without setting the turning flag.
				if (Engine.gameMode == 13) {
					if (angle < Engine.toFixed(270) && angle >= Engine.toFixed(180)) {
						angle = Engine.toFixed(270);
					} else {
						Engine.turningLeft = true;
					}
				} else {
					Engine.turningLeft = true;
				}
			}
		} else if (Engine.keyDown(32) || dragDirection == 4) {
			if ((aiming || placing) && !Engine.zoomed && Engine.fromFixed(crossX) < Engine.screenWidth - (sprite.getWidth() >> 1) - 1) {
				crossX += Engine.toFixed(Engine.screenWidth) * elapsed / moveTime;
				if (crossX > Engine.toFixed(Engine.screenWidth - (sprite.getWidth() >> 1) - 1)) {
					crossX = Engine.toFixed(Engine.screenWidth - (sprite.getWidth() >> 1) - 1);
				}
			} else {
				angle += Engine.fromFixed(Engine.turnSpeed() * elapsed);
				if (Engine.gameMode == 13) {
					if (angle > Engine.toFixed(90) && angle <= Engine.toFixed(180)) {
						angle = Engine.toFixed(90);
					} else {
						Engine.turningRight = true;
					}
				} else {
					Engine.turningRight = true;
				}
			}
		}

		int limit;
		int size;
		if (Engine.keyDown(256) || dragDirection == 2) {
			if (Engine.zoomed) {
				if (Engine.fromFixed(crossY) > halfSpreadY + 40) {
					crossY -= Engine.toFixed(Engine.screenWidth) * elapsed / moveTime;
					if (crossY < Engine.toFixed(halfSpreadY)) {
						crossY = Engine.toFixed(halfSpreadY);
					}
				}
			} else if (!(placing | aiming)) {
				// Outside aiming and placing, a fresh press of up cycles weapons; holding it does
				// nothing more.
				if (Engine.keyPressed(256)) {
					cycleWeapon = true;
				}
			} else if (selected == 3) {
				// Vertical limits keep a 40 pixel margin plus half the vertical spread. Slot 3
				// adds 10 pixels, slot 5 adds half the sprite width, and slot 10 stays within the
				// bottom placeHeight band.
				if (Engine.fromFixed(crossY) > halfSpreadY + 40 + 10) {
					crossY -= Engine.toFixed(Engine.screenHeight * elapsed) / moveTime;
				}

				if (Engine.fromFixed(crossY) < halfSpreadY + 40 + 10) {
					crossY = Engine.toFixed(halfSpreadY + 40 + 10);
				}
			} else if (selected == 5) {
				limit = sprite.getWidth() >> 1;
				if (Engine.fromFixed(crossY) > halfSpreadY + 40 + limit) {
					crossY -= Engine.toFixed(Engine.screenWidth * elapsed) / moveTime;
				}

				if (crossY < Engine.toFixed(halfSpreadY + 40 + limit)) {
					crossY = Engine.toFixed(halfSpreadY + 40 + limit);
				}
			} else if (selected == 10) {
				int placeHeight = 61 + Engine.fromFixed(upgrades[2] * 61);
				if (Engine.fromFixed(crossY) > Engine.screenHeight - placeHeight) {
					crossY -= Engine.toFixed(Engine.screenWidth * elapsed) / moveTime;
				}

				if (Engine.fromFixed(crossY) < Engine.screenHeight - placeHeight) {
					crossY = Engine.toFixed(Engine.screenHeight - placeHeight);
				}
			}
		} else if (Engine.keyDown(128) || dragDirection == 1) {
			if (Engine.zoomed) {
				limit = Engine.screenHeight;
				size = sprite.getHeight();
				// Slot 11 is drawn at twice its sprite size, matching the doubled scope rectangle
				// below.
				if (selected == 11) {
					size <<= 1;
				}

				if (Engine.fromFixed(crossY) < limit - 1 - size - halfSpreadY) {
					crossY += Engine.toFixed(Engine.screenWidth) * elapsed / moveTime;
					if (Engine.fromFixed(crossY) > limit - 1 - (size >> 1) - halfSpreadY) {
						crossY = Engine.toFixed(limit - 1 - (size >> 1) - halfSpreadY);
					}
				}
			} else if (!(placing | aiming)) {
				if (Engine.keyPressed(4096) || Engine.keyPressed(128)) {
					if (!placing) {
						cycleItem = true;
					}
					Engine.clearKeys(-1);
				}
			} else if (selected == 3) {
				if (Engine.fromFixed(crossY) < Engine.screenHeight - halfSpreadY - 1 - 40 - 10) {
					crossY += Engine.toFixed(Engine.screenHeight * elapsed) / moveTime;
				}

				if (Engine.fromFixed(crossY) > Engine.screenHeight - halfSpreadY - 1 - 40 - 10) {
					crossY = Engine.toFixed(Engine.screenHeight - halfSpreadY - 1 - 40 - 10);
				}
			} else if (selected == 5) {
				limit = Engine.screenHeight;
				size = sprite.getWidth() >> 1;
				if (Engine.fromFixed(crossY) < limit - 1 - halfSpreadY - 40 - size) {
					crossY += Engine.toFixed(Engine.screenWidth * elapsed) / moveTime;
					if (Engine.fromFixed(crossY) > limit - 1 - halfSpreadY - 40 - size) {
						crossY = Engine.toFixed(limit - 1 - halfSpreadY - 40 - size);
					}
				}
			} else if (selected == 10) {
				limit = Engine.screenHeight;
				if (Engine.fromFixed(crossY) < limit - 1) {
					crossY += Engine.toFixed(Engine.screenWidth * elapsed) / moveTime;
					if (Engine.fromFixed(crossY) > limit - 1) {
						crossY = Engine.toFixed(limit - 1);
					}
				}
			}
		}

		// Slot 11 with zoom can be entered only from the idle state. The same key leaves it only
		// when a previous selection was saved.
		if (Engine.gameMode == 13 || Engine.isBusy() || Engine.zoomed || aiming || placing) {
			if (Engine.zoomed && Engine.gameMode != 13 && Engine.keyPressed(1048576) && previousSelection != 12) {
				select(previousSelection);
				Engine.setZoom(false);
				crossX = Engine.crosshair[0];
				crossY = Engine.crosshair[1];
			}
		} else if (Engine.keyPressed(1048576)) {
			select((byte) 11);
			Engine.setZoom(true);
			crossX = Engine.crosshair[0];
			crossY = Engine.crosshair[1];
		}

		if (Engine.turningLeft || Engine.turningRight) {
			Engine.updateView((Aimer) null, (byte) 0);
		}

		if (Engine.zoomed) {
			// A cursor id that differs from the start of the frame means the selection changed, so
			// the crosshair is recentred for the new sprite.
			if (cursorSpriteId != Engine.cursorId(selected) || sprite == null) {
				sprite = Engine.sprites[Engine.spriteIndex(selected)];
				Engine.resetCrosshair();
				crossX = Engine.crosshair[0];
				crossY = Engine.crosshair[1];
			}

			Engine.setCrosshair(crossX, crossY);
			int[] offset = aimOffset();
			Engine.scopeRect.x = Engine.fromFixed(crossX) + offset[0];
			Engine.scopeRect.y = Engine.fromFixed(crossY) + offset[1];
			Engine.scopeRect.width = sprite.getWidth();
			Engine.scopeRect.height = sprite.getHeight();
			if (selected == 11) {
				Engine.scopeRect.width <<= 1;
				Engine.scopeRect.height <<= 1;
			}

			Engine.applyScope(Engine.screenRect, Engine.scopeRect);
		} else if (aiming || placing) {
			Engine.setCrosshair(crossX, crossY);
		}

		int slot;
		// Cycling is blocked while reloading. An unowned current slot leaves the index at -1, so
		// the step lands on slot 0. From a non-firearm it always goes to the first weapon slot.
		if (cycleWeapon && reloadTimer <= 0 && weaponCount != 0) {
			if (Weapon.isFirearm(selected)) {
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
				Engine.resetCrosshair();
				slotIndex = slot;
			} else {
				selected = weaponSlots[0];
				slotIndex = 0;
			}

			// Shows HUD panel 1 for 2000 ms after a switch.
			Engine.hudPanels[1].timer = 2000;
		}

		if (cycleItem && reloadTimer <= 0 && itemCount != 0) {
			if (Weapon.isGadget(selected)) {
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

			Engine.hudPanels[1].timer = 2000;
		}

		// One adjustment brings the angle back into 0 up to MathUtil.fullAngle, as long as a frame
		// turns less than a full circle.
		if (angle < 0) {
			angle += MathUtil.fullAngle;
		} else if (angle >= MathUtil.fullAngle) {
			angle -= MathUtil.fullAngle;
		}

	}

	static int getCounter(int index) {
		return counters[index];
	}

	static void setCounter(int index, int value) {
		counters[index] = value;
	}
}
