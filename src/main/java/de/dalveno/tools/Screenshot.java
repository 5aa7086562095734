package de.dalveno.tools;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

/* -----------------------------------------------------------------------------
 * Class Name:  Screenshot
 * Description: Erzeugt einen Screenshot von Komponente bz. des gesamt Bildschirms
 * -----------------------------------------------------------------------------
 */
public final class Screenshot {

  /**
   * Default target inside Constants.DEFAULT_VERZ. Each overload passes it through
   * FileUtils.renamedFileNameIfExists before use.
   */
  private static final String DEFAULT_FILENAME = Constants.DEFAULT_VERZ + "screenshot.jpg";

  private Screenshot() {
    // NOP, class must not be instantiated
  }

  // ---------------------------------------------------------------------------
  /**
   * macht einen Screenshot von screen
   *
   * @param aScreen - der anzufertigende Bereich
   * @param aFileName - der Name (mit vollständigem Pfad) des anzufertigenden
   *          Screenshots
   * @return true, wenn der Screenshot erfolgreich durchgeführt wurde, false
   *         sonst
   */
  public static boolean screenshot(Rectangle aScreen, String... aFileName) {
    // Java evaluates arguments eagerly, so renamedFileNameIfExists runs even when the caller
    // supplies a file name.
    String fileName = Tools.getOpt(aFileName, FileUtils.renamedFileNameIfExists(DEFAULT_FILENAME)); // Prüfung
                                                                                                    // auf
                                                                                                    // OptParams
    try {
      // Bildschirm screen als Bilddatei abspeichern
      BufferedImage bi = new Robot().createScreenCapture(aScreen);
      // Always written as JPEG, whatever extension fileName carries.
      ImageIO.write(bi, "jpg", new File(fileName));
      Outp.sysOutF("Screenshot gespeichert als %s", fileName);
      return true;
    }
    catch (Exception e) {
      Outp.sysOutF("Speichern des Screenshots mißlungen (%s): %s", e.getLocalizedMessage(), fileName);
      return false;
    }
  }

  /**
   * Captures into memory without writing a file. Returns null on any failure, so callers must
   * check the result.
   */
  public static BufferedImage screenshotToBufferedImage(Rectangle aScreen) {
    try {
      return (new Robot().createScreenCapture(aScreen));
    }
    catch (Exception e) {
      Outp.sysOutF("Speichern des Screenshots mißlungen: %s", e.getLocalizedMessage());
      return null;
    }
  }

  // ---------------------------------------------------------------------------
  /**
   * macht einen Screenshot nur des sichtbaren Bereichs
   *
   * @param aFileName - der Name (mit vollständigem Pfad) des anzufertigenden
   *          Screenshots (optional, default: in Constants.DEFAULT_VERZ unter dem
   *          dateinamen screenshot.jpg)
   * @return true, wenn der Screenshot erfolgreich durchgeführt wurde, false
   *         sonst
   */
  public static boolean screenshot(String... aFileName) {
    String fileName = Tools.getOpt(aFileName, FileUtils.renamedFileNameIfExists(DEFAULT_FILENAME)); // Prüfung
                                                                                                    // auf
                                                                                                    // OptParams
    Rectangle area = new Rectangle(Toolkit.getDefaultToolkit().getScreenSize());
    // The area starts at (0,0) with the default toolkit's screen size. The resolved name is passed
    // on as the single optional argument, so both overloads write the same file.
    return screenshot(area, fileName);
  }

  /**
   * Draws the component itself via paint instead of reading screen pixels. Saves as PNG whatever
   * the extension. Returns the file name on success and null on failure.
   */
  public static String screenshot(Component comp, String... aFileName) {
    // Gespeichert wird PNG, daher auch der Standardname mit png
    String fileName = Tools.getOpt(aFileName, FileUtils.renamedFileNameIfExists(FileUtils.replaceExtension(DEFAULT_FILENAME, "png")));

    Rectangle rect = comp.getBounds();

    BufferedImage captureImage;
    try {
      String format = "png";
      // The BufferedImage constructor throws IllegalArgumentException for a width or height of 0,
      // e.g. a component not yet laid out. Here that is caught below and yields null.
      captureImage = new BufferedImage(rect.width, rect.height, BufferedImage.TYPE_INT_ARGB);
      comp.paint(captureImage.createGraphics());
      ImageIO.write(captureImage, format, new File(fileName));
      String compName = comp.getName();
      if (compName == null) {
        Outp.sysOutF("Screenshot gespeichert als %s", fileName);
      }
      else {
        Outp.sysOutF("Screenshot von %s gespeichert als %s", compName, fileName);
      }

      return fileName;
    }
    catch (Exception e) {
      Outp.sysErrF("Speichern des Screenshots mißlungen (%s): %s", e.getLocalizedMessage(), fileName);
      return null;
    }
  }

  /**
   * Same rendering as above but with no catch: a zero-sized component throws
   * IllegalArgumentException to the caller.
   */
  public static BufferedImage captureToImage(Component comp) {
    Rectangle rect = comp.getBounds();

    BufferedImage captureImage;

    captureImage = new BufferedImage(rect.width, rect.height, BufferedImage.TYPE_INT_ARGB);
    comp.paint(captureImage.createGraphics());
    return captureImage;
  }

  /**
   * Returns the component as PNG-encoded bytes. Only IOException is caught, so a zero-sized
   * component still throws.
   */
  public static byte[] captureComponent(Component comp) {
    Rectangle rect = comp.getBounds();

    ByteArrayOutputStream baos = new ByteArrayOutputStream();

    BufferedImage captureImage;
    // Starts as the empty array, so an IOException yields a zero-length result rather than null.
    byte[] imageBytes = baos.toByteArray();
    try {
      String format = "png";
      captureImage = new BufferedImage(rect.width, rect.height, BufferedImage.TYPE_INT_ARGB);
      comp.paint(captureImage.getGraphics());
      ImageIO.write(captureImage, format, baos);
      imageBytes = baos.toByteArray();
      String compName = comp.getName();
      if (compName == null) {
        Outp.sysOut("Screenshot gespeichert");
      }
      else {
        Outp.sysOutF("Screenshot von %s gespeichert", compName);

      }
      System.out.printf("The screenshot of %s was saved!", comp.getName());
    }
    catch (IOException ex) {
      System.err.println(ex);
    }
    return imageBytes;
  }

}
