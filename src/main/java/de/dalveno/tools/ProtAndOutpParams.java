package de.dalveno.tools;

public enum ProtAndOutpParams {
    WITHTIMESTAMP(null),
    WITHCALLER(null),
    // Merker: prot ja/nein
    WITHPROT(null),
    // Merker: Konsole stdOut ja/nein
    SYSOUT(null),
    // Merker: Konsole stdErr ja/nein
    // SYSERR -> Zusatzmerker: Rot einfärben
    SYSERR(null),
    MINI(null),
    MIDI(null),
    MAXI(null),
    SKIP(null),
    FORCE(null),
    // Titel
    TITEL(null),
    // Einrückweite in Blanks
    EINRUECKUNG(null),
    // Namen
    NAME(null);

    /**
     * Every constant starts with a null value.
     */
    ProtAndOutpParams(Object value) {
        this.value = value;
    }

    /**
     * value and v do the same thing. They set state on the shared constant and return it for
     * inline use, so the value persists for all later users.
     */
    public ProtAndOutpParams value(Object aValue) {
        value = aValue;
        return this;
    }

    public ProtAndOutpParams v(Object aValue) {
        value = aValue;
        return this;
    }

    public Object getValue() {
        return value;
    }

    @Override
    public String toString() {
        return name() + " (" + value + ")";
    }

    private Object value;

}
