/*
 * Opens a modal info dialog with a localized title, a text and an OK button each time its action
 * fires; the strings come from the bundle MainApplet loaded, so MainApplet.init must have run
 * first.
 */
package animation.tr;

import java.awt.Button;
import java.awt.Dialog;
import java.awt.Label;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

class InfoDialogListener implements ActionListener {
	private TokenRing tr;
	private ResourceBundle res;
	private Dialog di;

	InfoDialogListener(TokenRing tr) {
		this.tr = tr;
		res = MainApplet.getResourceBundle();
	}

	public void actionPerformed(ActionEvent ae) {
		di = new Dialog(tr, res.getString("info"), true);
		di.add("Center", new Label(res.getString("information")));
		Button ok = new Button(res.getString("ok"));
		ok.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent aev) {
				// Disposing frees the native resources, and each action builds a fresh dialog.
				di.setVisible(false);
				di.dispose();
			}
		}
		);
		di.add("South", ok);
		di.pack();
		di.show();
	}
}
