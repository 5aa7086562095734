package de.dalveno.dialg;

import de.dalveno.tools.ActionCommandWithPara;
import de.dalveno.tools.Outp;
import de.dalveno.tools.Param;
import de.dalveno.tools.ProtAndOutp;
import de.dalveno.tools.Tools;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Set;

/**
 * Parameter für ein Programm, die als Argumente beim Start mit übergeben werden.<br>
 * Mit den Argumenten kann dann der <br>
 * beim Konstruktor übergebene Action-Befehl ausgeführt werden.<br>
 * 
 * 
 * Es kann zusätzlich geprüft werden, ob der Wert ein Boolean, ein Integer,<br>
 * innerhalb eines vorgegebenen Wertebereichs oder eine in einer Liste<br>
 * enthaltener String ist. (Beim Konstruktor valid werte mit übergeben)
 */
public class ParameterCheck {

	/**
	 * Prüft, ob Wert zwischen zwei Zahlen oder Zeichenfolgen liegt.<br>
	 * Dann sind validW Array bzw. ArrayList mit drei Elementen<br>
	 * {Parameter.BETWEEN, Von, Bis}
	 */
	public static final String BETWEEN = "BETWEEN";

	/**
	 * Prüft, ob Wert größer als ein Wert ist.<br>
	 * Dann sind validW Array bzw. ArrayList mit zwwei Elementen<br>
	 * {Parameter.GREATERTHAN, Von}
	 */
	public static final String GREATERTHAN = "GREATERTHAN";
	/**
	 * Prüft, ob Wert kleiner als ein Wert ist.<br>
	 * Dann sind validW Array bzw. ArrayList mit zwei Elementen<br>
	 * {Parameter.SMALLERTHAN, Bis}
	 */
	public static final String SMALLERTHAN = "SMALLERTHAN";

	/**
	 * Replaced by a fresh list at the start of each splitAndSetParams call, so the returned list
	 * holds only that call's messages and is shared by all instances.
	 */
	private static ArrayList<String> errors = new ArrayList<>();

	private final ArrayList<String> validValues;
	private final String paramName;
	private final ActionCommandWithPara action;
	private final Class<?> paramClass;


	/**
	 * 
	 * @param paramName
	 *            z.B. "m" für -m
	 * @param paramClass
	 *            Typ des Wertes: {@code Integer.class}, {@code Boolean.class} oder {@code String.class}
	 * @param action
	 *            Befehl, der ausgeführt wird,falls der String gematcht hat.
	 * @param validValues
	 *            Optional: Liste gültiger Werte (in Großbuchstaben)<br>
	 *            oder {BETWEEN, Von, Bis}, {GREATERTHAN, Von}, {SMALLERTHAN, Bis}.
	 * 
	 */
	@SafeVarargs
	public ParameterCheck(String paramName, Class<?> paramClass, ActionCommandWithPara action, ArrayList<String>... validValues) {
		Tools.requireNotNullAndNotEmpty(paramName, "paramName", ParameterCheck.class);
		Tools.requireNotNullParam(paramClass, "paramClass", ParameterCheck.class);
		Tools.requireNotNullParam(action, "action", ParameterCheck.class);
		this.paramName = paramName;
		this.paramClass = paramClass;
		this.action = action;
		this.validValues = Tools.getOpt(validValues, new ArrayList[0]);
		Outp.setProtLevelForClass(ProtAndOutp.Protlevel.MINI);
	}

	/**
	 * @return the paramName
	 */
	public String getParamName() {
		return paramName;
	}



	/**
	 * @return the paramClass
	 */
	public Class<?> getParamClass() {
		return paramClass;
	}



	/**
	 * @return the action
	 */
	public ActionCommandWithPara getAction() {
		return action;
	}

	@Override
	public String toString() {
		return paramName;
	}

	/**
	 * Prüft den Parameternamen und führt dann bei Übereinstimmung {@code action.execute} aus,<br>
	 * z.B. zum Setzen der Konfigurationswerte<br>
	 * 
	 * @param param
	 *            Parameter, zu dem Name und Value enthalten sind.
	 * @return leer: nicht gefunden<br>
	 *         "ok": action.execute()wurde ausgeführt<br>
	 *         sonst: Fehlermeldung
	 * 
	 */
	public String checkNameAndExecute(Param param) {
		final String name = param.getName();
		final String wert = param.getValue();
		if (name.equalsIgnoreCase(paramName)) {
			boolean hasValidValues = validValues != null && !validValues.isEmpty();
			boolean checkBetween = hasValidValues && validValues.size() == 3 && BETWEEN.equals(validValues.get(0));
			boolean checkGreaterThan = hasValidValues && validValues.size() == 2 && GREATERTHAN.equals(validValues.get(0));
			boolean checkSmallerThan = hasValidValues && validValues.size() == 2 && SMALLERTHAN.equals(validValues.get(0));
			// A plain list of values applies only when validValues is not one of the BETWEEN,
			// GREATERTHAN or SMALLERTHAN forms. The value is upper-cased with the German locale
			// before lookup, so list entries must be in upper case.
			if (hasValidValues && !checkBetween && !checkGreaterThan && !checkSmallerThan && !validValues.contains(wert.toUpperCase(Locale.GERMANY))) {
				return fehlerStr(name, wert);
			}
			// Only a Boolean parameter may come without a value: a bare "-x" counts as true.
			if (wert.isEmpty() && paramClass != Boolean.class) {
				return String.format("Fehler: %s - kein Wert angegeben", name);
			}
			switch (paramClass.getName()) {
			case "java.lang.Boolean":
				if ("true".equalsIgnoreCase(wert) || "ja".equalsIgnoreCase(wert) || "yes".equalsIgnoreCase(wert) || wert.isEmpty()) {
					action.execute(true, wert);
				} else if ("false".equalsIgnoreCase(wert) || "nein".equalsIgnoreCase(wert) || "no".equalsIgnoreCase(wert)) {
					action.execute(false, wert);
				} else {
					// An unrecognised word leaves the switch and ends in the general error message
					// below.
					break;
				}
				return "ok";
			case "java.lang.Integer":
				try {
					int wertI = Integer.valueOf(wert);
					// A plain list of values was already checked above and has no bound.
					if (checkBetween || checkGreaterThan || checkSmallerThan) {
						int wertVon = Integer.valueOf(validValues.get(1));
						// BETWEEN bounds are inclusive: {BETWEEN, 1, 10} accepts both 1 and 10.
						// GREATERTHAN and SMALLERTHAN are strict: {GREATERTHAN, 5} rejects 5 and
						// accepts 6.
						if (checkBetween) {
							final int wertBis = Integer.valueOf(validValues.get(2));
							if (wertI < wertVon || wertI > wertBis) {
								return fehlerStr(name, wert);
							}
						} else if (checkGreaterThan) {
							if (wertI <= wertVon) {
								return fehlerStr(name, wert);
							}
						} else if (checkSmallerThan) {
							if (wertI >= wertVon) {
								return fehlerStr(name, wert);
							}
						}
					}
					action.execute(wertI);
					return "ok";
				} catch (NumberFormatException e) {
					// A value that is not an integer falls through to the general error message.
					break;
				}
			case "java.lang.String":
				if (checkBetween) {
					// Comparison is lexicographic on the upper-cased value, so the bounds must be
					// upper case. With {BETWEEN, "A", "M"}, "kiel" passes and "MZ" fails. Unlike
					// the Integer case, GREATERTHAN and SMALLERTHAN also accept a value equal to
					// the bound here.
					if (wert.toUpperCase(Locale.GERMANY).compareTo(validValues.get(1)) < 0 || wert.toUpperCase(Locale.GERMANY).compareTo(validValues.get(2)) > 0) {
						return fehlerStr(name, wert);
					}
				} else if (checkGreaterThan) {
					if (wert.toUpperCase(Locale.GERMANY).compareTo(validValues.get(1)) < 0) {
						return fehlerStr(name, wert);
					}
				} else if (checkSmallerThan) {
					if (wert.toUpperCase(Locale.GERMANY).compareTo(validValues.get(1)) > 0) {
						return fehlerStr(name, wert);
					}
				}
				action.execute(wert);
				return "ok";
			}
			// Reached for an unsupported paramClass, an unrecognised Boolean word or a non-numeric
			// Integer value.
			return String.format("Fehler: %s für %s %s", action.getName(), name, wert);
		}
		// An empty result tells the caller that the name did not match, so the next check is
		// tried.
		return ""; // nicht gefunden
	}



	private String fehlerStr(String name, final String wert) {
		return String.format("Fehler: %s (%s) liegt nicht in %s", name, wert.isEmpty() ? "''" : wert, validValues);
	}



	/**
	 * Setzt die Parameter entsprechend der übergebenen Parameter-Checks<br>
	 * Fehlermeldungen werden in ArrayList<String> gespeichert.<br>
	 * 
	 * @param paramChecks
	 *            Liste von ParameterCheck-Objekte {@link ParameterCheck #checkNameAndExecute(Param)}
	 * @param params
	 *            z.B. {@code "b=1", "c3=xyz"}; mehrere Parameter auch durch Komma getrennt
	 * @return Liste der Fehlermeldungen.<br>
	 *         die ggf. bei abw. Syntax auftreten.
	 */
	public static ArrayList<String> splitAndSetParams(Set<ParameterCheck> paramChecks, String... params) {
		errors = new ArrayList<>();
		final ArrayList<Param> paramList = makeParamList(params);
		String ergebnis = "";
		for (Param parameter : paramList) {
			try {
				// The first check that returns "ok" or an error ends the search. Checks are tried
				// in the Set's iteration order.
				for (ParameterCheck parameterCheck : paramChecks) {
					ergebnis = parameterCheck.checkNameAndExecute(parameter);
					if ("ok".equals(ergebnis)) {
						break;
					}
					if (!ergebnis.isEmpty()) { // fehler!
						errors.add(ergebnis);
						break;
					}
				}
			} catch (Exception e) {
				errors.add("Fehler bei Parameter " + parameter + " " + e.getLocalizedMessage());
			}
			// A result that is still empty means no check knew this parameter name.
			if (ergebnis.isEmpty()) {
				errors.add("Fehler: Der Parameter " + parameter.getName() + " ist hier unzulässig. ");
			}
		}
		return errors;
	}


	/**
	 * Zerlegt die übergebenen Strings an Kommas in einzelne Parameter.
	 */
	private static ArrayList<Param> makeParamList(String... params) {
		ArrayList<Param> itemsListResult = new ArrayList<>();
		for (String paramText : params) {
			// "b=1,c3=xyz" gives two parameters, so a value cannot itself contain a comma.
			String[] splittedParam = paramText.split(",");
			for (String item : splittedParam) {
				itemsListResult.add(new Param(item));
			}
		}
		return itemsListResult;
	}
}
