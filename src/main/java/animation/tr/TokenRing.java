/*
 * Builds the token-ring simulator window, with a button column on the left, the ring drawing panel
 * in the center and a status area with token and monitor readouts at the bottom. Button and choice
 * listeners turn user actions into calls on the NetPaint panel and log each outcome as a line in
 * the status text area. The frame also holds the animation settings, the chosen error mode and the
 * speed value, and hands them to the panel when an animation starts. It also keeps the two node
 * images, which are readable through getters.
 */
package animation.tr;

import java.awt.Button;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Label;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.ResourceBundle;

public class TokenRing extends Frame {
	private final String version = "1.6b";
    NetPaint netz;
    TextArea status;
    TextField monitorstatus;
    public Label tokenstatus;
    /**
     * schaden picks the simulated error mode stored in animopt, and select picks the selection
     * mode sent to the ring panel.
     */
    Choice schaden, select;
    /**
     * Error mode code: 0 is normal, 1 is lost frame and 2 is lost token, as set by the schaden
     * listener; the current value is passed to startanim when Start is pressed.
     */
    int animopt = 0;
	private Image normalNode;
	private Image monitorNode;
	/**
	 * Speed value passed to startanim; changed through setSleepTime.
	 */
	private int sleepTime = 160;
	private ResourceBundle
		res;

    public TokenRing(Image normalNode, Image monitorNode) {
		super();
		// The bundle must be loaded first because the title, menus, choice items and button labels
		// all read localized strings from it.
		res = MainApplet.getResourceBundle();
		
		setTitle(
			res.getString("title") +
			" " + res.getString("version") +
			" " + version);

		this.normalNode = normalNode;
		this.monitorNode = monitorNode;

		createMenuBar();

		schaden = new Choice();
		schaden.addItem(res.getString("normal"));
		schaden.addItem(res.getString("lostFrame"));
		schaden.addItem(res.getString("lostToken"));
		// Items are matched against the same localized strings used to fill the choice; an item
		// matching none of them leaves animopt unchanged.
		schaden.addItemListener(
			new ItemListener() {
				public void itemStateChanged(ItemEvent e) {
					if (e.getItem().equals(res.getString("normal"))) {
						animopt = 0;
						status.append("Standard Animation selected.\n");
					} else if (e.getItem().equals(res.getString("lostFrame"))) {
						animopt = 1;
						status.append("Animation with lost frame.\n");
					} else if (e.getItem().equals(res.getString("lostToken"))) {
						animopt = 2;
						status.append("Animation with lost token.\n");
					}
				}
			}
			);
			
		select = new Choice();
		select.addItem(res.getString("send"));
		select.addItem(res.getString("offOn"));
		select.addItem(res.getString("monitor"));
		// The codes 1 to 3 sent to setSelectMode follow the item order: send/receive, on/off,
		// monitor. netz is assigned further down, which works because the listener only runs on
		// user events after construction.
		select.addItemListener(
			new ItemListener() {
				public void itemStateChanged(ItemEvent e) {
					if (e.getItem().equals(res.getString("send"))) {
						netz.setSelectMode(1);
						status.append("Selection of Sending-, Receiving Station.\n");
					} else if (e.getItem().equals(res.getString("offOn"))) {
						netz.setSelectMode(2);
						status.append("Selection switches Station on or off.\n");
					} else if (e.getItem().equals(res.getString("monitor"))) {
						netz.setSelectMode(3);
						status.append("Selection of Monitor Station.\n");
					}
				}
			}
			);

		Panel statPan = new Panel();
		statPan.add(new Label("Status:", Label.RIGHT));
		status = new TextArea(6, 40);
		status.setEditable(false);
		status.setBackground(Color.white);
		statPan.add(status);
		// Built before netz is created, so tokenstatus and monitorstatus are already assigned when
		// NetPaint is constructed with this frame.
		statPan.add(createErrorPanel());

		netz = new NetPaint(this);
		// Created after netz because the button listeners call into it, and it places the two
		// choices created above.
		add("West", createButtonPanel()); 
		add("Center", netz); 
		add("South", statPan); 

		addWindowListener(
			new WindowListener() {
				public void windowActivated(WindowEvent e) {}

				public void windowClosed(WindowEvent e) {}

				// Closing only hides and disposes this frame; nothing here ends the process.
				public void windowClosing(WindowEvent e) {
					setVisible(false);
					dispose();
				}

				public void windowDeactivated(WindowEvent e) {}

				public void windowDeiconified(WindowEvent e) {}

				public void windowIconified(WindowEvent e) {}

				public void windowOpened(WindowEvent e) {}
			}
			);
    }

    private void createMenuBar() {
        MenuBar mnuMainMenu = new MenuBar();

        // program menu
        Menu mnuProgram = new Menu(res.getString("program"));
        MenuItem mnuQuit = new MenuItem(res.getString("quit"));
        mnuQuit.addActionListener(
        	new ActionListener() {
        		public void actionPerformed(ActionEvent e) {
					setVisible(false);
					dispose();
        		}
        	});
        mnuProgram.add(mnuQuit);
        mnuMainMenu.add(mnuProgram);

		// options menu
        Menu mnuOptions = new Menu(res.getString("options"));
        MenuItem mnuSpeed = new MenuItem(res.getString("animSpeed"));
		mnuSpeed.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Opens a speed dialog owned by this frame; pack sizes it before it is shown.
					SpeedSelect ss = new SpeedSelect(TokenRing.this);
					ss.pack();
					ss.show();
				}
			});
		mnuOptions.add(mnuSpeed);
        mnuMainMenu.add(mnuOptions);

		// help menu
        Menu mnuHelp = new Menu(res.getString("help"));
        MenuItem mnuInfo = new MenuItem(res.getString("info"));
		mnuInfo.addActionListener(new InfoDialogListener(this));
        mnuHelp.add(mnuInfo);
        mnuMainMenu.add(mnuHelp);
        
        setMenuBar(mnuMainMenu);
    }
    
    private Panel createButtonPanel() {
        // Ten rows hold the heading, five buttons, two more labels and the two choices.
        Panel pan1 = new Panel(new GridLayout(10, 1, 15, 15));
        pan1.add(new Label("Switches:", Label.CENTER));
        Button addstat 		= new Button("Add");
        Button removestat 	= new Button("Remove");
        Button animctrl 	= new Button(res.getString("start"));
        Button runctrl 		= new Button(res.getString("pause"));
        // Pause stays disabled until an animation is running.
        runctrl.setEnabled(false);
		Button stopctl = new Button("Send Stop");
		
        addstat.addActionListener(
        	new ActionListener() {
        		public void actionPerformed(ActionEvent e) {
        			if (netz.addStation()) {
		        		status.append("Station added.\n");
        			} else {
        				status.append("Token Ring is full!\n");
        			}
        		}
        	});
        removestat.addActionListener(
        	new ActionListener() {
        		public void actionPerformed(ActionEvent e) {
        			if (netz.removeStation()) {
        				status.append("Station removed.\n");
        			} else {
        				status.append("Station could not be removed.\n");
        			}
        		}
        	});

        animctrl.addActionListener(
        	new ActionListener() {
        		public void actionPerformed(ActionEvent e) {
        			// The button label is the run state, and the start text means idle. Starting
        			// locks Add and Remove so the ring cannot change while the token circulates.
        			// Stopping restores them and resets the Pause label so the next run begins
        			// unpaused.
        			if (animctrl.getLabel().equals(res.getString("start"))) {
		        		status.append("Token circulating ...\n");
						netz.startanim(sleepTime, animopt);
						animctrl.setLabel(res.getString("stop"));
						addstat.setEnabled(false);
						removestat.setEnabled(false);
						runctrl.setEnabled(true);
        			} else {
		        		status.append("Token stopped!\n");
						netz.stopanim();
						animctrl.setLabel(res.getString("start"));
						runctrl.setLabel(res.getString("pause"));
						addstat.setEnabled(true);
						removestat.setEnabled(true);
						runctrl.setEnabled(false);
        			}
        		}
        	});
        runctrl.addActionListener(
        	new ActionListener() {
        		public void actionPerformed(ActionEvent e) {
        			// Same label-as-state scheme: the pause text means running, so a click
        			// suspends the panel's token thread t, and the next click resumes it.
        			if (runctrl.getLabel().equals(res.getString("pause"))) {
						netz.t.suspend();
						runctrl.setLabel(res.getString("continue"));
					} else {
						netz.t.resume();
						runctrl.setLabel(res.getString("pause"));
					}
        		}
        	});
        stopctl.addActionListener(
        	new ActionListener() {
        		public void actionPerformed(ActionEvent e) {
        			// The stop frame is only sent while token_lives reports true; otherwise the
        			// click does nothing.
        			if (netz.token_lives())
						netz.sendestop();
					}
				}
			);
        pan1.add(addstat);
        pan1.add(removestat);
        pan1.add(animctrl);
        pan1.add(runctrl);
        pan1.add(stopctl);
        pan1.add(new Label("Selection:", Label.CENTER));
        pan1.add(select);

        pan1.add(new Label("Simulated Error:", Label.LEFT));
        pan1.add(schaden);
        
        return pan1;
    }

    private Panel createErrorPanel() {
        Panel errPan = new Panel();
        errPan.setLayout(new GridLayout(4, 1));
        
        errPan.add(new Label("PPP T M RRR", Label.LEFT));
        
        tokenstatus = new Label("000 1 0 000", Label.LEFT);
        errPan.add(tokenstatus);
        errPan.add(new Label("Monitor Status:", Label.LEFT));
        // Starts out reporting the monitor at station 0.
        monitorstatus = new TextField("Monitor at Station 0", 30);
        monitorstatus.setEditable(false);
        monitorstatus.setBackground(Color.white);
        errPan.add(monitorstatus);
        
        return errPan;
    }


	/**
	 * Within this class the value is only read when Start is pressed, so a change applies from the
	 * next run.
	 */
	public int getSleepTime() {
		return sleepTime;
	}

	public void setSleepTime(int sleepTime) {
		this.sleepTime = sleepTime;
	}


	public Image getNormalNode() {
		return normalNode;
	}

	public Image getMonitorNode() {
		return monitorNode;
	}
}
