/*
 * Draws debug graphics onto one shared Graphics2D held in a static field that the constructor
 * sets, so a Paint must be built with the frame's graphics before any static method draws. Shape
 * helpers come in overload chains: shorter forms fill in the translucent default color, or turn an
 * angle and distance into an endpoint through DRUtils.project, then hand off to the form that sets
 * the color and calls Graphics2D. The wave painters read the robot's enemyWaves and time, rank
 * waves by how far their front is from Module.myData.location, and color each bin by its value
 * against the mean and standard deviation of all bins.
 */
package justin.utils;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.geom.Point2D;
import java.util.ArrayList;

import justin.Module;
import justin.waveInfo.EnemyWave;
import justin.waveInfo.WaveManager;

import robocode.util.Utils;

public final class Paint {
	/**
	 * Shared by every drawing method; null until a Paint is constructed, and replaced by each new
	 * instance.
	 */
	static Graphics2D g;
	/**
	 * Translucent white (alpha 70 of 255) used by every overload that takes no Color.
	 */
	static Color defaultColor = new Color(255, 255, 255, 70);

	public Paint(Graphics2D d) {
		g = d;
	}

	/**
	 * The endpoint comes from DRUtils.project(p1, angle, distance); the segment uses the default
	 * color.
	 */
	public static void line(Point2D.Double p1, double angle, double distance) {
		line(p1, DRUtils.project(p1, angle, distance));
	}

	public static void line(Point2D.Double p1, Point2D.Double p2) {
		line(p1, p2, defaultColor);
	}

	public static void line(Point2D.Double p1, double angle, double distance, Color color) {
		line(p1, DRUtils.project(p1, angle, distance), color);
	}

	/**
	 * The int casts truncate toward zero, so (10.9, 4.2) plots at (10, 4).
	 */
	public static void line(Point2D.Double p1, Point2D.Double p2, Color color) {
		g.setColor(color);
		g.drawLine((int) p1.x, (int) p1.y, (int) p2.x, (int) p2.y);
	}

	public static void circle(Point2D center, double radius) {
		circle(center, radius, defaultColor);
	}

	/**
	 * drawOval takes the bounding box, so the corner is the center minus radius and the side is
	 * twice the radius, each rounded: center (100, 50) with radius 10 gives box (90, 40, 20, 20).
	 */
	public static void circle(Point2D center, double radius, Color color) {
		g.setColor(color);
		g.drawOval((int) Math.round(center.getX() - radius), (int) Math.round(center.getY() - radius), (int) Math.round(2 * radius), (int) Math.round(2 * radius));
	}
	
	public static void fillCircle(Point2D center, double radius) {
		fillCircle(center, radius, defaultColor);
	}

	public static void fillCircle(Point2D center, double radius, Color color) {
	    g.setColor(color);
	    g.fillOval((int)Math.round(center.getX()-radius), (int)Math.round(center.getY()-radius), (int)Math.round(2*radius), (int)Math.round(2*radius));
	}
	
	public static void circleSegment(Point2D center, double absoluteBearing, double radius, double lengthOfArc) {
	    circleSegment(center, absoluteBearing, radius, lengthOfArc, defaultColor);
	}

	/**
	 * The arc is centered on absoluteBearing with half-width atan((lengthOfArc/2)/radius): radius
	 * 100 and lengthOfArc 200 give atan(1) = 45°, a 90° sweep. The int casts bind before the
	 * doubling, so radius and half-angle are truncated first; a half-angle of 45.7° still sweeps
	 * 90°.
	 */
	public static void circleSegment(Point2D center, double absoluteBearing, double radius, double lengthOfArc, Color color) {
		g.setColor(color);
	    double halfArcDegrees = Math.toDegrees(Math.atan((lengthOfArc/2.0)/radius));
	    // drawArc counts degrees from east, toward -y: on the field, whose y points up, that is
	    // clockwise, so a bearing from north is 90° less.
	    g.drawArc((int)(center.getX()-radius), (int)(center.getY()-radius), (int)radius*2, (int)radius*2, (int)(Math.toDegrees(absoluteBearing)-90-halfArcDegrees), (int)halfArcDegrees*2);
	}
	
	public static void fillCircleSegment(Point2D center, double absoluteBearing, double radius, double lengthOfArc) {
	    fillCircleSegment(center, absoluteBearing, radius, lengthOfArc, defaultColor);
	}

	/**
	 * Same start angle and sweep as circleSegment, but fillArc paints the whole pie slice back to
	 * the center.
	 */
	public static void fillCircleSegment(Point2D center, double absoluteBearing, double radius, double lengthOfArc, Color color) {
		g.setColor(color);
	    double halfArcDegrees = Math.toDegrees(Math.atan((lengthOfArc/2.0)/radius));
	    g.fillArc((int)(center.getX()-radius), (int)(center.getY()-radius), (int)radius*2, (int)radius*2, (int)(Math.toDegrees(absoluteBearing)-90-halfArcDegrees), (int)halfArcDegrees*2);
	}
	
	public static void arrow(Point2D.Double p1, Point2D.Double p2) {
		arrow(p1, p2, defaultColor);
	}

	public static void arrow(Point2D.Double p1, double angle, double distance) {
		arrow(p1, DRUtils.project(p1, angle, distance), defaultColor);
	}

	public static void arrow(Point2D.Double p1, double angle, double distance, Color color) {
		arrow(p1, DRUtils.project(p1, angle, distance), color);
	}

	/**
	 * Draws the shaft, then two barbs from the tip p2. The head size is the square root of the
	 * shaft length, so a 100 px arrow gets a head of 10 and a 400 px one a head of 20.
	 */
	public static void arrow(Point2D.Double p1, Point2D.Double p2, Color color) {
		g.setColor(color);

		g.drawLine((int) p1.x, (int) p1.y, (int) p2.x, (int) p2.y);

		double distance = Math.sqrt(p1.distance(p2));
		double angle = DRUtils.absoluteBearing(p1, p2);

		// Projects from the tip with the negative head size along the shaft's bearing, giving the
		// point the barbs are measured from.
		Point2D.Double p3 = DRUtils.project(p2, angle, -distance);

		// Each barb end is that point moved by plus or minus the head size at the bearing turned a
		// quarter turn.
		Point2D.Double p4 = DRUtils.project(p3, Utils.normalAbsoluteAngle(angle + Math.PI / 2), distance);
		g.drawLine((int) p2.x, (int) p2.y, (int) p4.x, (int) p4.y);

		p4 = DRUtils.project(p3, Utils.normalAbsoluteAngle(angle + Math.PI / 2), -distance);
		g.drawLine((int) p2.x, (int) p2.y, (int) p4.x, (int) p4.y);
	}

	public static void fillArrow(Point2D.Double p1, Point2D.Double p2) {
		fillArrow(p1, p2, defaultColor);
	}

	public static void fillArrow(Point2D.Double p1, double angle, double distance) {
		fillArrow(p1, DRUtils.project(p1, angle, distance), defaultColor);
	}

	public static void fillArrow(Point2D.Double p1, double angle, double distance, Color color) {
		fillArrow(p1, DRUtils.project(p1, angle, distance), color);
	}

	/**
	 * Unlike arrow, the shaft stops at p3 and the head is a filled triangle of the tip and both
	 * barb points, so shaft and head meet at p3.
	 */
	public static void fillArrow(Point2D.Double p1, Point2D.Double p2, Color color) {
		double distance = Math.sqrt(p1.distance(p2));
		double angle = DRUtils.absoluteBearing(p1, p2);

		Point2D.Double p3 = DRUtils.project(p2, angle, -distance);

		Point2D.Double p4 = DRUtils.project(p3, Utils.normalAbsoluteAngle(angle + Math.PI / 2), distance);
		Point2D.Double p5 = DRUtils.project(p3, Utils.normalAbsoluteAngle(angle + Math.PI / 2), -distance);
		
		line(p1, p3, color);
		fillTriangle(p2, p4, p5, color);
	}

	public static void drawSquare(Point2D.Double center, double width) {
		drawSquare(center, width, defaultColor);
	}
	
	/**
	 * The corner is the center minus half the width, truncated: center (20.5, 20.5) with width 5
	 * gives corner (18, 18) and a 5 px side.
	 */
	public static void drawSquare(Point2D.Double center, double width, Color color) {
		g.setColor(color);
	    g.drawRect((int)(center.x - width/2.0), (int)(center.y - width/2.0),(int)width, (int)width);
	}
	
	public static void fillSquare(Point2D.Double center, double width) {
		fillSquare(center, width, defaultColor);
	}
	
	public static void fillSquare(Point2D.Double center, double width, Color color) {
		g.setColor(color);
        g.fillRect((int)(center.x - width/2.0), (int)(center.y - width/2.0),(int)width, (int)width);
	}
	
	/**
	 * The default text color is white at alpha 200, more opaque than the shape default.
	 */
	public static void text(String text, double x, double y) {
		text(text, x, y, new Color(255, 255, 255, 200));
	}

	/**
	 * Appends a space and the number: "speed" with 8.0 becomes "speed 8.0".
	 */
	public static void text(String text, double addToText, double x, double y) {
		text += " " + addToText;
		text(text, x, y, new Color(255, 255, 255, 200));
	}

	public static void text(String text, double addToText, double x, double y, Color color) {
		text += " " + addToText;
		text(text, x, y, color);
	}

	/**
	 * Every text overload ends here; the string is drawn 50 px right of x, with y as the baseline.
	 */
	public static void text(String text, double x, double y, Color color) {
		g.setColor(color);
		g.drawString(text, (int) (x + 50), (int) y);
	}

	public static void poly(Point2D[] points) {
		poly(points,  defaultColor);
	}
	
	/**
	 * Each point is rounded to the nearest pixel; a Polygon is closed, so the last point joins the
	 * first.
	 */
	public static void poly(Point2D[] points, Color color) {
		Polygon polygon = new Polygon();
		for (Point2D pt : points) {
			polygon.addPoint((int) Math.round(pt.getX()), (int) Math.round(pt.getY()));
		}	    
		poly(polygon, color);
	}
	
	public static void poly(Polygon p, Color color) {
		g.setColor(color);
		g.draw(p);
	}

	public static void fillPoly(Point2D[] points) {
		fillPoly(points,  defaultColor);
	}
	
	public static void fillPoly(Point2D[] points, Color color) {
		Polygon polygon = new Polygon();
		for (Point2D pt : points) {
			polygon.addPoint((int) Math.round(pt.getX()), (int) Math.round(pt.getY()));
		}
		fillPoly(polygon, color);
	}
	
	public static void fillPoly(Polygon p, Color color) {
		g.setColor(color);
	    g.fill(p);
	}
	
	public static void triangle(Point2D.Double p1, Point2D.Double p2, Point2D.Double p3) {
		triangle(p1,p2,p3,  defaultColor);
	}
	
	/**
	 * Unlike the array form of poly, these vertices are truncated by the int casts rather than
	 * rounded.
	 */
	public static void triangle(Point2D.Double p1, Point2D.Double p2, Point2D.Double p3, Color color) {
		Polygon polygon = new Polygon();
		polygon.addPoint((int) p1.x, (int) p1.y);
		polygon.addPoint((int) p2.x, (int) p2.y);
		polygon.addPoint((int) p3.x, (int) p3.y);
		poly(polygon, color);
	}
	public static void fillTriangle(Point2D.Double p1, Point2D.Double p2, Point2D.Double p3) {
		fillTriangle(p1,p2,p3,  defaultColor);
	}
	
	public static void fillTriangle(Point2D.Double p1, Point2D.Double p2, Point2D.Double p3, Color color) {
		Polygon polygon = new Polygon();
		polygon.addPoint((int) p1.x, (int) p1.y);
		polygon.addPoint((int) p2.x, (int) p2.y);
		polygon.addPoint((int) p3.x, (int) p3.y);
		fillPoly(polygon, color);
	}
	
	/**
	 * Outlines the wave's current front: a circle around sourceLocation whose radius is the
	 * distance traveled at the robot's current time. A null wave draws nothing.
	 */
	public static void paintSimpleWave(EnemyWave w, Module bot){
		if(w == null){
			return;
		}
		
		double distanceTraveled = w.getDistanceTraveled(bot.getTime());
		
	    g.setColor(new Color(250,250,250, 45));
	    g.drawOval((int)(w.sourceLocation.x - distanceTraveled), (int)(w.sourceLocation.y - distanceTraveled), (int)(2*distanceTraveled), (int)(2*distanceTraveled));
		g.setColor(new Color(0, 0, 200, 140));
	}
	
	//Xlocation serves as the start point for the graph. Each value takes 3px of width; bar height is the value scaled by 20
	public static boolean graph(double[] values, String title, int Xlocation) {
		// Bar i sits at x = 15 + Xlocation + 3i and runs from y = 55 to 57 + 20·values[i]; the
		// title sits at y = 35. Null input prints a notice, leaves BINS at 0 so no bars are drawn,
		// and still returns true.
		double PAINT_GRAPH_SIZE=20.0;
		int BINS = values != null ? values.length : 0, up = 55, right = 15 + Xlocation; 	    
	    g.setColor(new Color(250,250,250, 200));
	    
	    if(values != null){
			g.drawString(title, right,up-20);
		}else{
			g.drawString("   null input !", right,up-20);
		}
	    
	    
	    for(int i=0; i < BINS; i++){
	    	Color c;
	    	// Bins past the middle index (BINS-1)/2 are green, those before it blue, and the
	    	// middle one yellow: with 31 bins, index 15 is yellow.
	    	if( i>(BINS-1)/2){
	    		c = new Color(51,204,0,200);
	    	}else{
	    		c = new Color(0, 0, 204, 200);
	    	}
	    	if(i==(BINS-1)/2){
	    		c = new Color(250,250,0,200);
	    	}
	    	g.setColor(c);
	    	if(values !=null) g.drawLine(right + i*3, up, right + i*3, (int)(up+2 + values[i]*PAINT_GRAPH_SIZE));
		    else g.drawLine(right + i*3, up, right + i*3, up+2);
	    }
	    
		return true;
	}
	
	/**
	 * Joins each value to the next with a segment 3 px further right, scaled by PAINT_GRAPH_SIZE,
	 * so n values give n-1 segments and one value or an empty array draws only the title. Null
	 * input writes a red notice and returns false.
	 */
	public static boolean lineGraph(double[] values, String title, int Xlocation, double PAINT_GRAPH_SIZE) {
		int up=55, right=15+Xlocation;
		if(values == null){ 
			g.setColor(Color.red);
	    	g.drawString("   null input !", right,up-20);
	    	return false;
	    }
	    int BINS = values.length; 	    
	    g.setColor(new Color(250,250,250, 200));
	    g.drawString(title, right,up-20);

	    for(int i=0; i < BINS-1; i++){
	    	Color c;
	    	// Each segment takes the color of its left point, under the same middle-index rule as
	    	// graph.
	    	if( i>(BINS-1)/2){
	    		c = new Color(51,204,0,200);
	    	}else{
	    		c = new Color(0, 0, 204, 200);
	    	}
	    	if(i==(BINS-1)/2){
	    		c = new Color(250,250,0,200);
	    	}
	    	g.setColor(c);
	    	g.drawLine(right + i*3, (int)(up+2 + values[i]*PAINT_GRAPH_SIZE), right + (i+1)*3, (int)(up+2 + values[i+1]*PAINT_GRAPH_SIZE));
	    }
	    
		return true;
	}
	
	/**
	 * Among waves flagged aimedAtMe, picks the one whose front is nearest to
	 * Module.myData.location without having reached it. Returns null if none qualify; on equal
	 * gaps the earlier wave in the list is kept, because the test is strictly less-than.
	 */
	public static EnemyWave getClosestSurfableWave(Module bot){
        double closestDistance = Double.POSITIVE_INFINITY;  
        EnemyWave surfWave = null;

        for(int x = 0; x < bot.enemyWaves.size();x++){
                EnemyWave ew = bot.enemyWaves.get(x);
                if(ew.aimedAtMe == false){
                        continue;
                }
                // Gap is distance to the source minus distance traveled: a source 300 away whose
                // wave has traveled 220 gives 80, one that has traveled 310 gives -10 and is
                // skipped as already past.
                double distance = Module.myData.location.distance(ew.sourceLocation) - ew.getDistanceTraveled(bot.getTime());
                        if(distance > 0 && distance < closestDistance){
                                surfWave = ew;
                                closestDistance = distance;
                        }
                
        }
        return surfWave;
	}
	
	/**
	 * Same search as getClosestSurfableWave but skips the given wave, so passing the closest
	 * returns the second closest; passing null returns the closest itself.
	 */
	public static EnemyWave getClosestSurfableWave2(EnemyWave wave, Module bot){
        double closestDistance = Double.POSITIVE_INFINITY;  
        EnemyWave surfWave = null;

        for(int x = 0; x < bot.enemyWaves.size();x++){
                EnemyWave ew = bot.enemyWaves.get(x);
                if(ew.aimedAtMe == false){
                        continue;
                }
                double distance = Module.myData.location.distance(ew.sourceLocation) - ew.getDistanceTraveled(bot.getTime());
                        if(distance > 0 && distance < closestDistance && ew != wave){
                                surfWave = ew;
                                closestDistance = distance;
                        }
                
        }
        return surfWave;
	}
	
	/**
	 * Draws 3 px dots for every bin of the two closest surfable waves, each placed on its wave's
	 * current front at the angle WaveManager.getAngleToBin gives for that bin.
	 */
	public static void paintBins(Module bot)
    {
        long Time = bot.getTime();
        
        double minValue = Double.POSITIVE_INFINITY;     
        double maxValue = Double.NEGATIVE_INFINITY; 
        
        ArrayList<Double> values = new ArrayList<Double> ();
        
        // Without waves the statistics below would be NaN from a division by zero, so nothing is
        // painted.
        if(bot.enemyWaves.size() < 1){
			return;
		}
        
        // The statistics pool the first WaveManager.BINS entries of every wave's getFinalWave,
        // including waves not aimed at this robot, so each array must hold at least that many
        // entries.
        for(int x = 0; x < bot.enemyWaves.size(); x++){
        	EnemyWave w = bot.enemyWaves.get(x);
        	double[] finalWave = w.getFinalWave();
        	for(int j=0; j < WaveManager.BINS; j++){
        		double binValue = finalWave[j];
        		values.add(binValue);
        		if(binValue < minValue)
                        minValue = binValue;
        		if(binValue > maxValue)
        			maxValue = binValue;
        	}
        }
        
        double avg = average(values);
        double stDev = standardDeviation(values);
        
        EnemyWave cw = getClosestSurfableWave(bot);
        EnemyWave cw2 = getClosestSurfableWave2(cw, bot);
        // Each bin array is fetched only for a wave that exists, matching the null checks in the
        // loop below.
        double[] finalClosestWave = cw != null ? cw.getFinalWave() : null;
        double[] finalClosestWave2 = cw2 != null ? cw2.getFinalWave() : null;
        
        double radius =3.0;
        for(int i=0; i < WaveManager.BINS; i++){
        	if(cw != null){
	        	double ang = WaveManager.getAngleToBin(i, cw);
	        	Point2D.Double pt = DRUtils.project(cw.sourceLocation, ang, cw.getDistanceTraveled(Time));
	        	// Value and mean are both shifted by minValue, which leaves their difference
	        	// unchanged; the color spans two standard deviations either side of the mean.
	        	g.setColor(riskColor((finalClosestWave[i]-minValue), avg-minValue, stDev, false, 2.0));
	        	g.fillOval((int)(pt.x - radius), (int)(pt.y - radius), (int)(radius*2.0), (int)(radius*2.0));
        	}
        	if(cw2 != null){
	        	double ang2 = WaveManager.getAngleToBin(i, cw2);
	        	Point2D.Double pt2 = DRUtils.project(cw2.sourceLocation, ang2, cw2.getDistanceTraveled(Time));
	        	g.setColor(riskColor((finalClosestWave2[i]-minValue), avg-minValue, stDev, false, 2.0));
	        	g.fillOval((int)(pt2.x - radius), (int)(pt2.y - radius), (int)(radius*2.0), (int)(radius*2.0));
        	}
        }
    }
	
	/**
	 * Same pooled statistics as paintBins, but dots go on the front of every wave flagged
	 * aimedAtMe rather than only the two nearest.
	 */
	public static void paintAllBins(Module bot){
        long Time = bot.getTime();
        
        double minValue = Double.POSITIVE_INFINITY;     
        double maxValue = Double.NEGATIVE_INFINITY; 
        
        ArrayList<Double> values = new ArrayList<Double> ();
        
        if(bot.enemyWaves.size() < 1){
			return;
		}
        
       for(int x = 0; x < bot.enemyWaves.size(); x++){
        	EnemyWave w = bot.enemyWaves.get(x);
        	double[] finalWave = w.getFinalWave();
        	for(int j=0; j < WaveManager.BINS; j++){
        		double binValue = finalWave[j];
        		values.add(binValue);
        		if(binValue < minValue)
                        minValue = binValue;
        		if(binValue > maxValue)
        			maxValue = binValue;
        	}
        }
        
        double avg = average(values);
        double stDev = standardDeviation(values);
        

        double radius =3.0;
        
        for(int x = 0; x < bot.enemyWaves.size(); x++){
            EnemyWave w = bot.enemyWaves.get(x);
            double[] finalWave = w.getFinalWave();
	        for(int i=0; i < WaveManager.BINS; i++){
	        	if(w != null && w.aimedAtMe){
		        	double ang = WaveManager.getAngleToBin(i, w);
		        	Point2D.Double pt = DRUtils.project(w.sourceLocation, ang, w.getDistanceTraveled(Time));
		        	g.setColor(riskColor((finalWave[i]-minValue), avg-minValue, stDev, false, 2.0));
		        	g.fillOval((int)(pt.x - radius), (int)(pt.y - radius), (int)(radius*2.0), (int)(radius*2.0));
	        	}
	        }
	    }
    }
	
	/**
	 * Maps risk onto a blue-to-red scale spanning avg ± maxStDev·stDev, green always 0: red climbs
	 * from 0 at the low end to 255 at the high end and blue does the reverse, each passed through
	 * DRUtils.limit with bounds 0 and 255. With avg 0.5, stDev 0.1 and maxStDev 2 the span is 0.3
	 * to 0.7, so risk 0.5 gives red 127 and blue 127, and risk 0.7 gives red 255 and blue 0.
	 */
	public static Color riskColor(double risk, double avg, double stDev, boolean safestYellow, double maxStDev){
			return (new Color	(	
							(int)DRUtils.limit(0, 255*  (risk-(avg-maxStDev*stDev))/(2*maxStDev*stDev)  , 255),
							0,
							(int)DRUtils.limit(0, 255*  ((avg+maxStDev*stDev)-risk )/(2*maxStDev*stDev), 255)
						)
			);
	}
	/**
	 * Population standard deviation: the squared deviations from the mean are summed and divided
	 * by the count, not count minus one. Values 1, 2, 3 give mean 2 and sqrt(2/3) ≈ 0.816; an
	 * empty list gives NaN.
	 */
	public static double standardDeviation(ArrayList<Double> values){
		double avg = average(values), sumSquares = 0.0;
		for(int x=0; x<values.size(); x++) sumSquares += DRUtils.square(avg - values.get(x));
		return Math.sqrt(sumSquares/values.size());
	}
	
	/**
	 * Arithmetic mean; an empty list gives 0.0/0, which is NaN rather than an exception.
	 */
	public static double average(ArrayList<Double> values){
		double sum = 0.0;
		for(int x=0; x<values.size(); x++) sum += values.get(x);
		return sum/values.size();
	}

}
