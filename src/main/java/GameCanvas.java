/*
 * Full-screen Canvas that holds no game state itself. It forwards lifecycle, key, command, size
 * and paint callbacks to static GameScreen methods, and its run body is GameScreen.runLoop, so it
 * can be handed to a Thread. Pointer callbacks only store coordinates and press/drag flags in Game
 * fields for the game code to read later. While GameScreen.pushEnabled is set, hiding and showing
 * the canvas neither pauses nor resumes the game.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

public final class GameCanvas extends Canvas 
implements Runnable, CommandListener
{
	public GameCanvas() { super.setFullScreenMode( true ); }

	public final void hideNotify()
	{
		if ( GameScreen.pushEnabled )
			return;
		GameScreen.pauseGame( true );
	}

	public final void showNotify()
	{
		if ( GameScreen.pushEnabled )
			return;
		GameScreen.resumeGame();
	}

	public final void keyPressed( int keyCode )
	{ 
		GameScreen.handleKey( keyCode, true);
	}

	public final void keyReleased( int keyCode ) 
	{
		GameScreen.handleKey( keyCode, false );
	}

	public final void run()
	{
		GameScreen.runLoop();
	}

	public final void paint( Graphics g ) 
	{
		GameScreen.paint( g );
	}

	public final void pointerDragged( int x, int y )
	{
		Game.pointerX = x;
		Game.pointerY = y;
	}

	public final void pointerPressed( int x, int y )
	{
		Game.pointerX = x;
		Game.pointerY = y;
		Game.pointerPressed = true;
		Game.pointerDragging = true;
	}

	/**
	 * Only the drag flag is cleared here. pointerPressed stays true, and the coordinates remain
	 * those of the last press or drag.
	 */
	public final void pointerReleased( int x, int y )
	{
		Game.pointerDragging = false;
	}

	public final void commandAction( Command command, Displayable displayable )
	{
		GameScreen.onCommand( command );
	}

	public final void sizeChanged( int w, int h )
	{
		GameScreen.setViewportSize( w, h );
	}
}
