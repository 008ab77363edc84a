/**
 * Plain holder for popup coordinates, popup points and a scaled y.
 */
public final class Rect
{
	int popupX;
	int popupY;
	int popupPoints;
	int scaledY;
}
