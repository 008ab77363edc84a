// Class: RangeRandomizer
public final class RangeRandomizer
{
	// Field: target
	Skin target;
	// Field: min
	int min;
	// Field: max
	int max;
	// Field: isArmed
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
} // End: RangeRandomizer
