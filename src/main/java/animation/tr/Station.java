/*
 * Keeps one ring station's state: function bits, a queue of pending receivers, a priority of 0..7
 * picked from a popup menu, and paired stacks of raised and original priorities. SendToken claims
 * the first receiver through getReceiver, checks wantToSend and getPriority while passing, and
 * records raises with pushPriority, which checkPriority later undoes. drawStation paints the node
 * on the same ellipse that tokens travel and stores its bounds in position, so contains hits where
 * the station was last drawn.
 */
package animation.tr;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Menu;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

class Station implements ActionListener {
	public static final int ACTIVE = 1;
	public static final int MONITOR = 2;
	
	private int function;
	private NetPaint netPaint;
	private Rectangle position;
	private Vector receiveStations;
	private boolean sending = false;
	private boolean receiving = false;
	private int num;
	private int priority = 0;
	private Vector npriorityStack;
	private Vector opriorityStack;

	public Station(int n, NetPaint np) {
		num = n;
		position = new Rectangle();
		netPaint = np;
		receiveStations = new Vector();
		npriorityStack = new Vector();
		opriorityStack = new Vector();
		setFunction(ACTIVE);
	}

	public Rectangle getPosition() {
		return position;
	}
	
	public void clearFunction(int f) {
		// f^0xffff turns off f's bits within the low 16. For example, function 3 cleared of ACTIVE
		// gives 2, then the check below also drops MONITOR, leaving 0.
		function &= (f^0xffff);
		// an inactive station cannot remain monitor
		if((!isActive()) && (isMonitor()))
			clearFunction(Station.MONITOR);
	}
	
	public void setFunction(int f) {
		function |= f;
	}
	
	public int getFunction() {
		return function;
	}

	public boolean isActive() {
		return (function & ACTIVE)==ACTIVE;
	}
	
	public boolean isMonitor() {
		return (function & MONITOR)==MONITOR;
	}


	public void addReceiver(int rec) {
		receiveStations.addElement(new Integer(rec));
	}

	/**
	 * Receivers are served in the order they were added; Vector.firstElement throws on an empty
	 * list, so check wantToSend first.
	 */
	public int getReceiver() {
		sending = true;
		return ((Integer)receiveStations.firstElement()).intValue();
	}
	
	public void sendFinished(int i) {
		// Removes only the first entry equal to i, so a receiver queued twice stays pending once.
		receiveStations.removeElement(new Integer(i));
		sending = false;
	}

	public void setReceiving(boolean r) {
		receiving = r;
	}

	public void clearStation() {
		receiveStations.removeAllElements();
		sending = false;
		receiving = false;
	}

	public boolean wantToSend() {
		return !(receiveStations.isEmpty());
	}

	public void fillPopupMenu(PopupMenu p) {
		
		// Items 0..7 use their number as both label and action command, which actionPerformed
		// parses into the priority.
		Menu priority = new Menu("Priority " + this.priority);
		
		for(int i=0; i<8; i++) {
			MenuItem item = new MenuItem("" + i);
			item.addActionListener(this);
			priority.add(item);
		}	
		
		p.add(priority);
		if(!receiveStations.isEmpty()) {
			p.addSeparator();
			// One informational entry per pending transfer; these items get no listener.
			for(int i=0; i < receiveStations.size(); i++) {
				int j = ((Integer)receiveStations.elementAt(i)).intValue();
				p.add(new MenuItem(this.num + " to " + j));
			}
		}
	}

	public void actionPerformed(ActionEvent e) {
		this.priority = (new Integer(e.getActionCommand())).intValue();
	}
	
	public int getPriority() {
		return this.priority;
	}
	
	public void pushPriority(int np, int op) {
		System.out.println("np: " + np + " op: " + op);
		// Both stacks grow at index 0 together, so their heads always belong to the same raise.
		npriorityStack.insertElementAt(new Integer(np), 0);
		opriorityStack.insertElementAt(new Integer(op), 0);
	}

	public int checkPriority(int p) {
		if(opriorityStack.isEmpty()) return p;
		// Only a priority equal to the latest raise is restored: after pushPriority(5, 2),
		// checkPriority(5) returns 2 and pops both stacks, while checkPriority(3) returns 3
		// unchanged.
		if(p == ((Integer)npriorityStack.firstElement()).intValue()) {
			System.out.println("priority: " + p + " newp: " + 
				npriorityStack.firstElement() + " oldp: " + 
				opriorityStack.firstElement());
			p = ((Integer)opriorityStack.firstElement()).intValue();
			opriorityStack.removeElementAt(0);
			npriorityStack.removeElementAt(0);
		}
		return p;
	}
	

	public void drawStation(Graphics g) {
		drawNode(g);

		// A station with pending sends draws a rectangle around itself and an oval around each
		// receiver, both in its own colour.
		if(!receiveStations.isEmpty()) {
			drawSendFrame(g);
			for(int i=0; i < receiveStations.size(); i++) {
				int j = ((Integer)receiveStations.elementAt(i)).intValue();
				netPaint.st[j].drawReceiveFrame(g, num);
			}
		}
	}


	public void drawSendFrame() {
		Graphics g = netPaint.getGraphics(); 
		drawSendFrame(g);
		g.dispose();
	}

	public void drawSendFrame(Graphics g) {
		g.setColor(NetPaint.COLOURS[num]);
		// Each frame grows by the station number on every side, so frames from different senders
		// around one node nest instead of overlapping.
		g.drawRect(position.x - 6 - num, position.y - 4 - num,    
				 position.width + 8 + 2 * num, 
				 position.height + 8 + 2 * num);
	}
	
	public void drawReceiveFrame(int r) {
		Graphics g = netPaint.getGraphics(); 
		drawReceiveFrame(g, r);
		g.dispose();
	}
	 
	public void drawReceiveFrame(Graphics g, int r) {
		g.setColor(NetPaint.COLOURS[r]);
		g.drawOval(position.x - 6 - r, position.y - 4 - r,    
				 position.width + 8 + 2 * r, 
				 position.height + 8 + 2 * r);
	}

	public boolean contains(int x, int y) {
		return position.contains(x,y);
	}



	public void drawNode(Graphics g) {
		// Same ellipse as Token.updateDimensions, leaving room for the largest node image plus a
		// 20 pixel margin; station num sits at angle 2π·num/anz.
		double t = 2 * Math.PI * num / netPaint.getAnz();
		int width = netPaint.getSize().width;
		int height = netPaint.getSize().height;

		int xradius = (width - netPaint.maxComponentWidth - 20) / 2;
		int yradius = (height - netPaint.maxComponentHeight - 20) / 2;
		int xcenter = width/2;
		int ycenter = height/2;

		int x = xcenter + (int)(Math.cos(t) * xradius);
		int y = ycenter + (int)(Math.sin(t) * yradius);	

		if(isMonitor()) 
			g.drawImage(netPaint.monitorNode, 
				x - netPaint.maxComponentWidth/2, 
				y - netPaint.maxComponentHeight/2, 
				netPaint);
		else 
			g.drawImage(netPaint.normalNode, 
				x - netPaint.maxComponentWidth/2, 
				y - netPaint.maxComponentHeight/2, 
				netPaint);
		
		// The bounds are recomputed on each draw, so hit tests follow a window resize only after a
		// repaint.
		position.setBounds(x - netPaint.maxComponentWidth/2, 
				y - netPaint.maxComponentHeight/2, 
				netPaint.maxComponentWidth, 
				netPaint.maxComponentHeight);
		
		// station number, drawn inside the ring
		g.setColor(Color.white);
		x = xcenter - 10 + (int)(Math.cos(t) * (xradius - 40));
		y = ycenter + (int)(Math.sin(t) * (yradius - 40));	
		g.drawString("" + num, x, y);
		
		if(!this.isActive()) this.drawStationOff(g);

	}

	public void drawStationOff(Graphics g) {
		g.setColor(Color.red);
	
		// Because of XOR against the background, drawing the cross a second time erases it; paint
		// mode is restored afterwards so later drawing is normal.
		g.setXORMode(netPaint.getBackground());

		// Paired lines one pixel apart make each diagonal two pixels thick.
		g.drawLine(position.x, position.y,
				   position.x + netPaint.maxComponentWidth, 
				   position.y + netPaint.maxComponentHeight);
		g.drawLine(position.x + 1, position.y,
				   position.x + netPaint.maxComponentWidth + 1, 
				   position.y + netPaint.maxComponentHeight);	
		g.drawLine(position.x + netPaint.maxComponentWidth, position.y, 
				   position.x, position.y + netPaint.maxComponentHeight);
		g.drawLine(position.x + netPaint.maxComponentWidth - 1, position.y, 
				   position.x - 1, position.y + netPaint.maxComponentHeight);

		g.setPaintMode();
	}

}
