/*
 * Base for the ring's circulating tokens: pos is an angle in whole degrees from 0 to 359, angle is
 * its radian form, and the ellipse fields match the one stations are drawn on. advanceToken moves
 * pos, and subclasses override it to return a replacement token. isAtStation reports which
 * station, if any, sits exactly at pos.
 */
package animation.tr;

import java.awt.Graphics;

abstract class Token {
    
	protected int pos;
	protected double angle;
	protected NetPaint netPaint;
	protected int lastStation = -1;
	protected int priority = 0;
	protected int reservePriority = 0;

	// pads the binary form to three digits
	private String getBinaryString(int i) {
		String s = Integer.toBinaryString(i);
		// Values 0..7 come out as three bits, e.g. 5 gives "101"; wider values are left unpadded.
		switch(s.length()) {
			case 1 : s = "00" + s; break;
			case 2 : s = "0" + s; break;
		}
		return s;
	}
	
	public String getPrioString() {
		return getBinaryString(priority);
	}
	
	public String getReservePrioString() {
		return getBinaryString(reservePriority);
	}

	int xcenter;
	int ycenter;
	int xradius;
	int yradius;

	public void updateDimensions() {
		xcenter = netPaint.getSize().width/2;
		ycenter = netPaint.getSize().height/2;
		xradius = (netPaint.getSize().width - netPaint.maxComponentWidth - 20) / 2;
		yradius = (netPaint.getSize().height - netPaint.maxComponentHeight - 20) / 2;
	}
	
	protected int isAtStation() {
		int x = xcenter + (int)(Math.cos(angle) * 
								 xradius);
		int y = ycenter + (int)(Math.sin(angle) * 
								 yradius);
		
		// station at the token's screen position
		int in = netPaint.find(x,y);
		if(in == -1) return in;
		// A station counts only when pos equals its integer angle exactly, e.g. station 1 of 6 at
		// 60 degrees.
		int t = in * 360 / netPaint.getAnz();
		
		return (t==pos) ? in : -1;
	}
	
	Token(int pos, NetPaint n) {
		this.pos = pos;
		angle =	2 * Math.PI * this.pos / 360;
		netPaint = n;
		updateDimensions();

	}
	
	public abstract void drawToken(Graphics g);

	public void drawToken() {
		Graphics g = netPaint.getGraphics();
		drawToken(g);
		g.dispose();
	}

	public Token advanceToken(int d) {
		pos += d;
		// A single subtraction keeps pos in 0..359 only for steps of 0 to 360.
		if(pos >= 360) pos -= 360;
		angle =	2 * Math.PI * pos / 360;
		return this;
	}
	
	public Token advanceToken() {
		return advanceToken(1);
	}

}
