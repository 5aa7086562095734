/*
 * Decides whether a log message may be written, then formats it for the console and/or an
 * in-memory protocol list. Levels come from a global level plus optional per-class and per-method
 * levels, keyed by the calling code. MethodInfo finds that code by skipping the logging classes
 * themselves, and canProt combines the levels. addInternal is the entry point: it parses
 * ProtAndOutpParams and asks the output and protocol instances from ProtAndOutp whether they may
 * write. It stores the protocol instance in aktProt and only then hands lines to doProtAndOut.
 * Level and activity changes are reported to an optional listener.
 */
package de.dalveno.tools;

import de.dalveno.dialg.DialogExt;
import de.dalveno.tools.ProtAndOutp.Protlevel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

@SuppressWarnings("unused")
class ProtAndOutpClass {

    // Packagenamen, die im Stacktrace angezeigt werden sollen
    protected final Set<String> packageNames = new HashSet<>();
    
    // configurable
    ConcurrentHashMap<String, ProtAndOutp.Protlevel> protLevelMapClass = new ConcurrentHashMap<>();
    /**
     * Method levels are keyed by the string from MethodInfo.getCallerMethodAndFilename, while
     * canProt looks them up with getMethodAndFileName, so an explicitly given name only matches if
     * it has that same form. Being ConcurrentHashMaps, both maps reject null keys and values.
     */
    ConcurrentHashMap<String, ProtAndOutp.Protlevel> protLevelMapMethod = new ConcurrentHashMap<>();
    /**
     * These serve as start values for the local flags in addInternal; FORCE and WITHCALLER start
     * off, and the timestamp starts as OHNEDATUM.
     */
    protected static final boolean FORCE_PROT_OFF = false;
    protected static final boolean NO_STACKTRACE = false;
    protected static final boolean MITDATUM = true;
    protected static final boolean OHNEDATUM = false;
    protected static final boolean MITCALLER = true;
    protected static final boolean OHNECALLER = false;
    /**
     * A null message level means no level of its own is checked: canProt then returns true once
     * the class and method checks have passed.
     */
    protected static final ProtAndOutp.Protlevel OHNEPROTLEVEL = null;
    
    // statisch
    public static final OutputZiel[] SYSOUT = {OutputZiel.SYSOUT};
    public static final OutputZiel[] SYSERR = {OutputZiel.SYSERR};
    protected static final OutputZiel[] PROT = {OutputZiel.PROT};
    /**
     * In the combined targets the console entry comes first, so doProtAndOut prints to the console
     * before appending to the protocol.
     */
    protected static final OutputZiel[] SYSOUT_UND_PROT = {OutputZiel.SYSOUT, OutputZiel.PROT};
    protected static final OutputZiel[] SYSERR_UND_PROT = {OutputZiel.SYSERR, OutputZiel.PROT};
    //
    protected static final String LEER_STATT_ZEIT = Tools.fixedLengthString(Tools.jetztStrFull().length(), '\u00a0');
    /**
     * One indentation step for protocol lines: a box-drawing vertical bar plus two non-breaking
     * spaces, repeated globalEinrueckLevel times by doProtAndOut; the start and end variants use
     * corner characters with the same width.
     */
    protected static final String TAB =  "\u2502" + Tools.fixedLengthString(2, '\u00a0');
    protected static final String TAB_ENDE =  "\u2514" + Tools.fixedLengthString(2, '\u00a0');
    protected static final String TAB_START = "\u250c" + Tools.fixedLengthString(2, '\u00a0');
    
    // readonly
    private boolean aktiv = false;
    /**
     * aktiv changes through setAktivInternal and is also set true briefly inside addInternal when
     * FORCE is given.
     */
    public boolean isAktiv() {
        return aktiv;
    }
    
    protected boolean firstAktiv = true;

    /**
     * setGlobalProtLevel rejects null, so canProt always has a level to compare against.
     */
    protected ProtAndOutp.Protlevel globalProtLevel = ProtAndOutp.Protlevel.MAXI;
    /**
     * doProtAndOut reads the depth from aktProt.globalEinrueckLevel, the protocol instance's
     * field, not necessarily this instance's.
     */
    protected int globalEinrueckLevel = 0;

    // Events
    protected ProtAndOutpListener listener;

    // Klassen, die bei der Ermittlung des Aufrufers übersprungen werden
    private final static Class<?>[] klassenToSkip = new Class[] {
        ProtAndOutpClass.class,
        ProtAndOutp.class,
        ProtClass.class,
        Prot.class,
        Outp.class
    };

    // prot
    protected final List<String> protList = new ArrayList<>();

    // akt.Prot-Zeiger
    private ProtClass aktProt;

    // Anwendungsname
    protected String appName = "";

    // Im prot stehen nur die System-Infos (Versionsinfos etc.)
    protected boolean protHasOnlySysInfos;

    // Flag, ob beim Setzen von ProtLevel auch angezeigt wird
    private boolean protLevelChanges = false;

    // Outputziel
    enum OutputZiel {
        SYSOUT,
        SYSERR,
        PROT
    }

    /**
     * Stores the level under the calling class, found by skipping the logging classes; an empty
     * caller name stores nothing. protLevel must not be null, since ConcurrentHashMap.put throws
     * NullPointerException on null values. The listener is told only while active and only if the
     * stored level differs from the previous one; a first setting always differs because oldValue
     * is then null.
     */
    protected void setProtLevelForClass(ProtAndOutp.Protlevel protLevel, Boolean... showMessage) {
        // klasse übernommen wird
        String aktClassName = MethodInfo.getCallerClassname(klassenToSkip);
        if (aktClassName.isEmpty()) {
            return;
        }
        // merken
        Protlevel oldValue = protLevelMapClass.get(aktClassName);
        protLevelMapClass.put(aktClassName, protLevel);
        Protlevel newValue = protLevelMapClass.get(aktClassName);
        // wenn nicht aktiv, bin fertig
        if (!aktiv) {
            return; // FERTIG
        }
        if (!newValue.equals(oldValue) && listener != null) {
            listener.onProtLevelSetForClass(String.format("protLevel gesetzt für %s auf %s", aktClassName, protLevel.toString()), showMessage);
        }
    }

    // Protlevel für Klasse
    protected Protlevel getProtLevelForClass(String... aClassName) {
        // An empty map returns null at once without walking the stack; otherwise the given name is
        // used, or the caller's class when Tools.getOpt yields null.
        if (protLevelMapClass.isEmpty()) {
            return null; // FERTIG
        }
        var aktClassName = Tools.getOpt(aClassName);
        if (aktClassName == null) {
            aktClassName = MethodInfo.getCallerClassname(klassenToSkip);
        }
        // Ergebnis
        return protLevelMapClass.get(aktClassName);
    }
    
    /**
     * Works like setProtLevelForClass but is keyed by method; with no name given, the caller's
     * method-and-file string is used. The listener receives the protLevelChanges flag rather than
     * a per-call choice, and only when active and the value changed.
     */
    protected void setProtLevelForMethod(ProtAndOutp.Protlevel protLevel, String... aMethodName) {
        // Methode übernommen wird
        var methodName = Tools.getOpt(aMethodName);
        if (methodName == null) {
            methodName = MethodInfo.getCallerMethodAndFilename(klassenToSkip);
        }
        // merken
        Protlevel oldValue = protLevelMapMethod.get(methodName);
        protLevelMapMethod.put(methodName, protLevel);
        Protlevel newValue = protLevelMapMethod.get(methodName);
        // wenn nicht aktiv, bin fertig
        if (!aktiv) {
            return; // FERTIG
        }
        if (!newValue.equals(oldValue) && listener != null) {
            listener.onProtLevelSetForMethod(String.format("protLevel gesetzt für %s auf %s", methodName, protLevel.toString()), protLevelChanges);
        }
    }
    
    /**
     * Sets the flag that setProtLevelForMethod passes to the listener as its show-message
     * argument.
     */
    protected void protLevelChanges(boolean doProt) {
        protLevelChanges = doProt;
    }

    /**
     * Returns null without a lookup while no method level exists, which lets canProt skip its
     * method check cheaply.
     */
    protected Protlevel getProtLevelForMethod(String method) {
        // return null, wenn keine Methodenprotlevel vergeben wurden -> Performance
        if (protLevelMapMethod.isEmpty()) {
            return null; // FERTIG
        }
        return protLevelMapMethod.get(method);
    }

    /**
     * Null is rejected first. The listener is told before the assignment so the comparison still
     * sees the old value, and unlike the class and method setters this message goes out whether or
     * not logging is active.
     */
    protected void setGlobalProtLevel(ProtAndOutp.Protlevel aGlobalProtLevel) {
        Tools.requireNotNullParam(aGlobalProtLevel,"globalProtLevel");
        // wenn anders, Message ausgeben
        if (!globalProtLevel.equals(aGlobalProtLevel) && listener != null) {
            listener.onGlobalProtLevelSet(String.format("globalProtLevel gesetzt auf %s", aGlobalProtLevel.toString()));
        }
        globalProtLevel = aGlobalProtLevel;
    }

    // retourniert Kürzel von Methode
    protected static String getCallerMethod() {
        // The caller as method, file and line number, appended to titles and messages when
        // WITHCALLER is set.
        return MethodInfo.getCallerMethodAndFilenameAndLineNumber(klassenToSkip);
    }

    // retourniert Caller
    protected static MethodInfo getCaller() {
        return MethodInfo.getCallerSkipClasses(klassenToSkip);
    }

    /**
     * Splits on ';' and adds each part to the set, so "a.b;c.d" yields two names and repeats
     * collapse; the whole accumulated set is then handed to DialogExt. Null input changes nothing.
     */
    protected void addPackageNames(String packageNames) {
        if (packageNames == null) {
            return;
        }
        for (String item : packageNames.split(";")) {
            this.packageNames.add(item);
        }
        DialogExt.setPackageNames(this.packageNames);
    }


    // Fehlermeldung inkl. Stacktrace (abhängig von den Packagenamen)
    public String getExceptionStack(Exception e) {
        // Builds the text as a message line, an exit line for an ExceptionExt with quitOnLocked,
        // then one line per stack frame. With package names configured, only frames whose package
        // is in the set are listed; with none, all frames are listed. Angle brackets in method
        // names become square ones, so "<init>" appears as "[init]".
        var sb = new StringBuilder();
        var message = e.getLocalizedMessage();
        var quitOnLocked = false;
        if (e instanceof ExceptionExt) {
            var exceptionExt = (ExceptionExt) e;
            message = exceptionExt.getMessage();
            quitOnLocked = exceptionExt.isQuitOnLocked();
        }

        // Einleitung
        sb.append("Es ist ein Fehler aufgetreten: ").append(message).append("\n");
        if (quitOnLocked) {
            sb.append("Das Programm wird beendet.").append("\n");
        }

        var trace = e.getStackTrace();
        var hasPackageNames = !packageNames.isEmpty();
        for (StackTraceElement stackTraceElement: trace) {
            if (hasPackageNames) {
                var packageName = MethodInfo.getPackageName(stackTraceElement);
                if (packageNames.contains(packageName)) {
                    sb.append("  ").append(stackTraceElement.getClassName()).append(".").append(stackTraceElement.getMethodName().replace('<','[').replace('>',']')).append(" (").append(stackTraceElement.getFileName()).append(":").append(stackTraceElement.getLineNumber()).append(")").append("\n");
                }
            } else {
                sb.append("  ").append(stackTraceElement.getClassName()).append(".").append(stackTraceElement.getMethodName().replace('<','[').replace('>',']')).append(" (").append(stackTraceElement.getFileName()).append(":").append(stackTraceElement.getLineNumber()).append(")").append("\n");
            }
        }

        return sb.toString();
    }

    /**
     * With no flag passed, the change is shown by default.
     */
    protected void setAktivInternal(boolean aValue, Boolean... showChanged) {
        // bedingtes Anzeigen der Änderung ja/nein (default = ja)
        var doShowChanged = Tools.getOpt(showChanged, true);

        // internal
        var changed = (aktiv ^ aValue);
        // changed is the XOR of old and new: false ^ true gives true and true ^ true gives false,
        // so the listener fires only on a real switch. It receives the raw showChanged array,
        // which may be empty.
        aktiv = aValue;
        // signalisieren
        if (listener != null && changed && doShowChanged) {
            listener.onSetAktiv(aValue, showChanged);
        }
    }

    // Ausgabe ja/nein
    protected boolean canProt(Protlevel protLevel, Class<?>... aAufruferKlasse) {
        // bin ich aktiv?
        if (!aktiv) {
            // Inactive instances and SKIP messages are refused before any stack walk.
            return false; // FERTIG
        }
        // SKIP -> nie ausgeben
        if (protLevel == ProtAndOutp.Protlevel.SKIP) {
            return false; // FERTIG
        }

        MethodInfo methodInfo;
        // The caller is found by skipping the logging classes, or the given classes when the first
        // one is not null. Its class and method-and-file strings are the keys into the level maps.
        if (aAufruferKlasse == null || aAufruferKlasse.length == 0 || aAufruferKlasse[0] == null) {
            methodInfo = MethodInfo.getCallerSkipClasses(klassenToSkip);
        } else {
            // Klasse wurde mitgegeben
            methodInfo = MethodInfo.getCallerSkipClasses(aAufruferKlasse);
        }

        Protlevel maxLevelToShow;

        // Klasselevel ist eine "Bremse"
        Protlevel protLevelForClass = null;
        Protlevel protLevelForMethod = null;

        // erst mal Globallevel
        maxLevelToShow = globalProtLevel;

        // ok -> festlegen, welche Ausgaben (mini, midi oder alle) angezeigt werden

        // dann Klasse
        protLevelForClass = getProtLevelForClass(methodInfo.getClassName());
        // A class level that istGroesser the global level blocks everything from that class;
        // otherwise the limit narrows to Protlevel.min of the two.
        if (protLevelForClass != null) {
            // Klasse wird nur geprüft, wenn vorhanden
            if (protLevelForClass.istGroesser(globalProtLevel)) {
                return false; // FERTIG
            }

            maxLevelToShow = Protlevel.min(protLevelForClass, globalProtLevel);
        }

        // maxLevelToShow ist MIN(Klasselevel, Globallevel)

        // jetzt Methode
        protLevelForMethod = getProtLevelForMethod(methodInfo.getMethodAndFileName());
        // A method level that istGroesser the current limit blocks the call; otherwise the limit
        // becomes the min of the method level and the global level.
        if (protLevelForMethod != null) {
            // Methode wird nur geprüft, wenn vorhanden

            if (protLevelForMethod.istGroesser(maxLevelToShow)) {
                return false; // FERTIG
            }

            maxLevelToShow = Protlevel.min(protLevelForMethod, globalProtLevel);
        }

        // A call without MINI, MIDI or MAXI passes here, so it is filtered only by activity and
        // the configured class and method levels.
        if (protLevel == null) {
            return true; // FERTIG
        }

        // letzte Prüfung, ob protLevelVorgabe mit in die Quere kommt
        if (protLevel.istGroesser(maxLevelToShow)) {
            return false; // FERTIG
        }

        return true;

    }

    // obj wird an Prot und/oder Konsole übergeben und dort ausgegeben
    protected void doProtAndOut(Object obj, boolean mitDatum, boolean canProtOutp, boolean canProtProt, OutputZiel... aOutputZiel) {
        // Writes one line per target in array order; a null object writes nothing. aktProt must
        // already hold the protocol instance, which addInternal sets before calling here.
        if (obj == null) {
            return;
        }

        for (OutputZiel outputZiel : aOutputZiel) {
            // PROT, aber schreiben darf ich jetzt oder ?
            if (outputZiel == OutputZiel.PROT) {
                if (canProtProt) {
                    // hier erst rotieren - erst beim Rausschreiben
                    // wenn'n SYSERR ausgegeben werden soll, dann soll'n Rot-Effekt verwendet werden
                    boolean isError = Arrays.asList(aOutputZiel).contains(OutputZiel.SYSERR);

                    var objString = obj.toString();
                    if (isError) {
                        // Rot falls passend
                        objString = Tools.rot(objString, false);
                    }

                    String outputStr;
                    // Dated lines start with the full timestamp and undated ones with
                    // LEER_STATT_ZEIT of the same width, followed by globalEinrueckLevel TAB
                    // steps.
                    if (mitDatum) {
                        outputStr = Tools.jetztStrFull() + " " + Tools.dupString(TAB, aktProt.globalEinrueckLevel) + objString;
                    } else {
                        outputStr = LEER_STATT_ZEIT + " " + Tools.dupString(TAB, aktProt.globalEinrueckLevel) + objString;
                    }

                    aktProt.protList.add(outputStr);
                }
            } else if (canProtOutp) {

                // Console lines get no TAB indentation, and without a date no placeholder either.
                String outputStr;
                if (mitDatum) {
                    outputStr = Tools.jetztStrFull() + " " + obj;
                } else {
                    outputStr = obj.toString();
                }

                if (outputZiel == OutputZiel.SYSOUT) {
                    System.out.println(outputStr);
                } else if (outputZiel == OutputZiel.SYSERR) {
                    System.err.println(outputStr);
                }
            }
        }
    }

    // main
    protected void addInternal(Object[] objs, Class<?> aufruferKlasse, OutputZiel firstOutputZiel, ProtAndOutpParams... params) {
        // WITHPROT, SYSOUT or SYSERR may replace this one-element array with a combined one.
        OutputZiel[] outputZiel = {firstOutputZiel};

        String objString = null;
        // Exactly one object, even a null one shown as "", takes the single-message path; zero or
        // several objects leave objString null and take the list path.
        if (objs.length == 1) {
            objString = objs[0] == null ? "" : objs[0].toString();
        }

        // Flags/Variablen (Param)
        var force = FORCE_PROT_OFF;
        String name = null;
        String titel = null;
        boolean mitDatum = OHNEDATUM;
        boolean mitCaller = NO_STACKTRACE;
        // Prot
        int einrueckung = 0;
        var protLevel= OHNEPROTLEVEL;

        // Parameterauswertung
        if (params != null) {
            // Each param's value is read from the enum constant, which keeps whatever value() or
            // v() last stored on it, so a value stays for later uses of that constant. Flag params
            // count as true unless a Boolean is stored; TITEL and NAME need a String and
            // EINRUECKUNG an Integer, otherwise they are ignored.
            for (ProtAndOutpParams param : params) {
                String valueAsStr = null;
                try {
                    if (param.getValue() instanceof String) {
                        valueAsStr = (String) param.getValue();
                    }
                    // nur die Params, wo richtiger Wert abegestimmt auf Funktion angegeben ist

                    switch (param) {
                        case WITHTIMESTAMP -> {
                            if (param.getValue() instanceof  Boolean) {
                                mitDatum = (boolean) param.getValue();
                            } else {
                                mitDatum = true;
                            }
                        }
                        case WITHCALLER -> {
                            if (param.getValue() instanceof  Boolean) {
                                mitCaller = (boolean) param.getValue();
                            } else {
                                mitCaller = true;
                            }
                        }
                        // WITHPROT adds the protocol to a console target, while SYSOUT and SYSERR
                        // add the console to a protocol target; where one applies, the result is a
                        // combined array with the console first.
                        case WITHPROT -> {
                            // Output an sich und auf ins Prot
                            if (firstOutputZiel.equals(OutputZiel.SYSOUT)) {
                                // SYSOUT signalisiert PROT dazu
                                outputZiel = SYSOUT_UND_PROT;
                            } else if (firstOutputZiel.equals(OutputZiel.SYSERR)) {
                                // SYSERR signalisiert PROT dazu
                                outputZiel = SYSERR_UND_PROT;
                            }
                        }
                        case SYSOUT -> {
                            // Output an sich und auf ins Prot
                            if (firstOutputZiel.equals(OutputZiel.PROT)) {
                                // SYSOUT signalisiert PROT dazu
                                outputZiel = SYSOUT_UND_PROT;
                            }
                        }
                        case SYSERR -> {
                            // Output an sich und auf ins Prot
                            if (firstOutputZiel.equals(OutputZiel.PROT)) {
                                // SYSERR signalisiert PROT dazu
                                outputZiel = SYSERR_UND_PROT;
                            }
                        }
                        case MINI -> protLevel = ProtAndOutp.Protlevel.MINI;
                        case MIDI -> protLevel = ProtAndOutp.Protlevel.MIDI;
                        case MAXI -> protLevel = ProtAndOutp.Protlevel.MAXI;
                        case SKIP -> protLevel = ProtAndOutp.Protlevel.SKIP;
                        case FORCE -> {
                            if (param.getValue() instanceof  Boolean) {
                                force = (boolean) param.getValue();
                            } else {
                                force = true;
                            }
                        }
                        case TITEL -> {
                            if (valueAsStr != null) {
                                titel = valueAsStr;
                            }
                        }
                        case EINRUECKUNG -> {
                            // nicht string als Wert, sondern Anzahl Blanks -> nicht Param String, sondern Param Value
                            if (param.getValue() instanceof  Integer) {
                                einrueckung = (int) param.getValue();
                            }
                        }
                        case NAME -> {
                            if (valueAsStr != null) {
                                name = valueAsStr;
                            }
                        }
                    }
                } catch (IllegalArgumentException ia) {
                    System.err.println("\n" + valueAsStr + " ist ein ungültiger Parameter für " + param);
                }
                // Kombination von Force und bestimmter ProtLevel verboten
                if (force && (protLevel != null)) {
                    System.err.println("Parameter FORCE und solche für Protlevel können nicht gemischt werden! Es wird FORCE verwendet");
                    protLevel = null;
                }

            }
        }

        // SKIP -> nichts ausgeben
        if (protLevel == ProtAndOutp.Protlevel.SKIP) {
            return; // FERTIG nein, ich tu nix
        }

        // canProt auf outp und prot
        boolean canProtOutp = false;
        // The output and protocol instances decide separately, each with its own canProt settings,
        // and FORCE bypasses both. A missing instance leaves its channel off. Only the protocol
        // instance is kept in aktProt for doProtAndOut.
        OutpClass aktOutp = ProtAndOutp.getOutp();
        if (aktOutp != null) {
            canProtOutp = (force || aktOutp.canProt(protLevel, aufruferKlasse));
        }
        boolean canProtProt = false;
        aktProt = ProtAndOutp.getOrCreateProt();
        if (aktProt != null) {
            canProtProt = (force || aktProt.canProt(protLevel, aufruferKlasse));
        }

        // bin ich bereit für meinen Output?
        if (!canProtOutp & !canProtProt) {
            return; // FERTIG nein, ich tu nix
        }

        var mitName = ((name != null) && (!name.isEmpty()));

        // retten
        var altAktiv = aktiv;
        try {
            if (force) {
                aktiv = true;
            }
            // ok los, aus die Maus

            // nicht genau 1 Objekt -> Objekte einzeln ausgeben
            if (objString == null) {
                boolean mitTitel = (titel != null) && (!titel.isEmpty());
                if (mitTitel) {
                    // ok und wenn gewünscht, auch den Caller
                    if (mitCaller) {
                        titel = String.format("%s     in %s", titel, getCallerMethod());
                    }
                    doProtAndOut(titel, mitDatum, canProtOutp, canProtProt, outputZiel);
                } else {
                    if (mitName) {
                        // ok und wenn gewünscht, auch den Caller
                        if (mitCaller) {
                            name = String.format("%s     in %s", name, getCallerMethod());
                        }
                        doProtAndOut(name, mitDatum, canProtOutp, canProtProt, outputZiel);
                    }
                }
                // ok objs abarbeiten (null wie beim einzelnen Objekt als "")
                for (var obj : objs) {
                    doProtAndOut(Tools.fixedLengthString(einrueckung, '\u00a0') + (obj == null ? "" : obj), OHNEDATUM, canProtOutp, canProtProt, outputZiel);
                }
                // that's it, fertig
                return;
            }

            // mit oder ohne Namen
            var message = "";
            // With a name, the line is built by Param.paramString from name and text.
            if (mitName) {
                message = Param.paramString(name, objString);
            } else {
                // keiner oder nicht gewünscht
                message = objString;
            }
            // anzeigen, indem auf den nächsten String (ggf. eingerückt) durchgeraut wird
            boolean mitTitel = (titel != null) && (!titel.isEmpty());
            // With a title, the title carries the date and caller and the message follows undated
            // and indented; without one, the caller is appended to the message itself, which then
            // carries the date.
            if (mitTitel) {
                // ok und wenn gewünscht, auch den Caller
                if (mitCaller) {
                    titel = String.format("%s     in %s", titel, getCallerMethod());
                }
                doProtAndOut(titel, mitDatum, canProtOutp, canProtProt, outputZiel);
                doProtAndOut(Tools.fixedLengthString(einrueckung, '\u00a0') + message, OHNEDATUM, canProtOutp, canProtProt, outputZiel);
            } else {
                // ok und wenn gewünscht, auch den Caller
                if (mitCaller) {
                    message = String.format("%s     in %s", message, getCallerMethod());
                }
                doProtAndOut(Tools.fixedLengthString(einrueckung, '\u00a0') + message,  mitDatum, canProtOutp, canProtProt, outputZiel);
            }
        } finally {
            aktiv = altAktiv;
            // Merker zurücksetzen, im Prot steht jetzt mehr als nur die Sysinfos
            if (protHasOnlySysInfos) {
                protHasOnlySysInfos = false;
            }
        }
    }

    // AppName
    public void setAppName(String appName) {
        this.appName = appName;
    }

}
