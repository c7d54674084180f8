/*
 * Tests the start page built by MainApplet inside AppletHost: its title and buttons, the ring
 * windows it opens, the help request it passes to the host, and the language its texts come from.
 * Every test builds its own host, and closeAll disposes the windows afterwards.
 */
package animation.tr;

import static animation.tr.AppletHost.click;
import static animation.tr.AppletHost.find;
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.net.URL;
import java.util.Locale;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The start page, its buttons and its language. */
class StartPageTest {
	@AfterEach
	void closeWindows() throws Exception {
		AppletHost.closeAll();
	}

	@Test
	void startPageShowsTitleButtonsAndBothNodePictures() throws Exception {
		AppletHost host = new AppletHost();
		assertNotNull(find(host.applet, "Token Ring Simulation"));
		assertNotNull(find(host.applet, "Help"));
		// the ring window sizes its stations from the two pictures of the code base
		NetPaint netz = host.openRing().netz;
		// These sizes come from the two pictures the host loaded from the web folder, so the
		// assertions fail if those files change.
		assertEquals(48, netz.normalNode.getWidth(null));
		assertEquals(40, netz.monitorNode.getHeight(null));
		assertEquals(43, netz.maxComponentWidth);
	}

	@Test
	void eachStartAnimationOpensANewRingWindow() throws Exception {
		AppletHost host = new AppletHost();
		TokenRing first = host.openRing();
		TokenRing second = host.openRing();
		assertNotSame(first, second);
		assertTrue(second.isShowing());
		// Every ring window opens at 800 by 600 under this fixed title.
		assertEquals(800, second.getWidth());
		assertEquals(600, second.getHeight());
		assertEquals("Token Ring Simulation Version 1.6b", second.getTitle());
		// each ring keeps its own stations
		for (int i = 0; i < 4; i++) click(find(second, "Add"));
		// Four Adds on the second window leave the first at its default two stations, showing that
		// the rings share no station list.
		assertEquals(2, first.netz.getAnz());
		assertEquals(6, second.netz.getAnz());
		// Painting both rings checks that each draws without an exception after the other has
		// changed.
		AppletHost.paint(first);
		AppletHost.paint(second);
	}

	@Test
	void helpAsksTheHostForTheHelpPageInANewWindow() throws Exception {
		AppletHost host = new AppletHost();
		click(find(host.applet, "Help"));
		// The host records the request instead of opening a browser; the URL is resolved against
		// the web folder.
		assertEquals(new URL(host.base, "tokenring.html"), host.shown);
		assertEquals("_blank", host.shownTarget);
		// The page really exists there, so the link is not broken.
		assertTrue(new File(host.shown.toURI()).isFile());
	}

	@Test
	void germanLocaleTakesEveryTextFromTheGermanBundle() throws Exception {
		Locale old = Locale.getDefault();
		// The default locale is changed before the host and applet are built, since their texts
		// are read from the bundle then.
		Locale.setDefault(Locale.GERMAN);
		try {
			AppletHost host = new AppletHost();
			assertNotNull(find(host.applet, "Animation Starten"));
			assertNotNull(find(host.applet, "Hilfe"));
			TokenRing ring = host.openRing();
			assertEquals("Programm", ring.getMenuBar().getMenu(0).getLabel());
			assertNotNull(AppletHost.menuItem(ring, "Beenden"));
			assertEquals("Verlorener Frame", ring.schaden.getItem(1));
		} finally {
			// Restoring the locale in finally keeps a failure here from turning later tests
			// German.
			Locale.setDefault(old);
		}
		// An applet built after restoring is English again.
		assertNotNull(find(new AppletHost().applet, "Start Animation"));
	}
}
