/*
 * Static front end to one shared ProtClass protocol object. The public methods get that object
 * through getOrCreateProt, inherited from ProtAndOutp, which creates it on first use, and pass
 * their arguments on to it. Some methods first add options to the caller's list, such as a NAME or
 * WITHTIMESTAMP parameter, or build the message with String.format. Level setters accept a
 * Protlevel or a string, and strToProtLevel converts the string. demo writes a set of usage
 * examples into the protocol and then calls show.
 */
package de.dalveno.tools;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

import javax.swing.JFrame;

public final class Prot extends ProtAndOutp
	{
	private Prot()
		{   // zum Verhindern von new. Alle Methoden sind static
		}
	
	/**
	 * Gibt Beispiele aus zur Verwendung der Methode {@link #add}
	 */
	public static void demo()
		{
		// Sample value that is printed both inside the explanatory text and through the add call
		// under test, so each example shows its own result.
		int v = 7;
		
		add("\n================");
		add("Demo von add:");
		add("================");
		// Explanatory lines are indented by 3 so they stand apart from the example output. The
		// demo text itself calls v an alternative spelling of value.
		add("<b>add(v)</b> ergibt, wenn v eine Variable mit dem Wert " + v + " ist: ", ProtAndOutpParams.EINRUECKUNG.v(3));
		add(v);
		add("<b>add(v, \"v\")</b> ergibt, wenn v eine Variable mit dem Wert " + v + " ist: ", ProtAndOutpParams.EINRUECKUNG.value(3));
		add(v, "v");
		add("<b>add(v, ProtAndOutpParams.SKIP)</b> überspringt die Ausgabe.", ProtAndOutpParams.EINRUECKUNG.value(3));
		add(v, ProtAndOutpParams.SKIP);
		add("<b>add(v, \"v\", WITHTIMESTAMP)</b> erzeugt einen zusätzlichen Zeitstempel vor der Ausgabe:", ProtAndOutpParams.EINRUECKUNG.value(3));
		add(v, "v", ProtAndOutpParams.WITHTIMESTAMP);
		add("<b>add(v, \"v\", ProtAndOutpParams.WITHCALLER)</b> gibt zusätzlich den Aufrufstack aus:", ProtAndOutpParams.EINRUECKUNG.value(3));
		add(v, "v", ProtAndOutpParams.WITHCALLER);
		add("<b>add(v, \"v\", ProtAndOutpParams.SYSOUT)</b> gibt den Aufruf zusätzlich in der Systemkonsole aus", ProtAndOutpParams.EINRUECKUNG.value(3));
		add(v, "v", ProtAndOutpParams.SYSOUT);
		add("<b>add(v, \"v\", ProtAndOutpParams.SYSERR)</b> gibt den Aufruf zusätzlich in der Fehlerkonsole aus", ProtAndOutpParams.EINRUECKUNG.value(3));
		add(v, "v", ProtAndOutpParams.SYSERR);
		// The level is read from the Prot object for the calling class, the key that Prot's setter
		// below uses as well.
		Protlevel oldProtLevel = getOrCreateProt().getProtLevelForClass();
		add("protLevel für die Klasse wird auf MIDI gesetzt: <b>setProtLevelForClass(Protlevel.MIDI)</b>", ProtAndOutpParams.EINRUECKUNG.value(3));
		// In Protlevel declaration order MINI comes before MIDI and MAXI after it, so the next two
		// calls fall on either side of the new class level.
		setProtLevelForClass(Protlevel.MIDI);
		add("<b>add(\"mini\", MINI)</b> wird ausgegeben:", ProtAndOutpParams.EINRUECKUNG.value(3));
		add("mini", ProtAndOutpParams.MINI);
		add("<b>add(\"maxi\", MAXI)</b> wird ignoriert.", ProtAndOutpParams.EINRUECKUNG.value(3));
		add("maxi", ProtAndOutpParams.MAXI);
		add("Mit dem Parameter FORCE werden protLevels ignoriert: <b>sysOut(\"midi\", FORCE)</b>  und <b>sysOut(\"maxi\", FORCE)</b> werden ausgegeben:");
		add("midi", ProtAndOutpParams.FORCE);
		add("maxi", ProtAndOutpParams.FORCE);
		add("protLevel für die Klasse wird auf MAXI gesetzt: <b>setProtLevelForClass(Protlevel.MAXI)</b>", ProtAndOutpParams.EINRUECKUNG.value(3));
		setProtLevelForClass(Protlevel.MAXI);
		add("<b>add(\"mini\", MINI)</b> wird ausgegeben:", ProtAndOutpParams.EINRUECKUNG.value(3));
		add("mini", ProtAndOutpParams.MINI);
		add("<b>add(\"maxi\", MAXI)</b> wird ausgegeben:", ProtAndOutpParams.EINRUECKUNG.value(3));
		add("maxi", ProtAndOutpParams.MAXI);
		// If the class had no level of its own before the demo, nothing is restored and MAXI from
		// the step above stays in effect.
		if (oldProtLevel != null)
			setProtLevelForClass(oldProtLevel);
		add("<b>add(v, \"v\", EINRUECKUNG.value(10))</b> ergibt: ", ProtAndOutpParams.EINRUECKUNG.value(3));
		add("alternative Schreibweise: <b>add(v, \"v\", EINRUECKUNG.v(10))</b>", ProtAndOutpParams.EINRUECKUNG.value(3));
		add(v, "v", ProtAndOutpParams.EINRUECKUNG.v(10));
		add("================ (Ende Demo von add)\n");
		
		// Called with no frame argument, so the empty varargs array is passed on to
		// ProtClass.show.
		show();
		}
	
	public static void add(Object aObject, ProtAndOutpParams... aOptions)
		{
		getOrCreateProt().add(aObject, aOptions);
		}
	
	/**
	 * The caller's options are kept and WITHTIMESTAMP is appended through Tools.addToArray before
	 * the same ProtClass.add is reached as in the plain add.
	 */
	public static void add_t(Object aObject, ProtAndOutpParams... aOptions)
		{
		getOrCreateProt().add(aObject, Tools.<ProtAndOutpParams> addToArray(aOptions, ProtAndOutpParams.WITHTIMESTAMP));
		}
	
	public static void add(Object aObject, String aName, ProtAndOutpParams... aOptions)
		{
		// The name travels as a NAME option rather than as part of the text. For example, add(v,
		// "v") sends the value 7 with NAME.value("v") as its only option.
		getOrCreateProt().add(aObject, Tools.<ProtAndOutpParams> addToArray(aOptions, ProtAndOutpParams.NAME.value(aName)));
		}
	
	public static void add_t(Object aObject, String aName, ProtAndOutpParams... aOptions)
		{
		getOrCreateProt().add(aObject,
				Tools.<ProtAndOutpParams> addToArray(aOptions, ProtAndOutpParams.NAME.value(aName), ProtAndOutpParams.WITHTIMESTAMP));
		}
	
	/**
	 * Kurzform von add(String.format(aObjectWithFormat, aArgs)).
	 */
	
	public static void addF(String aObjectWithFormat, Object... aArgs)
		{
		// The text is formatted here, before ProtClass sees it, and is passed on with no options.
		// A format string that does not match its arguments makes String.format throw.
		getOrCreateProt().add(String.format(aObjectWithFormat, aArgs));
		}
	
	/**
	 * The options come first because only the last parameter can be varargs. ProtAndOutp.opts
	 * builds such an array inline.
	 */
	public static void addF(ProtAndOutpParams[] aOptions, String aObjectWithFormat, Object... aArgs)
		{
		getOrCreateProt().add(String.format(aObjectWithFormat, aArgs), aOptions);
		}
	
	/**
	 * Java chooses this overload over add(Object, ...) only when the argument's static type is an
	 * array of Object.
	 */
	public static void add(Object[] aArray, ProtAndOutpParams... aOptions)
		{
		getOrCreateProt().add(aArray, aOptions);
		}
	
	public static void add(ArrayList<String> aList, ProtAndOutpParams... aOptions)
		{
		getOrCreateProt().add(aList, aOptions);
		}
	
	///////// addMe
	public static MethodInfo addMe(Boolean... aShow)
		{
		return getOrCreateProt().addMe(aShow);
		}
	
	@SuppressWarnings("unchecked")
	public static MethodInfo addMe(String aText, Protlevel... aProtlevel)
		{
		// The text is written as its own protocol entry before the method entry is made.
		getOrCreateProt().add("   ==> " + aText);
		// Only the first level is used. When Tools.getOpt yields null, the addMe overload without
		// a level is called.
		if (Tools.getOpt(aProtlevel) == null)
			return getOrCreateProt().addMe();
		else
			return getOrCreateProt().addMe(aProtlevel[0]);
		}
	
	public static MethodInfo addMe(Protlevel aProtlevel, Boolean... aShow)
		{
		return getOrCreateProt().addMe(aProtlevel, aShow);
		}
	
	///////////////// quitMe
	public static void quitMe(MethodInfo aMethodInfo, String... aFreeText)
		{
		getOrCreateProt().quitMe(aMethodInfo, aFreeText);
		}
	
	public static void quitMe(String... aFreeText)
		{
		getOrCreateProt().quitMe(aFreeText);
		}
	
	//////////////////////////////////////
	public static String writeProtList(Boolean... aPrintProt)
		{
		return getOrCreateProt().writeProtList(aPrintProt);
		}
	
	public static String writeProtListAsHTML(Boolean... aPrintProt)
		{
		return getOrCreateProt().writeProtListAsHTML(aPrintProt);
		}
	
	//////////
	public static void setGlobalProtLevel(Protlevel aProtlevel)
		{
		getOrCreateProt().setGlobalProtLevel(aProtlevel);
		}
	
	public static void setGlobalProtLevel(String aProtlevel)
		{
		// An invalid string yields null, so the global level stays as it was. strToProtLevel has
		// already reported the error.
		Protlevel protlevel = strToProtLevel(aProtlevel);
		if (protlevel != null)
			setGlobalProtLevel(protlevel);
		}
	
	public static void setProtLevelForClass(Protlevel aProtlevel, Boolean... aShowMessage)
		{
		Prot.getOrCreateProt().setProtLevelForClass(aProtlevel, aShowMessage);
		}
	
	public static void setProtLevelForClass(String aProtlevel, Boolean... aShowMessage)
		{
		Protlevel protlevel = strToProtLevel(aProtlevel);
		if (protlevel != null)
			setProtLevelForClass(protlevel, aShowMessage);
		}
	
	public static void setProtLevelForMethod(Protlevel aProtlevel, String... aMethodName)
		{
		Prot.getOrCreateProt().setProtLevelForMethod(aProtlevel, aMethodName);
		}
	
	/**
	 * Unlike the Protlevel overload, this one passes no method name to ProtClass.
	 */
	public static void setProtLevelForMethod(String aProtlevel)
		{
		Protlevel protlevel = strToProtLevel(aProtlevel);
		if (protlevel != null)
			Prot.getOrCreateProt().setProtLevelForMethod(protlevel);
		}
	
	public static void protLevelChanges(boolean aShow)
		{
		getOrCreateProt().protLevelChanges(aShow);
		}
	
	private static Protlevel strToProtLevel(String aProtlevel)
		{
		try
			{
			// Case does not matter, so "midi" becomes MIDI. A null or unknown name throws inside
			// this try and ends in the catch block.
			return Protlevel.valueOf(aProtlevel.toUpperCase(Locale.GERMANY));
			}
		catch (Exception e)
			{
			// The error is sent with SYSERR and FORCE, the options the demo describes as writing
			// to the error console and ignoring levels. WITHCALLER adds the call stack so the
			// faulty call can be found. The list of valid names comes from Protlevel.getAll.
			add("Falscher Aufruf für ProtLevel: " + aProtlevel + " - gültige Werte: " + Protlevel.getAll(), ProtAndOutpParams.SYSERR, ProtAndOutpParams.FORCE,
					ProtAndOutpParams.WITHCALLER);
			return null;
			}
		}
	
	// /////////////////////////// Sonstiges ///////////////////////////////
	
	public static void setAktiv(boolean aValue, Boolean... aShowChanged)
		{
		// Passes the flag and the optional show-change argument on to ProtClass.setAktivInternal.
		getOrCreateProt().setAktivInternal(aValue, aShowChanged);
		}
	
	public static File getProtDatei()
		{
		return getOrCreateProt().getProtDatei();
		}
	
	public static String getProtString(String... aOptions)
		{
		return getOrCreateProt().getProtString(aOptions);
		}
	
	// /////////////////////////////// Spezielles /////////////////////////////
	
	public static void addStacktrace(StackTraceElement... aSte)
		{
		// The given stack elements go to ProtClass.addStacktraceExt.
		getOrCreateProt().addStacktraceExt(aSte);
		}
	
	
	public static void show(JFrame... aFrame)
		{
		// Passes the optional frame on to ProtClass.show.
		getOrCreateProt().show(aFrame);
		}
	}
