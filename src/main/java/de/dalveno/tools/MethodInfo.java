package de.dalveno.tools;

/**
 * Ein Element des Aufrufstacks (Klasse, Methode, Datei, Zeile) sowie die Suche nach dem Aufrufer.
 * <p>
 * Regel für den Aufrufer: im aktuellen Stack (ohne Thread- und MethodInfo-Elemente) wird das erste Element
 * einer der übergebenen Klassen gesucht (auch innere Klassen "Klasse$..."), der ganze zusammenhängende Block
 * dieser Klassen übersprungen und das nächste Element geliefert. Steht keine der Klassen im Stack, wird der
 * Aufrufer der fragenden Methode geliefert.
 */
public class MethodInfo {
	private final String className;
	private final String methodName;
	private final String fileName;
	private final int lineNumber;

	public MethodInfo(StackTraceElement element) {
		className = element.getClassName();
		methodName = element.getMethodName();
		fileName = element.getFileName();
		lineNumber = element.getLineNumber();
	}

	/**
	 * Innerstes Element der Klasse k im aktuellen Stack (nur für Meldungen), z.B. "getCount (DatenbankSQL.java)";
	 * ist die Klasse nicht im Stack, der Aufrufer.
	 */
	public MethodInfo(Class<?> k) {
		this(findeElement(k));
	}

	private static StackTraceElement findeElement(Class<?> k) {
		StackTraceElement[] stack = getStack();
		for (StackTraceElement element : stack) {
			if (istKlasse(element, k)) {
				return element;
			}
		}
		return stack.length > 1 ? stack[1] : stack[0];
	}

	// Stack ohne die Elemente von Thread und MethodInfo; [0] ist die Methode, die MethodInfo aufgerufen hat
	private static StackTraceElement[] getStack() {
		StackTraceElement[] ste = Thread.currentThread().getStackTrace();
		int i = 0;
		while (i < ste.length && (ste[i].getClassName().equals(Thread.class.getName())
				|| ste[i].getClassName().equals(MethodInfo.class.getName()))) {
			i++;
		}
		StackTraceElement[] stack = new StackTraceElement[ste.length - i];
		System.arraycopy(ste, i, stack, 0, stack.length);
		return stack;
	}

	private static boolean istKlasse(StackTraceElement element, Class<?> k) {
		if (k == null) {
			return false;
		}
		String name = element.getClassName();
		return name.equals(k.getName()) || name.startsWith(k.getName() + "$");
	}

	private static boolean istSkipKlasse(StackTraceElement element, Class<?>... skip) {
		if (skip != null) {
			for (Class<?> k : skip) {
				if (istKlasse(element, k)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Aufrufer nach der Regel oben; null nur, wenn der Stack zu kurz ist.
	 */
	public static MethodInfo getCallerSkipClasses(Class<?>... skip) {
		StackTraceElement[] stack = getStack();
		int i = 0;
		while (i < stack.length && !istSkipKlasse(stack[i], skip)) {
			i++;
		}
		while (i < stack.length && istSkipKlasse(stack[i], skip)) {
			i++;
		}
		if (i < stack.length) {
			return new MethodInfo(stack[i]);
		}
		// keine der Klassen im Stack -> Aufrufer der fragenden Methode
		return stack.length > 1 ? new MethodInfo(stack[1]) : null;
	}

	// voller Klassenname des Aufrufers oder "", wenn keiner gefunden wurde
	public static String getCallerClassname(Class<?>... skip) {
		MethodInfo mi = getCallerSkipClasses(skip);
		return mi == null ? "" : mi.getClassName();
	}

	public static String getCallerMethodAndFilename(Class<?>... skip) {
		MethodInfo mi = getCallerSkipClasses(skip);
		return mi == null ? "" : mi.getMethodAndFileName();
	}

	public static String getCallerMethodAndFilenameAndLineNumber(Class<?>... skip) {
		MethodInfo mi = getCallerSkipClasses(skip);
		return mi == null ? "" : mi.getMethodAndFileNameAndLineNumber();
	}

	// Klassenname bis zum letzten '.'
	public static String getPackageName(StackTraceElement element) {
		String name = element.getClassName();
		int pos = name.lastIndexOf('.');
		return pos < 0 ? "" : name.substring(0, pos);
	}

	// "pkg.Klasse.methode (Datei.java:12)", spitze Klammern werden eckige (HTML)
	public static String niceElement(StackTraceElement element) {
		return element.getClassName() + "." + element.getMethodName().replace('<', '[').replace('>', ']') + " ("
				+ element.getFileName() + ":" + element.getLineNumber() + ")";
	}

	public String getClassName() {
		return className;
	}

	public String getMethodName() {
		return methodName;
	}

	// z.B. "doInBackground (GuiSprichworteInit.java)"
	public String getMethodAndFileName() {
		return methodName.replace('<', '[').replace('>', ']') + " (" + fileName + ")";
	}

	// z.B. "doInBackground (GuiSprichworteInit.java):123" - enthält getMethodAndFileName()
	public String getMethodAndFileNameAndLineNumber() {
		return getMethodAndFileName() + ":" + lineNumber;
	}

	// gleiche Klasse und Methode, die Zeile zählt nicht
	public boolean isSame(MethodInfo o) {
		return o != null && className.equals(o.className) && methodName.equals(o.methodName);
	}
}
