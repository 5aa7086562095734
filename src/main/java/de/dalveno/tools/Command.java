package de.dalveno.tools;

/**
 * Single-method callback taking an event source and any number of further arguments.
 */
public interface Command {
  
  public void execute(Object source, Object ... params);
  

}
