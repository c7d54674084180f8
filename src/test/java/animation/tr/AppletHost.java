package animation.tr;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Label;
import java.awt.MediaTracker;
import java.awt.MenuItem;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Test helper standing in for the part of IcedTea-Web that hands MainApplet its stub and context:
 * a file: code base at the web folder, and showDocument recorded instead of opening a browser.
 * It also clicks the windows' controls as a user does, through their own listeners.
 */
class AppletHost implements AppletStub, AppletContext {
	final MainApplet applet = new MainApplet();
	final URL base;
	URL shown;
	String shownTarget;

	AppletHost() throws Exception {
		base = new File("src/main/web/").toURI().toURL();
		applet.setStub(this);
		applet.init();
		// the start page has painted both pictures before a user can click; here they are awaited
		MediaTracker mt = new MediaTracker(applet);
		mt.addImage(getImage(new URL(base, "comp1.gif")), 0);
		mt.addImage(getImage(new URL(base, "comp3.gif")), 0);
		mt.waitForAll();
	}

	/** Clicks "Start Animation" and returns the new ring window once its stations are drawn. */
	TokenRing openRing() throws Exception {
		List<Frame> before = Arrays.asList(Frame.getFrames());
		click(find(applet, MainApplet.getResourceBundle().getString("startAnimation")));
		for (Frame f : Frame.getFrames()) {
			if (f instanceof TokenRing && !before.contains(f)) {
				TokenRing ring = (TokenRing) f;
				waitFor(() -> ring.netz.st[0].getPosition().width > 0);
				return ring;
			}
		}
		throw new AssertionError("no ring window opened");
	}

	/**
	 * Ends each ring's token between two steps, as a Thread.stop inside AWT could keep AWT's lock,
	 * and closes every window.
	 */
	static void closeAll() throws Exception {
		for (Frame f : Frame.getFrames()) {
			TokenThread t = f instanceof TokenRing ? ((TokenRing) f).netz.t : null;
			if (t != null) {
				t.setTerminate(true);
				t.join(2000);
			}
			f.dispose();
		}
	}

	static Component find(Container c, String text) {
		for (Component k : c.getComponents()) {
			if (k instanceof Button && ((Button) k).getLabel().equals(text)
					|| k instanceof Label && ((Label) k).getText().equals(text))
				return k;
			Component inner = k instanceof Container ? find((Container) k, text) : null;
			if (inner != null) return inner;
		}
		return null;
	}

	static MenuItem menuItem(Frame f, String item) {
		for (int i = 0; i < f.getMenuBar().getMenuCount(); i++)
			for (int j = 0; j < f.getMenuBar().getMenu(i).getItemCount(); j++)
				if (f.getMenuBar().getMenu(i).getItem(j).getLabel().equals(item))
					return f.getMenuBar().getMenu(i).getItem(j);
		return null;
	}

	static void click(Object o) throws Exception {
		EventQueue.invokeAndWait(() -> fire(o));
	}

	/** Sends a button or menu item its action event; on the event thread, as a click does. */
	static void fire(Object o) {
		if (o instanceof MenuItem)
			((MenuItem) o).dispatchEvent(new ActionEvent(o, ActionEvent.ACTION_PERFORMED,
				((MenuItem) o).getActionCommand()));
		else
			((Button) o).dispatchEvent(new ActionEvent(o, ActionEvent.ACTION_PERFORMED,
				((Button) o).getActionCommand()));
	}

	/** A left click on station i of the ring, at the middle of its picture. */
	static void clickStation(TokenRing ring, int i) throws Exception {
		Rectangle r = ring.netz.st[i].getPosition();
		EventQueue.invokeAndWait(() -> ring.netz.dispatchEvent(new MouseEvent(ring.netz,
			MouseEvent.MOUSE_CLICKED, 0, InputEvent.BUTTON1_MASK,
			r.x + r.width / 2, r.y + r.height / 2, 1, false)));
	}

	/** Paints the ring now, which also places the stations' hit boxes. */
	static void paint(TokenRing ring) throws Exception {
		EventQueue.invokeAndWait(() -> {
			Graphics g = ring.netz.getGraphics();
			ring.netz.paint(g);
			g.dispose();
		});
	}

	static void waitFor(BooleanSupplier done) throws Exception {
		for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) Thread.sleep(10);
		if (!done.getAsBoolean()) throw new AssertionError("timed out");
	}

	public boolean isActive() { return true; }
	public URL getDocumentBase() { return base; }
	public URL getCodeBase() { return base; }
	public String getParameter(String name) { return null; }
	public AppletContext getAppletContext() { return this; }
	public void appletResize(int width, int height) {}

	public AudioClip getAudioClip(URL url) { return null; }
	public Image getImage(URL url) { return Toolkit.getDefaultToolkit().getImage(url); }
	public Applet getApplet(String name) { return null; }
	public Enumeration<Applet> getApplets() { return null; }
	public void showDocument(URL url) { showDocument(url, "_self"); }
	public void showDocument(URL url, String target) { shown = url; shownTarget = target; }
	public void showStatus(String status) {}
	public void setStream(String key, InputStream stream) {}
	public InputStream getStream(String key) { return null; }
	public Iterator<String> getStreamKeys() { return null; }
}
