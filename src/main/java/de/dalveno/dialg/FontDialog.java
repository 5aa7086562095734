package de.dalveno.dialg;

import java.awt.Font;
import java.awt.GraphicsEnvironment;

import javax.swing.JFrame;
import javax.swing.text.AttributeSet;
import javax.swing.text.StyleContext;

/**
 * Klasse zur Darstellung des standardisierten Zeichenformatdialog für Dokumente.
 */
public class FontDialog
		extends DialogExt
{
	private static final String[] DEFAULT_FONTSIZES = new String[] {"8", "9", "10", "11", "12", "14", "16", "18", "20", "22", "24", "26", "28", "36", "48", "72"};

	private final PanelFontDialog pnFontDialog;
	/**
	 * Shared by all instances, so getFontSizes returns the sizes of the most recently constructed
	 * dialog.
	 */
	private static String[] fontSizes;

	/**
	 * Zeichenformatdialog
	 *
	 * @param rootFrame    übergeordneter Frame
	 * @param fontNamesArr Zeichensätze, die zur Verfügung stehen
	 * @param fontSizesArr Schriftgrößen, die zur Verfügung stehen
	 * @param attr         Attribute
	 */
	public FontDialog(JFrame rootFrame, String[] fontNamesArr, String[] fontSizesArr, AttributeSet attr)
	{
		super(rootFrame, "",
				DialogTyp.OK_ABBRUCH,
				DialogStil.NONE,
				Params.TITLE.value("Schriftart"));

		// The array is copied, so later changes by the caller do not affect it. A null array fails
		// here, and an empty one is kept as empty.
		fontSizes = fontSizesArr.clone();

		this.setShallHandleKeyboardFocus(false);

		this.pnFontDialog = new PanelFontDialog(new StyleContext(), fontNamesArr, fontSizes);

		// The initial attributes are set before the preview flag is cleared. initDialog then draws
		// the preview.
		this.pnFontDialog.setAttributes(attr);
		this.pnFontDialog.setSkipUpdatePreview(false);

		this.addComponent(this.pnFontDialog);
	}

	/**
	 * Zeichenformatdialog
	 *
	 * @param rootFrame übergeordneter Frame
	 * @param attr      Attribute
	 */
	public FontDialog(JFrame rootFrame, AttributeSet attr)
	{
		this(rootFrame, getFontNames(), DEFAULT_FONTSIZES, attr);
	}

	/**
	 * Zeichenformatdialog
	 *
	 * @param attr Attribute
	 */
	public FontDialog(AttributeSet attr)
	{
		this(null, attr);
	}

	/**
	 * Zeichenformatdialog
	 *
	 * @param rootFrame    übergeordneter Frame
	 * @param attr         Attribute
	 * @param fontSizesArr Schriftgrößen, die zur Verfügung stehen
	 */
	public FontDialog(JFrame rootFrame, AttributeSet attr, String... fontSizesArr)
	{
		this(rootFrame, getFontNames(), fontSizesArr, attr);
	}

	/**
	 * Zeichenformatdialog
	 *
	 * @param attr         Attribute
	 * @param fontSizesArr Schriftgrößen, die zur Verfügung stehen
	 */
	public FontDialog(AttributeSet attr, String... fontSizesArr)
	{
		this(null, attr, fontSizesArr);
	}

	public AttributeSet getAttributes()
	{
		return this.pnFontDialog.getAttributes();
	}

	public void setAttributes(AttributeSet attr)
	{
		this.pnFontDialog.setAttributes(attr);
	}

	@Override
	public void initDialog()
	{
		super.initDialog();
		this.pnFontDialog.updatePreview();
	}

	public static String[] getFontNames()
	{
		final GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();

		return ge.getAvailableFontFamilyNames();
	}

	public static Font[] getAllFonts()
	{
		final GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();

		return ge.getAllFonts();
	}

	public static String[] getFontSizes()
	{
		// The defaults apply only before any dialog has been constructed.
		if (fontSizes == null) {
			return DEFAULT_FONTSIZES;
		}
		return fontSizes;
	}
}
