/*
 * MIDlet entry point that drives the game through GameScreen statics. The constructor registers
 * itself as GameScreen.midlet and makes the canvas, which also becomes the screen to restore.
 * startApp reloads config, then either hands control to the licence screen or re-shows the
 * remembered screen, resuming the game only when that screen is the canvas. run executes one
 * background job picked by GameScreen.activeWorker, so activeWorker must be set before the thread
 * starts. Results come back through GameScreen fields such as loadFinished and stateAfterLoad.
 */
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

public class GameMIDletDEER3 extends MIDlet
implements Runnable
{
	public GameMIDletDEER3()
	{
		GameScreen.midlet = this;
		display = canvas = GameScreen.createCanvas();
	}

	public void destroyApp( boolean unconditional )
	{
	}
	
	public void pauseApp()
	{
		GameScreen.pauseGame( true );
	}

	public void startApp()
	{
		GameScreen.loadConfig( true );
		Displayable newDisplay;
		if ( GameScreen.viewer == null )
		{
			// the licence check shows the game (setScreen) or the refusal
			display = null;
			new LicenseExpiredScreen( this ).run();
		}
		else if ( ( newDisplay = display ) != null )
		{
			display = newDisplay;
			if ( GameScreen.display.getCurrent() != newDisplay )
				GameScreen.display.setCurrent( newDisplay );
		}    
		// Resumes only when the remembered screen is the canvas; after the licence step this holds
		// only if that step made the canvas the remembered screen.
		if ( display == canvas )
			GameScreen.resumeGame();
	}

	// Runs the background job selected by GameScreen.activeWorker
	public void run()
	{
		// The counter is raised before the job and lowered after it. Because any Exception is
		// caught and dropped, a failing job still lowers the counter and clears its threads slot,
		// but leaves loadFinished unset if it fails before that line.
		GameScreen.runningWorkers++;
		try
		{
			// Jobs 4 to 12 signal completion through loadFinished; jobs 0, 2 and 3 do not, and any
			// other value runs nothing.
			switch ( GameScreen.activeWorker )
			{
				case 0:
					GameScreen.initResources();
					GameScreen.loadHeader();
					break;
				case 2:      
					((MIDlet) GameScreen.midlet).platformRequest( null );
					((MIDlet) GameScreen.midlet).notifyDestroyed();
					GameScreen.sleep( 100L );
					((MIDlet) GameScreen.midlet).notifyDestroyed();
					break;
				case 3:      
					((MIDlet) GameScreen.midlet).notifyDestroyed();
					break;
				case 4:     
					// Level load; initDone stays false until job 8 builds the scene. nextState
					// defaults to 100. Level 0 centres the hunter, shows an area message, rolls
					// the wind and picks 102. Level 13 only starts the countdown and keeps the old
					// wind. Other levels roll the wind and start the countdown, and without a
					// preset they centre the hunter and pick 102.
					GameScreen.runLevelLoad();
					GameScreen.initDone = false;
					GameScreen.applyPreset();
					int nextState = 100;
					if ( 0 == GameScreen.levelId )
					{
						int messageId = -1;
						GameScreen.placeHunter( GameScreen.WORLD_WIDTH >> 1,
								GameScreen.WORLD_HEIGHT >> 1 );
						// messageId stays -1 when area is outside 0 to 2.
						if ( 0 == GameScreen.area )
							messageId = 570360173;
						if ( 1 == GameScreen.area )
							messageId = 570360174;
						if ( 2 == GameScreen.area )
							messageId = 570360175;
						GameScreen.showMenuMessage( (byte) 0, messageId );
						// The random heading becomes windVector through cosFixed and sinFixed, the
						// same conversion StatusPanel applies on each compass paint.
						GameScreen.windHeading 
						= GameScreen.randomUpTo( Angles.FULL_TURN );
						int facing = GameScreen.windHeading;
						int cos = GameScreen.cosFixed( facing );
						int sin = GameScreen.sinFixed( facing );
						GameScreen.windVector
						= new Vec2( cos, sin );
						nextState = 102;
					}
					else if ( 13 == GameScreen.levelId )
					{
						GameScreen.startCountdown();
					} 
					else 
					{
						GameScreen.windHeading 
						= GameScreen.randomUpTo( Angles.FULL_TURN );
						int facing = GameScreen.windHeading;
						int cos = GameScreen.cosFixed( facing );
						int sin = GameScreen.sinFixed( facing );
						GameScreen.windVector
						= new Vec2( cos, sin );
						GameScreen.startCountdown();
						if ( !GameScreen.hasPreset() )
						{
							GameScreen.placeHunter( GameScreen.WORLD_WIDTH >> 1,
									GameScreen.WORLD_HEIGHT >> 1 );
							nextState = 102;
						}
					}
					GameScreen.cacheHuntTexts();
					GameScreen.overlay = new Overlay();
					GameScreen.loadAnimationSet( 4, 0 );
					GameScreen.overlay.selectAnimationSet( 4, 0 );
					GameScreen.overlay.rewind();
					GameScreen.overlay.startPlaying();
					GameScreen.overlay.setScale( 65536 );
					// Written before loadFinished so the next state is already in place when the
					// flag turns true.
					GameScreen.stateAfterLoad = nextState;
					GameScreen.loadFinished = true;
					break;
				case 5:     
					// Map view: aiming is cancelled with aimTimer set to 500, zoom is left, every
					// animal goes to behaviour mode 0 and map mode is set.
					if ( Game.aiming )
					{
						Game.aimTimer = 500;
						Game.aiming = false;
					}
					if ( GameScreen.zoomActive )
						GameScreen.zoomActive = false;
					GameScreen.pruneEntities();
					for ( int i = 0; i < GameScreen.animalCount ; i++ )
						GameScreen.animals[ i ].setBehaviourMode( (byte) 0 );
					GameScreen.mapMode = true;
					GameScreen.inputPressed = false;
					GameScreen.initPanels();
					// Images of layers 0 to 3 are dropped before System.gc, so their memory can be
					// reclaimed before loadMapView loads the map; null layers are skipped.
					for ( int i = 0; i < 4; i++ )
						if (  GameScreen.layers[ i ] != null )
						{
							for ( int j = 0; j < GameScreen.layers[ i ].normalImages.length; j++ )
								GameScreen.layers[ i ].normalImages[ j ] = null;
							for ( int j = 0; j < GameScreen.layers[ i ].enlargedImages.length; j++ )
								GameScreen.layers[ i ].enlargedImages[ j ] = null;
						}
					System.gc();
					GameScreen.loadMapView();
					// Level 0 starts the first of tutorials 0 and 1 not yet seen, or none if both
					// are.
					if ( GameScreen.levelId == 0 )
					{
						GameScreen.tutorialDelay = 0;
						if ( !GameScreen.tutorialsSeen[ 0 ] )
							GameScreen.startTutorial( (byte) 0, 0 );
						else if ( !GameScreen.tutorialsSeen[ 1 ] )
							GameScreen.startTutorial( (byte) 1, 0 );
					}
					GameScreen.softKeysDirty = true;
					GameScreen.loadFinished = true;
					break;
				case 6:
					GameScreen.clearTextCache();
					GameScreen.cacheMenuTexts();
					GameScreen.loadFinished = true;
					break;
				case 7:
					GameScreen.showText( 
							null, GameScreen.getCachedString( 570360083 ), null );
					GameScreen.refreshLayout();
					GameScreen.recordIndex = 0;
					// State 48 shows the primary or secondary top list, chosen by whether
					// recordList is 0. State 49 shows the pending list. Any other state leaves
					// shownRecords as it was.
					if ( 48 == GameScreen.stateAfterLoad )
					{
						if ( 0 == GameScreen.recordList )
						{
							GameScreen.shownRecords = Game.topPrimary;
							GameScreen.shownRecordCount = Game.topPrimaryCount;
						}
						else
						{
							GameScreen.shownRecords = Game.topSecondary;
							GameScreen.shownRecordCount = Game.topSecondaryCount;
						}
					}
					else if ( 49 == GameScreen.stateAfterLoad )
					{
						GameScreen.shownRecords = Game.pending;
						GameScreen.shownRecordCount = Game.pendingCount;
					}
					GameScreen.loadFinished = true;    
					break;
				case 8:     
					GameScreen.inputPressed = true;
					GameScreen.firstSceneFrame = true;
					GameScreen.clearRespawnQueue();
					GameScreen.randomBetween( 12000, 20000 );
					GameScreen.initPanels();
					// panels[1].timer below is a StatusPanel timer, so initPanels must already
					// have filled panels.
					GameScreen.rangeBlinkTimer = GameScreen.levelId == 13 ? 1000 : 0;
					GameScreen.entityTotal = 0;
					GameScreen.placeAnimals();
					GameScreen.panels[ 1 ].timer = 2000;
					GameScreen.resetSlotStats();
					GameScreen.buildTiles();
					GameScreen.steadyLabel = GameScreen.readString(570360172);
					GameScreen.initDone = true;
					GameScreen.loadFinished = true;
					break;
				case 9:     
					GameScreen.clearTextCache();
					GameScreen.cacheMenuTexts();
					GameScreen.loadMenuIcons();
					GameScreen.loadFinished = true;
					break;
				case 10:     
					GameScreen.layoutDialog();
					GameScreen.rebuildText();
					GameScreen.loadFinished = true;
					break;
				case 11:     
					Thread.yield();
					GameScreen.reclaimMemory( GameScreen.zoomActive );
					GameScreen.suspended = false;
					GameScreen.loadFinished = true;
					GameScreen.zoomLoading = false;
					break;
				case 12:     
					GameScreen.loadFinished = true;
					GameScreen.suspended = false;
					break;
			}
		} catch ( Exception e ) { }
		GameScreen.runningWorkers--;
		GameScreen.threads[ GameScreen.activeWorker ] = null;
	}

  public static String readAppProperty(String propertyKey)
  {
	  return GameScreen.getAppProperty(propertyKey, null);
  }

  // Shows the given screen, switching the display as startApp does.
  static void setScreen(Displayable newDisplay)
  {
	  // A null screen is ignored; otherwise it is remembered so startApp shows it again after a
	  // pause.
	  if ( newDisplay != null )
	  {
		  display = newDisplay;
		  if ( GameScreen.display.getCurrent() != newDisplay )
			  GameScreen.display.setCurrent( newDisplay );
	  }
  }

  // The game canvas.
  static Displayable getMainScreen()
  {
	  return canvas;
  }
  private static GameCanvas canvas;
  /**
   * Screen that startApp restores; null while the licence step decides what to show.
   */
  private static Displayable display;
	}
