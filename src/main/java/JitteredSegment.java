public final class JitteredSegment extends Segment {
	private double offset;
	private Vector2 temp = new Vector2();
	
	public JitteredSegment(FractalSegments owner, Segment segment,
			double offset) 
	{
		super();
		this.setStart(segment.start);
		this.setEnd(segment.end);
		this.offset = offset;
	}
	
	public final void jitter() 
	{
		// Rotation is about the segment midpoint, (start + end) / 2, by the fixed offset.
		temp = VectorMath.add(start, end);
		temp.multiply(0.5);
		rotate(temp.x, temp.y, offset);
	}
}
