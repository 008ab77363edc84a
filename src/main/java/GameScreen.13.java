import javax.microedition.lcdui.Graphics;

public final class GameScreen {
	private static int scrollOffset, itemCount3, pageSize, scrollPos2,
			visibleRows;
	private static int firstVisible;
	public static final int ANCHOR_BOTTOM;
	public static final int ANCHOR_TOP;
	public static int screenHeight, screenWidth;
	private static int boundX, boundY;
	private static int boundWidth, boundHeight;
	private static int layoutFlags;
	private static int[] placement;
	private static Link[] animations;
	private static int currentIndex;
	static int frameTick, cameraX;
	private static int cursor, overlayY;
	private static GameScreen tileSprite;
	private static GameScreen backSprite;
	private static GameScreen markerSprite;
	private static GameScreen arrowSprite;
	private static GameScreen checkSprite;
	private static GameScreen separatorSprite;
	private static GameScreen bulletSprite;
	private static GameScreen thumbSprite;
	private static Object[][] items;
	private static GameScreen cursorSprite;
	private static GameScreen optionsScreen;
	private static boolean gameOver;
	public static Font2 font;
	private static boolean[] flags;
	private static int[] bitValues;
	private static int selectionMode;
	private static int blinkTime;
	private static Object[][] altTileRows;
	private static int columnCount;
	private static int[] pageSizes;
	private static int bitmapId;
	private static char[] leftIcon;
	private static char[] rightIcon;
	private static boolean showScrollbar;
	private static char[][] textData;

	private static void drawItemList(Graphics aGraphics, int aX, int aY,
			int aW, int aH) {
		if (textData == null) {
			return;
		}

		aGraphics.setColor(0x5F3C23);
		aGraphics.fillRect(aX, aY, aW - 1, aH - 1);
		aGraphics.setColor(0xB79277);
		aGraphics.drawRect(aX, aY, aW - 1, aH - 1);
		aGraphics.setColor(0xFFFFFF);

		int aXOffset = aX;
		int aYOffset = aY;
		int aWidth = aW;
		int aHeight = aH;

		if (gameOver) {
			aYOffset += font.getHeight();
			aHeight -= font.getHeight() + 3 + 4;
		}

		if (itemCount3 > 1) {
			if (showScrollbar) {
				int aPad = 4;
				int areaY = aYOffset;
				int areaH = getListAreaHeight();
				int sbH = Math.max(10, areaH / itemCount3);
				int sbX = aXOffset + aWidth - 2 - 4 + 1;
				int sbY = areaY + aPad + (areaH - sbH) * 100 * scrollOffset
						/ (itemCount3 - 1) / 100;

				aGraphics.setColor(0xB79277);
				aGraphics.fillRect(sbX, sbY, 2 + 1, sbH);
				aGraphics.setColor(0xFFFFFF);
			} else {
				aXOffset += 2;
			}

			resetClip(aGraphics);
			if (!gameOver) {
				if (0 != scrollOffset) {
					drawUpArrow(aGraphics, aXOffset + (aWidth >> 1), aYOffset);
				}

				if (scrollOffset < itemCount3 - 1) {
					drawDownArrow(aGraphics, aXOffset + (aWidth >> 1), aYOffset
							+ aHeight);
				}
			}
		} else {
			aXOffset += 2;
		}

		aYOffset += 4;

		int y = aYOffset;
		for (int i = scrollOffset; i < scrollOffset + visibleRows; i++) {
			boolean aRender = true;
			int aAnchor = 20;
			int offset = 0;

			int x = aXOffset + 4;

			char[] aString = textData[0];
			char[] aLength = textData[1];
			char[] aType = textData[2];

			// leading control characters: 3 = blink, 11 = centre, 12 = right-align
			for (offset = 0; true; offset++) {
				boolean aBreak = false;

				switch (aString[aLength[i] + offset]) {
				case 3:
					aRender = (blinkTime % 2000) < 1500;
					break;
				case 11:
					aAnchor = 17;
					x = aXOffset + aW / 2 - 2 * (aW % 2);
					break;
				case 12:
					aAnchor = 24;
					x += getTextRight();
					break;
				default:
					aBreak = true;
				}

				if (aBreak) {
					break;
				}
			}

			if (aRender) {
				font.drawChars(aGraphics, aString, aLength[i] + offset, aType[i]
						- offset, x, y, aXOffset, aYOffset, aWidth, aHeight,
						aAnchor);
			}

			if (1 == selectionMode && currentIndex == i) {
				int aSelectorXOffset = font.charsWidth(aString, aLength[i] + offset,
						aType[i] - offset);

				markerSprite.draw(aGraphics, x - (aSelectorXOffset >> 1)
						- markerSprite.getWidth2() - 4,
						y + (font.getHeight() >> 1)
								- (markerSprite.getHeight2() >> 1));
			}

			y += font.getHeight() + (1 == selectionMode ? 5 : 0);
		}
	}

	private static int getTextRight() {
		return boundWidth - 8 - 4;
	}

	private static int getListAreaHeight() {
		int maxH = boundHeight - 8;

		if (gameOver) {
			int aIconH = font.getHeight() + 3;

			if (leftIcon != null) {
				maxH -= aIconH;
			}
			if (rightIcon != null) {
				maxH -= aIconH;
			}
		}

		return maxH;
	}

	private static void setBounds(int aX, int aY, int aWidth, int aHeight,
			int anAnchor) {
		boundX = aX;
		boundY = aY;
		boundWidth = aWidth;
		boundHeight = aHeight;

		layoutFlags = anAnchor;

		placeWithAnchor(boundX, boundWidth, screenWidth,
				(layoutFlags & 16) != 0, (layoutFlags & 2) != 0,
				(layoutFlags & 256) != 0, (layoutFlags & 64) != 0);
		boundX = placement[0];
		boundWidth = placement[1];

		placeWithAnchor(boundY, boundHeight, screenHeight,
				(layoutFlags & 32) != 0, (layoutFlags & 8) != 0,
				(layoutFlags & 512) != 0, (layoutFlags & 128) != 0);
		boundY = placement[0];
		boundHeight = placement[1];

		layoutItems();

		if (2 == selectionMode) {
			int aItemsHeight = 0;

			for (int iteration = 0; iteration < items.length; iteration++) {
				for (int j = 0; j < items[iteration].length; j++) {
					if (null != items[iteration][j]) {
						int aItemHeight = ((GameScreen) items[iteration][j])
								.getHeight2();

						if (aItemHeight > aItemsHeight) {
							aItemsHeight = aItemHeight;
						}
					}
				}
			}

			int aPageSize = (boundHeight - bitmapId) / (aItemsHeight + 4);

			pageSize = Math.min(items.length, aPageSize);
			firstVisible = Math.max(0, items.length - pageSize);
			scrollPos2 = 0;
		}
	}

	private static void resetLayout(int width, int height) {
		placeSized(boundX, boundWidth, width,
				(layoutFlags & 16) != 0, (layoutFlags & 2) != 0,
				(layoutFlags & 64) != 0);
		boundX = placement[0];
		boundWidth = placement[1];

		placeSized(boundY, boundHeight, height,
				(layoutFlags & 32) != 0, (layoutFlags & 8) != 0,
				(layoutFlags & 128) != 0);
		boundY = placement[0];
		boundHeight = placement[1];

		layoutFlags = 0;
	}

	private static void placeWithAnchor(int aPosition, int aSize, int aMaxSize,
			boolean aHactionOne, boolean aHactionTwo, boolean aVactionOne, boolean aVactionTwo) {
		int aPositionOut = aPosition;
		int aSizeOut = aSize;

		if (aVactionOne || aVactionTwo) {
			if (aHactionOne) {
				aSizeOut = aMaxSize;
			} else {
				if (aHactionTwo) {
					aSizeOut = aPosition;
				} else {
					aSizeOut = aMaxSize - aPosition;
				}
			}
		}

		if (aHactionOne) {
			aPositionOut -= aSizeOut / 2;
		} else {
			if (aHactionTwo) {
				aPositionOut -= aSizeOut;
			}
		}

		placement[0] = aPositionOut;
		placement[1] = aSizeOut;
	}

	private static void placeSized(int aPosition, int aSize, int aMaxSize,
			boolean hactionOne, boolean hactionTwo, boolean vaction) {
		int aPositionOut = aPosition;
		int aSizeOut = aSize;

		if (vaction) {
			if (hactionOne) {
				aPositionOut += (aSizeOut - aMaxSize) / 2;
			} else {
				if (hactionTwo) {
					aPositionOut = aSizeOut - aMaxSize;
				}
			}

			aSizeOut = aMaxSize;
		}

		placement[0] = aPositionOut;
		placement[1] = aSizeOut;
	}

	private static void paintBackground(Graphics aGraphics, int aX, int aY,
			int aW, int aH, boolean aIsFullscreen) {
		aGraphics.setClip(0, 0, aW, aH);
		fillScreen(aGraphics, 0x7B5029);

		GameScreen aBackground = aIsFullscreen ? tileSprite : backSprite;

		if (aBackground != null) {
			int aBackgroundHeight = aBackground.getHeight2();
			int aBackgroundWidth = aBackground.getWidth2();

			for (int y = 0; y < aH; y += aBackgroundHeight) {
				int aStart = aIsFullscreen ? 0 : -(y % aBackground.getWidth2());

				for (int x = aStart; x < aW; x += aBackgroundWidth) {
					aBackground.draw(aGraphics, x, y);
				}
			}
		}
	}

	private static void paintWallpaper(Graphics aGraphics, int aWidth,
			int aHeight) {
		paintBackground(aGraphics, 0, 0, aWidth, aHeight, true);
	}

	private static void releaseSprites2() {
		tileSprite = null;
		backSprite = null;
		markerSprite = null;
		arrowSprite = null;
		checkSprite = null;
		separatorSprite = null;
		bulletSprite = null;
		thumbSprite = null;
		items = null;
		altTileRows = null;
		cursorSprite = null;
		optionsScreen = null;

		System.gc();
	}

	private static void loadSprites2() {
		tileSprite = new GameScreen(getResource(0x2000298));
		backSprite = new GameScreen(getResource(0x200027A));
		markerSprite = new GameScreen(getResource(0x2000265));
		arrowSprite = new GameScreen(getResource(0x2000269));
		checkSprite = new GameScreen(getResource(0x2000294));
		separatorSprite = new GameScreen(getResource(0x200026B));
		bulletSprite = new GameScreen(getResource(0x200028C));
		thumbSprite = new GameScreen(getResource(0x2000258));
		cursorSprite = new GameScreen(getResource(0x2000259));
	}
}
