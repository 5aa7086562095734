/*
 * Static helpers for strings, Swing components, HTML snippets, dates, arrays, property files and
 * file-type names. Most methods take their optional arguments as trailing varargs and resolve them
 * through getOpt, so leaving out an argument selects a built-in default. Label wrapping measures
 * text in pixels on a hidden JLabel that uses the target label's font, then writes the wrapped
 * lines into the target as HTML joined by "<br>". The HTML helpers strip an existing html/body
 * wrapper with jsoup before adding a new one, so repeated formatting does not nest wrappers. The
 * only shared mutable state touched here is the global ToolTipManager dismiss delay, which
 * setToolTipDelay changes while the mouse is over a component and then restores to the value
 * captured at class load.
 */
package de.dalveno.tools;

import de.dalveno.comp.ActionButton;
import de.dalveno.dialg.DialogExt;
import de.dalveno.dialg.ToolTipDialog;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.lang.management.ManagementFactory;
import java.lang.reflect.Array;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.format.FormatStyle;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.filechooser.FileSystemView;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;
import javax.swing.text.PlainDocument;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.SystemUtils;
import org.apache.tika.detect.DefaultDetector;
import org.apache.tika.detect.Detector;
import org.apache.tika.io.TikaInputStream;
import org.apache.tika.metadata.Metadata;
import org.apache.tika.mime.MediaType;
import org.apache.tika.mime.MimeTypes;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * Everything in the class is static, and the private constructor below prevents instances.
 */
@SuppressWarnings ("nls")
public final class Tools {

    // Base error code for the parameter checks: requireNotEmptyParam, requireNotNullParam and
    // requireNotNullAndNotEmpty all throw their ExceptionExt with this value plus one.
    public static final int PARAMETER_NULL_NOT_ALLOWED = 4711;

    public static final String ABBRECHEN = "abbrechen";

    public static final String ORIGINAL = "original";

    // Default pattern for dateToStr(Date, ...), and so also for dateToStr(long, ...) and jetztStr
    // when they get no pattern.
    private final static String DT_ZEIT = "dd.MM.yyyy HH:mm";

    // Default date-only pattern for strToDate and dateToStrShort.
    private final static String DATUM = "dd.MM.yyyy";

    // True when the JVM was started with a JDWP agent argument, found by searching the text form
    // of the input-argument list. That text begins with "[", so a match can never be at index 0,
    // and the "> 0" test is enough. The field is public and not final, so other code can overwrite
    // it.
    public static boolean ISDEBUG = ManagementFactory.getRuntimeMXBean().getInputArguments().toString().indexOf("-agentlib:jdwp") > 0;

    // The first %s takes the color and the second takes the text, which is the order farbig passes
    // them.
    public static final String FORMAT_COLOR = "<font color=%s>%s</font>";

    public static final String FORMAT_ROT = "<font color=red>%s</font>";

    public static final String FORMAT_FETT = "<b>%s</b>";

    // German labels returned by translateMime, so callers can compare the result of
    // getFileTypeFromTika against these constants.
    public static final String FILETYPE_AUDIO = "Audio";
    public static final String FILETYPE_VIDEO = "Video";
    public static final String FILETYPE_HTML = "HTML";
    public static final String FILETYPE_TEXT = "Text";
    public static final String FILETYPE_BILD = "Bild";
    public static final String FILETYPE_ARCHIV = "Archiv";

    public final static String APPNAME_FOR_PROT = "Tools";

    static {
        // Runs once, when the class is first initialized.
        ProtAndOutp.addPackageNames(Tools.class);
    }

    // Chooses which side setMaxDim and setMinDim align: BREITE sets only the width, HOEHE only the
    // height, and BEIDES both.
    public enum DimOpt {
        BREITE, HOEHE, BEIDES
    }

    // addHTMLStartAndEnd fills the single %s with the charset it is given, which puts a
    // content-type meta tag ahead of the body.
    private static final String FORMAT_HTML_BODY_START_CHARSET =
            "<html><meta http-equiv='Content-Type' content='text/html; charset=%s'>\n<body>";

    private static final String HTML_BODY_END = "</body>" + "</html>";

    // Wrapper start used by addHTMLStartAndEnd when no charset is passed.
    public static final String HTML_BODY_START = "<html><body>";

    // Read from the shared ToolTipManager when the class loads. setToolTipDelay restores this
    // value when the mouse leaves a component, which undoes the per-component delay.
    private static final int defaultDismissTimeout = ToolTipManager.sharedInstance().getDismissDelay();

    private Tools() {
    }

    // Appends sToAdd to s, putting the separator (default ", ") between them only when both are
    // non-empty, and treats null as empty. For example, ("a","b") gives "a, b", ("","b") gives "b"
    // and ("a",null) gives "a".
    public static String concatCheckEmpty(final String s, final String sToAdd, final String... aTrenner) {
        String result = ObjectUtils.defaultIfNull(s, "");
        String newStoAdd = ObjectUtils.defaultIfNull(sToAdd, "");
        String trenner = getOpt(aTrenner, ", ");
        if (!newStoAdd.isEmpty()) {
            if (result.isEmpty()) {
                result = newStoAdd;
            } else {
                result += trenner + newStoAdd;
            }
        }
        return result;
    }

    // Joins the objects' toString values, skipping nulls and values whose text is exactly empty.
    // For example, {"a",null,"","b"} gives "a, b".
    public static String concatIfNotEmpty(final Object[] objects, final String... aTrenner) {
        String trenner = getOpt(aTrenner, ", ");
        return concat(objects, trenner, true, false);
    }

    // Like concatIfNotEmpty, but also skips values that contain only whitespace. Values that are
    // kept are appended as they are, not trimmed, so {" a ","  ","b"} gives " a , b".
    public static String concatIfNotEmptyTrimmed(final Object[] objects, final String... aTrenner) {
        String trenner = getOpt(aTrenner, ", ");
        return concat(objects, trenner, true, true);
    }

    // Shared loop for the public concat variants. A null element is always skipped, and
    // dontUseEmpty and reallyEmpty decide whether empty or blank text is skipped too. The
    // separator goes only between kept values, never at the start or end.
    private static String concat(final Object[] objects, final String trenner, final boolean dontUseEmpty, final boolean reallyEmpty) {
        StringBuilder sb = new StringBuilder();
        for (Object obj : objects) {
            if (obj != null) {
                String objStr = obj.toString();
                if (dontUseEmpty && objStr.isEmpty()) {
                    continue;
                } else if (reallyEmpty && objStr.trim().isEmpty()) {
                    continue;
                }
                if (sb.length() == 0) {
                    sb.append(objStr);
                } else {
                    sb.append(trenner).append(objStr);
                }
            }
        }
        return sb.toString();
    }

    // Skips only null elements, so empty strings still produce a separator. For example,
    // {"a","","b"} gives "a, , b".
    public static String concat(final Object[] objects, final String... aTrenner) {
        String trenner = getOpt(aTrenner, ", ");
        return concat(objects, trenner, false, false);
    }

    // Copies the list to an array and delegates. A null list throws when toArray is called.
    public static <E> String concat(final List<E> objects, final String... aTrenner) {
        return concat(objects.toArray(new Object[0]), aTrenner);
    }

    public static String dupString(final String s, final int count) {
        return StringUtils.repeat(s, count);
    }

    // Builds a string of count copies of ch. A count of zero gives "", and a negative count makes
    // the array allocation throw NegativeArraySizeException.
    public static String dupString(final char ch, final int count) {
        char[] cs = new char[count];
        Arrays.fill(cs, ch);
        return new String(cs);
    }

    // The fill character defaults to a blank, so fixedLengthString(3) gives three spaces.
    public static String fixedLengthString(final int length, final char... aChar) {
        char ch = aChar.length > 0 ? aChar[0] : ' ';
        return dupString(ch, length);
    }

    // Delegates to StringUtils.leftPad, so padL("7", 3, '0') gives "007". A string already at
    // least length characters long comes back unchanged.
    public static String padL(final String s, final int length, final char ch) {
        return StringUtils.leftPad(s, length, ch);
    }

    public static String padR(final String s, final int length, final char ch) {
        return StringUtils.rightPad(s, length, ch);
    }

    // Splits on single blanks, upper-cases the first letter of each word and lower-cases the rest
    // using German rules, then joins the words with no separator. "HELLO wORLD" gives
    // "HelloWorld", and empty pieces from repeated blanks are dropped.
    public static String camel(final String text) {
        String[] words = text.split(" ");
        StringBuilder sb = new StringBuilder();
        for (String word : words) {
            if (word.length() > 0) {
                sb.append(word.substring(0, 1).toUpperCase(Locale.GERMANY)).append(word.substring(1).toLowerCase(Locale.GERMANY));
            }
        }
        return sb.toString();
    }

    // Passing Tools.class as the class to skip makes the null-check message name the code that
    // called stripLast, not a Tools method.
    public static String stripLast(String s) {
        requireNotNullParam(s, "s", Tools.class);
        if (s.length() > 0) {
            return s.substring(0, s.length() - 1);
        }
        return s;
    }

    // Splits s into a head that fits within maxLaenge and the remainder, breaking only at trenner.
    // For example, with s "ab cd ef", maxLaenge 5 and trenner " ", the head is "ab" and the rest
    // is "cd ef". A head that would reach maxLaenge is rejected, because the loop uses >=.
    public static String[] splitString(final String s, final int maxLaenge, final String trenner) {
        String[] retVal = new String[] { "", "" };
        if (s == null) {
            return retVal;
        }
        if (s.length() <= maxLaenge) {
            retVal[0] = s;
            return retVal;
        }
        // If s is too long and there is no separator to split at, both parts come back empty.
        if (trenner == null) {
            return retVal;
        }

        // split treats trenner as a regular expression, but the concatenation below uses it as
        // literal text, so separators such as "." or "|" behave differently in the two places.
        String[] splittedParam = s.split(trenner);
        String maxStr = "";
        for (String element : splittedParam) {
            // On the first pass maxStr is empty, so tempStr starts with the separator. That extra
            // leading character is why maxStr.length() below is exactly where the remainder starts
            // in s: " ab" has length 3, and s.substring(3) is "cd ef".
            String tempStr = maxStr.trim() + trenner + element;
            if (tempStr.length() >= maxLaenge) {
                break;
            }
            maxStr = tempStr;
        }
        // When even the first piece does not fit, the head stays empty and the whole trimmed text
        // goes into the second element.
        if (maxStr.isEmpty()) {
            retVal[1] = s.trim();
            return retVal;
        }
        retVal[0] = maxStr.trim();
        retVal[1] = s.substring(maxStr.length()).trim();

        return retVal;
    }

    // Joins the wrapped lines from splitStrList, putting "<br>" after each one, including the
    // last.
    private static String splitStr(final String s, final int maxLaenge, final Character trenner) {
        String retVal = "";
        for (String string : splitStrList(s, maxLaenge, trenner)) {
            retVal += string + "<br>";
        }
        return retVal;
    }

    // Wraps text to lines of at most maxLaenge characters. The text is first split at the platform
    // line separator, and each over-long line is then filled word by word. For example, "aaa bbb
    // ccc" with maxLaenge 7 and a blank separator gives "aaa bbb" and "ccc". A single word longer
    // than maxLaenge becomes its own line without being shortened. A null input gives an empty
    // list.
    public static ArrayList<String> splitStrList(final String s, final int maxLaenge, final Character trenner) {
        ArrayList<String> result = new ArrayList<>();
        if (s == null) {
            return result;
        }
        if (s.length() <= maxLaenge) {
            result.add(s);
            return result;
        }
        String[] items = s.split(SystemUtils.LINE_SEPARATOR);
        if (items.length == 0) {
            items = new String[] { s };
        }
        for (String string : items) {
            if (string.length() > maxLaenge) {
                // The Character becomes a one-character String, which split then uses as a regex.
                String[] splittedLine = string.split(trenner + "");
                if (splittedLine.length > 0) {
                    String maxStr = "";
                    for (String element : splittedLine) {
                        // Words are always rejoined with a blank, whatever trenner is.
                        String tempStr = maxStr.trim() + " " + element;
                        if (tempStr.length() <= maxLaenge) {
                            maxStr = tempStr;
                        } else {
                            if (!maxStr.isEmpty()) {
                                result.add(maxStr);
                            }
                            // ein zu langes Wort bildet eine eigene Zeile
                            maxStr = element;
                        }
                    }
                    if (!maxStr.isEmpty()) {
                        result.add(maxStr);
                    }
                } else {
                    // Reached only when split gives no pieces, which happens when the line
                    // consists entirely of separator characters. The line is cut into chunks of at
                    // most maxLaenge characters: each pass takes the longest prefix that fits and
                    // continues with the rest, so 10 characters with maxLaenge 4 give 4, 4 and 2.
                    String strAbzuschneiden = string;
                    while (!strAbzuschneiden.isEmpty()) {
                        int laenge = strAbzuschneiden.length();
                        int posAbgeschnitten = -1;
                        for (int j = 0; j < laenge; j++) {
                            String kleiner = strAbzuschneiden.substring(0, laenge - j);
                            if (kleiner.length() <= maxLaenge) {
                                result.add(kleiner);
                                posAbgeschnitten = j;
                                break;
                            }
                        }
                        if (posAbgeschnitten < laenge) {
                            strAbzuschneiden = strAbzuschneiden.substring(laenge - posAbgeschnitten);
                        }
                    }
                }
            } else {
                // Lines that already fit are kept unchanged.
                result.add(string);
            }
        }
        return result;
    }

    // Splits at the first occurrence of chTrenner. "key=val" with '=' gives ["key","val"]. When
    // there is no separator, or the separator is the first character, the first element is the
    // whole of s, so "=val" gives ["=val","val"]. For a null s the first element is null.
    public static String[] splitString(final String s, final Character chTrenner) {
        String[] retVal = new String[] { "", "" };
        if (s != null) {
            int pos = s.indexOf(chTrenner);
            if (pos > -1) {
                retVal[0] = s.substring(0, pos);
                retVal[1] = s.substring(pos + 1);
            }
        }
        if (retVal[0].isEmpty()) {
            retVal[0] = s;
        }
        return retVal;
    }

    // The separator defaults to a blank. The lines from splitStr, each ending in "<br>", are
    // wrapped in an html/body pair so Swing renders the tooltip on several lines.
    public static String splitTooltip(final String s, final int maxLaenge, final Character... chTrenner) {
        final char trenner = getOpt(chTrenner, ' ');
        String retVal = splitStr(s, maxLaenge, trenner);
        return addHTMLStartAndEnd(retVal);
    }

    // Wraps s so that every rendered line fits within maxBreitePx pixels, and sets the result on
    // the label as HTML. Measuring uses a separate JLabel with the same font, so the visible label
    // receives text only once, in the finally block. That block runs on every path, including the
    // early return, so the label is always updated.
    public static void setResizedTextForLabel(final JLabel label, final String s, final int maxBreitePx,
            final Character... chTrenner) {
        String labelTextNeu = "";
        JLabel clone = new JLabel();
        clone.setFont(label.getFont());
        try {
            // If the whole text fits, only the line separators are turned into "<br>" and no
            // wrapping is done.
            if (passtStringInLabel(clone, s, maxBreitePx)) {
                labelTextNeu = s.replace(SystemUtils.LINE_SEPARATOR, "<br>");
                return;
            }
            ArrayList<String> result = new ArrayList<>();
            final char trenner = getOpt(chTrenner, ' ');
            String[] items = s.split(SystemUtils.LINE_SEPARATOR);
            if (items.length == 0) {
                items = new String[] { s };
            }
            for (String string : items) {
                if (passtStringInLabel(clone, string, maxBreitePx)) {
                    result.add(string);
                } else {
                    String[] splittedLine = string.split(trenner + "");
                    if (splittedLine.length > 0) {
                        String maxStr = "";
                        for (String element : splittedLine) {
                            // Words are added to the current line while the pixel width of the
                            // joined text still fits.
                            String tempStr = maxStr.trim() + trenner + element;
                            if (passtStringInLabel(clone, tempStr, maxBreitePx)) {
                                maxStr = tempStr;
                            } else {
                                if (!maxStr.isEmpty()) {
                                    result.add(maxStr);
                                    maxStr = "";
                                }
                                // When adding a word overflows, the current line is closed and the
                                // overflowing word is placed alone, cut into pixel-fitting chunks
                                // if needed. The next word then starts a new line.
                                addAbgeschnitteneToStringList(maxBreitePx, clone, result, element);
                                continue;
                            }
                        }
                        if (!maxStr.isEmpty()) {
                            result.add(maxStr);
                        }
                    } else {
                        addAbgeschnitteneToStringList(maxBreitePx, clone, result, string);
                    }
                }
            }
            // Every line, including the last, is followed by "<br>".
            for (String string : result) {
                labelTextNeu += string + "<br>";
            }
        } finally {
            label.setText(addHTMLStartAndEnd(labelTextNeu));
        }
    }

    // A pixel-width wrapper similar to setResizedTextForLabel, but it works on the tokens from
    // tokens(...), which keep their delimiters, and joins them with single blanks. Lines are
    // separated by "<br>" with no trailing break. As in the other method, the finally block always
    // writes the label.
    public static void setResizedTextForLabelByTokens(final JLabel label, final String s, final int maxBreitePx,
            final Character... chTrenner) {
        String labelTextNeu = "";
        JLabel clone = new JLabel();
        clone.setFont(label.getFont());
        try {
            if (passtStringInLabel(clone, s, maxBreitePx)) {
                labelTextNeu = s.replace(SystemUtils.LINE_SEPARATOR, "<br>");
                return;
            }
            final ArrayList<String> result = new ArrayList<>();
            final char trenner = getOpt(chTrenner, ' ');
            String[] zeilen = s.split(SystemUtils.LINE_SEPARATOR);
            if (zeilen.length == 0) {
                zeilen = new String[] { s };
            }
            for (String zeile : zeilen) {
                if (!passtStringInLabel(clone, zeile, maxBreitePx)) {
                    // tokens never returns an empty list for a non-empty line, so the size check
                    // below is a fallback only.
                    final ArrayList<String> splittedLine = tokens(zeile, trenner);
                    if (splittedLine.size() == 0) {
                        splittedLine.add(zeile);
                    }
                    int passtInt = -1;
                    for (int k = 0; k < splittedLine.size(); k++) {
                        // passtInt holds the index of the last token already merged into an
                        // earlier line, so those tokens are skipped. For tokens ["ab","cd","ef"],
                        // where "ab cd" fits and "ab cd ef" does not, the first line is "ab cd",
                        // passtInt becomes 1, and k=2 starts the next line with "ef".
                        if (k <= passtInt) {
                            continue;
                        }
                        String tempStr = splittedLine.get(k);
                        if (passtStringInLabel(clone, tempStr, maxBreitePx)) {
                            String passtStr = tempStr;
                            // Appends following tokens while the joined text fits, and stops at
                            // the first one that does not.
                            for (int n = k + 1; n < splittedLine.size(); n++) {
                                tempStr += " " + splittedLine.get(n);
                                if (passtStringInLabel(clone, tempStr, maxBreitePx)) {
                                    passtStr = tempStr;
                                    passtInt = n;
                                    continue;
                                }
                                break;
                            }
                            result.add(passtStr);
                        } else {
                            // A single token too wide for a line is shortened from the right until
                            // it fits.
                            for (int j = tempStr.length(); j > 0; j--) {
                                String kleiner = StringUtils.truncate(tempStr, j);
                                if (passtStringInLabel(clone, kleiner, maxBreitePx)) {
                                    result.add(kleiner);
                                    // The token is replaced by the part that fits, and the cut-off
                                    // rest is inserted as the next token, so the loop handles it
                                    // at k+1 like any other token.
                                    splittedLine.set(k, kleiner);
                                    splittedLine.add(k + 1, tempStr.substring(j));
                                    break;
                                }
                            }
                        }
                    }
                } else {
                    result.add(zeile);
                }
            }
            // The lines are joined with "<br>" between them only, unlike setResizedTextForLabel,
            // which ends every line with one.
            final Iterator<String> iterator = result.iterator();
            final StringBuilder sb = new StringBuilder();
            while (iterator.hasNext()) {
                sb.append(iterator.next());
                if (iterator.hasNext()) {
                    sb.append("<br>");
                }
            }
            labelTextNeu = sb.toString();
        } finally {
            label.setText(addHTMLStartAndEnd(labelTextNeu));
        }
    }

    // Splits s after each delimiter character. The delimiter stays at the end of its token, and
    // each such token is trimmed with StringUtils.trim. With no delimiters given, whitespace is
    // used. For example, "a,b c" with ',' gives "a," and "b c", and "ab cd" with no delimiters
    // gives "ab" and "cd". The last token is not trimmed, and an empty s gives a list holding s.
    public static ArrayList<String> tokens(final String s, final char... trenner) {
        final ArrayList<String> splitted = new ArrayList<>();
        String token = "";
        for (int i = 0; i < s.length(); i++) {
            final char ch = s.charAt(i);
            token += ch;
            if (isDelimiter(ch, trenner)) {
                splitted.add(StringUtils.trim(token));
                token = "";
            }
        }
        if (!token.isEmpty()) {
            splitted.add(token);
        }
        if (splitted.size() == 0) {
            splitted.add(s);
        }
        return splitted;
    }

    // With a null or empty delimiter array, every Character.isWhitespace character counts as a
    // delimiter. Otherwise only exact matches do.
    private static boolean isDelimiter(final char ch, final char[] delimiters) {
        if (delimiters == null || delimiters.length == 0) {
            return Character.isWhitespace(ch);
        }
        for (char delimiter : delimiters) {
            if (ch == delimiter) {
                return true;
            }
        }
        return false;
    }

    // Cuts a string into pixel-fitting pieces and appends them to result. Each pass takes the
    // longest prefix that fits, so "abcdef" with room for four characters gives "abcd" and then
    // "ef".
    private static void addAbgeschnitteneToStringList(final int maxBreitePx, final JLabel clone,
            final ArrayList<String> result, final String aStrAbzuschneiden) {
        String strAbzuschneiden = aStrAbzuschneiden;
        while (!strAbzuschneiden.isEmpty()) {
            int laenge = strAbzuschneiden.length();
            for (int j = 0; j < laenge; j++) {
                String kleiner = strAbzuschneiden.substring(0, laenge - j);
                // ein einzelnes Zeichen, das allein nicht passt, bildet trotzdem eine eigene Zeile
                if (passtStringInLabel(clone, kleiner, maxBreitePx) || kleiner.length() == 1) {
                    result.add(kleiner);
                    // Continues with the part after the prefix that was just added. Because a
                    // single character is always accepted, every pass removes at least one
                    // character and the loop ends.
                    strAbzuschneiden = strAbzuschneiden.substring(laenge - j);
                    break;
                }
            }
        }
    }

    // Overwrites the given label's text to measure it, so callers pass the hidden measuring label,
    // never the visible one.
    private static boolean passtStringInLabel(final JLabel label, final String s, final int maxBreite) {
        label.setText(s);
        if (FileUtils.getStrWidthInLabel(label) <= maxBreite) {
            return true;
        }
        return false;
    }

    // Whitespace-only text counts as empty, so this gives the same result as
    // isNullOrEmpty(String).
    public static boolean isEmpty(final String s) {
        if (s == null) {
            return true;
        }
        return s.trim().isEmpty();
    }

    public static boolean isNotNullOrEmpty(final String s) {
        if (s == null) {
            return false;
        }
        return !s.trim().isEmpty();
    }

    public static boolean isNullOrEmpty(final String s) {
        if (s == null || s.trim().isEmpty()) {
            return true;
        }
        return false;
    }

    // The list variants test only the size. A list holding one null element, or one blank string,
    // is not empty.
    public static boolean isNotNullOrEmpty(final List<?> s) {
        return !isNullOrEmpty(s);
    }

    public static boolean isNullOrEmpty(final List<?> s) {
        if (s == null || s.isEmpty()) {
            return true;
        }
        return false;
    }

    // Unlike concat, null elements are not skipped: StringBuilder writes them as "null". The
    // separator goes only between elements.
    public static String toKommaStr(final Object[] objs, final String... aTrenner) {
        final String trenner = getOpt(aTrenner, ", ");
        final Collection<Object> objList = Arrays.asList(objs);
        Iterator<Object> iterator = objList.iterator();
        final StringBuilder sb = new StringBuilder();
        while (iterator.hasNext()) {
            sb.append(iterator.next());
            if (iterator.hasNext()) {
                sb.append(trenner);
            }
        }
        return sb.toString();
    }

    // Decided only by the prefix of the os.name system property. When the property is absent, the
    // result is false.
    public static boolean isMac() {
        final String osName = System.getProperty("os.name");
        if (osName != null) {
            return osName.startsWith("Mac");
        }
        return false;
    }

    public static boolean isWindows() {
        final String osName = System.getProperty("os.name");
        if (osName != null) {
            return osName.startsWith("Windows");
        }
        return false;
    }

    // Asks the FileSystemView of a new JFileChooser for its default directory, which can differ
    // from the user.home path that getUserDirStr returns.
    public static File getUserDir() {
        final JFileChooser fileChooser = new JFileChooser();
        FileSystemView fw = fileChooser.getFileSystemView();
        return fw.getDefaultDirectory();
    }

    public static String getUserDirStr() {
        return System.getProperty("user.home");
    }

    public static File getDocumentDir() {
        return new File(getDocumentsDirStr());
    }

    // On Mac the result ends with a separator. On other systems it is user.home without one, so
    // callers that append a file name must handle both forms.
    public static String getDocumentsDirStr() {
        if (isMac()) {
            return System.getProperty("user.home") + File.separator + "Documents" + File.separator;
        } else {
            // TODO: Windows, Linux ???????
            return System.getProperty("user.home");
        }
    }

    public static void printSystemProperties() {
        for (Map.Entry<?, ?> e : System.getProperties().entrySet()) {
            Outp.sysOutF("%s = %s", e.getKey(), e.getValue());
        }
    }

    // Reports a fixed list of JVM and OS properties. A property that is not set appears with the
    // value "null".
    public static String[] getSysInfoAsArray(final Boolean... useNBSP) {
        String props[] = { "java.vendor", "java.version", "os.name", "os.version", "os.arch", "apple.eawt.quitStrategy" };
        return getSysInfoAsArray(props, useNBSP);
    }

    // Each name is left-aligned in a 28-character field followed by ": ", so "os.name" gets 21
    // blanks of padding. When useNBSP is true (the default), the padding blanks become no-break
    // spaces so an HTML view keeps the columns aligned. The property values are not changed.
    public static String[] getSysInfoAsArray(final String[] props, final Boolean... useNBSP) {
        final String result[] = props.clone();
        final boolean doUseNBSP = getOpt(useNBSP, true);
        for (int i = 0; i < result.length; i++) {
            String prop;
            if (doUseNBSP) {
                prop = String.format("%-28s: ", result[i]).replace(' ', '\u00a0');
            } else {
                prop = String.format("%-28s: ", result[i]);
            }
            final String propValue = System.getProperty(props[i]);
            result[i] = prop + propValue;
        }
        return result;
    }

    // Sleeps 1 ms when no duration is passed. An interruption just ends the sleep early and is not
    // rethrown.
    public static void sleep(final long... ms) {
        long millis = ms.length > 0 ? ms[0] : 1;
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
        }
    }

    // Passes null as the clipboard owner, so no callback follows when other content replaces the
    // text.
    public static void copyTextToClipboard(final String s) {
        final StringSelection stringSelection = new StringSelection(s);
        final Clipboard clpbrd = Toolkit.getDefaultToolkit().getSystemClipboard();
        clpbrd.setContents(stringSelection, null);
    }

    // Parses with the German locale and the pattern dd.MM.yyyy unless another pattern is passed. A
    // parse failure is shown to the user through DialogExt and the method returns null, so callers
    // must check for null.
    public static Date strToDate(final String s, final String... format) {
        String pattern = getOpt(format, Tools.DATUM);
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.GERMANY);
            return sdf.parse(s);
        } catch (ParseException e) {
            DialogExt.showBetterException(null, e);
            return null;
        }
    }

    // Any failure, such as an invalid pattern, is shown through DialogExt and gives "" instead of
    // an exception.
    public static String dateToStr(final Date date, final String... format) {
        String pattern = getOpt(format, Tools.DT_ZEIT);
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.GERMANY);
            return sdf.format(date);
        } catch (Exception e) {
            DialogExt.showBetterException(null, e);
            return "";
        }
    }

    // Same as dateToStr(Date, ...), but with the date-only default pattern.
    public static String dateToStrShort(final Date date, final String... format) {
        String pattern = getOpt(format, Tools.DATUM);
        return dateToStr(date, pattern);
    }

    // The long is taken as milliseconds since the epoch, as java.util.Date defines it.
    public static String dateToStr(final long dateAsLong, final String... format) {
        return dateToStr(new Date(dateAsLong), format);
    }

    // A call with only a LocalDate picks this overload, not the varargs one, and formats in the
    // localized FULL style of the JVM's default locale.
    public static String dateToStr(final LocalDate date) {
        return date.format(DateTimeFormatter.ofLocalizedDate(FormatStyle.FULL));
    }

    public static String dateToStr(final LocalDate date, final FormatStyle format) {
        return date.format(DateTimeFormatter.ofLocalizedDate(format));
    }

    // Chosen only when at least one pattern is passed. Several patterns are joined with single
    // blanks, so ("dd.MM.", "yyyy") gives the pattern "dd.MM. yyyy". An invalid pattern is shown
    // through DialogExt and gives "".
    public static String dateToStr(final LocalDate date, final String... aFormat) {
        String format = getEmptyStringIfNull(aFormat);
        try {
            return date.format(DateTimeFormatter.ofPattern(format));
        } catch (Exception e) {
            DialogExt.showBetterException(null, e);
            return "";
        }
    }

    // Defaults to a pattern with seconds. Errors are reported through DialogExt and give "".
    public static String dateTimeToStr(final LocalDateTime dateTime, final String... aFormat) {
        final String format = getOpt(aFormat, "dd.MM.yyyy HH:mm:ss");
        try {
            final DateTimeFormatter formatter = DateTimeFormatter.ofPattern(format);
            return dateTime.format(formatter);
        } catch (Exception e) {
            DialogExt.showBetterException(null, e);
            return "";
        }
    }

    // Sets seconds and nanoseconds to zero, so values that differ only below the minute compare
    // equal.
    public static LocalDateTime stripSeconds(LocalDateTime dateTime) {
        return dateTime.withSecond(0).withNano(0);
    }

    public static LocalTime nowStripped() {
        return LocalTime.now().withSecond(0).withNano(0);
    }

    public static LocalDateTime dtJetzt() {
        return LocalDateTime.now();
    }

    // Current time in the dd.MM.yyyy HH:mm default unless a pattern is given.
    public static String jetztStr(final String... format) {
        return dateToStr(new Date(), format);
    }

    public static String jetztStrShort() {
        return dateToStrShort(new Date());
    }

    // Current date and time with seconds, from the default pattern of dateTimeToStr.
    public static String jetztStrFull() {
        return dateTimeToStr(LocalDateTime.now());
    }

    // Formats a number of seconds as HH:MM:SS through TimeUnit conversions. For 3725 s, the hours
    // are 1, the minutes are 62 - 60 = 2 and the seconds are 3725 - 3720 = 5, which gives
    // "01:02:05". Hours do not wrap at 24, so 90000 s gives "25:00:00".
    public static String sekToStr(final long sek, final Boolean... mitBezeichner) {
        final boolean showBezeichner = getOpt(mitBezeichner, false);
        long millis = sek * 1000;
        long seconds = TimeUnit.MILLISECONDS.toSeconds(millis) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis));
        long minutes = TimeUnit.MILLISECONDS.toMinutes(millis) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millis));
        long hours = TimeUnit.MILLISECONDS.toHours(millis);
        if (showBezeichner) {
            return String.format("%02d:%02d:%02d (HH:MM:SS)", hours, minutes, seconds);
        } else {
            return String.format("%02d:%02d:%02d", hours, minutes, seconds);
        }
    }

    // Returns the first non-null element of obj. If there is none, it returns the first non-null
    // default, or null if the defaults are also all null or absent. Callers use it to read an
    // optional trailing vararg.
    @SafeVarargs
    public static <T> T getOpt(final T[] obj, final T... defaultValue) {
        T retVal = ObjectUtils.firstNonNull(obj);
        if (retVal != null) {
            return retVal;
        }
        return ObjectUtils.firstNonNull(defaultValue);
    }

    // The default must not be null. A null default throws through requireNotNullParam even when
    // obj is set.
    public static Object getDefaultIfNull(final Object obj, final Object defaultValue) {
        requireNotNullParam(defaultValue, "defaultValue");
        if (obj == null) {
            return defaultValue;
        }
        return obj;
    }

    // Joins the non-null elements with single blanks and trims the result. Null, an empty array or
    // only null elements all give an empty string.
    public static String getEmptyStringIfNull(final String... optionalString) {
        String retVal = "";
        if (optionalString != null && optionalString.length > 0) {

            for (String element : optionalString) {
                if (element != null) {
                    retVal += element + " ";
                }
            }
        }
        return retVal.trim();
    }

    // Binds the key combination to the button for the whole focused window, adds the key text to
    // the tooltip, and underlines the first matching letter in the button text.
    public static void setActionKey(final AbstractButton button, final int keyCode, final int modifiers) {
        KeyStroke keyStroke = KeyStroke.getKeyStroke(keyCode, modifiers);
        Action action = new EnterAction(button);
        // The button itself is the shared key between the input map and the action map. A second
        // call on the same button therefore replaces the action but keeps earlier keystrokes
        // bound.
        button.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(keyStroke, button);
        button.getActionMap().put(button, action);

        String toolTipText = KeyEvent.getKeyText(keyCode);
        if (keyCode == KeyEvent.VK_ESCAPE) {
            toolTipText = "Esc";
        } else if (keyCode == KeyEvent.VK_HOME) {
            toolTipText = "Pos1";
        } else if (keyCode == KeyEvent.VK_END) {
            toolTipText = "Ende";
        } else if (keyCode == KeyEvent.VK_DELETE) {
            toolTipText = "Entf";
        }
        // With modifiers the key text gets a prefix such as "Ctrl-", so VK_S with the control mask
        // gives "Ctrl-S".
        if (modifiers != 0) {
            toolTipText = KeyEvent.getKeyModifiersText(modifiers) + "-" + toolTipText;
        }
        String orgToolTipText = button.getToolTipText();
        // An existing tooltip is kept and the key goes in parentheses after it, as in "Speichern
        // (Ctrl-S)". Each call appends again, so calling twice shows the key twice.
        if (orgToolTipText != null && !orgToolTipText.isEmpty()) {
            toolTipText = button.getToolTipText() + " (" + toolTipText + ")";
        }
        button.setToolTipText(toolTipText);

        try {
            // For letter keys the virtual key code equals the upper-case character code, so VK_S
            // becomes "S".
            char keyChar = (char) keyCode;
            String keyString = String.valueOf(keyChar);
            String btText = button.getText();
            // replaceFirst treats the key as a regex and marks only the first match, trying upper
            // case first and then lower case. "Speichern" with VK_S becomes "<u>S</u>peichern",
            // which is then wrapped in an html/body pair.
            String newBtText = btText.replaceFirst(keyString, "<u>" + keyString + "</u>");
            if (newBtText.equals(btText)) {
                newBtText = btText.replaceFirst(keyString.toLowerCase(Locale.GERMANY), "<u>" + keyString.toLowerCase(Locale.GERMANY) + "</u>");
            }
            // The text is changed only when a letter was marked. Any exception, for example from a
            // button with no text, leaves the text as it was.
            if (!(newBtText.equals(btText))) {
                button.setText(addHTMLStartAndEnd(newBtText));
            }
        } catch (Exception e) {
        }
    }

    // Does nothing when the action or its ACCELERATOR_KEY is null. Otherwise it binds that
    // keystroke through setActionKey.
    public static void setActionKeyFromAction(final AbstractButton button, final AbstractAction action) {
        if (action == null) {
            return;
        }
        KeyStroke keyStroke = (KeyStroke) action.getValue(Action.ACCELERATOR_KEY);
        if (keyStroke == null) {
            return;
        }
        int keyCode = keyStroke.getKeyCode();
        int modifiers = keyStroke.getModifiers();
        setActionKey(button, keyCode, modifiers);
    }

    public static void setVisibleAndEnabled(final JComponent comp, final boolean value) {
        comp.setVisible(value);
        comp.setEnabled(value);
    }

    // Adds a mouse listener that sets the global ToolTipManager dismiss delay to ms while the
    // pointer is over jComp and restores the default on exit. The setting is shared, so while the
    // pointer is inside it affects every tooltip shown.
    public static void setToolTipDelay(final JComponent jComp, final int ms) {
        jComp.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseEntered(final MouseEvent me) {
                ToolTipManager.sharedInstance().setDismissDelay(ms);
            }

            @Override
            public void mouseExited(final MouseEvent me) {
                ToolTipManager.sharedInstance().setDismissDelay(defaultDismissTimeout);
            }
        });
    }

    // The description is stored on the action before setActionKey runs, so the button's tooltip
    // already shows it and the key hint is appended to it. The action is shared, so other buttons
    // using it get the new description too. A key code of 0 or less creates no binding.
    public static JButton createButton(final AbstractAction action, final int keyStroke, final int modifier,
            final String... shortDescription) {
        JButton bt = new JButton(action);
        if (shortDescription != null && shortDescription.length > 0) {
            action.putValue(Action.SHORT_DESCRIPTION, shortDescription[0]);
        }
        if (keyStroke > 0) {
            setActionKey(bt, keyStroke, modifier);
        }
        return bt;
    }

    // Optionally replaces the action's SHORT_DESCRIPTION and hands its text, or "" when there is
    // none, to ToolTipDialog.addMe for this button.
    public static void updateButton(final JButton bt, final AbstractAction action, final String... shortDescription) {
        if (shortDescription != null && shortDescription.length > 0) {
            action.putValue(Action.SHORT_DESCRIPTION, shortDescription[0]);
        }
        final Object value = action.getValue(Action.SHORT_DESCRIPTION);
        String tooltipText = "";
        if (value != null) {
            tooltipText = value.toString();
        }
        ToolTipDialog.addMe(bt, tooltipText);
    }

    // The editor's document must be a PlainDocument, otherwise the cast throws ClassCastException.
    // Any filter already installed on the document is replaced.
    public static void setFilterAlphaAndBlank(final JTextComponent editor, final boolean withBlanks,
            final DocumentFilterChar.I_DocumentFilterChar... interf) {
        Document document = editor.getDocument();
        ((PlainDocument) document).setDocumentFilter(new DocumentFilterChar(withBlanks, interf));
    }

    public static void setFilterAlphaAndBlankUpperCase(final JTextComponent editor, final boolean withBlanks,
            final DocumentFilterChar.I_DocumentFilterChar... interf) {
        Document document = editor.getDocument();
        ((PlainDocument) document).setDocumentFilter(new DocumentFilterChar(withBlanks, true, interf));
    }

    // deriveFont with Font.PLAIN drops bold and italic, so only the family is kept from the old
    // font.
    public static void setFontsize(final Component comp, final int size) {
        Font font = comp.getFont().deriveFont(Font.PLAIN, size);
        comp.setFont(font);
    }

    // Builds an icon-only toolbar button: empty border, no text, and centred alignment for box
    // layouts.
    public static JButton createToolbarBt(final AbstractAction action, final MouseAdapter... aMouseAdapter) {
        JButton bt = new ActionButton(action);
        bt.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        bt.setText("");
        bt.setAlignmentX(0.5f);
        bt.setAlignmentY(0.5f);
        // The default array holds only null, so without a mouse adapter getOpt gives null and no
        // listener is added.
        MouseAdapter mouseAdapter = getOpt(aMouseAdapter, new MouseAdapter[] {null});
        if (mouseAdapter != null) {
            bt.addMouseListener(mouseAdapter);
        }
        ToolTipDialog.addMe(bt);
        return bt;
    }

    // Same as the overload above, but also sets the component name.
    public static JButton createToolbarBt(final AbstractAction action, final String btName, final MouseAdapter... aMouseAdapter) {
        JButton bt = new ActionButton(action);
        bt.setName(btName);
        bt.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        bt.setText("");
        bt.setAlignmentX(0.5f);
        bt.setAlignmentY(0.5f);
        MouseAdapter mouseAdapter = getOpt(aMouseAdapter, new MouseAdapter[] {null});
        if (mouseAdapter != null) {
            bt.addMouseListener(mouseAdapter);
        }
        ToolTipDialog.addMe(bt);
        return bt;
    }

    // Two passes: the first finds the largest preferred width and height, and the second applies
    // them. For sizes 80x20 and 100x25, BREITE gives 100x20 and 100x25, HOEHE gives 80x25 and
    // 100x25, and BEIDES gives 100x25 for both.
    private static void setMaxDim(final DimOpt dimOpt, final JComponent... comps) {
        int maxWidth = 0;
        int maxHeight = 0;
        for (JComponent jComponent : comps) {
            maxWidth = Math.max(maxWidth, jComponent.getPreferredSize().width);
            maxHeight = Math.max(maxHeight, jComponent.getPreferredSize().height);
        }
        Dimension newDim = new Dimension(maxWidth, maxHeight);
        for (JComponent jComponent : comps) {
            if (dimOpt == DimOpt.BEIDES) {
                jComponent.setPreferredSize(newDim);
            } else if (dimOpt == DimOpt.HOEHE) {
                jComponent.setPreferredSize(new Dimension(jComponent.getPreferredSize().width, maxHeight));
            } else {
                jComponent.setPreferredSize(new Dimension(maxWidth, jComponent.getPreferredSize().height));
            }
            jComponent.repaint();
        }
    }

    public static void setMaxWidth(final JComponent... comps) {
        setMaxDim(DimOpt.BREITE, comps);
    }

    public static void setMaxHeight(final JComponent... comps) {
        setMaxDim(DimOpt.HOEHE, comps);
    }

    // A call with a DimOpt first resolves to the private overload. Calls with only components come
    // here and align both sides.
    public static void setMaxDim(final JComponent... comps) {
        setMaxDim(DimOpt.BEIDES, comps);
    }

    // Mirrors setMaxDim but uses the smallest preferred sizes. The start values of 1000 cap the
    // result, so if every width is above 1000, every width becomes 1000.
    private static void setMinDim(final DimOpt dimOpt, final JComponent... comps) {
        int minWidth = 1000;
        int minHeight = 1000;
        for (JComponent jComponent : comps) {
            minWidth = Math.min(minWidth, jComponent.getPreferredSize().width);
            minHeight = Math.min(minHeight, jComponent.getPreferredSize().height);
        }
        Dimension newDim = new Dimension(minWidth, minHeight);
        for (JComponent jComponent : comps) {
            if (dimOpt == DimOpt.BEIDES) {
                jComponent.setPreferredSize(newDim);
            } else if (dimOpt == DimOpt.HOEHE) {
                jComponent.setPreferredSize(new Dimension(jComponent.getPreferredSize().width, minHeight));
            } else {
                jComponent.setPreferredSize(new Dimension(minWidth, jComponent.getPreferredSize().height));
            }
            jComponent.repaint();
        }
    }

    public static void setMinWidth(final JComponent... comps) {
        setMinDim(DimOpt.BREITE, comps);
    }

    public static void setMinHeight(final JComponent... comps) {
        setMinDim(DimOpt.HOEHE, comps);
    }

    public static void setMinDim(final JComponent... comps) {
        setMinDim(DimOpt.BEIDES, comps);
    }

    // Changes only the maximum height and keeps the current maximum width.
    public static void setMaximumHeight(final JComponent comp, final int hoehe) {
        comp.setMaximumSize(new Dimension(comp.getMaximumSize().width, hoehe));
    }

    // Starts at the parent, so a JFrame passed in as the component is not returned. Returns null
    // when no ancestor is a JFrame, for example for a component inside a JDialog.
    public static JFrame getFrame(final Component component) {
        Container parent = component.getParent();
        while (parent != null) {
            if (parent instanceof JFrame) {
                return (JFrame) parent;
            }
            parent = parent.getParent();
        }
        return null;
    }

    // Loads klasse's resource at resPath + iconName, with "/resources/" as the default path. Null
    // arguments, or any failure while loading, give null, and the failure message is printed.
    public static ImageIcon getImageIcon(final Class<?> klasse, final String iconName, final String... resPath) {
        if (klasse == null || iconName == null) {
            return null;
        }
        final String resourcePath = getOpt(resPath, "/resources/");

        try {
            return new ImageIcon(klasse.getResource(resourcePath + iconName));
        } catch (Exception e) {
            Outp.sysOut(e.getMessage());
            return null;
        }
    }

    // Gives null when the resource does not exist or its URL cannot be converted to a URI.
    public static URI getResource(final Class<?> klasse, final String res) {
        URL url = klasse.getResource(res);
        if (url == null) {
            return null;
        }
        try {
            return url.toURI();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        return null;
    }

    // Writes a new file that holds only propName. The system properties are only defaults of the
    // Properties object, and store does not write defaults. The file is overwritten, not merged,
    // and IO errors are printed, not thrown.
    public static void writeProperty(final String fileName, final String propName, final String value) {
        Writer writer = null;
        try {
            writer = new FileWriter(fileName);
            Properties prop = new Properties(System.getProperties());
            prop.setProperty(propName, value);
            prop.store(writer, "App Properties");
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                writer.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * @param fileName
     *            Name der Property-Datei (z.B.: C:\\app.properties)
     * @param propName
     *            Name der Eigenschaft
     * @return Wert der Eigenschaft
     */
    public static String readProperty(final String fileName, final String propName) {
        // Gives null when the file cannot be read or does not contain the key. The read error is
        // printed, not thrown.
        String retVal = null;
        Reader reader = null;
        try {
            reader = new FileReader(fileName);
            Properties prop = new Properties();
            prop.load(reader);
            retVal = prop.getProperty(propName);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                reader.close();
            } catch (Exception e) {
            }
        }
        return retVal;
    }

    // If getImageIcon gives null because the icon is missing, the button's existing icon is
    // cleared.
    public static void setButtonIcon(final Class<?> klasse, final JButton bt, final String iconName, final String... resPath) {
        if (klasse == null || bt == null || iconName == null) {
            return;
        }
        try {
            bt.setIcon(getImageIcon(klasse, iconName, resPath));
        } catch (Exception e) {
            Outp.sysOut(e.getMessage());
        }
    }

    // The old border is wrapped inside the red line, so repeated calls nest more borders.
    public static void showCompRed(final JComponent comp) {
        comp.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(Color.red), comp.getBorder()));
    }

    // Adds up all widths and all heights: 10x5 plus 20x7 gives 30x12.
    public static Dimension combineDimensions(final Dimension... dim) {
        double breite = 0;
        double hoehe = 0;
        for (Dimension dimension : dim) {
            breite += dimension.getWidth();
            hoehe += dimension.getHeight();
        }
        Dimension retVal = new Dimension();
        retVal.setSize(breite, hoehe);
        return retVal;
    }

    /**
     * Kleinster Wert aus PrefferedSize und MaximumSize
     *
     * @param comp
     *            z.B. (?) SplitPane
     * @return kl. Dim
     */
    public static Dimension minDim(final JComponent comp) {
        int breite = 0;
        int hoehe = 0;
        final Dimension preferredDimension = comp.getPreferredSize();
        final Dimension maximumDimension = comp.getMaximumSize();
        breite = Math.min(preferredDimension.width, maximumDimension.width);
        hoehe = Math.min(preferredDimension.height, maximumDimension.height);
        return new Dimension(breite, hoehe);
    }


    // Gets the size of the default screen when rootFrame is null, and otherwise the size that
    // Bildschirme reports for the frame.
    public static Dimension getMaxDim(final JFrame rootFrame, final Double... aFaktor) {
        final double faktor = getOpt(aFaktor, 1.0);
        int maxWidth;
        int maxHeight;
        if (rootFrame == null) {
            maxWidth = Bildschirme.getDefaultScreenDeviceWidth();
            maxHeight = Bildschirme.getDefaultScreenDeviceHeight();
        } else {
            Dimension dim = Bildschirme.getDimOfActualScreenDevice(rootFrame);
            maxWidth = dim.width;
            maxHeight = dim.height;
        }
        // Only factors below 1 change the size, so a factor of 2 still gives the full screen size.
        // A factor of 0.8 on 1920x1080 gives 1536x864, with the compound assignment truncating to
        // int.
        if (faktor < 1) {
            maxWidth *= faktor;
            maxHeight *= faktor;
        }
        return new Dimension(maxWidth, maxHeight);
    }

    /**
     * Liefert das erste Style-Element und den Body des HTML-Textes; ohne Textinhalt im Body wird s unverändert
     * zurückgegeben.
     *
     * @param s
     * @return Style und Body als HTML
     */
    public static String stripHTMLStartAndEnd(final String s) {
        try {
            final org.jsoup.nodes.Document doc = Jsoup.parse(s);
            final Element body = doc.body();
            // A body with markup but no text, such as a single image tag, returns the input
            // unchanged, including any html wrapper.
            if (body.text().isEmpty()) {
                return s;
            }
            String styleHTML = "";
            final Elements style = doc.select("style");
            final Element first = style.first();
            if (first != null) {
                styleHTML = SystemUtils.LINE_SEPARATOR + first.outerHtml() + SystemUtils.LINE_SEPARATOR;
            }
            // body.html() without the body tags themselves, which addHTMLStartAndEnd adds again.
            return styleHTML + body.html();
        } catch (Exception e) {
            // Parse errors are logged together with the caller and the input is returned
            // unchanged.
            Outp.sysErr(e, ProtAndOutpParams.WITHCALLER);
            return s;
        }
    }

    // "x" becomes "<html><body>x</body></html>". With a charset, a content-type meta tag comes
    // before the body. s is inserted as it is, so an existing wrapper would be nested.
    public static String addHTMLStartAndEnd(final String s, final String... aCharset) {
        final String charSet = getOpt(aCharset);
        if (charSet != null) {
            final String bodyStart = String.format(FORMAT_HTML_BODY_START_CHARSET, charSet);
            return String.format("%s%s%s", bodyStart, s, HTML_BODY_END);
        } else {
            return String.format("%s%s%s", HTML_BODY_START, s, HTML_BODY_END);
        }
    }

    // Stripping first keeps an input that already has an html wrapper from getting a second one.
    public static String cleanAndAddHTMLStartAndEnd(final String s, final String... charset) {
        return addHTMLStartAndEnd(stripHTMLStartAndEnd(s), charset);
    }

    public static String toHTML(final String s, final String... charset) {
        return cleanAndAddHTMLStartAndEnd(s, charset);
    }

    // Turns every blank into a no-break space, so Swing does not wrap or collapse them. The
    // converted string is also printed to standard error.
    public static String toHTML_NBSP(final String s, final String... charset) {
        final String nbspStr = s.replace(' ', '\u00a0');
        System.err.println(nbspStr);
        return cleanAndAddHTMLStartAndEnd(nbspStr, charset);
    }

    // Gives only the visible body text, with tags removed and whitespace collapsed by jsoup.
    public static String stripHTML(final String s) {
        try {
            final org.jsoup.nodes.Document doc = Jsoup.parse(s);
            final Element body = doc.body();
            return body.text();
        } catch (Exception e) {
            Outp.sysErr(e, ProtAndOutpParams.WITHCALLER);
            return s;
        }
    }

    /**
     * Wandelt HTML in URL-kodierten Klartext für Mail-Links um; &lt;br&gt; und &lt;/p&gt; werden zu Zeilenumbrüchen.
     *
     * @param s
     * @return kodierter Text, bei Fehlern s
     */
    public static String convertHTMLForMail(final String s) {
        // Line breaks are replaced by a marker first, because jsoup's text() collapses newlines,
        // so they would not survive. The marker then becomes the line separator.
        final String trennerFuerBR = "!X!X!";
        String sauber = s.replace("<br>", trennerFuerBR).replace("</p>", trennerFuerBR);
        try {
            final org.jsoup.nodes.Document doc = Jsoup.parse(sauber);
            final Element body = doc.body();
            sauber = body.text().replace(trennerFuerBR, SystemUtils.LINE_SEPARATOR);
            // URLEncoder writes blanks as "+", which becomes %20, and with a "\n" separator each
            // %0A becomes %0D%0A. "a<br>b c" thus gives "a%0D%0Ab%20c".
            sauber = URLEncoder.encode(sauber, "utf-8").replaceAll("\\+", "%20").replaceAll("\\%0A", "%0D%0A");
            return sauber;
        } catch (Exception e) {
            Outp.sysErr(e, ProtAndOutpParams.WITHCALLER);
            return s;
        }
    }

    // By default the text is unwrapped, coloured red and wrapped again. With false, only the font
    // tag is added and s is left as it is.
    public static String rot(final String s, final Boolean... surroundWithHTML) {
        boolean doStrip = getOpt(surroundWithHTML, true);
        if (doStrip) {
            return addHTMLStartAndEnd(String.format(FORMAT_ROT, stripHTMLStartAndEnd(s)));
        } else {
            return String.format(FORMAT_ROT, s);
        }
    }

    // A null color gives only the unwrapped content, without an html wrapper.
    public static String farbig(final String s, final String farbStr) {
        if (farbStr == null) {
            return stripHTMLStartAndEnd(s);
        }
        return addHTMLStartAndEnd(String.format(FORMAT_COLOR, farbStr, stripHTMLStartAndEnd(s)));
    }

    // Unwraps s, makes it bold and wraps it again.
    public static String fett(final String s) {
        return addHTMLStartAndEnd(String.format(FORMAT_FETT, stripHTMLStartAndEnd(s)));
    }

    // Throws when obj has no elements. The message names paramName and the calling method, found
    // by MethodInfo, either just outside Tools or past classToSkip when one is given.
    public static void requireNotEmptyParam(final Object[] obj, final String paramName, final Class<?>... classToSkip) {
        requireNotNullParam(paramName, "paramName");
        final Class<?> klasse = getOpt(classToSkip);
        if (obj.length == 0) {
            String methodStr = "";
            if (klasse == null) {
                methodStr = MethodInfo.getCallerMethodAndFilenameAndLineNumber(Tools.class);
            } else {
                MethodInfo methodInfo = MethodInfo.getCallerSkipClasses(klasse);
                methodStr = methodInfo.getMethodAndFileNameAndLineNumber();
            }
            // The same error code as in the null checks, so callers cannot tell the two failures
            // apart by code.
            throw new ExceptionExt(new IllegalArgumentException(), String.format("%s darf nicht leer sein!\n%s", paramName, methodStr), Tools.PARAMETER_NULL_NOT_ALLOWED + 1, true);
        }
    }

    /**
     * Wirft eine ExceptionExt, wenn obj null ist; die Meldung nennt den Aufrufer.
     *
     * @param obj
     * @param paramName
     * @param classToSkip
     *            bei der Suche nach dem Aufrufer zu überspringende Klasse
     */
    public static void requireNotNullParam(final Object obj, final String paramName, final Class<?>... classToSkip) {
        // Without classToSkip, the caller search starts from Tools itself. Helpers inside Tools
        // pass Tools.class so the message names their own caller.
        final Class<?> klasse = getOpt(classToSkip);
        if (obj == null) {
            String methodStr = "";
            if (klasse == null) {
                methodStr = MethodInfo.getCallerMethodAndFilenameAndLineNumber(Tools.class);
            } else {
                MethodInfo methodInfo = MethodInfo.getCallerSkipClasses(klasse);
                methodStr = methodInfo.getMethodAndFileNameAndLineNumber();
            }
            throw new ExceptionExt(new IllegalArgumentException(), String.format("%s darf nicht null sein!\n%s", paramName, methodStr), Tools.PARAMETER_NULL_NOT_ALLOWED + 1, true);
        }
    }

    // Unlike isNullOrEmpty, whitespace-only text passes this check because s is not trimmed.
    public static void requireNotNullAndNotEmpty(final String s, final String paramName, final Class<?>... classToSkip) {
        if (s == null || s.isEmpty()) {
            String methodStr = "";
            final Class<?> klasse = getOpt(classToSkip);
            if (klasse == null) {
                methodStr = MethodInfo.getCallerMethodAndFilenameAndLineNumber(Tools.class);
            } else {
                MethodInfo methodInfo = MethodInfo.getCallerSkipClasses(klasse);
                methodStr = methodInfo.getMethodAndFileNameAndLineNumber();
            }
            throw new ExceptionExt(new IllegalArgumentException(), String.format("%s darf nicht null oder leer sein!\n%s", paramName,
                    methodStr), Tools.PARAMETER_NULL_NOT_ALLOWED + 1, true);
        }
    }

    /**
     * Meldet Textänderungen (standardmäßig nur bei Fokus) gebündelt an den ChangeListener, auch nach einem
     * Wechsel des Documents.
     *
     * @param text
     * @param changeListener
     */
    public static DocumentListener addChangeListener(final JTextComponent text, final ChangeListener changeListener, final Boolean... onlyIfHasFocus) {
        requireNotNullParam(text, "text");
        requireNotNullParam(changeListener, "changeListener");
        // By default, only changes made while the text component has focus are reported. Changes
        // made by code elsewhere are ignored.
        final boolean doOnlyIfHasFocus = getOpt(onlyIfHasFocus, true);
        final DocumentListener dl = new DocumentListener() {

            // lastChange counts document events and lastNotifiedChange records the count at the
            // last notification. Both fields are read and written on the event dispatch thread.
            private int lastChange = 0;

            private int lastNotifiedChange = 0;

            @Override
            public void insertUpdate(final DocumentEvent e) {
                // Inserts, removes and attribute changes all go through one path.
                changedUpdate(e);
            }

            @Override
            public void removeUpdate(final DocumentEvent e) {
                changedUpdate(e);
            }

            @Override
            public void changedUpdate(final DocumentEvent e) {
                if (doOnlyIfHasFocus && !text.hasFocus()) {
                    return;
                }
                // Every event increments the counter and queues a check. Events from one burst,
                // such as the remove and insert of setText, raise lastChange to 2. The first
                // queued check notifies once and sets lastNotifiedChange to 2, and the second
                // check finds the counts equal and does nothing.
                lastChange++;
                SwingUtilities.invokeLater(new Runnable() {

                    @Override
                    public void run() {
                        if (lastNotifiedChange != lastChange) {
                            lastNotifiedChange = lastChange;
                            changeListener.stateChanged(new ChangeEvent(text));
                        }
                    }
                });
            }
        };
        // When the component gets a new Document, the listener moves from the old one to the new
        // one and a change is reported. That report is still subject to the focus rule.
        text.addPropertyChangeListener("document", (final PropertyChangeEvent e) -> {
            Document oldDocument = (Document) e.getOldValue();
            Document newDocument = (Document) e.getNewValue();
            if (oldDocument != null) {
                oldDocument.removeDocumentListener(dl);
            }
            if (newDocument != null) {
                newDocument.addDocumentListener(dl);
            }
            dl.changedUpdate(null);
        });
        Document d = text.getDocument();
        if (d != null) {
            d.addDocumentListener(dl);
        }
        // The returned listener lets the caller remove it from the document later. The document
        // property listener stays registered.
        return dl;
    }

    // Gives original itself when items is empty. Otherwise a new array is built whose component
    // type is the runtime class of items[0]. That element must not be null, and every element of
    // original and items must be an instance of that class. For example, ["a","b"] plus "c" gives
    // ["a","b","c"].
    public static <T> T[] addToArray(final T[] original, final T... items) {
        final int itemsLength = items.length;
        if (itemsLength == 0) {
            return original;
        }
        @SuppressWarnings("unchecked")
        final Class<? extends Object> klasse = items[0].getClass();
        if (original == null) {
            Object[] result = (Object[]) Array.newInstance(klasse, itemsLength);
            for (int i=0;i<items.length;i++) {
                result[i] = items[i];
            }
            return (T[]) result;
        }
        int originalLength = original.length;
        Object[] result = (Object[]) Array.newInstance(klasse, originalLength + itemsLength);
        System.arraycopy(original, 0, result, 0, originalLength);
        for (int i=0;i<items.length;i++) {
            result[originalLength + i] = items[i];
        }
        return (T[]) result;
    }

    // Elements are compared with equals. The empty copy of original passed to toArray keeps the
    // array's runtime component type. For example, [a,b,a,c] minus a gives [b,c].
    public static <T> T[] removeFromArray(final T[] original, final T... items) {
        if (original == null || items.length == 0) {
            return original;
        }
        // alle Vorkommen der items entfernen
        final List<T> result = new ArrayList<>(Arrays.asList(original));
        result.removeAll(Arrays.asList(items));
        return result.toArray(Arrays.copyOf(original, 0));
    }

    // Valid only when InternetAddress accepts the address and its validate() succeeds.
    public static boolean isValidEmailAddress(final String email) {
        boolean result = true;
        try {
            InternetAddress emailAddr = new InternetAddress(email);
            emailAddr.validate();
        } catch (AddressException ex) {
            result = false;
        }
        return result;
    }

    /**
     *
     * @param such
     * @param txt
     * @return Anzahl der Vorkommen von such in txt
     */
    public static int charCount(final char such, final String txt, final Boolean... caseSens) {
        // Without case sensitivity, both the character and the text are upper-cased first, so
        // ('a', "Anna", false) gives 2, while the case-sensitive call gives 1.
        final boolean isCaseSens = getOpt(caseSens, true);
        if (txt.length() == 0) {
            return 0;
        }
        final char gesucht;
        final String text;
        if (!isCaseSens) {
            gesucht = Character.toUpperCase(such);
            text = txt.toUpperCase(Locale.GERMANY);
        } else {
            gesucht = such;
            text = txt;
        }
        int retVal = 0;
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == gesucht) {
                retVal++;
            }
        }
        return retVal;
    }

    // Removes only the blank character ' ', not tabs or other whitespace.
    public static String blanksWeg(final String s) {
        requireNotNullParam(s, "s", Tools.class);
        return s.replace(" ", "");
    }

    // "a b c" gives 3.
    public static int laengeOhneBlanks(final String s) {
        return blanksWeg(s).length();
    }

    /**
     * @param s
     * @return getrimmter Text in Großbuchstaben ohne Umlaute und Akzente, bei null ""
     */
    public static String replaceUmlauteUndAkzenteUpper(final String s) {
        if (s == null) {
            return "";
        }
        String[][] replacements = new String[][] { {"\u00c4","AE"},{"\u00d6","OE"},{"\u00dc","UE"},{"\u00c9","E"},{"\u00c8","E"},{"\u00cb","E"},{"\u00ca","E"},{
                    "\u00c5","A"},{"\u00c5","A"},{"\u00c1","A"},{"\u00c2","A"},{"\u00c0","A"},{"\u00c6","AE"},{"\u00c3","A"},{"\u00c7","C"},{"\u00d3","O"},{"\u00d4","O"},{"\u00d8","O"},{
                    "\u00d2","O"},{"\u00ce","I"},{"\u00cd","I"},{"\u00cf","I"},{"\u00cd","I"},{"\u00cc","I"},{"\u00db","U"},{"\u00da","U"},{"\u00d1","N"}};
        // Upper-casing first means the upper-case table below also covers lower-case letters, and
        // German upper-casing turns ß into SS. " Straße Müller " becomes "STRASSE MUELLER".
        String strOutput = s.toUpperCase(Locale.GERMANY).trim();
        for (String[] replacement : replacements) {
            strOutput = strOutput.replace(replacement[0], replacement[1]);
        }
        return strOutput;
    }

    // Like replaceUmlauteUndAkzenteUpper, but replaces only the three umlauts and leaves accented
    // letters.
    public static String replaceUmlauteUpper(final String s) {
        if (s == null) {
            return "";
        }
        String[][] replacements= new String[][] { {"\u00c4","AE"},{"\u00d6","OE"},{"\u00dc","UE"}};
        String strOutput = s.toUpperCase(Locale.GERMANY).trim();
        for (String[] replacement : replacements) {
            strOutput = strOutput.replace(replacement[0], replacement[1]);
        }
        return strOutput;
    }

    /**
     *
     * @param file
     * @return deutsche Bezeichnung des von Tika erkannten Dateityps, sonst ""
     */
    public static String getFileTypeFromTika(final File file) {
        String s = "";
        final String extension = FileUtils.getExt(file, true);
        try {
            Detector detector = new DefaultDetector(MimeTypes.getDefaultMimeTypes());
            Metadata metadata = new Metadata();
            // The file name is passed as resourceName so the detector can use the name as well as
            // the content.
            metadata.set("resourceName", file.getName());
            TikaInputStream is = TikaInputStream.get(file);
            MediaType mediaType = detector.detect(is, metadata);
            s = mediaType.toString();
        } catch (Exception e1) {
            // If detection throws, only files with the extension "app" still get a label. Any
            // other failure gives "".
            if ("app".equals(extension)) {
                s = "App";
            }
        }

        if (s == null || s.isEmpty()) {
            return "";
        } else {
            return translateMime(s, extension);
        }
    }

    // Maps a "type/subtype" media type to a German label. Exact subtype matches are tried first,
    // then the prefix checks in order, then the suffix and substring checks, and finally camel()
    // of the subtype. For example, "video/quicktime" gives "Video (Quicktime)" and
    // "application/x-msdownload" with the extension dll gives "DLL".
    private static String translateMime(final String s, final String extension) {
        String retVal = "";
        String retValExt = "";
        final String[] items = s.split("/");
        if (items.length < 2) {
            return "";
        }
        switch (items[0]) {
        case "audio":
            retVal = FILETYPE_AUDIO;
            return retVal;
        case "epub+zip":
            return "EBook";
        // Any text subtype not listed here gives "Text".
        case "text":
            retVal = FILETYPE_TEXT;
            switch (items[1]) {
            case "x-applescript":
                return "Apple-Script";
            case "x-java-properties":
                return "Properties";
            case "html": // so meldet Tika HTML-Dateien
            case "x-html":
                return FILETYPE_HTML;
            }
            return retVal;
        case "image":
            return FILETYPE_BILD;
        case "video":
            retVal = FILETYPE_VIDEO;
            retValExt = retVal + " (%s)";
            if ("quicktime".equals(items[1])) {
                return String.format(retValExt, "Quicktime");
            } else {
                return FILETYPE_VIDEO;
            }
        case "application":
            retValExt = "Anwendung (%s)";
            switch (items[1]) {
            case "vnd.android.package-archive":
                return "Android-Installation";
            case "x-font-ttf":
                return "Font";
            case "octet-stream":
                return "Daten";
            case "pdf":
                return "PDF";
            case "x-sh":
                return "Shellscript";
            case "x-dex":
                return "Dalvik";
            case "x-bzip":
                return FILETYPE_ARCHIV;
            case "gzip":
                return FILETYPE_ARCHIV;
            case "x-tika-java-enterprise-archive":
                return FILETYPE_ARCHIV;
            case "x-tika-java-web-archive":
                return FILETYPE_ARCHIV;
            case "java-archive":
                return FILETYPE_ARCHIV;
            case "zlib":
                return FILETYPE_ARCHIV;
            case "x-tar":
                return FILETYPE_ARCHIV;
            case "json":
                return FILETYPE_ARCHIV;
            case "x-apple-diskimage":
                return FILETYPE_ARCHIV;
            case "xslt+xm":
                return "XSLT+XML";
            case "java-vm":
                return "Java Klasse";
            case "xml":
                return "XML";
            case "zip":
                switch (items[1]) {
                case "ppp":
                    return "PagePlus Dokument";
                }
                return FILETYPE_ARCHIV;
            case "vnd.ms-htmlhelp":
                return "Windows Hilfe-Datei";
            case "x-dosexec":
                return String.format(retValExt, "Windows/DOS");
            }

            // Prefix matching lets variants share one label, so every subtype starting with
            // "vnd.ms-excel" gives "MS Excel".
            if (items[1].startsWith("x-msdownload")) {
                if ("dll".equals(extension)) {
                    return "DLL";
                }
                return String.format(retValExt, "Windows/DOS");
            }
            if (items[1].startsWith("vnd.apple-keynote")) {
                return "Apple Keynote";
            }
            if (items[1].startsWith("vnd.apple-numbers")) {
                return "Apple Numbers";
            }
            if (items[1].startsWith("vnd.apple-pages")) {
                return "Apple Pages";
            }
            if (items[1].startsWith("vnd.cups-ppd")) {
                return "Cups Druckerbeschreibung";
            }
            if (items[1].startsWith("vnd.google-earth")) {
                return "Google Earth";
            }
            if (items[1].startsWith("vnd.iccprofile")) {
                return "ICC-Profil";
            }
            if (items[1].startsWith("vnd.ms-excel")) {
                return "MS Excel";
            }
            if (items[1].startsWith("vnd.ms-outlook")) {
                return "MS Outlook";
            }
            if (items[1].startsWith("vnd.ms-powerpoint")) {
                return "MS Powerpoint";
            }
            if (items[1].startsWith("vnd.ms-project")) {
                return "MS Project";
            }
            if (items[1].startsWith("vnd.ms-visio")) {
                return "MS Visio";
            }
            if (items[1].startsWith("vnd.ms-word")) {
                return "MS Word";
            }
            if (items[1].startsWith("vnd.ms-works")) {
                return "MS Works";
            }
            if (items[1].startsWith("vnd.ms-xpsdocument")) {
                return "MS XPS-Dokument";
            }
            if (items[1].startsWith("vnd.openxmlformats-officedocument.presentationml.presentation")) {
                return "MS Powerpoint";
            }
            if (items[1].startsWith("vnd.openxmlformats-officedocument.presentationml.slide")) {
                return "MS Powerpoint";
            }
            if (items[1].startsWith("vnd.openxmlformats-officedocument.presentationml.template")) {
                return "MS Powerpoint Vorlage";
            }
            if (items[1].startsWith("vnd.openxmlformats-officedocument.spreadsheetml.sheet")) {
                return "MS Excel";
            }
            if (items[1].startsWith("vnd.openxmlformats-officedocument.spreadsheetml.template")) {
                return "MS Excel Vorlage";
            }
            if (items[1].startsWith("vnd.openxmlformats-officedocument.wordprocessingml.document")) {
                return "MS Word";
            }
            if (items[1].startsWith("vnd.openxmlformats-officedocument.wordprocessingml.template")) {
                return "MS Word Vorlage";
            }
            if (items[1].startsWith("vnd.stardivision.calc")) {
                return "OO Calc";
            }
            if (items[1].startsWith("vnd.stardivision.draw")) {
                return "OO Draw";
            }
            if (items[1].startsWith("vnd.stardivision.impress")) {
                return "OO Impress";
            }
            if (items[1].startsWith("vnd.stardivision.writer")) {
                return "OO Writer";
            }
            if (items[1].startsWith("x-java-")) {
                return String.format(retValExt, "Java");
            }
            if (items[1].endsWith("template")) {
                return "Vorlage";
            }
            if (items[1].endsWith("text")) {
                return "Text";
            }
            if (items[1].endsWith("Certificates")) {
                return "Zertifikat";
            }
            if (items[1].contains("resource")) {
                return "Resource";
            }
            if (items[1].contains("font")) {
                return "Font";
            }
            if (items[1].contains("sqlite")) {
                return "SQLite";
            }
            // Any remaining application subtype is shown in camel() form, so "x-foo" gives
            // "X-foo".
            return camel(items[1]);
        }
        // Only top-level types not handled above reach this point. retValExt is still empty, so
        // the format gives "".
        retVal = items[1];
        return String.format(retValExt, items[1]);
    }

    // Collects every UIManager default as a key and value string pair, sorts them, and shows them
    // in a table dialog with save and print buttons. The first nextElement call needs at least one
    // key.
    public static void showUIDefaults(final JFrame frame) {
        final ArrayList<String[]> alle = new ArrayList<>();
        UIDefaults defaults = UIManager.getDefaults();
        Enumeration<Object> keys = defaults.keys();
        Object key = keys.nextElement();
        String[] keyArr = new String[] { key.toString(), defaults.get(key).toString() };
        alle.add(keyArr);
        while (keys.hasMoreElements()) {
            key = keys.nextElement();
            String[] nextArr = new String[] { key.toString(), defaults.get(key).toString() };
            alle.add(nextArr);
        }
        String[] columnNames = { "Key", "Value" };
        Collections.sort(alle, new Comparator<String[]>() {
            @Override
            public int compare(final String[] o1, final String[] o2) {
                // The case-insensitive order comes first, and the case-sensitive comparison breaks
                // ties, so keys that differ only in case still get a fixed order.
                int res = String.CASE_INSENSITIVE_ORDER.compare(o1[0], o2[0]);
                if (res == 0) {
                    res = o1[0].compareTo(o2[0]);
                }
                return res;
            }
        });
        final String[][] alleArr = alle.toArray(new String[alle.size()][]);
        final JTable table = new JTable(alleArr, columnNames);
        table.setPreferredScrollableViewportSize(new Dimension(600, 400));
        DialogExt.showMessageTable(frame, table, "UIDefaults", DialogExt.Params.SAVE_BT, DialogExt.Params.PRINT_BT);
    }

    // Compares the lists regardless of order but counts duplicates. ["b","a"] equals ["a","b"],
    // while ["a","a","b"] does not equal ["a","b","b"]. The sorting is done on clones, so the
    // arguments are not changed.
    public static boolean areEqual(final ArrayList<String> list1, final ArrayList<String> list2) {
        final ArrayList<String> sortedList1 = (ArrayList<String>) list1.clone();
        sortedList1.sort(null);
        final ArrayList<String> sortedList2 = (ArrayList<String>) list2.clone();
        sortedList2.sort(null);
        return sortedList1.equals(sortedList2);
    }

    // Rounds up, so 2.1 gives 3 and -2.1 gives -2. Values beyond the int range become
    // Integer.MAX_VALUE or MIN_VALUE through the cast.
    public static int rundeAuf(final double d) {
        return (int) Math.ceil(d);
    }

    // Rounds down, so 2.1 gives 2 and -2.1 gives -3.
    public static int rundeAb(final double d) {
        return (int) Math.floor(d);
    }

    /**
     *
     * @param klasse
     *            z.B. Tools.class
     * @param resStr
     *            z.B. /resources/CRUD
     * @return Das Verzeichnis mit dem Namen resStr ("/resources<i>CRUD</i>") für die Appversion.jar Datei
     */
    public static File getResourceFileForJar(final Class<?> klasse, final String resStr) {
        // Builds the path from the class loader's root, the class name without its package, and
        // resStr. Example: root /app/, class de.dalveno.tools.Tools and /resources/CRUD give
        // /app/Tools/resources/CRUD.
        final ClassLoader cl = ClassLoader.getSystemClassLoader();
        final URL res = cl.getResource(".");
        // Each step of building the path is written to Prot, so a wrong result can be traced.
        Prot.add("resStr: " + resStr);
        String pfadzuJar = res.getPath();
        Prot.add("pfadzuJar: " + pfadzuJar);
        String packg = klasse.getPackage().getName();
        Prot.add("packg: " + packg);
        String pfad = pfadzuJar + klasse.getName();
        Prot.add("pfad: " + pfad);
        pfad = pfad.replace(packg + ".", "");
        Prot.add("pfad: " + pfad);
        String fileName = pfad + resStr;
        // Removes a "file: " prefix if the path text contains one.
        fileName = fileName.replace("file: ", "");
        Prot.add("fileName: " + fileName);
        return new File(fileName);
    }

    // Checks the array's declared component type, not its elements. It is true when aClass can be
    // assigned to that type, so an Object[] with String.class gives true and a String[] with
    // Object.class gives false. An empty array always gives false.
    public static boolean isArrayOfType(final Object[] array, final Class<?> aClass) {
        if ((array.length > 0) && array.getClass().getComponentType().isAssignableFrom(aClass)) {
            return true;
        }
        return false;
    }

    // Only the first element is checked. An empty list gives false.
    public static boolean isArrayListOfType(final ArrayList<?> arrayList, final Class<?> aClass) {
        if (arrayList.isEmpty()) {
            return false;
        }
        if (aClass.isAssignableFrom(arrayList.get(0).getClass())) {
            return true;
        }
        return false;
    }

}
