/*
 * Free token circulating the ring. At each new station it updates its priority through the
 * station's checkPriority, and it becomes a SendToken when an active station wants to send at or
 * above that priority. The alive counter starts at the station count and drops with each station
 * passed; monitor visits reset it, and if it reaches zero at a non-monitor station, a ClaimToken
 * starts a monitor election. Selecting the lost-token option replaces it with a LostToken on the
 * next advance.
 */
package animation.tr;

import java.awt.Color;
import java.awt.Graphics;

class NormalToken extends Token {

	private int aliveFrameCounter;
	/**
	 * Starts at anz, which is above any index, so the first monitor passed is adopted; a monitor
	 * with a higher index than the recorded one loses its monitor bit.
	 */
	private int monitorNode;

	NormalToken(int startPos, NetPaint netPaint, int prio) {
		super(startPos, netPaint);
		priority=prio;
		aliveFrameCounter = netPaint.getAnz();
		monitorNode = netPaint.getAnz();
		netPaint.sta.tokenstatus.setText(getPrioString()+" 1 0 000");
	}

	public Token advanceToken() {
		super.advanceToken();
		int nStation;

		if (netPaint.sta.animopt == 2)
			return new LostToken(pos, netPaint);

		nStation = isAtStation();
		if (nStation != lastStation && nStation != -1) {
			lastStation = nStation;
			Station station = netPaint.st[lastStation];
			aliveFrameCounter--;

			if (!station.isActive()) return this;

			int oldPrio=priority;
			priority = station.checkPriority(priority);
			if (oldPrio!=priority)
				netPaint.sta.tokenstatus.setText(getPrioString()+" 1 0 000");

			if (station.wantToSend() && station.getPriority() >= priority) {
				//Station will Daten senden und
				//hat ausreichende Priorität
				//-> Token wird zum Sende-Token

				if (station.getPriority() != priority)
					//push priority in table
					station.pushPriority(station.getPriority(), priority);
				return new SendToken(pos, netPaint, station.getPriority(), nStation);
			}

			//Monitor observation
			if (station.isMonitor()) {
				//if monitor gets token set all R bits to one
				if (monitorNode == nStation) {
					aliveFrameCounter = netPaint.getAnz();
					netPaint.sta.tokenstatus.setText(getPrioString()+" 1 1 000");
					}
				else        if (monitorNode > nStation) {
					monitorNode = nStation;
					aliveFrameCounter = netPaint.getAnz();
					netPaint.sta.tokenstatus.setText(getPrioString()+" 1 1 000");
					}
				else {
					//a lower-numbered monitor exists: drop monitor function
					station.clearFunction(Station.MONITOR);
				}
			} else {
				if (aliveFrameCounter <= 0) return new ClaimToken(pos, netPaint);
			}
		}
		return this;
	}

	public synchronized void drawToken(Graphics g) {
		int x = xcenter + (int) (Math.cos(angle) * xradius);
		int y = ycenter + (int) (Math.sin(angle) * yradius);

		g.setColor(Color.red);
		g.fillOval(x - 5, y - 5, 10, 10);
		g.setPaintMode();

	}
}
