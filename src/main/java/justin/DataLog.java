/*
 * Stores one scan of a robot's position, headings, velocity and distance as a node in a doubly
 * linked history. The next and previous fields link the nodes in time order, and feature code
 * walks backwards through previous from an enemy's last entry.
 */
package justin;

import java.awt.geom.Point2D;

public class DataLog {
	public boolean interpolated = true;
	public long scanTime = 0;
	public double round = 0;
	public Point2D.Double location;
	public double correctedHeadingRadians;
	public double headingRadians;
	public double velocity = 0;
	public double distance;
	public DataLog next;
	public DataLog previous;

	/**
	 * Copies each field but distance, which stays 0. The copy shares the same location object and
	 * points to the same neighbours, but those neighbours still point to the original node.
	 */
	public DataLog(DataLog dl) {
		interpolated = dl.interpolated;
		scanTime = dl.scanTime;
		round = dl.round;
		location = dl.location;
		correctedHeadingRadians = dl.correctedHeadingRadians;
		headingRadians = dl.headingRadians;
		velocity = dl.velocity;
		previous = dl.previous;
		next = dl.next;
	}

	public DataLog(boolean interpolated, long scanTime, double round, Point2D.Double location,
			double correctedHeadingRadians, double headingRadians, double velocity, double distance) {
		this.interpolated = interpolated;
		this.scanTime = scanTime;
		this.round = round;
		this.location = location;
		this.correctedHeadingRadians = correctedHeadingRadians;
		this.headingRadians = headingRadians;
		this.velocity = velocity;
		this.distance = distance;
	}
}
