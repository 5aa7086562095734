/*
 * Watches a JSpinner (key VALUE) or a RangeSlider (keys VALUE and UPPER_VALUE) and forwards a
 * Swing change to an action only when a watched value really differs. The constructor stores a
 * first snapshot of the values. Each stateChanged takes a new snapshot and compares it key by key
 * with the stored one. Differing values go into both the stored snapshot and the changes map, and
 * the action then gets an ActionEvent whose source is that map. For any other component the
 * snapshots are empty and the action is never called.
 */
package de.dalveno.comp;

import de.dalveno.tools.Prot;
import de.dalveno.tools.ProtAndOutp;

import java.awt.event.ActionEvent;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JSpinner;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class ExtChangeListener implements ChangeListener
{
  public final static String UPPER_VALUE = "upperValue";
  public final static String VALUE = "value";

  private final HashMap<String, Object> lastValuesH;
  private final JComponent jComp;
  private final AbstractAction action;
  private final String compName;
  private final HashMap<String, Object> changes = new HashMap<String, Object>();

  @SuppressWarnings("boxing")
  public ExtChangeListener(JComponent jComp, AbstractAction action)
  {
    Prot.setProtLevelForClass(ProtAndOutp.Protlevel.SKIP);
    this.jComp = jComp;
    this.action = action;
    // A component without a name is identified by its toString() in log lines and in the event
    // command.
    compName = (jComp.getName() == null) ? jComp.toString() : jComp.getName();
    String protStr = compName;
    lastValuesH = this.getAktValues();

    for (Iterator<?> it = lastValuesH.entrySet().iterator(); it.hasNext();)
    {
      Map.Entry<?, ?> pair = (Map.Entry<?, ?>) it.next();
      protStr += " init. Value: " + pair.getKey() + " = " + pair.getValue();
    }// end for

    Prot.add(protStr);
  }// end ExtChangeListener()

  @SuppressWarnings("boxing")
  private HashMap<String, Object> getAktValues()
  {
    HashMap<String, Object> aktValues = new HashMap<String, Object>();

    //JSpinner:
    if (jComp instanceof JSpinner) aktValues.put(VALUE, ((JSpinner) jComp).getValue());

    //RangeSlider:
    if (jComp instanceof RangeSlider)
    {
      aktValues.put(VALUE, ((RangeSlider) jComp).getValue());
      aktValues.put(UPPER_VALUE, ((RangeSlider) jComp).getUpperValue());
    }// end if

    return aktValues;
  }// end getAktValues()

  @SuppressWarnings({"boxing"})
  @Override
  public void stateChanged(ChangeEvent e)
  {
    HashMap<String, Object> aktValues = this.getAktValues();
    // Cleared for each event, so the map handed out as the event source holds only this event's
    // changes; it is the same object every time and is refilled on the next event.
    changes.clear();
    String protStr = compName;
    boolean changed = false;
    
    // Only keys of the stored snapshot are walked; e.g. upper value 8→8 and value 3→5 puts only
    // VALUE=5 into changes.
    for (Iterator<Map.Entry<String, Object>> it = lastValuesH.entrySet().iterator(); it.hasNext();) 
    {
      Map.Entry<String, Object> pair = it.next();
      Object lastValue = pair.getValue();
      
      for (Iterator<Map.Entry<String, Object>> itAkt = aktValues.entrySet().iterator(); itAkt.hasNext();)
      {
        Map.Entry<String, Object> pairAkt = itAkt.next();
        
        if (pairAkt.getKey().equals(pair.getKey()))
        {// key stimmen (akt/last) überein, jetzt die values auf changed/ungleich prüfen:
          Object aktValue = pairAkt.getValue();
          protStr += " " + pair.getKey() + " = " +
              " (akt/last) <b>" + aktValue + "</b>/" + lastValue;
          
          // A stored null is never compared or replaced, so that key is never reported.
          if (lastValue != null)
          {
            if (!aktValue.equals(lastValue))
            {
              // Replacing the value of an existing key is not a structural change, so the running
              // iteration over lastValuesH is not broken.
              lastValuesH.put(pair.getKey(), aktValue);
              changes.put(pair.getKey(), aktValue);
              changed = true;
            }//end if !changed
          }//end if
        }//end if true
      }// for inner ItAkt
    }// for ItLast
    
    if (changed)
    {
      Prot.add ("<b>CHANGED</b> " + protStr);
      ActionEvent aE = new ActionEvent(getChanges(), ActionEvent.ACTION_PERFORMED, 
                                       compName + " changed");
      action.actionPerformed(aE);
    }//end if
    
  }// end stateChanged(...)
  
  private HashMap<String, Object>  getChanges() {  return changes; }
  

}// class ExtChangeListener
