/*
 * Simulates a lost token that is never drawn: each advance sleeps 900 ms and updates the monitor
 * countdown label, and on the fifth advance a priority-0 NormalToken restarts at the monitor's
 * position.
 */
package animation.tr;

import java.awt.Graphics;

class LostToken extends Token {
	int count = 0;
	int monitorPos = (360 * netPaint.getMonitor()) / netPaint.getAnz();

	LostToken(int pos, NetPaint netPaint) {
		super(pos, netPaint);
	}

	public Token advanceToken() {
		super.advanceToken();

		try {
			Thread.sleep(900);
		} catch (InterruptedException ex) {
		}

		this.count++;
		netPaint.sta.monitorstatus.setText("Monitor waiting " + count + " ms");

		if (count >= 5) {
			return new NormalToken(monitorPos, netPaint, 0);
		}
		return this;
	}

	public void drawToken(Graphics g) {}
}
