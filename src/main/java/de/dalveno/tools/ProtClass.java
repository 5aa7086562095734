package de.dalveno.tools;

import de.dalveno.dialg.DialogExt;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JFrame;

import org.apache.commons.lang3.SystemUtils;

/**
 * Protocol buffer for method entry and exit lines, stack traces and system info. It is written to
 * a daily text file or an HTML file, or shown in a dialog.
 */
class ProtClass extends ProtAndOutpClass implements ProtAndOutpListener {

	private static final boolean ADDME = true;
	private static final boolean QUITME = false;
	private static final String AUFRUFSTACK_INFO = "Aufrufstack - Filter auf Package(s):";
	private static final String PROT_CLASSNAME = ProtClass.class.getName();
	private static final String PROT_ERROR = "Fehler beim Schreiben der Protokoll-Liste %s: %s";
	private static final String PROT_LEER = "Keine Einträge in der Protokoll-Liste";
	private static final String PROT_OK = "Schreiben der Protokoll-Liste %s erfolgreich";
	private static final String PROT_DATEINAME = "Protokoll";
	private static final String KEIN_QUIT_NACH_ADD = "=======> nicht beendet (kein quitMe nach addMe):";
	private static final String PROTOKOLL_LISTE = "Aktuelle Protokoll-Liste";

	private int anzAufrufe = 1;
	private int itemsWritten = 0; // Beim Schreiben der Protokolldatei wird dieser Wert erhöht
	private static final int itemsWrittenHTML = 0;
	private final List<String> methodsAdded = new ArrayList<>();
	// parallel zu methodsAdded: hat dieses addMe eine Zeile geöffnet (und damit eingerückt)?
	private final List<Boolean> zeileGeoeffnet = new ArrayList<>();
	private MethodInfo lastProc;

	// Status der Protokolldatei
	private boolean protDateiBereitsvorhanden = false; // zeigt an, ob die Protokolldatei vor dem Schreiben bereits existierte
	private boolean protDateiGeschrieben = false;
	private String protTitel;
	private String protDateiName;
	private int protListSizeAfterSetAktivShow;

	// Einstellungen für Protokolldatei
	private String pathStrForProt = Constants.DEFAULT_VERZ;
	private final OutputZiel outputZiel = OutputZiel.PROT;

	protected ProtClass() {
		super();
		// Registers itself as the listener, so the level and activation callbacks below add their
		// messages to this same list.
		listener = this;
	}

	void add(Object obj, ProtAndOutpParams... params) {
		// add mehrzeiliger Strings splittet den String und generiert daraus einen Array!
		if (obj instanceof String) {
			// String.split drops trailing empty parts. So "a\nb\n" gives ["a","b"], and "a\n"
			// gives ["a"], which takes the single-entry path below.
			String[] items = ((String) obj).split(SystemUtils.LINE_SEPARATOR);
			if (items.length > 1) {
				String[] objects = items;
				String objStr = obj.toString();
				if (!objStr.isEmpty()) {
					try {
						// Each separator that ends the string is replaced by a " " entry, so
						// trailing blank lines survive. Example: "a\nb\n\n" becomes ["a","b"," ","
						// "].
						int posLastNewLine = objStr.lastIndexOf(SystemUtils.LINE_SEPARATOR);
						// ein ggf. nicht gesplittetes Leerzeichen muss vor dem Aufruf ergänzt werden
						while (posLastNewLine == objStr.length() - 1) {
							// da ein String nicht mehr manipuliert werden kann, müssen wir es in ein Array
							// umwandeln
							objects = Arrays.copyOf(objects, objects.length + 1);
							objects[objects.length - 1] = " ";
							objStr = objStr.substring(0, posLastNewLine);
							posLastNewLine = objStr.lastIndexOf(SystemUtils.LINE_SEPARATOR);
						}
						addInternal(objects, Prot.class, outputZiel, params);
						return;
					} catch (Exception e) {
						// If anything fails here, the unsplit string is added as one entry below.
						e.printStackTrace();
					}
				}
			}
		}
		addInternal(new Object[] { obj }, Prot.class, outputZiel, params);
	}

	void add(Object[] objects, ProtAndOutpParams... params) {
		addInternal(objects, Prot.class, outputZiel, params);

	}

	void add(ArrayList<String> strings, ProtAndOutpParams... params) {
		if (strings == null) {
			return;
		}
		// A null list adds nothing.
		add(strings.toArray(new Object[strings.size()]), params);
	}

	MethodInfo addMe(Boolean... addStacktrace) {
		return addMe(globalProtLevel, addStacktrace);
	}

	/**
	 * Returns null when the level is null or not allowed, and quitMe ignores null, so the result
	 * can always be passed on to quitMe.
	 */
	protected MethodInfo addMe(ProtAndOutp.Protlevel protLevel, Boolean... addStacktrace) {
		if (protLevel == null) {
			return null;
		}
		if (!canProt(protLevel)) {
			return null;
		}
		//
		MethodInfo methodInfo = getCaller();
		Boolean doAddStacktrace = Tools.getOpt(addStacktrace, false);
		zeileGeoeffnet.add(!methodInfo.isSame(lastProc));
		addProcAnfEnde(methodInfo, ADDME, doAddStacktrace, false);
		String methodName = methodInfo.getMethodAndFileName();
		// methodsAdded is the stack of open entries. quitMe removes the last occurrence of the
		// same name.
		methodsAdded.add(methodName);

		// A level other than the global one is remembered for this method only.
		if (!protLevel.equals(globalProtLevel)) {
			setProtLevelForMethod(protLevel, methodName);
		}
		return methodInfo;
	}

	void quitMe(MethodInfo methodInfo, String... errorStr) {
		if (methodInfo == null) {
			return;
		}
		// The gate is OHNEPROTLEVEL, not the level that was passed to addMe.
		if (!canProt(OHNEPROTLEVEL)) {
			return;
		}
		//
		int lastAdded = methodsAdded.lastIndexOf(methodInfo.getMethodAndFileName());
		// quitMe kann auch ohne addMe aufgerufen werden - also nur wenn die
		// Methode zuvor in addMe() eingetragen wurde
		if (lastAdded > -1) {
			methodsAdded.remove(lastAdded);
			// Only entries opened by addMe get a closing line.
			addProcAnfEnde(methodInfo, QUITME, false, zeileGeoeffnet.remove(lastAdded), errorStr);
		}
	}

	void quitMe(String... errorStr) {
		if (!canProt(OHNEPROTLEVEL)) {
			return;
		}
		//
		MethodInfo methodInfo = getCaller();
		quitMe(methodInfo, errorStr);
	}

	/**
	 * action is ADDME (true) for entry and QUITME (false) for exit. Repeated entries of the same
	 * method are collapsed: only the counter grows, and no line is added and the indent does not
	 * change.
	 */
	private void addProcAnfEnde(MethodInfo methodInfo, boolean action, boolean doAddStacktrace, boolean geoeffnet,
			String... aErrorStr) {
		String methodName = methodInfo.getMethodAndFileNameAndLineNumber();
		int einrueckLevel = globalEinrueckLevel;
		String sNeu = "";
		String sMitDat = "";
		// lastProc is set only on entry, so this compares against the last method entered.
		boolean istgleicheMethode = methodInfo.isSame(lastProc);

		if (action) {
			String einrueckStr = Tools.dupString(TAB, einrueckLevel) + TAB_START;
			sNeu = einrueckStr + methodName;
			if (istgleicheMethode) {
				anzAufrufe++;
			} else {
				// Stops timing of the previously entered method before this one starts.
				ElapsedTime.stopAndGetElapsedUntilNow(methodInfo); // Zeit der vorherigen Methoden-Ausführung stoppen +
																	// ausgeben
				ElapsedTime.start(methodInfo);
				sMitDat = Tools.jetztStrFull() + " " + sNeu;
				protList.add(sMitDat); // add
				anzAufrufe = 1;
				// Indent deepens once per new entry line. The exit of the addMe that opened the line
				// undoes it.
				globalEinrueckLevel++;

				if (doAddStacktrace) {
					addStacktrace(Thread.currentThread().getStackTrace());
				}
			}
			lastProc = methodInfo;
		} else if (action == QUITME) {
			// Only the first error string is shown, in brackets.
			String errorStr = (aErrorStr.length > 0) ? " [" + aErrorStr[0] + "]" : "";
			if (istgleicheMethode && (anzAufrufe > 1)) { // Methode wurde 2x oder öfter aufgerufen - Elapsed-Zeit an
															// Original-Eintrag anhängen
				// Rekursion: nur das addMe, das die Zeile geöffnet hat, nimmt die Einrückung zurück
				if (geoeffnet) {
					einrueckLevel--;
					globalEinrueckLevel--;
				}
				if (isLastInProt(methodInfo.getMethodAndFileName())) {
					String einrueckStr = Tools.dupString(TAB, einrueckLevel) + TAB_ENDE;
					sNeu = einrueckStr + methodName;
					sMitDat = Tools.jetztStrFull() + " " + sNeu + errorStr + " (" + String.valueOf(anzAufrufe) + "x) "
							+ ElapsedTime.getElapsedUntilNowIfNotZero(methodInfo);
					protList.set(protList.size() - 1, sMitDat); // last()
				}
			} else { // Methode wurde nur 1mal aufgerufen
				// One level less than the current indent, so the exit lines up with its entry.
				// Example: entry at level 2 is indented 2 and raises the level to 3; exit is
				// indented 2 and lowers it to 2.
				String einrueckStr = Tools.dupString(TAB, einrueckLevel - 1) + TAB_ENDE;
				sNeu = einrueckStr + methodName;
				sMitDat = Tools.jetztStrFull() + " " + sNeu + errorStr + " "
						+ ElapsedTime.getElapsedUntilNowIfNotZero(methodInfo);
				protList.add(sMitDat); // add
				if (geoeffnet) {
					globalEinrueckLevel--;
				}
			}
		}
	}

	/**
	 * Incremental: only entries from index itemsWritten on are appended. Returns "" when nothing
	 * new exists.
	 */
	String writeProtList(Boolean... addNotQuittedMethods) {
		if (itemsWritten >= protList.size()) {
			return "";
		}
		createProtDateiName();
		// The title line is written only when the file is created by this call.
		protDateiBereitsvorhanden = new File(protDateiName).exists();
		String resultStr = PROT_LEER; // vorbelegen auf kein Schreiben ohne Exception
		// isEmpty is also true when only system info or the activation block is present; then
		// nothing is written.
		if (!isEmpty()) {
			resultStr = String.format(PROT_OK, protDateiName); // bei Exception überschreiben
			try (FileWriter writer = new FileWriter(protDateiName, true)) {
				if (!protDateiBereitsvorhanden) {
					writer.append(protTitel).append(SystemUtils.LINE_SEPARATOR);
				}

				for (int i = itemsWritten; i < protList.size(); i++) {
					// itemsWritten advances together with i, so both address the same entry. HTML
					// markup is stripped for the text file.
					writer.append(Tools.stripHTML(protList.get(itemsWritten))).append(SystemUtils.LINE_SEPARATOR);
					Tools.sleep();
					itemsWritten++;
				}

				// Open methods are listed by default. They are not counted in itemsWritten, so
				// they appear again on every write.
				boolean doAddNotQuittedMethods = Tools.getOpt(addNotQuittedMethods, true);
				if (doAddNotQuittedMethods) {
					ArrayList<String> notQuittedMethodsAndList = getNotQuittedMethodsAndListAsList();
					if (!notQuittedMethodsAndList.isEmpty()) {
						writer.append(KEIN_QUIT_NACH_ADD).append(SystemUtils.LINE_SEPARATOR);
						for (String string : notQuittedMethodsAndList) {
							writer.append(string).append(SystemUtils.LINE_SEPARATOR);
						}
					}
				}

				writer.flush();
				writer.close();
				// show() offers the "open file" button only when this is set.
				protDateiGeschrieben = true;
				return resultStr;
			} catch (IOException e) {
				resultStr = String.format(PROT_ERROR, protDateiName, e.getLocalizedMessage());
			}
		}
		return resultStr;
	}

	/**
	 * Not incremental: the whole list is appended to the .html file on every call. The title is
	 * used only for a new file.
	 */
	String writeProtListAsHTML(Boolean... addNotQuittedMethods) {
		if (protList.size() <= 0) {
			return "";
		}
		createProtDateiName();
		String protDateiNameHTML = FileUtils.replaceExtension(protDateiName, "html");
		boolean htmlDateiBereitsvorhanden = new File(protDateiNameHTML).exists();
		String resultStr = PROT_LEER; // vorbelegen auf kein Schreiben ohne Exception
		if (!isEmpty()) {
			resultStr = String.format(PROT_OK, protDateiNameHTML); // bei Exception überschreiben
			try (FileWriter writer = new FileWriter(protDateiNameHTML, true)) {
				if (htmlDateiBereitsvorhanden) {
					writer.append(getProtString());
				} else {
					writer.append(getProtString(protTitel));
				}
				writer.flush();
				writer.close();
			} catch (IOException e) {
				resultStr = String.format(PROT_ERROR, protDateiNameHTML, e.getLocalizedMessage());
			}
		}
		return resultStr;
	}

	protected void show(JFrame... aFrame) {
		if (isEmpty()) {
			return;
		}
		//
		JFrame mainFrame = Tools.getOpt(aFrame);
		String protNameAktuell = PROTOKOLL_LISTE + " " + appName;
		String message = getProtString(protNameAktuell);
		// The whole-file button appears only if the file existed before the last write and that
		// write succeeded.
		if (protDateiBereitsvorhanden && protDateiGeschrieben) { // bereits vorhandene Daten werden nur bei Protokoll
																	// öffnen angezeigt
			DialogExt.showMessage(mainFrame, message, DialogExt.Params.TYP.value("OPENFILE"),
					DialogExt.Params.FILE_TO_OPEN_BUTTON_STR.value("Gesamte Protokolldatei öffnen"),
					DialogExt.Params.TITLE.value(protNameAktuell),
					DialogExt.Params.FILE_NAME_TO_OPEN.value(getProtDateiName()), DialogExt.Params.SAVE_BT,
					DialogExt.Params.PRINT_BT, DialogExt.Params.MAIL_BT);
		} else {
			DialogExt.showMessage(mainFrame, message, DialogExt.Params.TITLE.value(protNameAktuell),
					DialogExt.Params.SAVE_BT, DialogExt.Params.PRINT_BT, DialogExt.Params.MAIL_BT);
		}
	}

	/**
	 * null, solange noch keine Protokolldatei geschrieben wurde (noch kein Name)
	 */
	public File getProtDatei() {
		return (protDateiName == null) ? null : new File(protDateiName);
	}

	public String getProtDateiName() {
		return protDateiName;
	}

	public boolean hasProtDatei() {
		File file = getProtDatei();
		if (file != null && file.exists()) {
			return true;
		}
		return false;
	}

	public double getProtDateiSize() {
		File file = getProtDatei();
		return (file == null) ? 0 : file.length();
	}

	protected String getProtString(String... header) {
		return getProtString(0, protList.size(), header);
	}

	/**
	 * ende is clamped to the list size, start is not. Open methods are appended in blue.
	 */
	protected String getProtString(int start, int ende, String... aHeader) {
		if (isEmpty()) {
			return PROT_LEER;
		}
		//
		StringBuilderHTML sb = new StringBuilderHTML().withCharSet("UTF-8");
		String header = Tools.getOpt(aHeader, new String[] {});
		if (header != null) {
			sb.appendH3(header);
		}
		for (int i = start; i < Math.min(ende, protList.size()); i++) {
			sb.appendCode(protList.get(i));
		}
		ArrayList<String> notQuittedMethodsAndListAsList = getNotQuittedMethodsAndListAsList();
		if (!notQuittedMethodsAndListAsList.isEmpty()) {
			sb.appendCode(KEIN_QUIT_NACH_ADD, GueltigeFarbe.BLAU);
			sb.appendListCode(notQuittedMethodsAndListAsList, true);
		}
		return sb.toStringWithHTMLStartAndEnd();
	}

	public boolean deleteProt() {
		File file = getProtDatei();
		if (file != null) {
			return file.delete();
		}
		return false;
	}

	public void addSysInfos(Integer... aPraefixLength) {
		// forced ausgeben:
		add("", ProtAndOutpParams.FORCE);
		//
		int praefixLength = Tools.getOpt(aPraefixLength, 5);
		// Example: length 5 gives "-----" titles with content indented 6.
		String praefix = Tools.fixedLengthString(praefixLength, '-');
		// mehrzeilige Infos
		add(Tools.getSysInfoAsArray(), ProtAndOutpParams.TITEL.value(praefix + " System-Infos:"),
				ProtAndOutpParams.EINRUECKUNG.value(praefixLength + 1));
		add(Bildschirme.getAsStringArray(), ProtAndOutpParams.TITEL.value(praefix + " Bildschirm-Infos:"),
				ProtAndOutpParams.EINRUECKUNG.value(praefixLength + 1));
		// From now on, isEmpty reports the list as empty.
		protHasOnlySysInfos = true;
	}

	public boolean isEmpty() {
		// Equal size means nothing was added after the activation block and system info.
		if (protHasOnlySysInfos || protList.isEmpty() || (protListSizeAfterSetAktivShow == protList.size())) {
			return true;
		}
		return false;
	}

	/**
	 * itemsWritten starts again at 0, so writeProtList appends the new entries to the file.
	 */
	public void clear() {
		methodsAdded.clear();
		zeileGeoeffnet.clear();
		protLevelMapClass.clear();
		protLevelMapMethod.clear();
		protList.clear();
		lastProc = null;
		anzAufrufe = 1;
		itemsWritten = 0;
		protListSizeAfterSetAktivShow = 0;
	}

	/**
	 * Die Methode <code>setPathForProt(String pathName)</code> legt das Verzeichnis für die Protokolldatei fest,
	 * sofern <code>pathName</code> ein gültiges Verzeichnis ist.
	 * 
	 * @param pathName
	 */
	protected void setPathForProt(String pathName) {
		// For a path that is not a directory, pathStrForProt is left unchanged.
		if (Files.isDirectory(Paths.get(pathName))) {
			pathStrForProt = FileUtils.assertFileSep(pathName);
		} else {
			System.err.printf("setPathForProt: %s ist kein gültiges Verzeichnis! Es wird %s verwendet%n", pathName,
					Constants.DEFAULT_VERZ);
		}
	}

	/**
	 * Schreibt den Aufrufstack ab der aufrufenden Methode in den Puffer der Protokollierung, soweit die Elemente
	 * aus einem der eingetragenen Packages stammen. Ist kein Package eingetragen, wird der Stacktrace nicht
	 * geschrieben.
	 * 
	 * @see addStacktraceExt
	 * 
	 */
	private void addStacktrace(StackTraceElement... ste) {
		// Finds the calling method in the stack by name. It then emits the frames below it,
		// skipping the caller itself and keeping only frames from listed packages.
		MethodInfo caller = getCaller();
		String methodName = caller.getMethodName();
		boolean first = true;
		// With no packages listed, nothing is written.
		boolean hasPackageNames = !packageNames.isEmpty();
		//
		try {
			for (int i = 0; i < ste.length; i++) {
				if (ste[i].getMethodName().equals(methodName)) {
					for (int j = i + 1; j < ste.length; j++) {
						StackTraceElement element = ste[j];
						// Die Methode-Namen-Überprüfung reicht hier nicht aus, weil es auch andere
						// Klassen mit dem selben Methodennamen gibt und daher wird hier eine neuen
						// MethodInfo angelegt.
						MethodInfo miElement = new MethodInfo(element);
						if (!caller.isSame(miElement)) { // wenn die Aufrufs-Methode selbst nicht ausgegeben werden soll
							if (hasPackageNames) {
								String packageName = MethodInfo.getPackageName(element);
								if (packageNames.contains(packageName)) {
									// ab dem ersten Mal, wo einer der Packages-Namen gefunden wurde, wird der
									// Aufrufstack geschrieben:
									if (first) {
										// The header is written once, before the first matching
										// frame.
										add(AUFRUFSTACK_INFO + packageNames.toString());
										first = false;
									}
									add(niceElement(element), ProtAndOutpParams.EINRUECKUNG.value(5));
								}
							}
						}
					}
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Schreibt den Aufrufstack forciert in den Puffer der Protokollierung, soweit die Elemente aus einem der
	 * eingetragenen Packages stammen - außer es ist eine Ausgabe durch die Klasse Prot selbst.
	 * 
	 * @see addStacktrace
	 * 
	 */
	protected void addStacktraceExt(StackTraceElement... ste) {
		// Nur wenn die Packages-Liste nicht leer ist, werden Aufrufe dieser Packages ausgegeben:
		boolean hasPackageNames = !packageNames.isEmpty();
		boolean first = true;
		//
		try {
			for (int i = 0; i < ste.length; i++) {
				StackTraceElement element = ste[i];
				// Frames of this class are excluded by full class name. FORCE adds lines
				// regardless of level.
				if (!element.getClassName().equals(PROT_CLASSNAME)) { // wenn es sich nicht um ein Prot-Element handelt
					if (hasPackageNames) {
						String packageName = MethodInfo.getPackageName(element);
						if (packageNames.contains(packageName)) {
							// ab dem ersten Mal, wo einer der Packages-Namen gefunden wurde, wird der
							// Aufrufstack geschrieben:
							if (first) {
								add(AUFRUFSTACK_INFO + packageNames.toString(), ProtAndOutpParams.FORCE);
								first = false;
							}
							add(niceElement(element), ProtAndOutpParams.FORCE, ProtAndOutpParams.EINRUECKUNG.value(5));
						}
					}
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Ausgabe eines StackTraceElement-Elements
	 */
	private String niceElement(StackTraceElement element) {
		return MethodInfo.niceElement(element);
	}

	/**
	 * gibt einen kompletten String mit den nicht beendeten Methoden zurück, oder einen leeren String, wenn es keine gibt
	 */
	public String getNotQuittedMethodsAsString() {
		// The header is returned only together with at least one open method.
		String retVal = KEIN_QUIT_NACH_ADD; // Grundeintrag
		int zaehler = 0;
		for (String methodInfo : methodsAdded) {
			retVal += SystemUtils.LINE_SEPARATOR + LEER_STATT_ZEIT + "       " + methodInfo;
			zaehler++;
		}
		if (zaehler > 0) {
			return retVal;
		} else {
			return "";
		}
	}

	/**
	 * Ähnlich wie getNotQuittedMethodsAsString(), liefert aber eine ArrayList<String> mit den nicht beendeten
	 * Methoden zurück (ohne Grundeintrag)
	 */
	public ArrayList<String> getNotQuittedMethodsAndListAsList() {
		ArrayList<String> list = new ArrayList<>();
		int zaehler = 0;
		for (String method : methodsAdded) {
			list.add(LEER_STATT_ZEIT + "       " + method);
			zaehler++;
		}
		return list;
	}

	private void createProtDateiName() {
		// One file per calendar day. The name is rebuilt on every write, so a write after midnight
		// starts a new file with a new title. Pattern: path + "<appName> Protokoll
		// yyyy-MM-dd.txt".
		protDateiName = pathStrForProt + (appName + " " + PROT_DATEINAME).trim() + " " + Tools.jetztStr("yyyy-MM-dd")
				+ ".txt";
		protTitel = appName + " " + PROT_DATEINAME;
	}

	@Override
	public String toString() {
		return super.toString() + " ProtokollDatei " + protDateiName;
	}

	@Override
	public void onProtLevelSetForClass(String message, Boolean... showMessage) {
		// Forced to the list and to stderr regardless of level. Shown unless showMessage is false.
		if (Tools.getOpt(showMessage, true)) {
			add(message, ProtAndOutpParams.FORCE, ProtAndOutpParams.SYSERR, ProtAndOutpParams.WITHTIMESTAMP,
					ProtAndOutpParams.WITHCALLER);
		}
	}

	@Override
	public void onProtLevelSetForMethod(String message, Boolean... showMessage) {
		if (Tools.getOpt(showMessage, true)) {
			add(message, ProtAndOutpParams.FORCE, ProtAndOutpParams.SYSERR, ProtAndOutpParams.WITHTIMESTAMP,
					ProtAndOutpParams.WITHCALLER);
		}
	}

	@Override
	public void onGlobalProtLevelSet(String message, Boolean... showMessage) {
		if (Tools.getOpt(showMessage, true)) {
			add(message, ProtAndOutpParams.FORCE, ProtAndOutpParams.SYSERR, ProtAndOutpParams.WITHTIMESTAMP,
					ProtAndOutpParams.WITHCALLER);
		}
	}

	@Override
	public void onSetAktiv(boolean aValue, Boolean... showMessage) {
		if (Tools.getOpt(showMessage, true)) {
			int praefixLength = 5;
			String praefix = Tools.fixedLengthString(praefixLength, '-');
			if (aValue) {
				add("", ProtAndOutpParams.FORCE);
				add(getCallerMethod(), ProtAndOutpParams.FORCE, ProtAndOutpParams.WITHTIMESTAMP,
						ProtAndOutpParams.SYSOUT, ProtAndOutpParams.TITEL.value(praefix + " Prot aktiviert durch"),
						ProtAndOutpParams.EINRUECKUNG.value(praefixLength + 1));
				// System info is added only on the first activation.
				if (firstAktiv) {
					addSysInfos(praefixLength);
					firstAktiv = false;
				}
				// Taken after the activation block and system info, so isEmpty ignores them.
				protListSizeAfterSetAktivShow = protList.size(); // nachdem der Systemcheck geschrieben wurde
			} else {
				add("", ProtAndOutpParams.FORCE);
				add(getCallerMethod(), ProtAndOutpParams.FORCE, ProtAndOutpParams.WITHTIMESTAMP,
						ProtAndOutpParams.SYSOUT, ProtAndOutpParams.TITEL.value(praefix + " Prot deaktiviert durch"),
						ProtAndOutpParams.EINRUECKUNG.value(praefixLength + 1));
			}
		}
	}

	private boolean isLastInProt(String methodName) {
		if (!protList.isEmpty()) {
			// Nur die eigene Eintritts- oder Austrittszeile, nicht der Aufrufer-Zusatz einer Meldung
			String letzte = protList.get(protList.size() - 1);
			return letzte.contains(TAB_START + methodName) || letzte.contains(TAB_ENDE + methodName);
		}
		return false;
	}
}
