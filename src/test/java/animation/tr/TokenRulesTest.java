/*
 * Tests the ring's token rules mostly by calling advanceToken directly, one degree a call, instead
 * of through the token thread, and checks station state and the token status text after each step.
 * Each step returns the token for the next degree, which may be a different subclass (send, claim,
 * lost), so callers keep the returned token. A few tests instead run the real thread and click
 * stations, which needs the ring painted so the stations have hit boxes.
 */
package animation.tr;

import static animation.tr.AppletHost.click;
import static animation.tr.AppletHost.clickStation;
import static animation.tr.AppletHost.find;
import static animation.tr.AppletHost.waitFor;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Choice;
import java.awt.EventQueue;
import java.awt.Menu;
import java.awt.PopupMenu;
import java.awt.event.ItemEvent;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Selections, priorities and the tokens' rules. Most tests step the tokens by hand, one degree
 * a call, on a drawn ring.
 */
class TokenRulesTest {
	TokenRing ring;
	NetPaint netz;

	@BeforeEach
	void open() throws Exception {
		ring = new AppletHost().openRing();
		netz = ring.netz;
	}

	@AfterEach
	void close() throws Exception {
		AppletHost.closeAll();
	}

	/** n stations drawn, with selection on as a running token has it. */
	void stations(int n) throws Exception {
		// The ring starts with two stations, so n minus two are added.
		for (int i = 2; i < n; i++) netz.addStation();
		AppletHost.paint(ring);
		netz.setsend(true);
	}

	static void choose(Choice c, String item) throws Exception {
		EventQueue.invokeAndWait(() -> {
			// Choice.select notifies no listeners, so the item event the ring listens to is sent
			// by hand.
			c.select(item);
			c.dispatchEvent(new ItemEvent(c, ItemEvent.ITEM_STATE_CHANGED, item, ItemEvent.SELECTED));
		});
	}

	static Token step(Token t, int n) {
		for (int i = 0; i < n; i++) t = t.advanceToken();
		return t;
	}

	static Token stepTo(Token t, Class<?> type) {
		// The 5000-step cap turns an endless circulation into a failed assertion that names the
		// missing token type.
		for (int i = 0; i < 5000 && !type.isInstance(t); i++) t = t.advanceToken();
		assertTrue(type.isInstance(t), "no " + type.getSimpleName());
		return t;
	}

	@Test
	void sendCarriesTheFramesToTheReceiverAndFreesTheToken() throws Exception {
		ring.setSleepTime(195);
		click(find(ring, "Start"));
		// In Send mode the first station clicked is the sender and the second the receiver.
		clickStation(ring, 1);
		clickStation(ring, 0);
		assertTrue(ring.status.getText().endsWith(
			"Sending Station No. 1 selected!\nReceiving Station No. 0 selected!\n"));
		waitFor(() -> ring.tokenstatus.getText().equals("000 0 0 000"));
		waitFor(() -> !netz.st[1].wantToSend() && ring.tokenstatus.getText().equals("000 1 0 000"));

		// Station 1 is switched off, so a later Send click on it is refused.
		choose(ring.select, "Off / On");
		clickStation(ring, 1);
		choose(ring.select, "Send");
		clickStation(ring, 1);
		assertTrue(ring.status.getText().endsWith("Station is off!\n"));
	}

	@Test
	void offStationsArePassedAndTheLastActiveOneStaysOn() throws Exception {
		stations(3);
		choose(ring.select, "Off / On");
		// Stations 1 and 2 go off; switching off 0 is then refused, since it would be the last
		// active station, and 2 is switched back on.
		clickStation(ring, 1);
		clickStation(ring, 2);
		assertFalse(netz.st[2].isActive());
		clickStation(ring, 0);
		assertTrue(netz.st[0].isActive());
		assertTrue(ring.status.getText().endsWith("Simulation with no station makes no sense!\n"));
		clickStation(ring, 2);
		assertTrue(netz.st[2].isActive());

		// Station 1 is off, so its queued frame is skipped and the first send comes from station
		// 2.
		netz.st[1].addReceiver(2);
		netz.st[2].addReceiver(0);
		Token t = stepTo(new NormalToken(0, netz, 0), SendToken.class);
		assertEquals(2, ((SendToken) t).sendStation);
	}

	@Test
	void aFreeTokenKeepsOnlyTheLowestMonitor() throws Exception {
		stations(3);
		choose(ring.select, "Off / On");
		clickStation(ring, 1);
		choose(ring.select, "Monitor");
		// A station that is off cannot become a monitor, while the active station 2 can.
		clickStation(ring, 1);
		assertFalse(netz.st[1].isMonitor());
		clickStation(ring, 2);
		assertTrue(netz.st[2].isMonitor());
		// Station 2 is still monitor after one full round of 360 steps; after two more rounds only
		// station 0 remains monitor.
		step(new NormalToken(0, netz, 0), 360);
		assertTrue(netz.st[2].isMonitor());
		step(new NormalToken(0, netz, 0), 720);
		assertTrue(netz.st[0].isMonitor());
		assertFalse(netz.st[2].isMonitor());
	}

	@Test
	void withoutMonitorAClaimElectsTheLowestActiveStation() throws Exception {
		stations(3);
		choose(ring.select, "Off / On");
		clickStation(ring, 0);
		// -1 means no station is monitor.
		assertEquals(-1, netz.getMonitor());
		// passes 0 (off), 1 and 2, then claims at 2 and elects 1
		Token t = stepTo(new NormalToken(240, netz, 0), ClaimToken.class);
		assertEquals(240, t.pos);
		t = stepTo(t, NormalToken.class);
		assertEquals(1, netz.getMonitor());
		// Station 1 is elected and the new free token starts at its position, 120 degrees.
		assertEquals(120, t.pos);
	}

	@Test
	void priorityDecidesWhoTakesReservesAndLowersTheToken() throws Exception {
		stations(3);
		netz.st[0].addReceiver(1);
		netz.st[1].addReceiver(0);
		netz.st[2].addReceiver(0);
		PopupMenu pm = new PopupMenu();
		// A popup menu must belong to a component before it can be filled and used.
		netz.add(pm);
		netz.st[1].fillPopupMenu(pm);
		Menu prio = (Menu) pm.getItem(0);
		assertEquals("Priority 0", prio.getLabel());
		// Eight entries offer priorities 0 to 7, and the third item lists station 1's queued
		// transfer.
		assertEquals(8, prio.getItemCount());
		assertEquals("1 to 0", pm.getItem(2).getLabel());
		// The fourth entry sets priority 3.
		click(prio.getItem(3));
		assertEquals(3, netz.st[1].getPriority());
		netz.st[2].fillPopupMenu(pm);
		// The sixth entry of this priority menu sets station 2's priority to 5, the value the
		// trace below shows it reserving.
		click(((Menu) pm.getItem(3)).getItem(5));

		List<String> seen = new ArrayList<>();
		Token t = new NormalToken(0, netz, 0);
		// Each change of the status text is recorded once, until station 0 finally gets the token.
		for (int i = 0; i < 5000 && !seen.contains("000 0 0 000"); i++) {
			t = t.advanceToken();
			String s = ring.tokenstatus.getText();
			if (seen.isEmpty() || !s.equals(seen.get(seen.size() - 1))) seen.add(s);
		}
		assertEquals(List.of(
			"000 1 0 000",
			"011 0 0 000",	// 1 takes the free token at 3
			"011 0 0 101",	// 2 reserves 5
			"101 1 0 000",	// freed at 5
			"101 0 0 000",	// 2 takes it at 5; 0 at 0 does not
			"101 0 0 101",	// 2, still queued, reserves it again
			"101 1 0 000",
			"101 1 1 000",	// the monitor
			"011 1 0 000",	// 1 lowers 5 back to 3
			"011 1 1 000",
			"000 1 0 000",	// and 3 to 0
			"000 0 0 000"),	// now 0 takes it
			seen);
	}

	@Test
	void aReservationByTheMonitorSetsTheMonitorBit() throws Exception {
		stations(2);
		netz.st[1].addReceiver(0);
		netz.st[0].addReceiver(1);
		// Priorities are set by sending the menu's action commands straight to the stations.
		netz.st[0].actionPerformed(new java.awt.event.ActionEvent(this, 0, "4"));
		netz.st[1].actionPerformed(new java.awt.event.ActionEvent(this, 0, "2"));
		Token t = stepTo(new NormalToken(0, netz, 0), SendToken.class);
		assertEquals("010 0 0 000", ring.tokenstatus.getText());
		// Half a round later the monitor's reservation shows in the status.
		step(t, 180);
		assertEquals("010 0 1 100", ring.tokenstatus.getText());
	}

	/**
	 * Steps a transfer from station 1 to 0, the monitor, to its end and returns its steps. The
	 * acknowledgements stay at 17 until the monitor's second pass only with a lost frame, and the
	 * free token then starts at the monitor, not at the sender.
	 */
	int transfer(String error) throws Exception {
		// The ring is painted first so the stations have positions.
		AppletHost.paint(ring);
		choose(ring.schaden, error);
		netz.st[1].addReceiver(0);
		Token t = stepTo(new NormalToken(0, netz, 0), SendToken.class);
		int steps = 0, held = 0;
		for (; t instanceof SendToken; steps++) {
			if (t instanceof SendFrameLostToken && ((SendFrameLostToken) t).passedMonitor < 2) {
				assertTrue(((SendToken) t).maxFrameVerified <= 17);
				if (((SendToken) t).maxFrameVerified == 17) held++;
			}
			t = t.advanceToken();
		}
		assertFalse(netz.st[1].wantToSend());
		// With two stations the sender stands at 180 degrees; a lost frame ends at the monitor at
		// 0.
		assertEquals(error.equals("Normal") ? 180 : 0, t.pos);
		assertEquals(error.equals("Normal"), held == 0);
		return steps;
	}

	@Test
	void lostFrameHoldsTheAcknowledgementsAtSeventeenUntilTheMonitorsSecondPass() throws Exception {
		// The held acknowledgements make the lost-frame transfer take more steps.
		assertTrue(transfer("Normal") < transfer("Lost Frame"));
	}

	@Test
	void aLostTokenIsReplacedByTheMonitorAfterFiveWaits() throws Exception {
		choose(ring.schaden, "Lost Token");
		// Station 1 becomes the monitor, so the replacement token starts there.
		netz.st[0].clearFunction(Station.MONITOR);
		netz.st[1].setFunction(Station.MONITOR);
		// With Lost Token chosen the free token is lost on its first step.
		Token t = step(new NormalToken(0, netz, 0), 1);
		assertTrue(t instanceof LostToken);
		t = step(t, 4);
		assertEquals("Monitor waiting 4 ms", ring.monitorstatus.getText());
		assertTrue(t instanceof LostToken);
		t = step(t, 1);
		assertTrue(t instanceof NormalToken);
		// The fifth wait ends with a new free token at station 1's position.
		assertEquals(180, t.pos);
	}

	@Test
	void stationFunctionsAndPriorityStack() throws Exception {
		// A station made on its own is used here, apart from the ring's drawing.
		Station s = new Station(0, netz);
		s.setFunction(Station.MONITOR);
		// A station that is not active does not report itself as monitor, even with its monitor
		// flag set.
		s.clearFunction(Station.ACTIVE);
		assertFalse(s.isMonitor());
		s.pushPriority(5, 2);
		s.pushPriority(7, 5);
		// 4 matches no pushed priority and comes back unchanged; 7 pops the pair (7, 5) and gives
		// 5; 5 then pops (5, 2) and gives 2; with the stack empty, 5 stays 5.
		assertEquals(4, s.checkPriority(4));
		assertEquals(5, s.checkPriority(7));
		assertEquals(2, s.checkPriority(5));
		assertEquals(5, s.checkPriority(5));
		s.addReceiver(1);
		s.addReceiver(2);
		// Receiver 1 is queued twice; finishing 1 removes only its first entry, leaving 2 and then
		// 1.
		s.addReceiver(1);
		s.sendFinished(1);
		assertEquals(2, s.getReceiver());
		s.sendFinished(2);
		assertEquals(1, s.getReceiver());
	}
}
