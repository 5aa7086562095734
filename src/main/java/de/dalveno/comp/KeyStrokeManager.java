/*
 * Gives components distinct mnemonic characters taken from their captions and installs them.
 * createKeyStrokes wraps every component in a CompAndStroke and assigns characters in three
 * passes. First come components with exactly one distinct letter, then letters found in only one
 * caption, then the first still free caption character for the rest. All passes claim characters
 * through the shared usedKeyStrokes set, which also persists across later calls, so one manager
 * never hands out a character twice. Components left without a character are reported on the error
 * output.
 */
package de.dalveno.comp;

import de.dalveno.tools.Outp;
import de.dalveno.tools.ProtAndOutpParams;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JLabel;

public class KeyStrokeManager
{
  /**
   * add() returning false means the character is taken, so one call both tests and claims it.
   */
  private final Set<Integer> usedKeyStrokes = new HashSet<Integer>();
  private final ArrayList<CompAndStroke> compsAndStrokes =
      new ArrayList<CompAndStroke>();

  public KeyStrokeManager() {}

  public void createKeyStrokes(ArrayList<JComponent> comps)
  {
    for (JComponent comp : comps)
    {
      // -1 marks a component that has no character yet.
      this.compsAndStrokes.add(new CompAndStroke(comp, -1));
    }// end for comp

    Set<Integer> alleBuchstaben = new HashSet<Integer>();
    for (Iterator<CompAndStroke> iterator = compsAndStrokes.iterator(); iterator.hasNext();)
    {
      CompAndStroke compAndStroke = iterator.next();
      alleBuchstaben.addAll(compAndStroke.buchstaben);
    }// end for CompAndStroke

    // 1. Stufe:
    for (int i = compsAndStrokes.size() - 1; i > -1; --i)
    {
      CompAndStroke compAndStroke = compsAndStrokes.get(i);

      // A caption with a single letter has the least choice, so it claims first; its letter then
      // leaves the pool.
      if (compAndStroke.hashSetSize == 1)
        if (createKeyStroke(compAndStroke)) alleBuchstaben.removeAll(compAndStroke.buchstaben);
    }// end for compsAndStrokes[1.Stufe]

    // 2. Stufe:
    ArrayList<Integer> buchstabenToRemove = new ArrayList<Integer>();
    for (Iterator<Integer> iterator1 = alleBuchstaben.iterator(); iterator1.hasNext();)
    {
      int buchst = iterator1.next();
      int anz = 0;
      CompAndStroke compAndStrokeSolo = null;

      for (int i = compsAndStrokes.size() - 1; i > -1; --i)
      {
        CompAndStroke compAndStroke = compsAndStrokes.get(i);

        // Counting stops at 2 because the letter is then no longer unique; e.g. captions "OK" and
        // "OFF" make K unique to the first and F to the second.
        if (compAndStroke.buchstaben.contains(buchst))
        {
          ++anz;
          compAndStrokeSolo = compAndStroke;
          if (anz > 1) break;
        }// end inner | for compsAndStrokes]
      }// end outer | for compsAndStrokes]

      if (anz == 1)
      {
        createKeyStroke(compAndStrokeSolo, buchst);
        buchstabenToRemove.add(buchst);
      }// end if anz == 1
    }// end for alleBuchstaben[2. Stufe]

    // Removed only after the loop, because removing from alleBuchstaben while iterating it would
    // throw ConcurrentModificationException.
    for (Integer buchstabeToRemove : buchstabenToRemove)
      alleBuchstaben.remove(buchstabeToRemove);

    // 3. Stufe:
    for (CompAndStroke compAndStroke : compsAndStrokes)
      createKeyStroke(compAndStroke);

    this.addKeyStrokesToComps();
  }// end createKeyStrokes()

  @SuppressWarnings("boxing")
  private void addKeyStrokesToComps()
  {
    for (CompAndStroke compAndStroke : this.compsAndStrokes)
    {
      JComponent comp = compAndStroke.comp;
      int keyStroke = compAndStroke.keyStroke;

      if (keyStroke > -1)
      {
        if (comp instanceof JLabel){
          ((JLabel) comp).setDisplayedMnemonic(keyStroke);
        }else if (comp instanceof AbstractButton){
          ((AbstractButton) comp).setMnemonic(keyStroke);
        }else if (comp instanceof LabelledEditAbstract){
          ((LabelledEditAbstract) comp).getLabel().setDisplayedMnemonic(keyStroke);
        }// end if else
      }else{
        Outp.sysErr("Kein Keystroke für " + compAndStroke.caption, ProtAndOutpParams.WITHCALLER);
      }// end if compAndStroke.keyStroke > -1

    }// end for CompAndStroke
  }// end addKeyStrokesToComps()

  private void createKeyStroke(CompAndStroke compAndStroke, int keyStroke)
  {
    // A taken character leaves the component unchanged.
    if (usedKeyStrokes.add(keyStroke)) compAndStroke.keyStroke = keyStroke;
  }// end createKeyStroke(CompAndStroke compAndStroke, int keyStroke)

  public boolean createKeyStroke(CompAndStroke compAndStroke)
  {
    if (compAndStroke.keyStroke > -1) return true;

    int keyStroke = -1;
    String caption = compAndStroke.caption;

    // erstes noch nicht vergebenes Zeichen der caption nehmen
    for (int i = 0; i < caption.length(); i++)
    {
      int tempKeyStroke = caption.charAt(i);
      if (usedKeyStrokes.add(tempKeyStroke))
      {
        compAndStroke.keyStroke = tempKeyStroke;
        keyStroke = tempKeyStroke;
        break;
      }// end if
    }// end for

    if (keyStroke > -1) return true;
    return false;
  }// end createKeyStroke(CompAndStroke compAndStroke)
}// class KeyStrokeManager
