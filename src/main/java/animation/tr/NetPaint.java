package animation.tr;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Polygon;
import java.awt.PopupMenu;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

/**
 * Draws the ring and its stations through an off-screen buffer and turns mouse clicks into station
 * selections.
 */
class NetPaint extends Canvas implements  MouseMotionListener, MouseListener {

	//Colors for Stations
	public final static Color COLOURS[] = {Color.black, Color.blue, Color.cyan, Color.darkGray,
														Color.gray, Color.green, Color.magenta, Color.orange, Color.pink,
														Color.red, Color.white, Color.yellow,
	};

	//Max. no. of Stations
	private static final int MAXSTATIONS = COLOURS.length;


	private int anz = 0;							// no. of Stations
	Station[] st;									// Array of all stations
	private int farbnr = 0;							// counter for colours

	TokenRing sta;									// TokenRing to communicate
	private int sendStation;						// currently sending Station
	private int receiveStation;						// currently receiving Statioin

	private static String message = "";				// broadcast message text
	private int selectmode = 1; 					//1: Select send & receive stations
											  	  	//2: Switch stations on/off
	public final int maxComponentWidth; 			//max width of node image
	public final int maxComponentHeight;			//max height of node image
	public final Image normalNode;					//Image for normal node
	public final Image monitorNode;					//Image for monitor node

	TokenThread t = null;							//TokenThread of current animation


	private boolean sendmode = false;
	//true: Selection of send & receive stations possible

	private Image buffer = null;					//Double-Buffering Image
	private Graphics bg = null;						//Double-Buffering Graphics
	private PopupMenu pm = new PopupMenu("Node Info");//PopupMenu for Station info/options

	public NetPaint(TokenRing rs) {
		add(pm);
		normalNode = rs.getNormalNode();
		monitorNode = rs.getMonitorNode();
		//calculate maximum component width and height
		//with some rounding corrections
		maxComponentWidth=Math.max(normalNode.getWidth(this)-5,monitorNode.getWidth(this)-5);
		maxComponentHeight=Math.max(normalNode.getHeight(this),monitorNode.getHeight(this));

		sta = rs;
		st = new Station[MAXSTATIONS];

		st[0] = new Station(0, this);
		// Station 0 starts as the monitor; the ring starts with two stations.
		st[0].setFunction(Station.MONITOR);	//specify 0 as the monitor station
		st[1] = new Station(1, this);
		anz = 2;

		// A value of -1 means no station is selected.
		sendStation = -1;
		receiveStation = -1;

		addMouseMotionListener(this);
		addMouseListener(this);
	}

	public int getAnz() {
		return anz;
	}

	public void setSelectMode(int i) {
		selectmode = i;
	}

	public void setsend(boolean b) { sendmode = b; }

	public void sendoff(int i, int j) {
		st[i].sendFinished(j);
		st[j].setReceiving(false);
		repaint();
	}

	public boolean token_lives() {
		if (t != null && t.isAlive()) return true;
		else return false;
	}

	public int find(int x, int y) {
		//search if a station contains the coordinates x/y
		for (int i = 0; i < anz; i++){
			if (st[i].contains(x, y)) return i;
		}
		return -1;
	}

	public void setMessageText(String s) {
		message = s;
		repaint();
	}

	public void startanim(int frameTime, int frameLength) {
		removeComponentListener(t);	// left by a thread that Send Stop ended
		// The first token starts at angle 0, which is station 0, with priority 0.
		t = new TokenThread(new NormalToken(0, this, 0), this, frameTime);
		addComponentListener(t);
		t.start();
		sendmode = true;
	}

	/**
	 * Does nothing unless the token thread is alive; otherwise it clears every station and the
	 * selection so the next run starts fresh.
	 */
	public void stopanim() {
		if (token_lives()) {
			t.stop();	// simulation stopped

			removeComponentListener(t);
			t = null;

			for (int i = 0; i < anz; i++) {
				st[i].clearStation();
				st[i].setFunction(Station.ACTIVE);
			}

			sendStation = -1;
			receiveStation = -1;
			repaint();
			sendmode = false;
		}
	}

	/**
	 * The token thread ends after its current step; the token stays where it is.
	 */
	public void sendestop() {
		t.setTerminate(true);
	}

	/**
	 * Skips the default background clear; the buffered paint covers the whole area, which avoids
	 * flicker.
	 */
	public void update(Graphics g) { paint(g); }

	public void paint(Graphics g) {


		if (buffer == null){
			buffer = createImage(getSize().width, getSize().height);
			bg = buffer.getGraphics();
		}
		// The buffer is rebuilt whenever the canvas size changes.
		if ((buffer.getWidth(this) != getSize().width) || (buffer.getHeight(this) != getSize().height)) {
			buffer = createImage(getSize().width, getSize().height);
			if (bg != null) bg.dispose();
			bg = buffer.getGraphics();
		}
		//clear buffer
		bg.clearRect(0, 0, getSize().width - 1, getSize().height - 1);

		//calculate circle radius
		int xradius = (getSize().width -  maxComponentWidth - 20) / 2;
		int yradius = (getSize().height - maxComponentHeight - 20) / 2;
		//calculate center
		int xcenter = getSize().width / 2;
		int ycenter = getSize().height / 2;
		//initialize polygon
		Polygon P = new Polygon();
		//number of steps
		int steps = 360;

		bg.setColor(Color.black); //circle should be black
		//make circle from steps
		for (int i = 0; i < steps; i++) {
			// One point per degree; angles here match the token's position in degrees.
			double angle = 2.0 * Math.PI * i / steps;
			P.addPoint(xcenter + (int) (Math.cos(angle) * xradius),
						ycenter + (int) (Math.sin(angle) * yradius));
		}
		//paint circle
		bg.drawPolygon(P);

		//paint stations
		for (int i = 0; i < anz; i++) {
			st[i].drawStation(bg);
		}

		// While a sender is chosen but no receiver yet, its frame is redrawn on every paint.
		if (sendStation != -1) {
			st[sendStation].drawSendFrame(bg);
		}

		FontMetrics fm = bg.getFontMetrics(bg.getFont());

		//paint message
		bg.setColor(Color.red);

		int width = fm.stringWidth(message);

		bg.drawString(message,
			getSize().width/2-width/2, //starting beginning from the middle
			getSize().height/2-5); //for a good reading value

		//paint animation token
		if (t != null) {
			t.drawToken(bg);
		}

		//display buffer on screen
		g.drawImage(buffer,0,0,this);

		// Flushes pending drawing so the frame shows at once.
		getToolkit().sync();
	}

	/**
	 * Returns false once MAXSTATIONS is reached.
	 */
	public boolean addStation() {
		if (anz < MAXSTATIONS) {
			st[anz] = new Station(anz, this);
			anz++;

			sta.status.append("There are " + anz + " Stations in use now.\n");
			repaint();
			return true;
		}
		return false;
	}

	/**
	 * Never goes below two stations and drops the highest index. The old Station object stays in
	 * st until addStation replaces it.
	 */
	public boolean removeStation() {
		int alreadyright = 1;
		if (anz > 2) {
			anz--;
			sta.status.append("There are " + anz + " Stations in use now.\n");
		} else alreadyright = 0;

		repaint();
		return alreadyright == 1;
	}

	/**
	 * Returns the lowest-numbered monitor, or -1 if there is none.
	 */
	public int getMonitor() {
		for (int i = 0; i < anz; i++) {
			if (st[i].isMonitor()) return i;
		}
		return -1;
	}

	//MouseEvent Handling

	public void mouseMoved(MouseEvent me) {
		if (find(me.getX(), me.getY()) >= 0)
		{
			// The hand cursor is shown only while selection is possible.
			if (!sta.getCursor().equals(new Cursor(Cursor.HAND_CURSOR)) && sendmode)
				sta.setCursor(new Cursor(Cursor.HAND_CURSOR));
		}
		else
		{
			if (!sta.getCursor().equals(new Cursor(Cursor.DEFAULT_CURSOR)))
				sta.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		}
	}

	public void mouseDragged(MouseEvent me) {}

	public void mousePressed(MouseEvent me) {
		int nr;
		nr = find(me.getX(), me.getY());
		if (nr >= 0) {
			//Display Station Information Popup-Menu

			if (me.isPopupTrigger()) {
				remove(pm);
				pm = new PopupMenu("Node " + nr);
				add(pm);
				st[nr].fillPopupMenu(pm);
				pm.show(me.getComponent(), me.getX(), me.getY());
			}
		}
	}

	public void mouseReleased(MouseEvent me) {}

	public void mouseEntered(MouseEvent me) {}

	public void mouseExited(MouseEvent me) {
		sta.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
	}

	public void mouseClicked(MouseEvent me) {

		int nr;

		// Right clicks are left to the popup menu in mousePressed.
		if ((me.getModifiers() & InputEvent.BUTTON1_MASK) == 0)
			return; // nur der linke Mausbutton wählt Stationen aus


		nr = find(me.getX(), me.getY());

		// Clicks count only while an animation runs; startanim sets sendmode.
		if (nr >= 0 && sendmode) {
			// Draws straight to the screen, so the next buffered paint may cover it; it is
			// disposed below.
			Graphics g = getGraphics();
			int aanz;

			switch (selectmode) {
				// Select Send & Receive Station
				case 1:

					if (!st[nr].isActive()) { // Station wurde ausgeschaltet
						sta.status.append("Station is off!\n");
						break;
					}
					// Two clicks: the first picks the sender, the second a different station as
					// receiver.
					if (sendStation == -1) { // erste Station wurde ausgewählt
						sendStation = nr;
						sta.status.append("Sending Station No. " + nr +" selected!\n");

						//Frame für ausgewählte Station
						st[nr].drawSendFrame(g);
						break;
					}

					if (sendStation != -1 && nr != sendStation) {
						// zweite Station (muss sich von der ersten unterscheiden)
						receiveStation = nr; // Frame für Station

						sta.status.append("Receiving Station No. " + nr +" selected!\n");

						// The receiver is stored with the sender, and the selection resets so the
						// next click picks a new sender.
						st[sendStation].addReceiver(receiveStation);
						st[nr].drawReceiveFrame(g, sendStation);
						sendStation = -1;
						receiveStation = -1;
						farbnr++;
						if (farbnr > 7) farbnr = 0;
						// wird wohl nicht mehr gebraucht
					}
					break;
				// Switch Stations on/off
				case 2:

					if (st[nr].isActive()) {
						//Station muss ausgeschaltet werden
						//testen ob genug Stationen eingeschaltet bleiben
						aanz = anz;
						for (int i = 0; i < anz; i++)
							if (!st[i].isActive()) aanz--;

						if (aanz > 1) {
							st[nr].clearFunction(Station.ACTIVE);
							sta.status.append("Station No. " + nr + " switched off.\n");
							//clear Station and draw "off" station
							st[nr].drawStationOff(g);
						} else {
							sta.status.append("Simulation with no station makes no sense!\n");
						}
					} else {
						//Station einschalten
						if (!st[nr].isActive()) {
							st[nr].setFunction(Station.ACTIVE);
							sta.status.append("Station No. " + nr + " switched on.\n");
							st[nr].drawStationOff(g);
						}else {
							sta.status.append("Station No. " + nr + " cannot be switched off.\n");
						}
					}
					break;

				// Only an active station can be made monitor; repaint redraws the whole ring.
				case 3:
					//make this station the monitor
					if (st[nr].isActive())
							{
							st[nr].setFunction(Station.MONITOR);
							repaint();
							}
				}

			g.dispose();
		}
	}
}
