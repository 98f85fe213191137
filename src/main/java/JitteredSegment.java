public final class JitteredSegment extends Segment {
	private double spin;
	
	public JitteredSegment(FractalSegments owner, Segment segment,
			double spin) 
	{
		super();
		this.setStart(segment.start);
		this.setEnd(segment.end);
		this.spin = spin;
	}
	
	public final void jitter() 
	{
		// Rotation is about the segment midpoint, (start + end) / 2, by the fixed spin.
		Vector2 midpoint = VectorMath.add(start, end);
		midpoint.multiply(0.5);
		rotate(midpoint.x, midpoint.y, spin);
	}
}
