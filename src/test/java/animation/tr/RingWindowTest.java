/*
 * Each test opens a fresh ring window through AppletHost, works its buttons, menu items and
 * dialogs on the AWT event thread as a user would, and reads back status text, button states, the
 * token thread and the token's drawn position. Because click waits with invokeAndWait, every
 * assertion after a click sees the action's finished effects. Tests that stop or pause a running
 * token first wait with betweenSteps, and closeAll ends any remaining token thread before
 * disposing the windows.
 */
package animation.tr;

import static animation.tr.AppletHost.click;
import static animation.tr.AppletHost.find;
import static animation.tr.AppletHost.menuItem;
import static animation.tr.AppletHost.waitFor;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Button;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Label;
import java.awt.Point;
import java.awt.Scrollbar;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The ring window's menus and switches. */
class RingWindowTest {
	TokenRing ring;

	@BeforeEach
	void open() throws Exception {
		// openRing waits until station 0 has a nonzero width, so station positions are usable as
		// soon as a test begins.
		ring = new AppletHost().openRing();
	}

	@AfterEach
	void close() throws Exception {
		AppletHost.closeAll();
	}

	Button button(String label) {
		// Returns null when no button or label carries that text, which the tests use with
		// assertNotNull to see which of two alternating buttons is currently shown.
		return (Button) find(ring, label);
	}

	/** Where the running token is drawn: its red dot. */
	Point token() {
		// A new TYPE_INT_RGB image starts all black, so only what drawToken paints can be exactly
		// red; the scan runs column by column and returns the first red pixel, or null if none was
		// drawn.
		BufferedImage img = new BufferedImage(ring.netz.getWidth(), ring.netz.getHeight(),
			BufferedImage.TYPE_INT_RGB);
		Graphics g = img.getGraphics();
		ring.netz.t.drawToken(g);
		g.dispose();
		for (int x = 0; x < img.getWidth(); x++)
			for (int y = 0; y < img.getHeight(); y++)
				if (img.getRGB(x, y) == Color.red.getRGB()) return new Point(x, y);
		return null;
	}

	/**
	 * Waits for the token's next step and a little more. At the slowest speed it then sleeps 200 ms,
	 * so Stop or Pause find it asleep, not inside AWT where Thread.stop or suspend keep AWT's locks.
	 */
	void betweenSteps() throws Exception {
		Point p = token();
		// waitFor polls every 10 ms and fails after 1000 polls, roughly ten seconds, if the token
		// has not moved.
		waitFor(() -> !p.equals(token()));
		Thread.sleep(50);
	}

	@Test
	void quitAndTheCloseBoxHideAndDisposeTheWindow() throws Exception {
		click(menuItem(ring, "Quit"));
		assertFalse(ring.isVisible());
		assertFalse(ring.isDisplayable());

		// A second window from a new host checks the close box on its own, since the first ring is
		// already disposed.
		TokenRing other = new AppletHost().openRing();
		EventQueue.invokeAndWait(() ->
			other.dispatchEvent(new WindowEvent(other, WindowEvent.WINDOW_CLOSING)));
		assertFalse(other.isDisplayable());
	}

	SpeedSelect speedSelect() throws Exception {
		// Disposed speed windows can still be listed by Frame.getFrames, so only a showing one is
		// returned.
		click(menuItem(ring, "Animation Speed"));
		for (Frame f : Frame.getFrames())
			if (f instanceof SpeedSelect && f.isShowing()) return (SpeedSelect) f;
		throw new AssertionError("no speed window");
	}

	@Test
	void speedOkSetsTheSleepTimeForTheNextStartAndCancelOrCloseKeepIt() throws Exception {
		SpeedSelect ss = speedSelect();
		Scrollbar bar = (Scrollbar) ss.getComponent(1);
		assertEquals(160, bar.getValue());
		assertEquals(0, bar.getMinimum());
		// An AWT scrollbar can only reach its maximum minus its visible amount, so the reachable
		// range is 0 to 200.
		assertEquals(200, bar.getMaximum() - bar.getVisibleAmount());
		// Setting the value in code sends no adjustment event, so Ok must read the bar's value
		// itself.
		bar.setValue(50);
		click(find(ss, "Ok"));
		assertFalse(ss.isDisplayable());
		assertEquals(50, ring.getSleepTime());

		ss = speedSelect();
		((Scrollbar) ss.getComponent(1)).setValue(10);
		click(find(ss, "Cancel"));
		// Both Cancel and the close box are tried with value 10, and the sleep time set by Ok must
		// remain 50.
		SpeedSelect closed = speedSelect();
		((Scrollbar) closed.getComponent(1)).setValue(10);
		EventQueue.invokeAndWait(() ->
			closed.dispatchEvent(new WindowEvent(closed, WindowEvent.WINDOW_CLOSING)));
		assertEquals(50, ring.getSleepTime());

		click(button("Start"));
		// The new token thread created by Start takes the stored sleep time as its delay.
		assertEquals(50, ring.netz.t.getDelay());
	}

	@Test
	void infoShowsAModalDialogClosedByOk() throws Exception {
		// the modal dialog holds the click until it closes
		EventQueue.invokeLater(() -> AppletHost.fire(menuItem(ring, "Info")));
		// A one-element array lets the polling lambda hand back the dialog it found.
		Dialog[] di = new Dialog[1];
		waitFor(() -> {
			for (Window w : ring.getOwnedWindows())
				if (w instanceof Dialog && w.isShowing()) di[0] = (Dialog) w;
			return di[0] != null;
		});
		assertTrue(di[0].isModal());
		assertTrue(find(di[0], "Token Ring Animation") instanceof Label);
		click(find(di[0], "OK"));
		waitFor(() -> !di[0].isShowing());
	}

	@Test
	void addUpToTwelveAndRemoveDownToTwoStations() throws Exception {
		// The ring starts with two stations, so ten clicks reach twelve and the eleventh is
		// refused.
		for (int i = 3; i <= 12; i++) click(button("Add"));
		assertEquals(12, ring.netz.getAnz());
		assertTrue(ring.status.getText().endsWith("There are 12 Stations in use now.\nStation added.\n"));
		click(button("Add"));
		assertTrue(ring.status.getText().endsWith("Token Ring is full!\n"));
		for (int i = 11; i >= 2; i--) click(button("Remove"));
		assertEquals(2, ring.netz.getAnz());
		click(button("Remove"));
		assertEquals(2, ring.netz.getAnz());
		assertTrue(ring.status.getText().endsWith("Station could not be removed.\n"));
	}

	@Test
	void startRunsTheTokenAndStopEndsItAndClearsTheQueues() throws Exception {
		ring.setSleepTime(0);
		click(button("Start"));
		assertTrue(ring.netz.token_lives());
		assertTrue(ring.status.getText().endsWith("Token circulating ...\n"));
		assertFalse(button("Add").isEnabled());
		assertFalse(button("Remove").isEnabled());
		assertTrue(button("Pause").isEnabled());
		betweenSteps();
		// A queued frame at station 1 lets the test see that Stop empties the stations' queues.
		ring.netz.st[1].addReceiver(0);
		Thread t = ring.netz.t;
		click(button("Stop"));
		t.join(2000);
		assertFalse(t.isAlive());
		// Stop also drops the ring's reference to the thread, not only ending it.
		assertNull(ring.netz.t);
		assertFalse(ring.netz.st[1].wantToSend());
		assertTrue(ring.status.getText().endsWith("Token stopped!\n"));
		assertTrue(button("Add").isEnabled());
		assertFalse(button("Pause").isEnabled());
		// After Stop the Start button is shown again in its place.
		assertNotNull(button("Start"));
	}

	@Test
	void sendStopEndsTheTokenThreadAndTheRingStartsAgain() throws Exception {
		ring.setSleepTime(199);
		click(button("Start"));
		Thread t = ring.netz.t;
		click(button("Send Stop"));
		// Send Stop asks the thread to end by itself; Stop is still clicked afterwards so the
		// window returns to its stopped state before Start.
		t.join(1000);
		assertFalse(ring.netz.token_lives());
		click(button("Stop"));
		click(button("Start"));
		assertTrue(ring.netz.token_lives());
	}

	@Test
	void pauseHoldsTheTokenAndContinueLetsItGoOn() throws Exception {
		ring.setSleepTime(0);
		click(button("Start"));
		betweenSteps();
		click(button("Pause"));
		assertNotNull(button("Continue"));
		Point p = token();
		// A full second with no movement shows the paused token holds still.
		Thread.sleep(1000);
		assertEquals(p, token());
		click(button("Continue"));
		assertNotNull(button("Pause"));
		waitFor(() -> !p.equals(token()));
	}

	@Test
	void resizingMovesTheStationsAndTheTokenFollows() throws Exception {
		ring.setSleepTime(199);
		click(button("Start"));
		int x = ring.netz.st[0].getPosition().x;
		EventQueue.invokeAndWait(() -> {
			ring.setSize(1200, 900);
			ring.validate();
		});
		// Resizing to 1200 by 900 spreads the stations out, so station 0 moving more than 300
		// pixels right shows they were placed anew.
		waitFor(() -> ring.netz.st[0].getPosition().x > x + 300);
		// the token still meets the monitor where it now stands
		ring.tokenstatus.setText("");
		waitFor(() -> ring.tokenstatus.getText().equals("000 1 1 000"));
	}
}
