/*
 * Shows a sentence in a read-only one-line text area and lets the user reorder its words. A click
 * selects the word under the caret, and the < and > buttons or the left and right arrow keys swap
 * it with its neighbour. wordList holds the words, and selectedWord and selectedIndex mark the
 * chosen one. Each move swaps two list entries, rebuilds text from the list and highlights the
 * selection again, which also sets which buttons are enabled. getText returns the current
 * arrangement.
 */
package de.dalveno.dialg;

import de.dalveno.comp.SmallButton;
import de.dalveno.tools.ActionCommand;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultHighlighter;
import javax.swing.text.Highlighter;

/**
 * Panel um in einem Satz Wörter sortieren zu können.<br>
 * Wörter können mit den Buttons verschoben werden.
 */
public class SortierPanel extends JPanel {

	private static final long serialVersionUID = 6083792235978537539L;
	/**
	 * Fixed-size list backed by the split array; Collections.swap still works on it because it
	 * only replaces elements.
	 */
	private List<String> wordList;
	private String selectedWord;
	// Stelle des gewählten Worts in wordList (ein Wort kann mehrfach vorkommen)
	private int selectedIndex;
	private Highlighter highlighter;
	private DefaultHighlighter.DefaultHighlightPainter painter;
	/**
	 * After a move each word is followed by one space, so the text then ends with a space, e.g.
	 * "bin ich da ".
	 */
	private String text;
	private final SmallButton btNachLinks;
	private final SmallButton btNachRechts;
	private final JTextArea textArea;
	static final int FONT_SIZE = 12;


	/**
	 * Erzeugt ein Sortierpanel.
	 * 
	 * @param aText
	 *            zu sortierender String
	 */
	public SortierPanel(String aText) {

		setLayout(new BorderLayout());
		final JPanel pnOben = new JPanel();
		text = aText;
		textArea = new JTextArea(1, 20);
		textArea.setEditable(false);
		textArea.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				int selStart = textArea.getSelectionStart();
				int start = 0;
				for (int i = 0; i < wordList.size(); i++) {
					String word = wordList.get(i);
					// Picks the first word whose end offset is at or after the caret. Example "ich
					// bin da": the words start at 0, 4 and 8; caret 5 fails for ich (5 > 3), then
					// matches bin (5 <= 7). A caret past the last word selects nothing.
					if (selStart <= start + word.length()) {
						selectedWord = word;
						selectedIndex = i;
						highLight(word);
						break;
					}
					start = start + 1 + word.length();
				}
			}
		});
		final ActionCommand actionCommandNachLinks = new ActionCommand() {

			@Override
			public void execute() {
				// The clicked occurrence is moved, also when the word occurs more than once.
				int posInSatz = selectedIndex;
				// A word at index 0 stays where it is.
				if (posInSatz > 0) {
					Collections.swap(wordList, posInSatz, posInSatz - 1);
					selectedIndex = posInSatz - 1;
					text = ""; //$NON-NLS-1$
					for (String word : wordList) {
						text += word + " "; //$NON-NLS-1$
					}
					textArea.setText(text);
					highLight(selectedWord);
				}

			}
		};

		final ActionCommand actionCommandNachRechts = new ActionCommand() {
			@Override
			public void execute() {
				int posInSatz = selectedIndex;
				// The last word cannot move further right.
				if (posInSatz < wordList.size() - 1) {
					Collections.swap(wordList, posInSatz, posInSatz + 1);
					selectedIndex = posInSatz + 1;
					text = ""; //$NON-NLS-1$
					for (String word : wordList) {
						text += word + " "; //$NON-NLS-1$
					}
					textArea.setText(text);
					highLight(selectedWord);
				}
			}
		};
		textArea.addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent e) {
				// Arrow keys move the word only while the matching button is enabled, so they keep
				// the same bounds as the buttons.
				if (e.getKeyCode() == KeyEvent.VK_LEFT && btNachLinks.isEnabled()) {
					actionCommandNachLinks.execute();
				}
				if (e.getKeyCode() == KeyEvent.VK_RIGHT && btNachRechts.isEnabled()) {
					actionCommandNachRechts.execute();
				}
			}
		});

		final AbstractAction actionNachLinks = new AbstractAction(aText) {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
				actionCommandNachLinks.execute();
			}
		};
		btNachLinks = new SmallButton(actionNachLinks, "<"); //$NON-NLS-1$
		btNachLinks.setToolTipText("Wort nach links verschieben"); //$NON-NLS-1$


		final AbstractAction actionNachRechts = new AbstractAction(aText) {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
				actionCommandNachRechts.execute();
			}
		};
		btNachRechts = new SmallButton(actionNachRechts, ">"); //$NON-NLS-1$
		btNachRechts.setToolTipText("Wort nach rechts verschieben"); //$NON-NLS-1$
		final JLabel infoLabel = new JLabel("Worte mit den Pfeil-Buttons verschieben.");
		pnOben.add(btNachLinks);
		pnOben.add(textArea);
		pnOben.add(btNachRechts);
		add(pnOben, BorderLayout.CENTER);
		add(infoLabel, BorderLayout.SOUTH);
		// Called last, because highlighting sets the enabled state of both buttons, which must
		// exist by then.
		setText(aText);
	}

	/**
	 * Setzt den zu sortierenden Text und markiert das erste Wort.
	 * 
	 * @param aText
	 */
	public void setText(String aText) {
		this.text = aText;
		this.textArea.setText(text);
		this.highlighter = textArea.getHighlighter();
		painter = new DefaultHighlighter.DefaultHighlightPainter(Color.LIGHT_GRAY);
		final Font font = textArea.getFont().deriveFont(Font.PLAIN, FONT_SIZE);
		textArea.setFont(font);
		// Splitting on single spaces keeps an empty entry for each extra space; an empty text
		// yields one empty word, so get(0) below does not fail.
		String[] words = text.split(" "); //$NON-NLS-1$
		wordList = Arrays.asList(words);
		selectedWord = wordList.get(0);
		selectedIndex = 0;
		highLight(selectedWord);
	}

	public String getText() {
		return text;
	}

	private void setButtonsEnabled() {
		final int posInSatz = selectedIndex;
		btNachLinks.setEnabled(posInSatz > 0);
		// Example with 3 words: index 0 disables "<" and index 2 disables ">".
		btNachRechts.setEnabled(posInSatz < wordList.size() - 1);
	}

	private void highLight(String s) {
		// Highlights s at the selected word's place: the words before it, each followed by one space.
		int startPos = String.join(" ", wordList.subList(0, selectedIndex)).length() + (selectedIndex > 0 ? 1 : 0);
		// Example [ich, bin, da] with selectedIndex 2: "ich bin" has length 7, plus 1 gives start
		// 8 and end 10.
		int endPos = startPos + s.length();
		try {
			highlighter.removeAllHighlights();
			highlighter.addHighlight(startPos, endPos, painter);
		} catch (BadLocationException e1) {
			// A bad offset only prints the stack trace; the button states are still updated below.
			e1.printStackTrace();
		}
		setButtonsEnabled();
	}
}
