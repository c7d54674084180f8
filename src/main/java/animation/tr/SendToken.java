/*
 * Animates a token carrying one transfer from a station to its first pending receiver and back.
 * The constructor claims that receiver. Each advanceToken step moves one degree, lets passing
 * stations reserve a higher priority and grows three frame counters measured from the sender and
 * receiver angles. Once every frame is verified, netPaint.sendoff is called and a NormalToken
 * replaces this one. drawToken renders the frame trail and a sender-to-receiver arrow from the
 * same state.
 */
package animation.tr;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

class SendToken extends Token {
	
	protected int sendStation;
	protected int receiveStation;
	
	protected int sendPos;
	protected int receivePos;
	protected int verifyPos;

	protected final int numFrames = 20;
	
	/**
	 * Counts of frames that have passed the sender, passed the receiver and been verified; each
	 * rises by at most one per step.
	 */
	protected int maxFrameSend = 0;
	protected int maxFrameReceived = 0;
	protected int maxFrameVerified = 0;
	
	protected int distFactor = 3;

	SendToken(int pos, NetPaint netPaint, int prio, int sendStation) {
		super(pos, netPaint);
		
		this.sendStation = sendStation;
		
		// getReceiver also flags the sender as sending, and it fails on an empty receiver list, so
		// the sending station must want to send.
		receiveStation = netPaint.st[this.sendStation].getReceiver();
		netPaint.st[receiveStation].setReceiving(true);
	
		sendPos = (this.sendStation * 360 / netPaint.getAnz());
		receivePos = (receiveStation * 360 / netPaint.getAnz());
		verifyPos = sendPos;
		this.priority = prio;
		
		netPaint.sta.tokenstatus.setText(
			getPrioString() + " 0 0 " + getReservePrioString());
	
	}
	
	public Token advanceToken() {
		super.advanceToken();
	
		int in = isAtStation();
		if((in != lastStation) && (in != -1)) {
			lastStation = in;
			Station st = netPaint.st[lastStation];
			if(st.wantToSend() && st.getPriority() > reservePriority) {
				reservePriority = st.getPriority();
				if(st.isMonitor()) 
					netPaint.sta.tokenstatus.setText(
						getPrioString() + " 0 1 " + 
						getReservePrioString());
				else 
					netPaint.sta.tokenstatus.setText(
						getPrioString() + " 0 0 " + 
						getReservePrioString());
			}
		}

		// Degrees travelled past the sender, wrapped to 0..359; the count rises only on an exact
		// match, e.g. pos = sendPos + 3 gives 3/3 = 1 = maxFrameSend + 1.
		int tempPos = pos - sendPos;
		if(tempPos < 0) tempPos += 360; 
		
		if((tempPos / distFactor) == maxFrameSend + 1) 
			maxFrameSend++;
		
		tempPos = pos - receivePos;
		if(tempPos < 0) tempPos += 360; 
		
		if((tempPos / distFactor) == maxFrameReceived + 1) 
			maxFrameReceived++;
		
		tempPos = pos - verifyPos;
		if(tempPos < 0) tempPos += 360; 
		
		// Verification uses the sender's angle but also needs the frame to have been received;
		// since the match must be exact, a missed first step past the sender means counting can
		// only start after the token wraps round to it again.
		if((tempPos / distFactor) == maxFrameVerified + 1) 
			if((tempPos / distFactor) <= maxFrameReceived)
				maxFrameVerified++;
		
		// A reservation above the current priority is recorded on the sender so it can be restored
		// later, and the free token starts at the sender's angle with the higher of the two
		// priorities.
		if(maxFrameVerified >= numFrames) {
			netPaint.sendoff(sendStation, receiveStation);
			
			if(reservePriority > priority)
				netPaint.st[sendStation].pushPriority(reservePriority, 
						priority);
			
			return new NormalToken(sendPos, netPaint, 
				Math.max(priority, reservePriority));
			
		} else {
			if(netPaint.sta.animopt == 1) {
			return new SendFrameLostToken(pos, netPaint, priority, 
							sendStation, receiveStation,
							maxFrameSend, maxFrameReceived,
							maxFrameVerified);
			} else {
				return this;
			}
		}
	}
	
	public synchronized void drawToken(Graphics g) {
		int p;
		
		// Frame i sits i·distFactor degrees behind the token: filled while sent but not received,
		// hollow while received but not verified.
		for(int i=0; i < numFrames; i++) {
			// shift the frame position into the positive range
			p = pos - i * distFactor;
			if(p < 360) p+=360; 
			
			double angle = 2 * Math.PI * p / 360;
			int x = xcenter + (int)(Math.cos(angle) * xradius);
			int y = ycenter + (int)(Math.sin(angle) * yradius);
			
			g.setColor(Color.blue);
			if(i <= maxFrameSend &&
			   i >  maxFrameReceived  &&
			   i >= maxFrameVerified)	
				g.fillOval(x - 5, y - 5, 10, 10);
			else if(i <= maxFrameSend &&
					i <= maxFrameReceived  &&
					i > maxFrameVerified)
				g.drawOval(x - 5, y - 5, 10, 10);
		}
			
		g.setColor(Color.black);
		// Arc 50 pixels inside the ring with one point per degree; a smaller receiver angle is
		// unwrapped, e.g. 270 to 90 becomes 270 to 450, so d = 180.
		int p1 = sendPos, p2 = receivePos;
		
		if(p1>p2)
			p2 += 360;
		int d = Math.abs(p2 - p1);
		int xpoints[] = new int[d];
		int ypoints[] = new int[d];
		for(p = p1; p < p2; p++) {
			int pp;
			if(p > 360) {
				pp = p - 360;
			} else
				pp = p;
			double angle = 2 * Math.PI * pp / 360;
			xpoints[p-p1] = xcenter + (int)(Math.cos(angle) * 
											 (xradius - 50));
			ypoints[p-p1] = ycenter + (int)(Math.sin(angle) * 
											 (yradius - 50));
		}

		g.drawPolyline(xpoints, ypoints, d);
		
		// arrow head at the receiving end of the line
		if(Math.abs(xpoints[d-1]-xpoints[d-3]) > Math.abs(ypoints[d-1]-ypoints[d-3])) {
			// The barbs run 5 pixels either side of the point two degrees back, so the arc needs
			// at least three points.
			g.drawLine(xpoints[d-1], ypoints[d-1], xpoints[d-3], ypoints[d-3] + 5);
			g.drawLine(xpoints[d-1], ypoints[d-1], xpoints[d-3], ypoints[d-3] - 5);
		}
		else {
			g.drawLine(xpoints[d-1], ypoints[d-1], xpoints[d-3] + 5, ypoints[d-3]);
			g.drawLine(xpoints[d-1], ypoints[d-1], xpoints[d-3] - 5, ypoints[d-3]);
		}

	}

	/**
	 * Returns the vertical edge nearer the centre, or the middle on a tie: x 100, width 40 and
	 * xcenter 200 give 140.
	 */
	private int getCloseToCenterX(Rectangle r) {
		int x1 = Math.abs(r.x - xcenter);
		int x2 = Math.abs(r.x + r.width - xcenter);
		if(x1<x2) return r.x;
		else if(x1>x2) return r.x + r.width;
		else return r.x + r.width/2;
	}
	
	private int getCloseToCenterY(Rectangle r) {
		int y1 = Math.abs(r.y - ycenter);
		int y2 = Math.abs(r.y + r.height - ycenter);
		if(y1<y2) return r.y;
		else if(y1>y2) return r.y + r.height;
		else return r.y + r.height/2;
	}

}
