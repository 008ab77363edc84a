import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

// The text font. Its id names a glyph image (high 32 bits) and a metrics file (low 32 bits);
// their layout is read by no code and their art isn't shipped, so the device font measures
// and draws, in the glyphs' white. Control characters: \n new line, \u000b centre,
// \u000c right-align, \u0003 blink (these three lead a line and are read by the list drawer),
// \u0002 a 1-px spacer.
public final class BitmapFont {

	private Font font;

	public BitmapFont(long id) {

		this.font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	}

	int getHeight() {

		return font.getHeight();
	}

	// The device font's height already holds the gap between lines
	int getLineHeight() {

		return font.getHeight();
	}

	int charWidth(char c) {

		if (c == '\u0002')
			return 1;
		if (c < ' ')
			return 0;
		return font.charWidth(c);
	}

	int charsWidth(char[] chars, int offset, int length) {

		int width = 0;
		for (int i = offset; i < offset + length; i++)
			width += charWidth(chars[i]);
		return width;
	}

	int charsWidth(char[] chars) {

		return charsWidth(chars, 0, chars.length);
	}

	int measure(char[] chars) {

		return charsWidth(chars, 0, chars.length);
	}

	int stringWidth(String text) {

		return measure(text.toCharArray());
	}

	void drawString(Graphics g, String text, int x, int y, int anchor) {

		char[] chars = text.toCharArray();
		drawRun(g, chars, 0, chars.length, x, y, anchor);
	}

	// Centred on x, top at y (the dialog titles)
	void drawChars(Graphics g, char[] chars, int x, int y) {

		drawRun(g, chars, 0, chars.length, x, y, Graphics.TOP | Graphics.HCENTER);
	}

	// Draws inside the clip rectangle (clipX, clipY, clipWidth, clipHeight), then restores the clip
	void drawChars(Graphics g, char[] chars, int offset, int length, int x, int y,
			int clipX, int clipY, int clipWidth, int clipHeight, int anchor) {

		int cx = g.getClipX();
		int cy = g.getClipY();
		int cw = g.getClipWidth();
		int ch = g.getClipHeight();
		g.clipRect(clipX, clipY, clipWidth, clipHeight);
		drawRun(g, chars, offset, length, x, y, anchor);
		g.setClip(cx, cy, cw, ch);
	}

	// Anchor bits as in Graphics: HCENTER/RIGHT, VCENTER/BOTTOM, else left/top
	private void drawRun(Graphics g, char[] chars, int offset, int length, int x, int y, int anchor) {

		if ((anchor & Graphics.RIGHT) != 0)
			x -= charsWidth(chars, offset, length);
		else if ((anchor & Graphics.HCENTER) != 0)
			x -= charsWidth(chars, offset, length) >> 1;
		if ((anchor & Graphics.BOTTOM) != 0)
			y -= getHeight();
		else if ((anchor & Graphics.VCENTER) != 0)
			y -= getHeight() >> 1;
		int color = g.getColor();
		g.setColor(0xFFFFFF);
		g.setFont(font);
		for (int i = offset; i < offset + length; i++) {
			if (chars[i] >= ' ')
				g.drawChar(chars[i], x, y, Graphics.TOP | Graphics.LEFT);
			x += charWidth(chars[i]);
		}
		g.setColor(color);
	}

	// Breaks text into lines no wider than width, at spaces where it can. Returns {chars, line
	// starts, line lengths, line widths}; a paragraph's leading \u000b, \u000c and \u0003 are
	// repeated at the start of each of its lines, and a final \n adds no empty line.
	char[][] wrapText(String text, int width) {

		char[] src = text.toCharArray();
		StringBuffer out = new StringBuffer(src.length + 16);
		Vector lines = new Vector();
		int p = 0;
		while (p < src.length) {
			int end = text.indexOf('\n', p);
			if (end < 0)
				end = src.length;
			int q = p;
			while (q < end && (src[q] == '\u000b' || src[q] == '\u000c' || src[q] == '\u0003'))
				q++;
			int s = q;
			do {
				int w = 0;
				int e = s;
				int space = -1;
				while (e < end) {
					int cw = charWidth(src[e]);
					if (w + cw > width && e > s)
						break;
					if (src[e] == ' ')
						space = e;
					w += cw;
					e++;
				}
				// Cut at the last space unless the line ends at one
				if (e < end && src[e] != ' ' && space > s)
					e = space;
				lines.addElement(new int[] { out.length(), q - p + e - s, charsWidth(src, s, e - s) });
				out.append(src, p, q - p).append(src, s, e - s);
				s = e;
				while (s < end && src[s] == ' ')
					s++;
			} while (s < end);
			p = end + 1;
		}
		char[][] result = new char[4][];
		result[0] = new char[out.length()];
		out.getChars(0, out.length(), result[0], 0);
		for (int k = 1; k < 4; k++)
			result[k] = new char[lines.size()];
		for (int i = 0; i < lines.size(); i++) {
			int[] line = (int[]) lines.elementAt(i);
			for (int k = 1; k < 4; k++)
				result[k][i] = (char) line[k - 1];
		}
		return result;
	}
}
