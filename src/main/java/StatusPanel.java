/*
 * Draws one heads-up element whose kind, chosen by setState, decides what update and paint do;
 * nothing is drawn or updated while active is false. setState loads the sprites and strings its
 * kind needs into GameScreen statics and fixes the drawing origin. update keeps the item panels
 * anchored above the bottom edge and counts down the label timer. paint draws the item icon with
 * its rounds bar, the item name label, zoom readouts, the compass, the clock or the area banner.
 * Kinds 0 and 1 read icon and name arrays that only setState(0) builds, so a kind-0 panel must be
 * set up before either is painted.
 */
import javax.microedition.lcdui.Graphics;

public final class StatusPanel
{
	/**
	 * Countdown for the kind-1 name label: update subtracts frameTime and clamps at 0, and paint
	 * shows the label only while it is positive.
	 */
	int timer;
	boolean active;
	/**
	 * Starts as 7, which no case handles, so a panel draws nothing until setState picks a kind.
	 */
	private byte panelKind;
	/**
	 * Scratch rectangle for the rounds bar, overwritten on each paint of a selected weapon.
	 */
	private Rect2 emptyRoundsRect;
	private int originX;
	private int originY;

	public StatusPanel()
	{
		emptyRoundsRect = new Rect2();

		timer = 0;
		active = false;
		originY = 0;
		originX = 0;
		panelKind = 7;
	}


	final void setState( byte entryType )
	{
		panelKind = entryType;
		switch ( entryType )
		{
			case 0:
				// The icon and name arrays are indexed by slot position, while the resource and
				// string ids come from the slot's type: the icon id is a fixed base plus the type,
				// and the name id comes from toStringId.
				GameScreen.weaponIcons = new GameScreen[ Game.weaponCount ];
				GameScreen.itemIcons = new GameScreen[ Game.itemCount ];
				GameScreen.weaponNames = new String[ Game.weaponCount ];
				GameScreen.itemNames = new String[ Game.itemCount ];
				for ( int iOffset = 0; iOffset < Game.weaponCount; iOffset ++ )
				{
					GameScreen.weaponIcons[ iOffset ] = new GameScreen( 
							GameScreen.readResource( 33555012 +
									Game.weaponSlots[ iOffset ] ) ); 
						GameScreen.weaponNames[ iOffset ] 
						= GameScreen.readString(
								toStringId( Game.weaponSlots[ iOffset ] ) );
				}
				for ( int iOffset = 0; iOffset < Game.itemCount; iOffset ++ )
				{
					GameScreen.itemIcons[ iOffset ] = new GameScreen( 
							GameScreen.readResource( 33555012 +
									Game.itemSlots[ iOffset ] ) ); 
					GameScreen.itemNames[ iOffset ] 
					 = GameScreen.readString(
					 		toStringId( Game.itemSlots[ iOffset ] ) );
				}
				// Only x is fixed here; update recomputes originY every frame from the selected
				// icon's height.
				originX = 3;
				originY = 0;
				break;
			case 1:
				originX = 3;
				originY = 0;
				break;
			case 3:
				GameScreen.compassFrames = new GameScreen( 
						GameScreen.readResource( 33555043 ) );
				// Right-aligned: with a 240-pixel screen and a 32-pixel-wide compass sprite,
				// originX is 208.
				originX = GameScreen.screenWidth -  
				GameScreen.compassFrames.getSpriteWidth();
				originY = 0;
				break;
			case 4:
				GameScreen.clockFace = new GameScreen( 
						GameScreen.readResource( 33555087 ) );
				GameScreen.clockDigits = new GameScreen( 
						GameScreen.readResource( 33555041 ) );
				originX = 0;
				originY = 0;
				break;
			case 5:
				break;
			case 6:
				// bannerId stays -1 for areas outside 0 to 2 and is passed to readString as is;
				// the origin is left unchanged for this kind.
				int bannerId = -1;
				if ( 0 == GameScreen.area )
					bannerId = 570360091;
				if ( 1 == GameScreen.area )
					bannerId = 570360092;
				if ( 2 == GameScreen.area )
					bannerId = 570360093;
				 GameScreen.areaName = GameScreen.readString( bannerId );
		}
	}

	final void update( int frameTime ) 
	{
		if ( !active )
			return;
		GameScreen sprite = null;
		switch( panelKind ) 
		{
			case 0:
				// toItemId gives -1 only for selections above 10, so those leave originY
				// unchanged.
				if ( toItemId( Game.selected ) != -1 )
				{
					if ( Category.isWeapon( Game.selected ) )
						sprite = GameScreen.weaponIcons[ 
						                          Game.slotIndex ];
					else if ( Category.isItem( Game.selected ) )
						sprite = GameScreen.itemIcons[
						                                Game.slotIndex ];
					// Bottom anchoring: with screenHeight 320, a 24-pixel icon and a 14-pixel
					// font, originY is 320 - 24 - 3 - 14 = 279.
					originY = GameScreen.screenHeight - 
					sprite.getSpriteHeight() - 3 - GameScreen.font.getHeight();
				}
				break;
			case 1:
				if ( toItemId( Game.selected ) != -1 )
				{
					if ( Category.isWeapon( Game.selected ) )
						sprite = GameScreen.weaponIcons[
						                         Game.slotIndex ];
					else if ( Category.isItem( Game.selected ) )
						sprite = GameScreen.itemIcons[
						                                Game.slotIndex ];
					originY = GameScreen.screenHeight - 3 - 
					sprite.getSpriteHeight() - GameScreen.font.getHeight();
				}
				// The clamp stops the timer at 0 instead of letting it go negative.
				if ( timer > 0 )
				{
					timer -= frameTime;
					if ( timer <= 0 )
						timer = 0;
				}
				break;
		}
	}

	final void paint( Graphics graphics ) 
	{
		if ( !active )
			return;
		GameScreen slotIcon = null;
		switch( panelKind ) 
		{
			case 0:
				byte action;
				if ( toItemId( action = Game.selected ) != -1 )
				{
					if ( Category.isWeapon( action ) )
						slotIcon = GameScreen.weaponIcons[ 
						                                Game.slotIndex ];
					else if ( Category.isItem( action ) )
						slotIcon = GameScreen.itemIcons[ 
						                                       Game.slotIndex ];
					if ( slotIcon != null )
					{
						// While zoomed, the icon is drawn only when redrawAll is set; the rounds
						// bar is filled either way.
						if ( !GameScreen.zoomActive ||
								GameScreen.redrawAll )
							slotIcon.draw( graphics, originX, originY );
						if ( Category.isWeapon( action ) )
						{
							Category weaponEntry = GameScreen.weapons[ action ];
							emptyRoundsRect.height =
							emptyRoundsRect.width = 0;
							// Bar geometry per weapon: x and y offset from the icon origin, width
							// per round, and height. Selections other than 0 to 5 keep width 0 and
							// draw no bar.
							switch ( Game.selected )
							{
								case 0:
									emptyRoundsRect.x = originX + 16;
									emptyRoundsRect.y = originY + 17;
									emptyRoundsRect.width = 3;
									emptyRoundsRect.height = 8;
									break;
								case 1:
									emptyRoundsRect.x = originX + 6;
									emptyRoundsRect.y = originY + 18;
									emptyRoundsRect.width = 5;
									emptyRoundsRect.height = 7;
									break;
								case 2:
									emptyRoundsRect.x = originX + 16;
									emptyRoundsRect.y = originY + 18;
									emptyRoundsRect.width = 5;
									emptyRoundsRect.height = 7;
									break;
								case 3:
									emptyRoundsRect.x = originX + 2;
									emptyRoundsRect.y = originY + 14;
									emptyRoundsRect.width = 7;
									emptyRoundsRect.height = 11;
									break;
								case 4:
									emptyRoundsRect.x = originX + 2;
									emptyRoundsRect.y = originY + 14;
									emptyRoundsRect.width = 7;
									emptyRoundsRect.height = 11;
									break;
								case 5:
									emptyRoundsRect.x = originX + 14;
									emptyRoundsRect.y = originY + 16;
									emptyRoundsRect.width = 5;
									emptyRoundsRect.height = 9;
									break;
							}
							if ( emptyRoundsRect.width != 0 )
							{
								// the bar runs from loadedRounds to capacity
								int barEndX = 
									emptyRoundsRect.x +
										weaponEntry.capacity * emptyRoundsRect.width;
								// Example for selection 1 at originX 3: x starts at 9 with 5
								// pixels per round. Capacity 6 with 2 loaded gives barEndX 39, x
								// 19 and width 20, so only the four empty rounds are covered.
								emptyRoundsRect.x = 
									emptyRoundsRect.x +
										weaponEntry.loadedRounds * emptyRoundsRect.width;
								emptyRoundsRect.width = 
									barEndX - emptyRoundsRect.x;
								graphics.setColor( 0xB1A173 );  
								graphics.fillRect( emptyRoundsRect.x, 
										emptyRoundsRect.y, emptyRoundsRect.width, 
										emptyRoundsRect.height );
							}
						}
					}
				}
			break;
			case 1:
				// The label is hidden for selection 11 and while zoomed. Sizing example: text 40
				// wide and a font 12 high give a 44 by 16 box whose top is at originY - 17, just
				// above the icon.
				if ( Game.selected != 11 && !GameScreen.zoomActive )
				{
					if ( timer > 0 )
					{
						String txt;
						if ( Category.isWeapon( Game.selected ) )
							txt = GameScreen.weaponNames[ 
							                         Game.slotIndex ];
						else
							txt = GameScreen.itemNames[ 
							                          Game.slotIndex ];
						if ( txt != null )
						{
							int textWidth = GameScreen.font.stringWidth( txt ) + 4;
							int textHeight = GameScreen.font.getHeight() + 4;
							graphics.setColor( 0x5F3C23 );
							graphics.fillRect( originX, 
									originY - textHeight - 1, 
									textWidth, 
									textHeight );
							graphics.setColor( 0xB79277 );
							graphics.drawRect( originX,
									originY - textHeight - 1,
									textWidth, textHeight - 2 );
							GameScreen.font.drawString( graphics, txt, 
									originX + 3,
									originY - textHeight + 1, 20 );
						}
					}
				}
			break;
			case 2:
				// Zoomed with selection 11: weight and points are stacked up from screenHeight -
				// 50, and the distance sits at y 25. Each is drawn at half the screen width with
				// anchor 1, only when positive, and its measured width is kept in GameScreen.
				// Distance is 500 * aimedDistance / cellRadius, so 96 over a cellRadius of 32
				// gives 1500, truncated toward zero.
				if ( Game.selected == 11 && GameScreen.zoomActive )
				{
					int rangeYards = 500 * GameScreen.aimedDistance
							/ GameScreen.cellRadius;
					if ( GameScreen.aimedWeight > 0 )
					{
						// Each readout fills the %i placeholder of its format string with the
						// decimal number.
						String txt2 = GameScreen.replace( 
								GameScreen.weightFormat, "%i",
								new StringBuffer().append("").append
								 (GameScreen.aimedWeight).toString());
						GameScreen.font.drawString(graphics, txt2, 
								(GameScreen.screenWidth) >> 1,  
								GameScreen.screenHeight-50,
								1);
						GameScreen.weightTextWidth =
						GameScreen.font.stringWidth( txt2 );
					}
					if (GameScreen.aimedPoints > 0) {
						String txt2 = GameScreen.replace( 
								GameScreen.pointsFormat, "%i", 
								new StringBuffer().append("").append
								(GameScreen.aimedPoints).toString());
						GameScreen.font.drawString( graphics, txt2, 
						(GameScreen.screenWidth) >> 1, 
						GameScreen.screenHeight-50-
						GameScreen.font.getHeight(),
						1);
						GameScreen.pointsTextWidth = 
						GameScreen.font.stringWidth( txt2 );
					}
					if ( rangeYards > 0 )
					{
						String txt = GameScreen.replace(
								GameScreen.distanceFormat, "%i",
								new StringBuffer().append("").append
								 ( rangeYards ).toString( ) );
						GameScreen.font.drawString(graphics, txt, 
								GameScreen.screenWidth >> 1, 25,
								1);
						GameScreen.distanceTextWidth = GameScreen.font.stringWidth( txt );
					}
				}
				else if ( GameScreen.zoomActive )
				{
					int zoomRangeYards = 500 * GameScreen.aimedDistance 
							/ GameScreen.cellRadius;
					if ( zoomRangeYards > 0 )
					{
						String txt = 
							GameScreen.replace( 
									GameScreen.distanceFormat, 
									"%i", 
									new StringBuffer().append("").append
										 ( zoomRangeYards ).toString() );
						GameScreen.font.drawString(graphics,
								GameScreen.replace( GameScreen.distanceFormat, "%i",
										new StringBuffer().append("").append( zoomRangeYards ).toString() ),
								GameScreen.screenWidth >> 1, 25,
								1);
						GameScreen.distanceTextWidth = GameScreen.font.stringWidth( txt );
					}
				}
			break;
			case 3:
				if ( !GameScreen.zoomActive )
				{
					// Wind is taken relative to the viewer's facing while inputPressed is set,
					// otherwise relative to intToFixed(90). A single addition of FULL_TURN lifts a
					// negative difference into range.
					int relativeAngle;
					if ( GameScreen.inputPressed )
						relativeAngle = GameScreen.windHeading
							- GameScreen.viewer.facingAngle;
					else
						relativeAngle = GameScreen.windHeading
							- GameScreen.intToFixed(90);
					if ( relativeAngle < 0 )
						relativeAngle += Angles.FULL_TURN;
					// one of eight compass sectors
					int slice = Angles.FULL_TURN / 8;
					int compassFrame;
					int segment = 
							compassFrame = relativeAngle / 
							slice;
					// Snapping example: with relativeAngle at 0.6 of a slice, segment is 0 but
					// frame 1 is nearer and is drawn. From segment 7 the next frame wraps to 0.
					int next = compassFrame + 1 == 8 ? 0 : compassFrame + 1;
					// snap the drawn frame to the nearest sector
					if ( 
							Math.abs(
									compassFrame * slice - 
											relativeAngle ) > 
							Math.abs(
									next * slice - 
										relativeAngle ) )
						 compassFrame = next;
					int imageWidth = 
							GameScreen.compassFrames.getSpriteWidth();
					// The compass sheet holds eight frames stacked vertically, so each frame is
					// one eighth of its height.
					int imageHeight = 
							GameScreen.compassFrames.getSpriteHeight() / 8;
					GameScreen.compassFrames.drawRegion( 
							graphics, 0,
									compassFrame * imageHeight, 
								imageWidth, 
								imageHeight, originX, originY, 0 );
					// the angle into the sector, whichever frame is drawn
					int remainder = relativeAngle - segment * slice;
					int offsetFrom = 0;
					int offsetTo = 0;
					// Over segments 4 to 7 the offset rises from 0 to arrayLimit and falls back to
					// 0; segments 0 to 3 mirror this with negated values. Example with arrayLimit
					// 64: segment 5 runs from 32 to 64, so halfway through it windOffset is 48.
					int sectorInHalf = segment & 3;
					if ( 0 == sectorInHalf )
					{
						offsetFrom = 0;
						offsetTo = GameScreen.arrayLimit >> 1;
					}
					if ( 1 == sectorInHalf )
					{
						offsetFrom = GameScreen.arrayLimit >> 1;
						offsetTo = GameScreen.arrayLimit;
					}
					if ( 2 == sectorInHalf )
					{
						offsetFrom = GameScreen.arrayLimit;
						offsetTo = GameScreen.arrayLimit >> 1;
					}
					if ( 3 == sectorInHalf )
					{
						offsetFrom = GameScreen.arrayLimit >> 1;
						offsetTo = 0;
					}
					if ( segment < 4 )
					{
						offsetFrom = -offsetFrom;
						offsetTo = -offsetTo;
					}
					int interpolated;
					GameScreen.windOffset = interpolated = offsetFrom + remainder * ( 
							offsetTo - offsetFrom ) / slice;
					// windVector is rebuilt on every compass paint from the interpolated offset,
					// replacing the vector set when the level loaded.
					GameScreen.windVector.setPosition( GameScreen.cosFixed(interpolated), GameScreen.sinFixed( interpolated) );
				}
			break;
			// Case: HHMMSS
			case 4:
				// While zoomed, the clock is hidden except on level 13.
				if ( GameScreen.zoomActive && GameScreen.levelId != 13 )
					break;
				GameScreen.clockFace.draw( graphics, originX, originY );
				int hourTens;
				int hourUnits;
				int minuteTens;
				int minuteUnits;
				if ( GameScreen.levelId == 0 )
				{
					// elapsed share of the limit mapped onto twelve hours from six o'clock
					int totalMinutes = 720 * ( GameScreen.timeLimit - GameScreen.huntTimeLeft ) / GameScreen.timeLimit; 
					// Example: timeLimit 600000 with 450000 left gives 180 minutes, so hour 9 and
					// minute 0. A total of 420 minutes gives hour 13, which is shown as 1.
					int hour = 6 + totalMinutes / 60;
					int minute = totalMinutes % 60;
					if ( hour > 12 )
						hour -= 12;
					hourTens = hour / 10;
					hourUnits = hour % 10;
					minuteTens = minute / 10;
					minuteUnits = minute % 10;
				}
				else
				{
					// Other levels show the minutes and seconds left in the same four digits:
					// 125000 gives 125 seconds, drawn as 02 05.
					int seconds = GameScreen.huntTimeLeft / 1000;
					int minutes = seconds / 60;
					int secondsPart = seconds % 60;
					hourTens = minutes / 10;
					hourUnits = minutes % 10;
					minuteTens = secondsPart / 10;
					minuteUnits = secondsPart % 10;
				}
				// The shift binds more loosely than the subtraction, so this centres the digits
				// vertically on the face: a 20-pixel face and 8-pixel digits give y = originY + 6.
				int y = originY + 
					( GameScreen.clockFace.getSpriteHeight() -
						GameScreen.clockDigits.getSpriteHeight() >> 1 );
				// Each digit is the 6-pixel column of the strip at digit * 6. The columns are
				// drawn at fixed x 2, 8, 18 and 24, ignoring originX, which is 0 for this kind,
				// and leaving a 4-pixel gap between the pairs.
				GameScreen.clockDigits.drawRegion( graphics, 
						hourTens * 6, 0, 6,
						GameScreen.clockDigits.getSpriteHeight(),
						 0x02, 
						y,
						Graphics.TOP | Graphics.LEFT );
				GameScreen.clockDigits.drawRegion( 
							graphics,
							hourUnits * 6, 
							0, 
							6,
							GameScreen.clockDigits.getSpriteHeight(), 
							0x08,
							y,
						Graphics.TOP | Graphics.LEFT );
				GameScreen.clockDigits.drawRegion( graphics, minuteTens * 6, 0,
						 6, GameScreen.clockDigits.getSpriteHeight(), 0x12, 
						 y, Graphics.TOP | Graphics.LEFT );
				GameScreen.clockDigits.drawRegion( graphics,
							minuteUnits * 6, 0, 
							6, GameScreen.clockDigits.getSpriteHeight(),
							0x18,
							y, Graphics.TOP | Graphics.LEFT );
				break;
			case 5:
				break;
			case 6:
				// The banner is centred as (screenWidth - textWidth) >> 1, on a black strip 2
				// pixels wider on each side and 14 high at the top edge.
				int bannerX = 
					(GameScreen.screenWidth 
					- GameScreen.font.stringWidth(
							 GameScreen.areaName ) >> 1 );
				graphics.setColor( 0 );
				graphics.fillRect(bannerX - 2,  
					0, 
					(GameScreen.font.stringWidth( 
							GameScreen.areaName) 
							+ 4 ), 14 );
				GameScreen.font.drawString(graphics, 
						GameScreen.areaName, 
						bannerX, 
						originY + 1,
						0);
				break;
		}
	}
	
	/**
	 * Any type up to 10, negatives included, maps to the base plus the type. Types above 10 give
	 * -1, which update and paint treat as no item selected.
	 */
	private static int toItemId( int type )
	{
		if ( type <= 10 )
			return type + 33555012;
		return -1;
	}

	/**
	 * Same scheme for name string ids, with -1 above 10.
	 */
	private static int toStringId( int type )
	{
		if ( type <= 10 )
			return type + 570360248;
		return -1;
	}
}
