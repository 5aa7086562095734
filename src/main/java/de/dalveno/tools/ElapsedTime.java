package de.dalveno.tools;

import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * Diese Klasse dient der Zeitmessung zwischen zwei Zeitpunkten.
 *
 */
public final class ElapsedTime {

    private static final String UNDEFINIERT                = "undefiniert - kein stop() oder get() angefordert";

    /**
     * Shared by every caller in the process. A timer is found again only by its name together with
     * the calling method.
     */
    private static final ArrayList<ElapsedTime> liste      = new ArrayList<>();
    /**
     * getAll always returns this same list instance and clears it on each call, so an earlier
     * returned list is emptied by the next call.
     */
    private static final ArrayList<String>      results    = new ArrayList<>();
    /**
     * Name used as a marker. A timer with this name is reported by method and file name only, with
     * no bracketed name.
     */
    private static final String                 USE_PROCNAME   = "useProcName";

    private static final boolean                NOT_EXTENDED   = false;
    private static final boolean                EXTENDED       = true;                          // NOPMD
    private static final boolean                DELETE_FROM_LIST   = true;                          // NOPMD
    private static final boolean                DONT_DELETE_FROM_LIST = false;                       // NOPMD
    /**
     * These flags are passed as isNotEmptyOnly. True keeps a 00:00:00 result, and false drops it
     * as an empty string.
     */
    private static final boolean                SHOW_IF_EMPTY    = true;                         // NOPMD
    private static final boolean                DONT_SHOW_IF_EMPTY = false;                         // NOPMD

    private final long                          startZeit;
    /**
     * Stays 0 until the first reading. A 0 makes the result text UNDEFINIERT instead of a
     * duration.
     */
    private long                                endZeit            = 0;
    private final String                        name;
    /**
     * Part of the lookup key. A reading only matches when isSame holds against the caller found at
     * that time.
     */
    private MethodInfo                          callerMethodInfo;

    /**
     * Resolves the caller before taking the start time, so the stack lookup is not counted in the
     * measured duration.
     */
    private ElapsedTime(final String _name, final MethodInfo... _methodInfo) {
        callerMethodInfo = Tools.getOpt(_methodInfo,
                new MethodInfo[] {});

        // With no usable MethodInfo given, the caller is looked up with frames of this class
        // skipped. Public wrappers therefore do not change which method is recorded.
        if (callerMethodInfo == null) {
            callerMethodInfo = MethodInfo.getCallerSkipClasses(ElapsedTime.class);
        }
        name = _name;
        startZeit = jetztMillisMitSek();
    }

    /**
     * Setzt den Startzeitpunkt für die Zeitmessung mit dem Namen name, der für die Zuordnung der Endzeit benötigt wird.<br>
     * @param name Ein Name für den Zeitmesser, der auf das Ergebnis der Zeitmessung auch ausgegeben wird
     * @param methodInfo Wenn die Methode wegen Rekursion (oder anderen Gründen) abzugrenzen ist oder der Aufruf-Kontext gesetzt werden soll
     */
    public static void start(final String name, final MethodInfo... methodInfo) {
        // Starting twice with the same name in the same method adds a second entry. Readings
        // always hit the older one until it is removed.
        liste.add(new ElapsedTime(name,
                        methodInfo));
    }

    /**
     * Setzt den Startzeitpunkt für die Zeitmessung.<br>
     * Der Methodenname wird automatisch verwendet.<br>
     * Verwendet wird entweder der Methodenname aus methodInfo oder ein automatisch ermittelter Methodenname der aufrufenden Methode.
     * @param methodInfo Wenn die Methode wegen Rekursion (oder anderen Gründen) abzugrenzen ist oder der Aufruf-Kontext gesetzt werden soll
     */
    public static void start(final MethodInfo... methodInfo) {
        liste.add(new ElapsedTime(USE_PROCNAME,
                        methodInfo));
    }

    /**
     * Sucht den Zeitmesser mit gleichem Namen und gleicher aufrufender Methode, setzt dessen Endzeit auf jetzt
     * und gibt das Ergebnis zurück. Auf Wunsch wird der Zeitmesser danach aus der Liste entfernt.
     */
    private static String getElapsedUntilNow(final boolean isNotEmptyOnly, final boolean extended, final boolean deleteFromList, final String name,
                    final MethodInfo... methodInfo) {

        // The end time is taken before the caller lookup, so the lookup cost is not added to the
        // duration.
        final long endZeit = jetztMillisMitSek();
        // The caller has to resolve to the same method as at start(), otherwise no timer matches
        // and "" comes back.
        MethodInfo callerMethodInfoStop = Tools.getOpt(methodInfo, new MethodInfo[] {});
        if (callerMethodInfoStop == null) {
            callerMethodInfoStop = MethodInfo.getCallerSkipClasses(ElapsedTime.class);
        }
        if (liste == null || liste.isEmpty()) {
            return "";
        }

        // First match in insertion order wins.
        for (int i = 0; i < liste.size(); i++) {
            final ElapsedTime elapsedTime = liste.get(i);
            if (elapsedTime.name.equals(name) && elapsedTime.callerMethodInfo.isSame(callerMethodInfoStop)) {
                // Overwritten on every reading while startZeit stays fixed, so repeated readings
                // give growing totals from the same start.
                elapsedTime.endZeit = endZeit;

                if (deleteFromList) {
                    // Removing during the loop is harmless because the method returns right after.
                    liste.remove(i);
                }

                if (extended) {
                    return elapsedTime.getResultStrExt(isNotEmptyOnly);
                }
                return elapsedTime.getResultStr(isNotEmptyOnly);
            }
        }
        // No timer with this name and caller gives an empty string, never an exception.
        return "";
    }

    /**
     * Diese Methode gibt das Ergebnis der Zeitmessung als String zurück.<br>
     * Sie verwendet die Endzeit, die zum Zeitpunkt des Aufrufs vorliegt.<br>
     * Der Formatierung folgt: stunde:minute:sekunde<br>
     * Hier wird kein Zeitstempel des Starts und Endes zurückgegeben.<br>
     * Allerdings wird damit immer noch die Zeit des Starts nicht verändert, so dass mit Hilfe dieser Methode
     * mehrere Zwischenstände im Code protokolliert werden können.
     * @param name Der Name, der bei start() für diese Messung angegeben wurde.
     * @param methodInfo Die Information über die Methode / die Datei oder was es für die Zeitmessung ordentlich abzugrenzen gibt
     * @return
     */
    public static String getElapsedUntilNow(final String name, final MethodInfo... methodInfo) {
        // Keeps the timer in the list, so it can be read again later.
        return getElapsedUntilNow(SHOW_IF_EMPTY,
                        NOT_EXTENDED,
                        DONT_DELETE_FROM_LIST,
                        name,
                        methodInfo);
    }

    /**
     * Siehe getElapsedUntilNow.
     * Der Unterschied besteht darin, dass Elemente nur zurückgegeben werden, wenn ein Wert vorliegt (also nicht 00:00:00)
     */
    public static String getElapsedUntilNowIfNotZero(final String name, final MethodInfo... methodInfo) {
        return getElapsedUntilNow(DONT_SHOW_IF_EMPTY,
                        NOT_EXTENDED,
                        DONT_DELETE_FROM_LIST,
                        name,
                        methodInfo);
    }

    /**
     * Entspricht getElapsedUntilNow, allerdings wird auch das Start- und Ende-Datum ausgegeben.
     * @param methodInfo
     * @return
     */
    public static String getElapsedUntilNowExt(final String name, final MethodInfo... methodInfo) {
        return getElapsedUntilNow(SHOW_IF_EMPTY,
                        EXTENDED,
                        DONT_DELETE_FROM_LIST,
                        name,
                        methodInfo);
    }

    /**
     * Entspricht getElapsedUntilNowExt
     * Der Unterschied besteht darin, dass Elemente nur zurückgegeben werden, wenn ein Wert vorliegt (also nicht 00:00:00)
     * @param methodInfo
     * @return
     */
    public static String getElapsedUntilNowExtIfNotZero(final String name, final MethodInfo... methodInfo) {
        return getElapsedUntilNow(DONT_SHOW_IF_EMPTY,
                        EXTENDED,
                        DONT_DELETE_FROM_LIST,
                        name,
                        methodInfo);
    }

    /**
     * The SysOut variants print whatever the getter returns, including "" when nothing matched.
     */
    public static void getElapsedUntilNowAndSysOut(final String name, final MethodInfo... methodInfo) {
        Outp.sysOut(getElapsedUntilNow(name,
                        methodInfo));
    }

    public static void getElapsedUntilNowAndSysOutIfNotZero(final String name, final MethodInfo... methodInfo) {
        Outp.sysOut(getElapsedUntilNowIfNotZero(name,
                        methodInfo));
    }

    public static void getElapsedUntilNowAndSysOutExt(final String name, final MethodInfo... methodInfo) {
        Outp.sysOut(getElapsedUntilNowExt(name,
                        methodInfo));
    }

    public static void getElapsedUntilNowAndSysOutExtIfNotZero(final String name, final MethodInfo... methodInfo) {
        Outp.sysOut(getElapsedUntilNowExtIfNotZero(name,
                        methodInfo));
    }

    /**
     * Diese Methode gibt das Ergebnis der Zeitmessung als String zurück.<br>
     * Sie verwendet die Endzeit, die zum Zeitpunkt des Aufrufs vorliegt.<br>
     * Der Formatierung folgt: stunde:minute:sekunde<br>
     * Hier wird kein Zeitstempel des Starts und Endes zurückgegeben.<br>
     * Allerdings wird damit immer noch die Zeit des Starts nicht verändert, so dass mit Hilfe dieser Methode
     * mehrere Zwischenstände im Code protokolliert werden können.<br>
     * Der Methodenname muss nicht angegeben werden, da dieser automatisch ermittelt wird.<br>
     * @param methodInfo Falls es wegen Rekursion (oder anderen Gründen) abzugrenzen ist oder der Aufruf-Kontext gesetzt werden soll
     * @return
     */
    public static String getElapsedUntilNow(final MethodInfo... methodInfo) {
        return getElapsedUntilNow(SHOW_IF_EMPTY,
                        NOT_EXTENDED,
                        DONT_DELETE_FROM_LIST,
                        USE_PROCNAME,
                        methodInfo);
    }

    public static String getElapsedUntilNowIfNotZero(final MethodInfo... methodInfo) {
        return getElapsedUntilNow(DONT_SHOW_IF_EMPTY,
                        NOT_EXTENDED,
                        DONT_DELETE_FROM_LIST,
                        USE_PROCNAME,
                        methodInfo);
    }

    /**
     * Entspricht getElapsedUntilNow, allerdings wird auch das Start- und Ende-Datum ausgegeben.
     * Der Methodenname muss nicht angegeben werden, da dieser automatisch ermittelt wird.
     * @param methodInfo Falls es wegen Rekursion (oder anderen Gründen) abzugrenzen ist oder der Aufruf-Kontext gesetzt werden soll
     */
    public static String getElapsedUntilNowExt(final MethodInfo... methodInfo) {
        return getElapsedUntilNow(SHOW_IF_EMPTY,
                        EXTENDED,
                        DONT_DELETE_FROM_LIST,
                        USE_PROCNAME,
                        methodInfo);
    }

    public static String getElapsedUntilNowExtIfNotZero(final MethodInfo... methodInfo) {
        return getElapsedUntilNow(DONT_SHOW_IF_EMPTY,
                        EXTENDED,
                        DONT_DELETE_FROM_LIST,
                        USE_PROCNAME,
                        methodInfo);
    }

    public static void getElapsedUntilNowAndSysOut(final MethodInfo... methodInfo) {
        Outp.sysOut(getElapsedUntilNow(methodInfo));
    }

    public static void getElapsedUntilNowAndSysOutIfNotZero(final MethodInfo... methodInfo) {
        Outp.sysOut(getElapsedUntilNowIfNotZero(methodInfo));
    }

    public static void getElapsedUntilNowAndSysOutExt(final MethodInfo... methodInfo) {
        Outp.sysOut(getElapsedUntilNowExt(methodInfo));
    }

    public static void getElapsedUntilNowAndSysOutExtIfNotZero(final MethodInfo... methodInfo) {
        Outp.sysOut(getElapsedUntilNowExtIfNotZero(methodInfo));
    }


    /**
     * Entspricht getElapsedUntilNow(), allerdings wird das Element nach Ermittlung des Ergebnisses aus der Liste entfernt.
     */
    public static String stopAndGetElapsedUntilNow(final String name, final MethodInfo... methodInfo) {
        // The stop variants remove the matched timer, so a second stop for the same key finds the
        // next duplicate or returns "".
        return getElapsedUntilNow(SHOW_IF_EMPTY,
                        NOT_EXTENDED,
                        DELETE_FROM_LIST,
                        name,
                        methodInfo);
    }

    public static String stopAndGetElapsedUntilNowIfNotZero(final String name, final MethodInfo... methodInfo) {
        return getElapsedUntilNow(DONT_SHOW_IF_EMPTY,
                        NOT_EXTENDED,
                        DELETE_FROM_LIST,
                        name,
                        methodInfo);
    }


    public static String stopAndGetElapsedUntilNowExt(final String name, final MethodInfo... methodInfo) {
        return getElapsedUntilNow(SHOW_IF_EMPTY,
                        EXTENDED,
                        DELETE_FROM_LIST,
                        name,
                        methodInfo);
    }

    public static String stopAndGetElapsedUntilNowExtIfNotZero(final String name, final MethodInfo... methodInfo) {
        return getElapsedUntilNow(DONT_SHOW_IF_EMPTY,
                        EXTENDED,
                        DELETE_FROM_LIST,
                        name,
                        methodInfo);
    }

    public static void stopAndSysOutElapsedUntilNow(final String name, final MethodInfo... methodInfo) {
        Outp.sysOut(stopAndGetElapsedUntilNow(name,
                        methodInfo));
    }

    public static void stopAndSysOutElapsedUntilNowIfNotZero(final String name, final MethodInfo... methodInfo) {
        Outp.sysOut(stopAndGetElapsedUntilNowIfNotZero(name,
                        methodInfo));
    }


    public static void stopAndSysOutElapsedUntilNowExt(final String name, final MethodInfo... methodInfo) {
        Outp.sysOut(stopAndGetElapsedUntilNowExt(name,
                        methodInfo));
    }

    public static void stopAndSysOutElapsedUntilNowExtIfNotZero(final String name, final MethodInfo... methodInfo) {
        Outp.sysOut(stopAndGetElapsedUntilNowExtIfNotZero(name,
                        methodInfo));
    }

    /**
     * Entspricht stopAndGetElapsedUntilNow, allerdings wird der Methodenname automatisch ermittelt.
     * @param methodInfo
     */
    public static String stopAndGetElapsedUntilNow(final MethodInfo... methodInfo) {
        return getElapsedUntilNow(SHOW_IF_EMPTY,
                        NOT_EXTENDED,
                        DELETE_FROM_LIST,
                        USE_PROCNAME,
                        methodInfo);
    }

    public static String stopAndGetElapsedUntilNowIfNotZero(final MethodInfo... methodInfo) {
        return getElapsedUntilNow(DONT_SHOW_IF_EMPTY,
                        NOT_EXTENDED,
                        DELETE_FROM_LIST,
                        USE_PROCNAME,
                        methodInfo);
    }

    /**
     * Entspricht stopAndGetElapsedUntilNow, allerdings wird auch das Start- und Ende-Datum ausgegeben.
     * @param methodInfo
     */
    public static String stopAndGetElapsedUntilNowExt(final MethodInfo... methodInfo) {

        return getElapsedUntilNow(SHOW_IF_EMPTY,
                        EXTENDED,
                        DELETE_FROM_LIST,
                        USE_PROCNAME,
                        methodInfo);
    }

    public static String stopAndGetElapsedUntilNowExtIfNotZero(final MethodInfo... methodInfo) {

        return getElapsedUntilNow(DONT_SHOW_IF_EMPTY,
                        EXTENDED,
                        DELETE_FROM_LIST,
                        USE_PROCNAME,
                        methodInfo);
    }

    public static void stopAndSysOutElapsedUntilNow(final MethodInfo... methodInfo) {
        Outp.sysOut(stopAndGetElapsedUntilNow(methodInfo));
    }

    public static void stopAndSysOutElapsedUntilNowIfNotZero(final MethodInfo... methodInfo) {
        Outp.sysOut(stopAndGetElapsedUntilNowIfNotZero(methodInfo));
    }

    public static void stopAndSysOutElapsedUntilNowExt(final MethodInfo... methodInfo) {
        Outp.sysOut(stopAndGetElapsedUntilNowExt(methodInfo));
    }

    public static void stopAndSysOutElapsedUntilNowExtIfNotZero(final MethodInfo... methodInfo) {
        Outp.sysOut(stopAndGetElapsedUntilNowExtIfNotZero(methodInfo));
    }


    public static ArrayList<String> getAll(final boolean isNotEmptyOnly) {
        // Only the unnamed timer of the method calling getAll gets an end time here. Every other
        // timer reports its last reading, or UNDEFINIERT if it was never read.
        getElapsedUntilNow(); // Damit noch letzte Zeitmessung auch in der Liste ist wird hier Jetzt-Zeit eingetragen

        results.clear();
        if (liste == null || liste.isEmpty()) {
            return results;
        }

        for (final ElapsedTime elapsedTime : liste) {
            final String result = elapsedTime.getResultStr(isNotEmptyOnly);
            // Empty means a 00:00:00 result was suppressed because isNotEmptyOnly was false.
            if (result.isEmpty()) {
                continue;
            }
            results.add(result);
        }
        // All timers are discarded, including ones still running.
        liste.clear();

        return results;
    }

    /**
     * Wall-clock time, so changing the system clock during a measurement shifts the result.
     */
    private static long jetztMillisMitSek() {
        return System.currentTimeMillis();
    }

    private String getTimeElapsedAsStr() {
        if (endZeit == 0) {
            return UNDEFINIERT;
        }
        return millisToStrExt(endZeit - startZeit);
    }

    private String millisToStrExt(final long _millis) {
        // Seconds and minutes are the remainders after the larger units. Example: 3725000 ms gives
        // 1 h, 62-60 = 2 min and 3725-3720 = 5 s, printed as 01:02:05.
        final long seconds = TimeUnit.MILLISECONDS.toSeconds(_millis) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(_millis));

        final long minutes = TimeUnit.MILLISECONDS.toMinutes(_millis) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(_millis));

        // Hours are not wrapped at 24, so long runs print 25:00:00 and more.
        final long hours = TimeUnit.MILLISECONDS.toHours(_millis);

        final StringBuilder sbDauerStr = new StringBuilder();
        // Pads each part to two digits. Anything under one second prints as 00:00:00.
        sbDauerStr.append(hours == 0 ? "00" : (hours < 10 ? "0" + hours : hours))
                        .append(":")
                        .append(minutes == 0 ? "00" : (minutes < 10 ? "0" + minutes : minutes))
                        .append(":")
                        .append(seconds == 0 ? "00" : (seconds < 10 ? "0" + seconds : seconds));

        return sbDauerStr.toString();
    }

    private StringBuilder getBasicResult(final boolean isNotEmptyOnly) {
        final String timeElapsed = getTimeElapsedAsStr();
        // Relies on the exact format from millisToStrExt. Changing that format silently stops the
        // zero suppression. UNDEFINIERT never equals it, so unread timers are always shown.
        if (!isNotEmptyOnly && ("00:00:00").equals(timeElapsed)) {
            return null;
        }

        final StringBuilder sbKurzBeschreibung = new StringBuilder("Ausführungsdauer ");
        if (USE_PROCNAME.equals(name)) {
            sbKurzBeschreibung.append("für ")
                            .append(callerMethodInfo.getMethodAndFileName());
        } else {
            sbKurzBeschreibung.append("für  [")
                            .append(name)
                            .append("]")
                            .append(" in ")
                            .append(callerMethodInfo.getMethodAndFileName());
        }
        sbKurzBeschreibung.append(": ").append(timeElapsed);
        return sbKurzBeschreibung;
    }

    private String getResultStr(final boolean isNotEmptyOnly) {
        final StringBuilder sbKurzBeschreibung = getBasicResult(isNotEmptyOnly);
        if (sbKurzBeschreibung == null) {
            return "";
        }
        return sbKurzBeschreibung.toString();
    }

    /**
     * Appends start and end as dd.MM.yyyy HH:mm:ss. endZeit is always set by the caller before
     * this runs.
     */
    private String getResultStrExt(final boolean isNotEmptyOnly) {
        final StringBuilder sbKurzBeschreibung = getBasicResult(isNotEmptyOnly);
        if (sbKurzBeschreibung == null) {
            return "";
        }

        return sbKurzBeschreibung.append(" (")
                        .append(Tools.dateToStr(new Date(startZeit),
                                        "dd.MM.yyyy HH:mm:ss"))
                        .append(" - ")
                        .append(Tools.dateToStr(new Date(endZeit),
                                        "dd.MM.yyyy HH:mm:ss"))
                        .append(") ")
                        .toString();
    }

}
