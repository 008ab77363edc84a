/**
 * Integer 2D vector whose length helpers treat components as fixed point with 10 fractional bits.
 * lengthSquared sums the squares shifted right by 10. isqrt takes the integer root from a lazily
 * built lookup table, refined by up to two Newton steps and a final downward correction. Shifted
 * left by 5, the root is back in the 10-bit scale. normalized divides each component, shifted left
 * by 10, by that length, or returns zero for a zero length. Example: (3072, 4096) gives
 * lengthSquared 25600, root 160 and scaledLength 5120; normalized x is (3072 << 10) / 5120 = 614.
 */
public final class Vec2 { 
    public int posX;
    public int posY;
    // lookup table for isqrt, built on first use
    private static byte[] SQRT_TABLE;

    public Vec2() { this.posX = 0;posY = 0 ;}
    public Vec2( int x, int y ) { posX = x; posY = y; }
    public final void setPosition( int x, int y ) { posX=x; posY=y; }
    public final void copyFrom( Vec2 source ) {
        posX = source.posX;
        posY = source.posY;
    }
    public final static void subtractInto( Vec2 diff, Vec2 a, Vec2 b ) {
        diff.posX = a.posX-b.posX; 
        diff.posY = a.posY-b.posY;
    }
    public final static Vec2 difference( Vec2 a, Vec2 b ) {
    	return new Vec2( a.posX-b.posX, a.posY-b.posY );
    }
    public final static Vec2 add( Vec2 a, Vec2 b ) {
        return new Vec2( a.posX+b.posX, a.posY+b.posY );
    }
    
    public final static int scaledLength( Vec2 v ) {
        return isqrt( v.lengthSquared() ) << 5;
    }
    
    public final static Vec2 normalized( Vec2 v ) {
    	Vec2 normalizedV = new Vec2();
        int mag;
        if ( ( mag = isqrt( v.lengthSquared() ) << 5 ) != 0 ) 
        {
            normalizedV.posX = ( v.posX << 10 ) / mag;
            normalizedV.posY = ( v.posY << 10 ) / mag;
        } 
        else
        {
            normalizedV.posY = 0;
            normalizedV.posX = 0;
        }
        return normalizedV;
    }
    
    private int lengthSquared() {
    	return (int) ( ( (long) this.posX * this.posX ) >> 10 ) +
        ( (int) ( ( (long) this.posY * this.posY ) >> 10 ) );
    }

    /**
     * Returns the integer square root of the specified number.
     */
    private static int isqrt( int n ) {
		if ( n < 0 )
			return 0xffff;
		// set when the table estimate needs no Newton step (low) or only one (mid)
		int low = 0;
		int mid = 0;
		if ( SQRT_TABLE == null )
		{
			SQRT_TABLE = new byte[] { 0, 16, 22, 27, 32, 35, 39, 42, 45, 48, 50, 53, 55, 57, 59, 61, 64, 65, 67, 69, 71, 73, 75,
                    76, 78, 80, 81, 83, 84, 86, 87, 89, 90, 91, 93, 94, 96, 97, 98, 99, 101, 102, 103, 104, 106, 107,
                    108, 109, 110, 112, 113, 114, 115, 116, 117, 118, 119, 120, 121, 122, 123, 124, 125, 126, -128,
                    -128, -127, -126, -125, -124, -123, -122, -121, -120, -119, -118, -117, -116, -115, -114, -113,
                    -112, -112, -111, -110, -109, -108, -107, -106, -106, -105, -104, -103, -102, -101, -101, -100, -99,
                    -98, -97, -96, -96, -95, -94, -93, -93, -92, -91, -90, -89, -89, -88, -87, -86, -86, -85, -84, -83,
                    -83, -82, -81, -80, -80, -79, -78, -78, -77, -76, -75, -75, -74, -73, -73, -72, -71, -71, -70, -69,
                    -69, -68, -67, -67, -66, -65, -64, -64, -63, -63, -62, -61, -61, -60, -59, -59, -58, -57, -57, -56,
                    -55, -55, -54, -53, -53, -52, -52, -51, -50, -50, -49, -48, -48, -47, -47, -46, -45, -45, -44, -44,
                    -43, -42, -42, -41, -41, -40, -39, -39, -38, -38, -37, -37, -36, -35, -35, -34, -34, -33, -32, -32,
                    -31, -31, -30, -30, -29, -29, -28, -27, -27, -26, -26, -25, -25, -24, -24, -23, -22, -22, -21, -21,
                    -20, -20, -19, -19, -18, -18, -17, -16, -16, -15, -15, -14, -14, -13, -13, -12, -12, -11, -11, -10,
                    -10, -9, -9, -8, -8, -7, -7, -6, -6, -5, -5, -4, -4, -3, -3, -2, -2, -1 };
		}
		int m;
		if ( n >= 65536 )
		{
			if ( n >= 16777216 )
			{
				if ( n >= 268435456 )
				{
					if ( n >= 1073741824 )
						m = toUnsigned( SQRT_TABLE[ n >> 24 ] ) << 8;
					else
						m = toUnsigned( SQRT_TABLE[ n >> 22 ] ) << 7;
				}
				else if ( n >= 67108864 )
				{
					m = toUnsigned( SQRT_TABLE[ n >> 20 ] ) << 6;
				}
				else
				{
					m = toUnsigned( SQRT_TABLE[ n >> 18 ] ) << 5;
				}
			}
			else
			{
				if ( n >= 1048576 )
				{
					if ( n >= 4194304 )
						m = toUnsigned( SQRT_TABLE[ n >> 16 ] ) << 4;
					else
						m = toUnsigned( SQRT_TABLE[ n >> 14 ] ) << 3;
				}
				else if ( n >= 262144 )
				{
					m = toUnsigned( SQRT_TABLE[ n >> 12 ] ) << 2;
				}
				else
				{
					m = toUnsigned( SQRT_TABLE[ n >> 10 ] ) << 1;
				}
				mid = 1;
			}
		}
		else
		{
			if ( n < 256 )
				return toUnsigned( SQRT_TABLE[ n ] ) >> 4;
			if ( n >= 4096 )
			{
				if ( n >= 16384 )
					m = toUnsigned( SQRT_TABLE[ n >> 8 ] ) + 1;
				else
					m = ( toUnsigned( SQRT_TABLE[ n >> 6 ] ) >> 1 ) + 1;
			}
			else if ( n >= 1024 )
			{
				m = ( toUnsigned( SQRT_TABLE[ n >> 4 ] ) >> 2 ) + 1;
			}
			else
			{
				m = ( toUnsigned( SQRT_TABLE[ n >> 2 ] ) >> 3 ) + 1;
			}
			low = 1;
		}
		if ( low == 0 )
		{
			if ( mid != 0 )
			{
				m = m + 1 + n / m >> 1;
			}
			else
			{
				m = m + 1 + n / m >> 1;
				m = m + 1 + n / m >> 1;
			}
		}
		if ( m * m > n )
			m--;
		return m;
	}
		
		/**
		 * Returns the unsigned interpretation of a byte.
		 * 
		 * @param b a byte.
		 */
	private static int toUnsigned( byte b )
		{
			int n = b;
			if ( n < 0 )
				n += 256;
			return n;
    }
}
