/*
 * Supplies German interface strings under the same keys as the English base bundle; ResourceBundle
 * picks it for a German locale and falls back to the base bundle for any key it lacks.
 */
import java.util.ListResourceBundle;

public class TokenTexts_de extends ListResourceBundle {
	public Object[][] getContents() {
		return texts;
	}

	/**
	 * Keys must match the base bundle exactly, since lookups are by key; entries such as title and
	 * version keep the English wording.
	 */
	final static Object[][] texts = {
		{"startAnimation", "Animation Starten"},
		{"help", "Hilfe"},
		{"title", "Token Ring Simulation"},
		{"version", "Version"},
		{"program", "Programm"},
		{"quit", "Beenden"},
		{"options", "Optionen"},
		{"animSpeed","Animationsgeschwindigkeit"},
		{"setLanguage","Sprache wählen"},
		{"english", "Englisch"},
		{"german", "Deutsch"},
		{"info", "Info"},
		{"information", "Token Ring Animation"},
		{"ok", "OK"},
		{"start", "Start"},
		{"stop", "Stop"},
		{"pause", "Pause"},
		{"continue", "Fortsetzen"},
		{"normal", "Normal"},
		{"lostFrame", "Verlorener Frame"},
		{"lostToken", "Verlorenes Token"},
		{"send", "Senden"},
		{"offOn", "Aus / Ein"},
		{"monitor", "Monitor"},
	};

}
