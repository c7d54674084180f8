/*
 * Elects a new monitor: the constructor strips each station down to its ACTIVE bit, and each
 * advance keeps the lowest-numbered active station seen as the candidate. When the token reaches
 * that candidate again, the station becomes monitor and a priority-0 NormalToken replaces this
 * one.
 */
package animation.tr;

import java.awt.Color;
import java.awt.Graphics;

class ClaimToken extends Token {
	private int candidate;

	ClaimToken(int pos, NetPaint netPaint) {
		super(pos, netPaint);
		for (int i = 0; i < netPaint.getAnz(); i++) {
			netPaint.st[i].setFunction(netPaint.st[i].getFunction() & Station.ACTIVE);
		} // Alle Funktionen außer Bit 1 deaktivieren

		if (isAtStation() != -1) {
			candidate = isAtStation();
		} else {
			// anz + 1 is larger than every station index, so the first active station passed
			// becomes the candidate.
			candidate = netPaint.getAnz() + 1;
		}
	}

	public Token advanceToken() {
		super.advanceToken();
		int nStation = isAtStation();
		if (nStation != lastStation && nStation != -1) {
			lastStation = nStation;
			Station station = netPaint.st[lastStation];

			if (candidate == lastStation) {
				if (station.isActive()) {
					station.setFunction(station.getFunction() | Station.MONITOR);
					return new NormalToken(pos, netPaint, 0);
				} else {
					candidate = netPaint.getAnz() + 1;
				}
			}

			if (station.isActive() && candidate > lastStation) {
				candidate = lastStation;
			}
		}
		return this;
	}

	public synchronized void drawToken(Graphics g) {
		int x = xcenter + (int) (Math.cos(angle) * xradius);
		int y = ycenter + (int) (Math.sin(angle) * yradius);

		g.setColor(Color.green);
		g.fillOval(x - 5, y - 5, 10, 10);
		g.setPaintMode();
	}
}
