/*
 * Breaks a polygon into separate line segments that each spin about their own midpoint once per
 * tick while fading from white toward darker grey. tick advances the generation, rotates every
 * segment and dims the colour; after the fifth generation both tick and draw do nothing.
 */
import java.util.Enumeration;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class FractalSegments extends Body {
	private int lineColor = 0xff;
	public int generation = 0;
	private Vector segments = new Vector();
	private Random random = new Random();
	
	public FractalSegments() {
		
	}
	
	public FractalSegments(Body body, Polygon polygon) {
		// Starts where the source body is, taking its offset, position and friction.
		this.offset = body.offset;
		this.position = body.position;
		this.friction = body.friction;
		Enumeration e = polygon.getSegments();
		while (e.hasMoreElements()) {
			// Each segment is copied and given its own random spin in [0, 1).
			JitteredSegment js = 
				new JitteredSegment(this, new Segment((Segment) e.nextElement()), 
					random.nextDouble());
			segments.addElement(js);
		}
	}
	
	public final void draw(Graphics g, double scale) {
		if (generation > 5)
			return;
		Vector2 p = position;
		Enumeration e = segments.elements();
		while (e.hasMoreElements()) {
			Segment s = (Segment) e.nextElement();
			Vector2 v1 = s.start, v2 = s.end;
			g.setColor(lineColor, lineColor, lineColor);
			// Segment ends are relative to position and are divided by scale to get screen
			// coordinates.
			g.drawLine((int) ((p.x + v1.x) / scale), (int) ((p.y + v1.y) / scale),
					(int) ((p.x + v2.x) / scale), (int) ((p.y + v2.y) / scale));
		}
	}
	
	public final void tick() {
		generation++;
		if (generation > 5)
			return;
		Enumeration e = segments.elements();
		while (e.hasMoreElements()) {
			JitteredSegment s = (JitteredSegment) e.nextElement();
			s.jitter();
		}
		// Loses a fifth per tick with integer division: 255, 204, 164, 132, 106, 85.
		lineColor -= (lineColor / 5);
	}
}
