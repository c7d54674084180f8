/*
 * Shows a window for choosing the animation sleep time with a scrollbar from 0 to MAX that starts
 * at tokenRing's current value. Dragging only updates the label. Ok writes the value back through
 * setSleepTime, while Cancel and closing the window discard it, and each of these disposes the
 * frame.
 */
package animation.tr;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Scrollbar;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

class SpeedSelect extends Frame {
	public static final int MAX = 200;

	public SpeedSelect(final TokenRing tokenRing) {
		super("Animation Speed");

		final Label currentSpeed = new Label(
			"Animation Speed (0-" + MAX + "): " + tokenRing.getSleepTime() + "  ");
	
		// A maximum of MAX+1 with a visible amount of 1 makes the reachable values exactly 0..MAX.
		final Scrollbar speed = new Scrollbar(
			Scrollbar.HORIZONTAL, 1, 1, 0, MAX+1);

		speed.addAdjustmentListener(new AdjustmentListener() {
			public void adjustmentValueChanged(AdjustmentEvent e) {
				currentSpeed.setText("Animation Speed (0-" + MAX + "): " +	
									 speed.getValue() + " ");
			}
		});

		// With MAX at 200 these give block steps of 20 and unit steps of 2.
		speed.setBlockIncrement(MAX/10);
		speed.setUnitIncrement(MAX/100);
		speed.setValue(tokenRing.getSleepTime());

		Panel buttons = new Panel(new FlowLayout());

		Button ok = new Button("Ok");
		ok.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				// This is the only place the chosen value reaches tokenRing.
				tokenRing.setSleepTime(speed.getValue());
				setVisible(false);
				dispose();
			}
		});

		Button cancel = new Button("Cancel");
		cancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				setVisible(false);
				dispose();
			}
		});

		buttons.add(ok);
		buttons.add(cancel);

		setLayout(new BorderLayout());

		this.setFont(new Font("Dialog", Font.BOLD, 15));
		
		add("North", currentSpeed);
		add("Center", speed);
		add("South", buttons);

		// An AWT Frame ignores its close button by default, so without this listener the window
		// would stay open.
		this.addWindowListener(new WindowListener() {
				public void windowActivated(WindowEvent e) {}
				public void windowClosed(WindowEvent e) {}
				public void windowClosing(WindowEvent e) {
					setVisible(false);
					dispose();
				}
				public void windowDeactivated(WindowEvent e) {}
				public void windowDeiconified(WindowEvent e) {}
				public void windowIconified(WindowEvent e) {}
				public void windowOpened(WindowEvent e) {}
		});

	}

}
