/*
 * Wraps a JTextPane in a transparent, borderless scroll pane that shows plain text or HTML, with
 * HTML as the fallback type passed to Tools.getOpt. The constructor installs the editor kit for
 * the chosen type before anything reads the document, because the HTML style sheet setup casts
 * that document to HTMLDocument. Text comes in through setText, which turns line breaks into <br>
 * in HTML mode, or through the loadHTML variants, which read a file, a stream or a URL. The URL
 * variant also registers, once per instance, a hyperlink listener that scrolls to in-page anchors.
 * Layout helpers move the view to the top or bottom, set a background or move the scroll bar to
 * the left.
 */
package de.dalveno.comp;

import de.dalveno.tools.FileUtils;
import de.dalveno.tools.Outp;
import de.dalveno.tools.Prot;
import de.dalveno.tools.ProtAndOutp;
import de.dalveno.tools.ProtAndOutpParams;
import de.dalveno.tools.Tools;

import java.awt.Color;
import java.awt.ComponentOrientation;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.MouseListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Hashtable;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.StyleSheet;
import javax.swing.text.rtf.RTFEditorKit;

import org.apache.commons.lang3.SystemUtils;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Attributes;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class ScrollerWithTextPane extends JScrollPane
{
   public enum ContentType { Text , HTML }

   private static final long serialVersionUID = 1L;

   private static final boolean NOT_EDITABLE = false;
   /**
    * Tag name to font size for body, h1 to h3, li, p and br (no h4). It is filled only when the
    * pane starts in HTML mode.
    */
   private final Properties styleProps = new Properties();
   private final JTextPane textPane = new JTextPane();
   /**
    * Mirrors the pane's editable state. setEditable keeps both in step.
    */
   private boolean editable = NOT_EDITABLE;
   /**
    * Stays null for Text panes, so addStyleRule does nothing there.
    */
   private StyleSheet styleSheet;
   private final int maxWidth;
   private final int maxHeight;
   private ContentType contentType;
   private final Hashtable<String, Font> fonts = new Hashtable<>();
   private DefaultStyledDocument doc;
   private final RTFEditorKit rtfKit = new RTFEditorKit();
   /**
    * Set by the first loadHTML(URL) call so the anchor listener is registered only once.
    */
   private boolean ankerListenerAngelegt;

   public ScrollerWithTextPane(JFrame rootFrame , String messageText, ContentType... aContentType)
   {
      super();
      setViewportView(textPane);
      Prot.setProtLevelForClass("MINI", false);
      // The third constructor passes a null frame through to this call.
      Dimension maxDim = Tools.getMaxDim(rootFrame, 0.8);
      this.maxWidth = maxDim.width;
      this.maxHeight = maxDim.height;
      textPane.setEditable(editable);
      contentType = Tools.getOpt(aContentType, ContentType.HTML);
      // Must run before setDefaultStyleSheet. Setting "text/html" installs an HTML kit with a
      // fresh HTMLDocument, and without it the cast in setDefaultStyleSheet would fail.
      setContentType(contentType);
      // The pane, the scroll pane and the viewport are all non-opaque so the parent's background
      // shows through. setBackgroundColor reverses this.
      textPane.setOpaque(false);
      this.setOpaque(false);
      this.getViewport().setOpaque(false);
      this.setBorder(BorderFactory.createEmptyBorder());
      if (isHTML()) setDefaultStyleSheet();
      else textPane.putClientProperty(JEditorPane.HONOR_DISPLAY_PROPERTIES, Boolean.TRUE);
      setText(messageText);
   }

   public ScrollerWithTextPane(JFrame rootFrame , ContentType... aContentType)
   {
      this(rootFrame, "", aContentType);
   }

   public ScrollerWithTextPane(ContentType... aContentType)
   {
      this(null, "", aContentType);
   }

   private static final int FONTSIZE_H1 = 30;
   private static final int FONTSIZE_H2 = 22;
   private static final int FONTSIZE_H3 = 18;
   private static final int FONTSIZE_H4 = 14;
   private static final int FONTSIZE_BODY = 13;
   private static final int FONTSIZE_LI = 13;
   private static final int FONTSIZE_P = 13;
   private static final int FONTSIZE_BR = 13;
   private static final int FONTSIZE_1 = 7;
   private static final int FONTSIZE_2 = 11;
   private static final int FONTSIZE_3 = 13;
   private static final int FONTSIZE_4 = 15;
   private static final int FONTSIZE_5 = 19;
   private static final int FONTSIZE_6 = 26;
   private static final int FONTSIZE_7 = 30;
   /**
    * Inserted as-is by %s into each font-family rule.
    */
   private static final Object SCHRIFTART = "Helvetica Neue, Helvetica, Arial";
   /**
    * Adds rules to the style sheet of the pane's current HTMLDocument, so they apply to that
    * document in place. Font sizes are unitless numbers. "a:link" is removed before it is added
    * again so the teal underline replaces whatever rule the style sheet already had.
    */
   private void setDefaultStyleSheet()
   {
      HTMLEditorKit kit = new HTMLEditorKit();
      HTMLDocument document = ((HTMLDocument) textPane.getDocument());
      styleSheet = document.getStyleSheet();
      styleSheet.addRule(String.format("body {font-size: %d;font-family: %s;}", FONTSIZE_BODY, SCHRIFTART));
      styleSheet.addRule(String.format("h1 {font-size: %d;font-family: %s;}", FONTSIZE_H1, SCHRIFTART));
      styleSheet.addRule(String.format("h2 {font-size: %d;font-family: %s;}", FONTSIZE_H2, SCHRIFTART));
      styleSheet.addRule(String.format("h3 {font-size: %d;font-family: %s;}", FONTSIZE_H3, SCHRIFTART));
      styleSheet.addRule(String.format("h4 {font-size: %d;font-family: %s;}", FONTSIZE_H4, SCHRIFTART));
      styleSheet.addRule((String.format("li {font-size: %d; margin-left: 1em; display: list-item;}", FONTSIZE_LI)));
      styleSheet.addRule("ul {list-style-type: none;margin-left: 10px}");
      styleSheet.addRule(String.format("p {font-size: %d;}", FONTSIZE_P));
      styleSheet.addRule(String.format("code {font-family: 'Courier', 'Courier New', monospace;font-size: %d;}", FONTSIZE_P));
      styleSheet.addRule(String.format("br {font-size: %d;}", FONTSIZE_BR));
      styleSheet.addRule(String.format("div {margin-left: %d;}", 32));
      styleSheet.addRule(String.format("td {padding-bottom: %dpx;vertical-align: top;}", 50));
      styleSheet.addRule(String.format("tr {padding-bottom: %dpx;vertical-align: top;}", 50));
      styleSheet.removeStyle("a:link");
      styleSheet.addRule("a:link {color: '#008b8b';text-decoration: 'underline';}");
      styleSheet.addRule("a:hover {color: blue;text-decoration: underline;}");
      styleProps.put("body" , FONTSIZE_BODY);
      styleProps.put("h1", FONTSIZE_H1);
      styleProps.put("h2", FONTSIZE_H2);
      styleProps.put("h3", FONTSIZE_H3);
      styleProps.put("li", FONTSIZE_LI);
      styleProps.put("p" , FONTSIZE_P);
      styleProps.put("br" , FONTSIZE_BR);
      kit.setStyleSheet(styleSheet);
   }

   /**
    * Only HTML panes own a style sheet. For Text panes the rule is dropped without notice.
    */
   public void addStyleRule(String rule)
   {
      if (styleSheet != null) styleSheet.addRule(rule);
   }

   public JTextPane getTextPane()
   {
      return textPane;
   }

   /**
    * Forwards to the inner text pane, which covers the whole view, so clicks on the text reach the
    * listener. The scroll pane itself registers nothing.
    */
   public synchronized void addMouseListener(MouseListener l)
   {
      textPane.addMouseListener(l);
   }

   public void clear()
   {
      textPane.setText("");
      textPane.repaint();
   }

   /**
    * A null string is ignored and the old content stays. Any exception while setting the text is
    * caught and reported together with the text.
    */
   public void setText(String s, Boolean... updateSize)
   {
      if (s == null) return;
      try
      {
         if (isHTML())
         {
            // The check is exact and case-sensitive. "<HTML>" or " <html>" with a leading space
            // does not match and goes through the line-break conversion.
            if (s.startsWith("<html>"))
            {
               textPane.setText(s);
            }
            else
            {
               // This keeps line breaks visible in HTML. On any platform, "a\nb" and "a\r\nb"
               // become "a<br>b".
               String sFormatted = s.replaceAll("\r?\n", "<br>");
               textPane.setText(sFormatted);
            }
            Boolean doUpdateSize = Tools.getOpt(updateSize, true);
            doUpdateSize.booleanValue();
         }
         else
         {
            // Plain text keeps its line breaks unchanged.
            textPane.setText(s);
         }
      }
      catch (Exception e)
      {
         Outp.sysErrF("%s - %s", e.getMessage(), s);
      }
   }

   /**
    * Switches the pane to HTML but leaves the contentType field as it is. Later setText calls
    * therefore still follow the type chosen in the constructor.
    */
   public void loadHTML(File file)
   {
      textPane.setContentType("text/html");
      try (FileReader fr = new FileReader(file); BufferedReader reader = new BufferedReader(fr))
      {
         // read replaces the whole document. The second argument only describes the stream.
         textPane.read(reader, "textPane");
      }
      catch (IOException ioe)
      {
         // I/O errors are printed to standard error and not rethrown.
         System.err.println(ioe);
      }
   }

   /**
    * The reader uses the platform default charset. Closing it in the try block also closes the
    * caller's stream.
    */
   public void loadHTML(InputStream inputStream)
   {
      textPane.setContentType("text/html");
      StringBuilder sb = new StringBuilder();
      try (BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));)
      {
         textPane.read(reader, "textPane");
      }
      catch (Exception e)
      {
         Prot.add("loadHTML: " + e.getMessage());
      }
   }

   public void loadHTML(URL page)
   {
      try
      {
         // setPage picks the editor kit from the content type reported for the URL.
         textPane.setPage(page);
         goTop();
      }
      catch (IOException e)
      {
         Prot.add("loadHTML: " + e.getMessage());
      }
      // The listener is added once, on the first call, even if loading failed. Only in-page
      // links of the form "#name" are followed; all others are ignored.
      if (ankerListenerAngelegt) return;
      ankerListenerAngelegt = true;
      textPane.addHyperlinkListener(new HyperlinkListener()
      {
         @Override
         public void hyperlinkUpdate(HyperlinkEvent pE)
         {
            // Only clicks (ACTIVATED) count; ENTERED and EXITED events are ignored.
            if (HyperlinkEvent.EventType.ACTIVATED == pE.getEventType())
            {
               String desc = pE.getDescription();
               if (desc == null || !desc.startsWith("#")) return;
               // "#intro" becomes "intro", and scrollToReference then looks for the anchor named
               // "intro" in the HTML document.
               desc = desc.substring(1);
               textPane.scrollToReference(desc);
            }
         }
      });
   }

   /**
    * Takes the anchor name without "#". It has no effect unless the document is an HTMLDocument.
    */
   public void gotoAnchor(String anchor)
   {
      textPane.scrollToReference(anchor);
   }

   public String getText()
   {
      return textPane.getText();
   }

   private void updateSizeUNUSED()
   {
      if (textPane.getText().isEmpty()) return;
      Prot.addMe();
      int hoehe = 0;
      int breite = 0;
      Document doc = Jsoup.parse(textPane.getText());
      Element body = doc.body();
      Dimension dim = getHoeheUndBreiteFromElement(body);
      hoehe = dim.height;
      breite = dim.width;
      hoehe = Math.min(hoehe, maxHeight);
      breite = Math.min(breite, maxWidth);
      Outp.sysErrFOpt(ProtAndOutp.opts(ProtAndOutpParams.MIDI), "hoehe: %d breite: %d", hoehe, breite);
      textPane.setPreferredSize(new Dimension(breite, hoehe));
      this.setPreferredSize(new Dimension(textPane.getPreferredSize().width + 30, hoehe));
      Prot.quitMe();
   }

   private int getSizeFromAttrUNUSED(Element element)
   {
      int retVal = 0;
      Attributes styleAtt = element.attributes();
      if (!styleAtt.get("size").isEmpty())
      {
         try
         {
            int size = Integer.valueOf(styleAtt.get("size"));
            switch (size)
            {
               case 1:
                  retVal = FONTSIZE_1;
                  break;
               case 2:
                  retVal = FONTSIZE_2;
                  break;
               case 3:
                  retVal = FONTSIZE_3;
                  break;
               case 4:
                  retVal = FONTSIZE_4;
                  break;
               case 5:
                  retVal = FONTSIZE_5;
                  break;
               case 6:
                  retVal = FONTSIZE_6;
                  break;
               case 7:
                  retVal = FONTSIZE_7;
                  break;
               default:
            }
         }
         catch (Exception e)
         {}
      }
      return retVal;
   }

   private Font getFontFromStyleSheet(Element element)
   {
      return fonts.get(element.tagName());
   }

   /**
    * Falls back to the pane's own font when no font is stored for the tag name.
    */
   private Dimension getHoeheUndBreiteFromTag(Element element)
   {
      String ownText = element.ownText();
      Font font = getFontFromStyleSheet(element);
      Outp.sysOut(font, "font für " + ownText);
      if (font == null) font = textPane.getFont();
      Dimension dummy = FileUtils.getStrDim(ownText, font);
      Outp.sysOut(dummy, "dummy für" + ownText);
      return dummy;
   }

   /**
    * Walks the element tree. Width is the largest of the element's own text width and each child's
    * width; height is its own text height plus all child heights. Example: own text 20 high and
    * 100 wide, children 15 by 80 and 10 by 150, gives 150 wide and 45 high.
    */
   private Dimension getHoeheUndBreiteFromElement(Element element)
   {
      StringBuilder sb = new StringBuilder(element.tagName()).append(SystemUtils.LINE_SEPARATOR)
                                                             .append("parent:").append(element.parentNode().nodeName())
                                                             .append(SystemUtils.LINE_SEPARATOR)
                                                             .append("ownText:").append("\t")
                                                             .append(element.ownText()).append(SystemUtils.LINE_SEPARATOR)
                                                             .append("HTML:").append("\t").append(element.html())
                                                             .append(SystemUtils.LINE_SEPARATOR);
      Prot.add(sb.toString());
      Dimension ownDim = new Dimension();
      String ownText = element.ownText();
      if (!ownText.isEmpty())
      {
         ownDim = getHoeheUndBreiteFromTag(element);
         Outp.sysOut("getHoeheUndBreiteFromElement: ownDim für Element: " + element + ownDim);
      }
      Elements children = element.children();
      for (Element child : children)
      {
         Dimension childDim = getHoeheUndBreiteFromElement(child);
         ownDim.width = Math.max(ownDim.width, childDim.width);
         ownDim.height += childDim.height;
      }
      Outp.sysOut("ownDim vor return für: " + element + " " + ownDim + SystemUtils.LINE_SEPARATOR);
      return ownDim;
   }

   /**
    * Moving the caret to 0 scrolls the text. invokeLater then resets the scroll bar after events
    * already queued, such as layout of newly loaded content.
    */
   public void goTop()
   {
      textPane.setCaretPosition(0);
      SwingUtilities.invokeLater(new Runnable()
      {

         @Override
         public void run()
         {
            getVerticalScrollBar().setValue(0);
         }
      });
   }

   /**
    * An empty selection at the document's end puts the caret there, which scrolls the last line
    * into view.
    */
   public void goBottom()
   {
      javax.swing.text.Document d = textPane.getDocument();
      textPane.select(d.getLength(), d.getLength());
   }

   public boolean isEditable()
   {
      return editable;
   }

   public void setEditable(boolean editable)
   {
      this.editable = editable;
      textPane.setEditable(editable);
   }

   /**
    * Any value other than Text, null included, installs the HTML kit. Changing the content type
    * replaces the document and drops its content.
    */
   private void setContentType(ContentType contentType)
   {
      this.contentType = contentType;
      if (contentType == ContentType.Text) textPane.setContentType("text/plain");
      else
      {
         textPane.setContentType("text/html");
      }
   }

   /**
    * True only for HTML. A null type therefore counts as not HTML, even though setContentType
    * gives it the HTML kit.
    */
   private boolean isHTML()
   {
      if (contentType == ContentType.HTML) return true;
      return false;
   }

   /**
    * All three layers become opaque, but only the text pane gets the color. The viewport and the
    * scroll pane paint their own default background wherever the text pane does not cover them.
    */
   public void setBackgroundColor(Color color)
   {
      textPane.setOpaque(true);
      this.setOpaque(true);
      this.getViewport().setOpaque(true);
      textPane.setBackground(color);
   }

   public void setFontSize(int fontSize)
   {
      Tools.setFontsize(textPane, fontSize);
   }

   /**
    * Keeps the current preferred height and changes only the width.
    */
   public void setPreferredWidth(int width)
   {
      textPane.setPreferredSize(new Dimension(width, textPane.getPreferredSize().height));
   }

   /**
    * RIGHT_TO_LEFT on the scroll pane puts the vertical bar on the left. setComponentOrientation
    * does not pass down to children, so the text still runs left to right. The 10-pixel left
    * border keeps the text clear of the 6-pixel bar.
    */
   public void setScrollbarLeft()
   {
      textPane.setBorder(new EmptyBorder(0, 10, 0, 0));
      getVerticalScrollBar().setPreferredSize(new Dimension(6, 0));
      this.setComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
   }

}
