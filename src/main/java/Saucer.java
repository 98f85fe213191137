/*
 * Models a saucer-shaped body: a ten-vertex outline scaled by a factor, a random drift chosen by
 * side, and a vertical direction that flips every forty ticks. Each tick feeds the drift into
 * applyForce; draw fills the outline's triangles and traces its edges; fire aims a bullet at the
 * ship, and collidesWith tests the bullet's path against the outline placed at the saucer's
 * position.
 */
import java.util.Enumeration;
import java.util.Random;

import javax.microedition.lcdui.Graphics;

public final class Saucer extends Body {
	public Polygon outline = new Polygon();
	private int fillColor = 0xffffff;
	public int tick = 0;
	private Vector2 velocity = new Vector2();
	private Random random = new Random();
	
	public Saucer() {
		
	}
	
	public Saucer(int side, double scalar) {
		switch (side) {
		case 1:
			// Side 1 drifts left (x in (-2, 0]), any other side drifts right (x in [0, 2)); y is
			// in [-1, 1) for both.
			velocity.set(-2 * random.nextDouble(), 
					2 * random.nextDouble() - 1);
			break;
		default:
			velocity.set(2 * random.nextDouble(), 
					2 * random.nextDouble() - 1);
			break;
		}
		maxLength = 25;
		// Vertices are relative to the saucer position; with scalar 1 the shape spans x from -3 to
		// 3 and y from -2 at the top to 1.
		outline.addVertex(new Vector2(0, -2 * scalar));
		outline.addVertex(new Vector2(-1 * scalar, -1 * scalar));
		outline.addVertex(new Vector2(-2 * scalar, -1 * scalar));
		outline.addVertex(new Vector2(-3 * scalar, 0));
		outline.addVertex(new Vector2(-2 * scalar, 1 * scalar));
		outline.addVertex(new Vector2(0, 1 * scalar));
		outline.addVertex(new Vector2(2 * scalar, 1 * scalar));
		outline.addVertex(new Vector2(3 * scalar, 0));
		outline.addVertex(new Vector2(2 * scalar, -1 * scalar));
		outline.addVertex(new Vector2(1 * scalar, -1 * scalar));
	}
	
	public final void draw(Graphics g, double scale) {
		Enumeration e = outline.getTriangles();
		while (e.hasMoreElements()) {
			Triangle t = (Triangle) e.nextElement();
			Vector2 v1 = t.vertexA, v2 = t.vertexB, v3 = t.vertexC;
			g.setColor(fillColor);
			g.fillTriangle(
					(int) ((position.x + v1.x) / scale), 
					(int) ((position.y + v1.y) / scale),
					(int) ((position.x + v2.x) / scale), 
					(int) ((position.y + v2.y) / scale),
					(int) ((position.x + v3.x) / scale), 
					(int) ((position.y + v3.y) / scale)
			);
		}
		e = outline.getSegments();
		while (e.hasMoreElements()) {
			Segment s = (Segment) e.nextElement();
			Vector2 v1 = s.start, v2 = s.end;
			// Edges use the colour left by the triangle loop, which is fillColor if any triangle
			// was drawn.
			g.drawLine(
				(int) ((position.x + v1.x) / scale),
				(int) ((position.y + v1.y) / scale),
				(int) ((position.x + v2.x) / scale),
				(int) ((position.y + v2.y) / scale)
			);
		}
	}
	
	public final Bullet fire(Ship ship, double speed) {
		// The direction points from the saucer to the ship; speed is passed on separately.
		Vector2 v = VectorMath.subtract(ship.position, this.position);
		return new Bullet(position, v, speed);
	}
	
	public final boolean collidesWith(Bullet bullet) {
		Polygon p = new Polygon(outline);
		// The copy is moved to world coordinates, so the saucer's own outline stays relative.
		p.translate(position);
		return p.crossesSegment(new Segment(bullet.position, bullet.getSavedPosition()));
	}
	
	public final void tick() {
		this.tick++;
		applyForce(velocity);
		// True at ticks 1, 41, 81 and so on, so the first flip comes on the very first tick.
		if (tick % 40 == 1)
			velocity.y *= -1;
	}
}
