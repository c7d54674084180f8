/*
 * Supplies the default English interface strings as a list resource bundle: getContents hands back
 * the shared key/text table, and MainApplet reaches it through ResourceBundle.getBundle and
 * lookups by key.
 */
import java.util.ListResourceBundle;

public class TokenTexts extends ListResourceBundle {
	public Object[][] getContents() {
		return texts;
	}

	/**
	 * Each row pairs a lookup key with its display text; a key missing here makes getString throw
	 * MissingResourceException unless another bundle in the chain supplies it.
	 */
	static final Object[][] texts = {
		{"startAnimation", "Start Animation"},
		{"help", "Help"},
		{"title", "Token Ring Simulation"},
		{"version", "Version"},
		{"program", "Program"},
		{"quit", "Quit"},
		{"options", "Options"},
		{"animSpeed", "Animation Speed"},
		{"setLanguage", "Set Language"},
		{"english", "English"},
		{"german", "German"},
		{"info", "Info"},
		{"information", "Token Ring Animation"},
		{"ok", "OK"},
		{"start", "Start"},
		{"stop", "Stop"},
		{"pause", "Pause"},
		{"continue", "Continue"},
		{"normal", "Normal"},
		{"lostFrame", "Lost Frame"},
		{"lostToken", "Lost Token"},
		{"send", "Send"},
		{"offOn", "Off / On"},
		{"monitor", "Monitor"},
	};

}
