package de.dalveno.tools;

/**
 * Diese Klasse ist die abstrakte Basisklasse für {@link AbstractAction}s,
 * welche die execute-Methode realisiert.
 *
 */
public abstract class ActionCommandWithPara {

  private final String name;

  public ActionCommandWithPara(String... name) {
    this.name = Tools.getOpt(name, "");
  }

  /** Diese Methode muss abstrakt implementiert werden. */
  public abstract void execute(Object source, Object... params);

  /**
   * Methode muss ggf. überschrieben werden, damit ein boolean-Wert zurückgegeben wird.
   */
  public boolean executeReturn() {
    // Default for subclasses that produce no boolean. Unlike ActionCommand, the source is not
    // stored but passed to execute.
    return false;
  }

  public String getName() {
    return name;
  }
}
