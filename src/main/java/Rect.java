// Class: Rect
public final class Rect
{
	int x1;
	int y1;
	int x2;
	int y2;
} // End: Rect
