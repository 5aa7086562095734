/*
 * Highlights every match of a wildcard search term in a text area and collects the line around
 * each match. The term becomes a word-bounded regex. Each match gets a highlight over its exact
 * span. The text of the surrounding row and the row's start and end offsets are returned as tagged
 * objects. Earlier highlights are removed before the search.
 */
package de.dalveno.tools;

import java.awt.Color;
import java.awt.Point;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JTextArea;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultHighlighter;
import javax.swing.text.Highlighter;
import javax.swing.text.Utilities;

/**
 * Hebt Fundstellen eines Suchbegriffs in einer Textarea hervor.
 *
 */
public abstract class HighlightInText {
    private static final Color DEFAULT_HIGHLIGHT_COLOR = Color.LIGHT_GRAY;

    public static ArrayList<ObjectWithTag> highLightWortInAna(final JTextArea _ta,
                                            final String _wort,
                                            final Color... _color) {

        final ArrayList<ObjectWithTag> fundstellen = new ArrayList<>();

        // An empty term returns at once and leaves the existing highlights in place.
        if (_wort.isEmpty()) {
            return fundstellen;
        }

        final Highlighter hl = _ta.getHighlighter();
        final Color color = Tools.getOpt(_color,
                        DEFAULT_HIGHLIGHT_COLOR);
        final Highlighter.HighlightPainter painter = new DefaultHighlighter.DefaultHighlightPainter(color);

        hl.removeAllHighlights();
        String text = _ta.getText();
        final Pattern wildcard = compileWildcard(_wort);
        final Matcher matcher = wildcard.matcher(text);

        // Rows are collected once per match, so a row with two matches appears twice in the
        // result.
        while (matcher.find()) {
            try {
                // Row bounds come from the text area's view, so with line wrap a row is one visual
                // line rather than one text line. A failure here only skips the row entry; the
                // highlight is still added below.
                final int start = Utilities.getRowStart(_ta,
                                matcher.start());
                final int end = Utilities.getRowEnd(_ta,
                                matcher.start());
                final String rowText = _ta.getText()
                                .substring(start,
                                                end);
                // The Point is only used as a pair: x is the row's start offset and y is its end
                // offset.
                fundstellen.add(new ObjectWithTag(rowText,
                                new Point(start,
                                                end)));
            } catch (BadLocationException e1) {

                e1.printStackTrace();
            }

            try {
                hl.addHighlight(matcher.start(),
                                matcher.end(),
                                painter);
            } catch (BadLocationException e) {
                throw new IllegalStateException(e);
            }
        }

        Outp.sysOut(fundstellen,
                        "fundstellen");

        return fundstellen;
    }

    /**
     * Kompiliere ein leicht begrenztes Wildcard-Pattern für
     * Suche.
     * <p>
     * Jeder Suchbegriff ist als regulärer Ausdruck darstellbar der dann
     * auf den anzuzeigenden Text angewandt werden kann.
     * Definierte Spezialzeichen werden dabei nicht beachtet.
     *
     * @param pattern
     * @return
     */
    private static Pattern compileWildcard(final String pattern) {
        // Runs of stars collapse to one, each star becomes \S*, and every other character is
        // quoted as a literal. For example, "ha**s" becomes \b, quoted h and a, \S*, quoted s, \b,
        // so "hallos" matches but "ha s" does not.
        final StringBuilder regex = new StringBuilder("\\b");
        for (final char c : pattern
                        .replaceAll("\\*+",
                                        "*")
                        .toCharArray()) {
            if (c == '*') {
                regex.append("\\S*");
            } else {
                regex.append(Pattern.quote(String.valueOf(c)));
            }
        }
        regex.append("\\b");
        return Pattern.compile(regex.toString());
    }
}
