public final class RangeRandomizer
{
	Skin target;
	int min;
	int max;
	boolean isArmed;
	
	public RangeRandomizer() { max = min = 0; isArmed = false; }

	// Sets the target's countdown to a random number in [min, max]
	final void pick()
	{
		if ( target == null )
			return;
		if ( min == max )
		{
			target.countdown = min; 
		}
		else
		{
			target.countdown = min + GameScreen.randomUpTo( max - min + 1 );
		}
		isArmed = true;
	}
}
