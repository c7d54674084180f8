/*
 * Background loop that moves the token around the ring one step at a time, repainting the panel
 * after each step and pausing in between. The stop flag and delay go through synchronized
 * accessors, and setToken, drawToken and componentResized share that same lock.
 */
package animation.tr;

import java.awt.Graphics;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

class TokenThread extends Thread implements ComponentListener {
	private boolean terminate = false;
	private Token token;
	private NetPaint netPaint;
	private int delay;
	
	TokenThread(Token token, NetPaint netPaint, int delay) {
		super();
		this.token = token;
		this.netPaint = netPaint;
		this.delay = delay;
	}

	/**
	 * Runs until setTerminate(true); the flag is checked only between steps. advanceToken returns
	 * the token used for the next step.
	 */
	public void run() {
		while(!getTerminate()) {
			setToken(token.advanceToken());
			netPaint.repaint();
			try {
				// The pause is SpeedSelect.MAX minus delay, so a larger delay means faster steps;
				// an interrupt only ends the pause early.
				sleep(SpeedSelect.MAX - getDelay());
			}
			catch(InterruptedException iex) {
			}
		}
	}

	public synchronized void setTerminate(boolean terminate) {
		this.terminate = terminate;
	}

	public synchronized boolean getTerminate() {
		return this.terminate;
	}
	
	public synchronized void setToken(Token token) {
		this.token = token;
	}
	
	public synchronized void drawToken(Graphics g) {
		token.drawToken(g);
	}

	public synchronized int getDelay() {
		return delay;
	}

	public synchronized void setDelay(int delay) {
		this.delay = delay;
	}
	
	public void componentHidden(ComponentEvent e) {
	}

	public void componentMoved(ComponentEvent e) {
	}

	public synchronized void componentResized(ComponentEvent e) {
		token.updateDimensions();
	}

	public void componentShown(ComponentEvent e) {
	}
}
