/*
 * Registers four ParameterChecks, each with an action that records its value under the parameter's
 * name. splitAndSetParams returns a list of error messages, which is empty when every argument is
 * valid. The tests compare that list and what the actions recorded.
 */
package de.dalveno.dialg;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.junit.jupiter.api.Test;

import de.dalveno.tools.ActionCommandWithPara;

/**
 * Job L9: Start-Parameter prüfen und ihre Aktionen ausführen.
 */
class ParameterCheckTest {
	/**
	 * TreeMap sorts by name, so toString gives a fixed order for the expected string.
	 */
	private final Map<String, Object> gesetzt = new TreeMap<>();
	private final Set<ParameterCheck> checks = new LinkedHashSet<>();

	private void check(String name, Class<?> klasse, String... gueltig) {
		checks.add(new ParameterCheck(name, klasse, new ActionCommandWithPara(name.toUpperCase()) {
			@Override
			public void execute(Object source, Object... params) {
				// The first argument is stored; the expected map shows it holds the parsed value,
				// such as true for debug.
				gesetzt.put(name, source);
			}
		}, new ArrayList<>(List.of(gueltig))));
	}

	ParameterCheckTest() {
		check("m", Integer.class, ParameterCheck.BETWEEN, "1", "12");
		check("g", Integer.class, ParameterCheck.GREATERTHAN, "5");
		check("debug", Boolean.class);
		check("farbe", String.class, "ROT", "GRUEN");
	}

	/** Gültige Parameter (auch mit Komma getrennt, Boolean ohne Wert) lösen ihre Aktionen aus. */
	@Test
	void aktionen() {
		// "m=12,debug" splits at the comma; debug with no value becomes true, 12 passes BETWEEN 1
		// and 12 (bound included), lower-case "rot" passes the list ROT/GRUEN, and 6 > 5.
		assertEquals(List.of(), ParameterCheck.splitAndSetParams(checks, "m=12,debug", "farbe=rot", "g=6"));
		assertEquals("{debug=true, farbe=rot, g=6, m=12}", gesetzt.toString());
	}

	/** Werte außerhalb der Grenzen, fremde Wörter und unbekannte Namen werden gemeldet, nichts ausgeführt. */
	@Test
	void fehler() {
		// Seven bad arguments, one message each, in order: 13 above 12, 5 not greater than 5, no
		// boolean, unlisted word, unknown name, not a number, empty value.
		ArrayList<String> fehler = ParameterCheck.splitAndSetParams(checks, "m=13", "g=5", "debug=vielleicht", "farbe=blau",
				"x=1", "m=abc", "m=");
		assertEquals(7, fehler.size(), fehler.toString());
		// Index 4 is "x=1"; index 6 below is "m=".
		assertTrue(fehler.get(4).contains("Der Parameter x ist hier unzulässig"), fehler.get(4));
		assertEquals("Fehler: m - kein Wert angegeben", fehler.get(6));
		assertTrue(gesetzt.isEmpty(), gesetzt.toString());
	}
}
