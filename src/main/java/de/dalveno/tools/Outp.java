/*
 * Static facade for printing messages through the output object returned by getOrCreateOutp. Every
 * print method funnels into sysOutErr, which wraps the value in a one-element array and calls
 * addInternal with Outp.class, a SYSOUT or SYSERR target and the option parameters. Named variants
 * append a NAME parameter, and the F variants format the text first. Protocol-level setters accept
 * a Protlevel or its name; an unknown name is reported and otherwise ignored. demo walks through
 * the options, temporarily changes the class and method levels, and restores them afterwards.
 */
package de.dalveno.tools;

import java.util.Locale;

import de.dalveno.tools.ProtAndOutpClass.OutputZiel;

/**
 * Statischer Wrapper zum Absetzen von Ausgabe bzw. Meldungen.
 */
public final class Outp extends ProtAndOutp {
	private Outp() {
		
	}
	
	private static void sysOutErr(OutputZiel outputZiel, Object obj, ProtAndOutpParams...pParams) {
		// Every public sysOut and sysErr variant of this class ends here, so all of them pass
		// Outp.class and a single-element array to addInternal.
		getOrCreateOutp()
			.addInternal(new Object[]{obj}, Outp.class, outputZiel, pParams);
	}
	
	public static void sysOut(Object obj, ProtAndOutpParams...pParams) {
		sysOutErr(OutputZiel.SYSOUT, obj, pParams);
	}

	/**
	 * Prints sample output for each option to both streams. The sysOut half saves and restores the
	 * class-level and method-level settings, while the sysErr half restores only the class level.
	 */
	public static void demo() {
		int v = 7;
		sysOut("\n================");
		sysOut("Demo von sysOut:");
		sysOut("================");
		
		sysOut("   sysOut(v) ergibt, wenn v eine Variable mit dem Wert 7 ist: ");
		sysOut(v);

		sysOut("   sysOut(v, \"v\") ergibt, wenn v eine Variable mit dem Wert 7 ist: ");
		sysOut(v, "v");
		
		sysOut("   sysOut(v, ProtAndOutpParams.SKIP) überspringt die Ausgabe.");
		sysOut(v, ProtAndOutpParams.SKIP);
		
		sysOut("   sysOut(v, \"v\", WITHTIMESTAMP) erzeugt einen zusätzlichen Zeitstempel vor der Ausgabe:");
		sysOut(v, "v", ProtAndOutpParams.WITHTIMESTAMP);
		
		sysOut("   sysOut(v, \"v\", ProtAndOutpParams.WITHCALLER) gibt zusätzlich den Aufrufstack aus:");
		sysOut(v, "v", ProtAndOutpParams.WITHCALLER);

		sysOut("   sysOut(v, \"v\", ProtAndOutpParams.WITHPROT) trägt den Aufruf zusätzlich in die Protokolldatei ein");
		sysOut(v, "v", ProtAndOutpParams.WITHPROT);

		// Saved before any change so the reset below can restore it. A null result means nothing
		// is restored, so the last level set stays in effect.
		Protlevel oldProtLevelForClass = getOrCreateOutp().getProtLevelForClass();
		sysOut("protLevel für die Klasse wird auf MIDI gesetzt: setProtLevelForClass(Protlevel.MIDI);");
		setProtLevelForClass(Protlevel.MIDI);
		sysOut("   sysOut(\"mini\", MINI) und sysOut(\"midi\", MIDI) werden ausgegeben:");
		sysOut("mini", ProtAndOutpParams.MINI);
		sysOut("midi", ProtAndOutpParams.MIDI);
		sysOut("   sysOut(\"maxi\", MAXI) wird ignoriert.");
		sysOut("maxi", ProtAndOutpParams.MAXI);
		//Mit Force
		sysOut("   Mit dem Parameter FORCE werden protLevels ignoriert: sysOut(\"midi\", FORCE)  und sysOut(\"maxi\", FORCE) werden ausgegeben:");
		sysOut("midi", ProtAndOutpParams.FORCE);
		sysOut("maxi", ProtAndOutpParams.FORCE);

		sysOut("   protLevel für die Klasse wird auf MAXI gesetzt: setProtLevelForClass(Protlevel.MAXI);");
		setProtLevelForClass(Protlevel.MAXI);
		sysOut("   sysOut(\"mini\", MINI), sysOut(\"midi\", MIDI) und sysOut(\"maxi\", MAXI) werden ausgegeben:");
		sysOut("mini", ProtAndOutpParams.MINI);
		sysOut("midi", ProtAndOutpParams.MIDI);
		sysOut("maxi", ProtAndOutpParams.MAXI);

		// The method level is read using the name of the Outp class as the key.
		Protlevel oldProtLevelForMethod = getOrCreateOutp().getProtLevelForMethod(Outp.class.getName());

		sysOut("   protLevel für die Methode wird auf MINI gesetzt: setProtLevelForMethod(Protlevel.MINI);");
		setProtLevelForMethod(Protlevel.MINI);
		sysOut("   sysOut(\"mini\", MINI) wird ausgegeben:");
		sysOut("mini", ProtAndOutpParams.MINI);
		sysOut("   sysOut(\"midi\", MIDI)  und sysOut(\"maxi\", MAXI) werden ignoriert.");
		sysOut("midi", ProtAndOutpParams.MIDI);
		sysOut("maxi", ProtAndOutpParams.MAXI);
		
		//Reset
		if(oldProtLevelForClass != null) {
			setProtLevelForClass(oldProtLevelForClass);
		}
		if(oldProtLevelForMethod != null) {
			setProtLevelForMethod(oldProtLevelForMethod);
		}
		sysOut("   sysOut(v, \"v\", EINRUECKUNG.value(10)) ergibt: ");
		sysOut(v, "v", ProtAndOutpParams.EINRUECKUNG.value(10));
		
		sysOut("================ (Ende Demo von sysOut)\n");

		//--------  SysErr ------------------------------
		sysErr("\n================");
		sysErr("Demo von sysErr:");
		sysErr("================");
		
		sysErr("   sysErr(v) ergibt, wenn v eine Variable mit dem Wert 7 ist: ");
		sysErr(v);

		sysErr("   sysErr(v, \"v\" ergibt, wenn v eine Variable mit dem Wert 7 ist: ");
		sysErr(v, "v");
		
		sysErr("   sysErr(v, ProtAndOutpParams.SKIP) überspringt die Ausgabe.");
		sysErr(v, ProtAndOutpParams.SKIP);
		
		sysErr("   sysErr(v, \"v\", WITHTIMESTAMP) erzeugt einen zusätzlichen Zeitstempel vor der Ausgabe:");
		sysErr(v, "v", ProtAndOutpParams.WITHTIMESTAMP);
		
		sysErr("   sysErr(v, \"v\", ProtAndOutpParams.WITHCALLER gibt zusätzlich den Aufrufstack aus:");
		sysErr(v, "v", ProtAndOutpParams.WITHCALLER);

		sysErr("   sysErr(v, \"v\", ProtAndOutpParams.WITHPROT trägt den Aufruf zusätzlich in die Protokolldatei ein");
		sysErr(v, "v", ProtAndOutpParams.WITHPROT);

		oldProtLevelForClass = getOrCreateOutp().getProtLevelForClass();
		sysErr("   protLevel für die Klasse wird auf MIDI gesetzt: setProtLevelForClass(Protlevel.MIDI);");
		setProtLevelForClass(Protlevel.MIDI);
		sysErr("   sysErr(\"mini\", MINI) wird ausgegeben:");
		sysErr("mini", ProtAndOutpParams.MINI);
		sysErr("   sysErr(\"maxi\", MAXI) wird ignoriert.");
		sysErr("maxi", ProtAndOutpParams.MAXI);

		sysErr("   protLevel für die Klasse wird auf MAXI gesetzt: setProtLevelForClass(Protlevel.MAXI);");
		setProtLevelForClass(Protlevel.MAXI);
		sysErr("   sysErr(\"mini\", MINI) wird ausgegeben:");
		sysErr("mini", ProtAndOutpParams.MINI);
		sysErr("   sysErr(\"maxi\", MAXI) wird ausgegeben:");
		sysErr("maxi", ProtAndOutpParams.MAXI);
		
		if(oldProtLevelForClass != null) {
			setProtLevelForClass(oldProtLevelForClass);
		}
		sysErr("   sysErr(v, \"v\", EINRUECKUNG.value(10)) ergibt: ");
		sysErr(v, "v", ProtAndOutpParams.EINRUECKUNG.value(10));

		
		sysErr("================ (Ende Demo von sysErr)\n");
	}
		       
	
	public static void sysOut(Object obj, String name, ProtAndOutpParams...pParams) {
		// The name travels as an extra NAME parameter appended to pParams by Tools.addToArray.
		sysOutErr(OutputZiel.SYSOUT, obj, Tools.addToArray(pParams, ProtAndOutpParams.NAME.value(name)));
	}

	public static void sysErr(Object obj, ProtAndOutpParams...pParams) {
		sysOutErr(OutputZiel.SYSERR, obj, pParams);
	}
	
	public static void sysErr(Object obj, String name, ProtAndOutpParams...pParams) {
		sysOutErr(OutputZiel.SYSERR, obj, Tools.addToArray(pParams, ProtAndOutpParams.NAME.value(name)));
	}
	
	
	/**
	 * String.format runs here before any level or SKIP handling, so the text is always built, and
	 * a bad format string throws in the caller.
	 */
	private static void sysOutErrF(OutputZiel outputZiel, ProtAndOutpParams[] pParams, String formatStr, Object ...other) {
		sysOutErr(outputZiel, String.format(formatStr, other), pParams);
	}
	
	public static void sysOutF(String formatStr, Object ...other) {
		// No options are given, so addInternal receives a null parameter array rather than an
		// empty one.
		sysOutErrF(OutputZiel.SYSOUT, null, formatStr, other);
	}
	
	public static void sysOutFOpt(ProtAndOutpParams[] pParams, String formatStr, Object ...other) {
		sysOutErrF(OutputZiel.SYSOUT, pParams, formatStr, other);
	}
	
	public static void sysErrF(String formatStr, Object ...other) {
		sysOutErrF(OutputZiel.SYSERR, null, formatStr, other);
	}

	public static void sysErrFOpt(ProtAndOutpParams[] pParams, String formatStr, Object ...other) {
		sysOutErrF(OutputZiel.SYSERR, pParams, formatStr, other);
	}
	

	/**
	 * (De)aktiviert die Ausgabe über sysOut. 
	 * Die Änderung für showChanged wird angezeigt. Ohne Parameter erfolgt
	 * true (=Anzeige des Wechsels)
	 */
	public static void setAktiv(boolean aValue, Boolean ...showChanged) {
		OutpClass outp = ProtAndOutp.getOrCreateOutp();
		outp.setAktivInternal(aValue, showChanged);
	}

	
	/**
	 * Protokoliere Fehlermeldung addet getErrMI
	 * @param o
	 * @param klasse
	 */
	public static void sysErrMI(Object o, Class<?> klasse, ProtAndOutpParams...pParams) {
		// The message is built by getErrMI, which uses klasse to find the reported caller.
		sysOutErr(OutputZiel.SYSERR, getErrMI(o, klasse), pParams);
	}

	public static void sysErrException(Exception ex, ProtAndOutpParams...pParams) {
		OutpClass outp = ProtAndOutp.getOrCreateOutp();
		// The text that is printed is the stack text produced by getExceptionStack for ex.
		sysOutErr(OutputZiel.SYSERR, outp.getExceptionStack(ex), pParams);
	}

	
	/**
	 * Liefert eine Zeichenkette – bestehend aus obj, der Methode,
	 * in der diese aufgerufen wird und der Zeilennummer
	 * 
	 * @param o
	 * @return "objStr<br>(methode, zeilenNr)"
	 */
	public static String getErrMI(Object o, Class<?> klasse, String ...aName) {
		// A null o is shown as "null". Without a name the result is "obj<br>(location)"; with a
		// name it is "name=[obj] (location)", so o=7 and name "v" give "v=[7] (location)".
		// Exceptions inside the try are turned into an error string instead of being thrown.
		String retVal = ""; 
		String objString = "null";
		if(o != null) {
			objString = o.toString();
		}
		try {
			// klasse is handed to MethodInfo.getCallerSkipClasses to choose the stack frame that
			// is reported.
			MethodInfo methodInfo = MethodInfo.getCallerSkipClasses(klasse);
			String name = Tools.getEmptyStringIfNull(aName);
			String methodAndFileNameAndLineNumber = methodInfo.getMethodAndFileNameAndLineNumber();
			if(name.isEmpty()) {
				retVal = new StringBuilder()
						.append(objString).append("<br>")
						.append("(").append(methodAndFileNameAndLineNumber).append(")").toString();
			}
			else {
				retVal = String.format("%s=[%s] (%s)"
						, name
						, objString
						, methodAndFileNameAndLineNumber);				
			}
		}
		catch(Exception ex) {
			retVal = "FEHLER IN getErrMI: " + ex.getLocalizedMessage();
		}
		
		return retVal;
	}
	

	/////////// ProtLevel /////////////////
	
	
	/**
	 * Setze ProtLevel auf global
	 * @param protLevel
	 */
	public static void setGlobalProtLevel(Protlevel protLevel) {
		OutpClass outp = ProtAndOutp.getOrCreateOutp();
		outp.setGlobalProtLevel(protLevel);
	}
	
	/**
	 * An unrecognised name leaves the global level unchanged; strToProtLevel has already reported
	 * the error.
	 */
	public static void setGlobalProtLevel(String protLevel) {
		Protlevel protLevelObj = strToProtLevel(protLevel);
		if(protLevelObj != null) {
			setGlobalProtLevel(protLevelObj);
		}
	}
	
	/**
	 * Setze ProtLevel für die Aufruiferklasse
	 * @param protLevel
	 */
	
	public static void setProtLevelForClass(Protlevel protLevel) {
		OutpClass outp = ProtAndOutp.getOrCreateOutp();
		outp.setProtLevelForClass(protLevel);
	}
	
	public static void setProtLevelForClass(String protLevel) {
		Protlevel protLevelObj = strToProtLevel(protLevel);
		if(protLevelObj != null) {
			setProtLevelForClass(protLevelObj);
		}
	}
	
	/**
	 * Setze ProtLevel für die Methode, aus der diese
	 * aufgerufen wird
	 * @param protLevel
	 */
	public static void setProtLevelForMethod(Protlevel protLevel) {
		OutpClass outp = ProtAndOutp.getOrCreateOutp();
		outp.setProtLevelForMethod(protLevel);
	}
	
	public static void setProtLevelForMethod(String protLevel) {
		Protlevel protLevelObj = strToProtLevel(protLevel);
		if(protLevelObj != null) {
			setProtLevelForMethod(protLevelObj);
		}
	}

	private static Protlevel strToProtLevel(String protLevel) {
		try {
			// Upper-cased with a fixed locale, so "midi" matches MIDI. An unknown name throws
			// IllegalArgumentException and a null name throws NullPointerException; both are
			// caught, reported with FORCE, and give null.
			return Protlevel.valueOf(protLevel.toUpperCase(Locale.GERMANY));
		} catch (Exception ex) {
			sysErr("Falscher Aufruf für ProtLevel: " 
					+ protLevel + " - gültige Werte: " + Protlevel.getAll(), ProtAndOutpParams.WITHPROT, ProtAndOutpParams.WITHCALLER, ProtAndOutpParams.FORCE);
		}
		
		return null;
	}
	
	
	
}
