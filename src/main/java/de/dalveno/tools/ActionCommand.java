package de.dalveno.tools;

/**
 * Diese Klasse ist die abstrakte Basisklasse für {@link AbstractAction}s,
 * welche die execute-Methode realisiert.
 *
 */
public abstract class ActionCommand {

  private final String name;
  /**
   * Set by ActionExt right before each execute(). It is null until the first event and afterwards
   * keeps the most recent source.
   */
  private Object source;

  public ActionCommand(String... name) {
    this.name = Tools.getOpt(name, "");
  }

  /** Diese Methode muss abstrakt implementiert werden. */
  public abstract void execute();

  /**
   * Liefert die Quelle des Ereignisses, das die Ausführung ausgelöst hat.
   */
  public Object getSource() {
    return source;
  }

  /**
   * Wird vor {@link #execute()} mit der Quelle des auslösenden Ereignisses
   * aufgerufen.
   *
   * @param object
   */
  protected void setSource(Object object) {
    source = object;
  }

  /**
   * Methode muss ggf. überschrieben werden, damit ein boolean-Wert zurückgegeben wird.
   */
  public boolean executeReturn() {
    // Returns false unless a subclass overrides it. execute() never calls it.
    return false;
  }

  public String getName() {
    return name;
  }
}
