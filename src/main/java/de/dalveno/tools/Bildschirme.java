/*
 * Collects the connected screens once, on first use, into a static list sorted left to right by X
 * origin, and answers size and position queries from it. Widths and heights come from each
 * device's display mode, origins from its default configuration bounds. The default screen's size
 * is cached separately in two fields, and the centering methods combine these sizes with a
 * window's preferred size to place it.
 */
package de.dalveno.tools;

import java.awt.Dimension;
import java.awt.DisplayMode;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.util.ArrayList;
import java.util.Comparator;

import javax.swing.JFrame;

/**
 * Ermittelt aktuelle Daten über die angeschlossenen Bildschirme
 *
 */
public class Bildschirme {

  /**
   * Filled lazily by get and never refreshed, so screens attached or removed later are not seen.
   */
  private static ArrayList<Bildschirm> bildschirme;
  final static GraphicsEnvironment ge            = GraphicsEnvironment.getLocalGraphicsEnvironment ();
  /**
   * Read once when the class loads.
   */
  final static GraphicsDevice[]    gs            = ge.getScreenDevices ();
  /**
   * Zero means not yet read; getDefaultWidthAndHeight fills these on demand.
   */
  private static int               defaultScreenDeviceWidth;
  private static int               defaultScreenDeviceHeight;

  private Bildschirme () {

  }

  /**
   * Synchronized so concurrent first callers build the list only once; later calls return the same
   * list object.
   */
  public static synchronized ArrayList<Bildschirm> get () {
    if (bildschirme == null) {
      bildschirme = new ArrayList<Bildschirm> ();

      int breite;
      int hoehe;
      getDefaultWidthAndHeight ();

      int anzBildschirme = gs.length;
      int i;
      for (i = 0; i < anzBildschirme; i++) {
        GraphicsDevice graphicsDevice = gs[i];
        // Only the origin of these bounds is kept; the size is taken from the display mode below.
        Rectangle bounds = graphicsDevice.getDefaultConfiguration ().getBounds ();
        String idStr = graphicsDevice.getIDstring ();
        DisplayMode dm = graphicsDevice.getDisplayMode ();
        breite = dm.getWidth ();
        hoehe = dm.getHeight ();
        bildschirme.add (new Bildschirm (idStr, breite, hoehe, bounds.x, bounds.y, graphicsDevice));
      }
      // Sorting by X origin puts the leftmost screen first, which getActualScreenDevice relies on
      // when it scans for the first right edge past a position.
      bildschirme.sort (new Comparator<Bildschirm> () {
        @Override
        public int compare (Bildschirm bs1, Bildschirm bs2) {
          return (bs1.boundsX - bs2.boundsX);
        }
      });
    }
    return bildschirme;
  }

  private static void getDefaultWidthAndHeight () {
    // Each dimension is read only while still zero, so the first call fixes both values.
    if (defaultScreenDeviceWidth == 0) {
      defaultScreenDeviceWidth = ge.getDefaultScreenDevice ().getDisplayMode ().getWidth ();
    }
    if (defaultScreenDeviceHeight == 0) {
      defaultScreenDeviceHeight = ge.getDefaultScreenDevice ().getDisplayMode ().getHeight ();
    }
  }

  /**
   * Ermittelt, ob ein Bildschirm mit {@code idString} angeschlossen ist
   *
   * @param idString
   * @return {@code true}, wenn ja
   */
  public static boolean bildschirmExists (String idString) {
    // Ensures the list exists before it is scanned.
    get ();
    for (Bildschirm bildschirm : bildschirme) {
      if (bildschirm.getIdStr ().contentEquals (idString)) return true;
    }
    return false;
  }

  /**
   * @return Array aller angeschlossenen Bildschirme
   */
  public static String[] getAsStringArray (Boolean... useNBSP) {
    get ();
    ArrayList<String> bildschirmeAsArray = new ArrayList<String> ();
    // Non-breaking spaces are the default when no flag is passed.
    boolean doUseNBSP = Tools.getOpt (useNBSP, true);
    for (Bildschirm bildschirm : bildschirme) {
      if (doUseNBSP) {
        bildschirmeAsArray.add (bildschirm.toString ().replace (' ', Constants.NBSP));
      } else {
        bildschirmeAsArray.add (bildschirm.toString ());
      }
    }
    return bildschirmeAsArray.toArray (new String[bildschirmeAsArray.size ()]);
  }

  /**
   * Immutable snapshot of one device; only get creates instances.
   */
  public static class Bildschirm {
    private final String         idStr;
    private final int            breite;
    private final int            hoehe;
    private final int            boundsX;
    private final int            boundsY;
    private final GraphicsDevice graphicsDevice;

    private Bildschirm (String idStr,
                        int breite,
                        int hoehe,
                        int xPos,
                        int yPos,
                        GraphicsDevice graphicsDevice) {
      this.idStr = idStr;
      this.breite = breite;
      this.hoehe = hoehe;
      this.boundsX = xPos;
      this.boundsY = yPos;
      this.graphicsDevice = graphicsDevice;
    }

    public String getIdStr () {
      return idStr;
    }

    public int getBreite () {
      return breite;
    }

    public int getHoehe () {
      return hoehe;
    }

    public int getBoundsX () {
      return boundsX;
    }

    public int getBoundsY () {
      return boundsY;
    }

    public GraphicsDevice getGraphicsDevice () {
      return graphicsDevice;
    }

    @Override
    public String toString () {
      // Pads the ID to 20 characters and each number to 4, giving aligned columns, e.g. "Breite:
      // 1920 Höhe: 1080".
      return String.format ("idStr: %-20s Breite: %4d Höhe: %4d X-Pos: %4d Y-Pos: %4d", idStr, breite, hoehe, boundsX, boundsY);
    }
  }

  public static int getDefaultScreenDeviceWidth () {
    getDefaultWidthAndHeight ();
    return defaultScreenDeviceWidth;
  }

  public static int getDefaultScreenDeviceHeight () {
    getDefaultWidthAndHeight ();
    return defaultScreenDeviceHeight;
  }

  /**
   * @return 0, wenn kein passender Bildschirm gefunden wurde
   */
  public static int getWidthOfActualScreenDevice (int horzPos) {
    // Zero signals that horzPos lies right of every screen.
    Bildschirm bildschirm = getActualScreenDevice (horzPos);
    if (bildschirm != null) return bildschirm.breite;
    return 0;
  }

  /**
   * @return 0, wenn kein passender Bildschirm gefunden wurde
   */
  public static int getHeightOfActualScreenDevice (int horzPos) {
    Bildschirm bildschirm = getActualScreenDevice (horzPos);
    if (bildschirm != null) return bildschirm.hoehe;
    return 0;
  }

  /**
   * Matches the frame's current device by ID string; an ID not in the list leaves both sizes 0,
   * while a null frame falls back to the default screen.
   */
  public static Dimension getDimOfActualScreenDevice (JFrame rootFrame) {
    Dimension retVal = new Dimension ();
    if (rootFrame != null) {

      String id = rootFrame.getGraphicsConfiguration ().getDevice ().getIDstring ();
      if (bildschirme == null) {
        get ();
      }
      for (Bildschirm bildschirm : bildschirme) {
        if (bildschirm.idStr.equals (id)) {
          retVal.width = bildschirm.breite;
          retVal.height = bildschirm.hoehe;
        }
      }
      return retVal;
    } else {
      retVal.width = Bildschirme.getDefaultScreenDeviceWidth ();
      retVal.height = Bildschirme.getDefaultScreenDeviceHeight ();
      return retVal;
    }
  }

  /**
   * Zentriert das JFrame auf den Bildschirm, an dem es angedockt ist
   *
   * @param rootFrame
   */
  public static void centerOnScreen (JFrame rootFrame) {
    if (rootFrame != null) {
      Dimension screenDim = getDimOfActualScreenDevice (rootFrame);
      Dimension frameDim = rootFrame.getPreferredSize ();
      // Ursprung des eigenen Bildschirms, z. B. x = 1920 für einen zweiten rechts vom ersten
      Rectangle bounds = rootFrame.getGraphicsConfiguration ().getBounds ();
      // Uses the preferred size. A frame wider than the screen gets a negative offset, e.g.
      // screen 1920 and frame 2000 gives x = -40 on the primary screen.
      Point p = new Point (bounds.x + (screenDim.width - frameDim.width) / 2,
                           bounds.y + (screenDim.height - frameDim.height) / 2);
      rootFrame.setLocation (p);
    }
  }

  /**
   * Zentriert das Fenster auf dem Standardbildschirm
   *
   * @param window
   */
  public static void centerOnScreen (Window window) {
    // Always centers on the default screen with origin 0,0, e.g. screen 1920x1080 and window
    // 800x600 give location (560, 240).
    if (window != null) {
      Dimension screenDim = getDimOfActualScreenDevice (null);
      Dimension frameDim = window.getPreferredSize ();
      Outp.sysOut (screenDim);
      Outp.sysOut (frameDim);
      Point p = new Point ((screenDim.width - frameDim.width) / 2,
                           (screenDim.height - frameDim.height) / 2);
      window.setLocation (p);
    }
  }

  /**
   * Returns the leftmost screen whose right edge, origin plus display width, lies past horzPos;
   * the vertical position is ignored. With screens at x = 0 width 1920 and x = 1920 width 2560,
   * horzPos 2000 fails 2000 < 1920 but passes 2000 < 4480 and yields the second; 5000 yields null,
   * and any negative value the first.
   */
  public static synchronized Bildschirm getActualScreenDevice (int horzPos) {
    if (bildschirme == null) {
      bildschirme = get ();
    }
    for (Bildschirm bildschirm : bildschirme) {
      if (horzPos < bildschirm.breite + bildschirm.boundsX) return bildschirm;
    }
    return null;
  }
}
