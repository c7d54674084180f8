/*
 * Applet front end that loads the two node images and the text bundle and shows a start panel. A
 * click on the start button opens a new TokenRing window, and the help button opens the help page
 * in a new browser window. The bundle is kept statically, so other classes fetch it with
 * getResourceBundle after init. A static helper thread is started that only suspends itself, and
 * its thread group is exposed through getThreadGroup.
 */
package animation.tr;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ResourceBundle;

public class MainApplet extends Applet implements Runnable {
	private Image normalNode;
	private Image monitorNode;
	/**
	 * Static, so it is shared by applet instances; start creates a thread only when none exists,
	 * and stop clears it so the next start makes a fresh one.
	 */
	private static Thread mainThread = null;
	private static ResourceBundle res;

	public void init() {
		normalNode = getImage(getCodeBase(), "comp1.gif");
		monitorNode = getImage(getCodeBase(), "comp3.gif");

		// Resolved against the default locale, so TokenTexts_de is used on German systems and
		// TokenTexts otherwise.
		res = ResourceBundle.getBundle("TokenTexts");

		setLayout(new BorderLayout());
		Button bStart = new Button(res.getString("startAnimation"));
		bStart.addActionListener(
			new ActionListener () {
				public void actionPerformed(ActionEvent aev) {
					openWindow();
				}
			}
		);

		Button bHelp = new Button(res.getString("help"));
		bHelp.addActionListener(
			new ActionListener () {
				public void actionPerformed(ActionEvent aev) {
					showHelp();
				}
			}
		);


		Panel buttonPanel = new Panel();
		buttonPanel.add(bStart);
		buttonPanel.add(bHelp);


		Label title = new Label(res.getString("title"), Label.CENTER);
		Canvas monitorC = new Canvas() {
			public Dimension getPreferredSize() {
				return new Dimension(80, 80);
			}

			public void paint(Graphics g) {
				// Centers the image in the canvas; while the image is still loading, getWidth
				// returns -1, and the canvas, acting as image observer, repaints once the image
				// arrives.
				g.drawImage(monitorNode,
						  getSize().width / 2 - monitorNode.getWidth(this) / 2,
						  getSize().height / 2 - monitorNode.getHeight(this) / 2,
						  this);
			}
		};

		Canvas normalC = new Canvas() {
			public Dimension getPreferredSize() {
				return new Dimension(80, 80);
			}

			public void paint(Graphics g) {
				g.drawImage(normalNode,
						  getSize().width / 2 - normalNode.getWidth(this) / 2,
						  getSize().height / 2 - normalNode.getHeight(this) / 2,
						  this);
			}
		};

		add("South", buttonPanel);
		add("Center", title);
		add("West", monitorC);
		add("East", normalC);
	}

	public void start() {
		if (mainThread == null) {
			mainThread = new Thread(this);
			mainThread.start();
		}
	}

	public void stop() {
		if (mainThread != null && mainThread.isAlive()) {
			mainThread.stop();
		}
		mainThread = null;
	}

	public void run() {
		mainThread.suspend();
	}

	public void paint(Graphics g) {}

	private void openWindow() {
		Frame token_ring = new TokenRing(normalNode, monitorNode);
		token_ring.setSize(800, 600);
		token_ring.setBackground(Color.lightGray);
		token_ring.show();
	}

	private void showHelp() {
		try {
			getAppletContext().showDocument(new URL(getDocumentBase(),
				"tokenring.html"), "_blank");
		} catch (MalformedURLException e) {
			System.out.println("Error: " + e);
		}
	}

	public static ResourceBundle getResourceBundle() {
		return res;
	}

	public static ThreadGroup getThreadGroup() {
		return mainThread.getThreadGroup();
	}
}
