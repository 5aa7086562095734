/*
 * Runtime exception that carries a composed message, an SQL error code, the wrapped exception and
 * a quit-on-locked flag. The static factory builds the message by walking nested causes: the cause
 * chain of a proxy's undeclared throwable, or the chained exceptions of an SQLException. The error
 * code comes from the last SQLException visited. Any other exception adds only its own message.
 */
package de.dalveno.tools;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.UndeclaredThrowableException;
import java.sql.SQLException;

/** Die Returnwerte werden hier berücksichtigt, also immer die ursprüngliche SQL-Exception berücksichtigt */
public class ExceptionExt extends RuntimeException {
    private static final long serialVersionUID = 1L;

    /**
     * The wrapped exception is kept only here and is not handed to the superclass, so getCause()
     * returns null; callers must use getE().
     */
    private Exception         e;
    private String            message;

    private int               errorCode;
    private boolean           quitOnLocked;

    public static final String DATABASE_IS_LOCKED = "database is locked";

    public ExceptionExt(final Exception _e, final String _message, final int _errorCode, final boolean _quitOnLocked) {
        e = _e;
        message = _message;
        errorCode = _errorCode;
        quitOnLocked = _quitOnLocked;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(final int _errorCode) {
        errorCode = _errorCode;
    }

    public boolean isQuitOnLocked() {
        return quitOnLocked;
    }

    public void setQuitOnLocked(final boolean _quitOnLocked) {
        quitOnLocked = _quitOnLocked;
    }

    public Exception getE() {
        return e;
    }

    public void setE(final Exception _e) {
        e = _e;
    }

    /**
     * Returns the composed message field, because no message is ever passed to the superclass
     * constructor.
     */
    @Override
    public String getMessage() {
        return message;
    }

    public void setMessage(final String _message) {
        message = _message;
    }

    public static ExceptionExt createExceptionExt(
            final Exception _e,
            final boolean _quitOnLocked,
            final String... _message) {
        final StringBuilder sb = new StringBuilder();
        // Stays -1 when no SQLException is found anywhere in the chain.
        int error = -1;
        boolean quitOnLocked = _quitOnLocked;

        // Only the first message argument is used. For example, ("Speichern") starts the text as
        // "Speichern <br>", and no argument starts it as "<br>".
        sb.append(_message.length > 0 ? _message[0] + " " : "").append("<br>");

        if (_e != null) {
            if (_e instanceof UndeclaredThrowableException) {
                UndeclaredThrowableException ute = (UndeclaredThrowableException)_e;
                Throwable undeclaredThrowable = ute.getUndeclaredThrowable();
                // Every SQLException in the chain overwrites error, so the deepest one wins.
                // InvocationTargetException links add no text but are still followed through
                // getCause.
                while (undeclaredThrowable != null) {
                    if (undeclaredThrowable instanceof SQLException) {
                        SQLException sqlEx = (SQLException)undeclaredThrowable;
                        System.err.println(sqlEx);
                        sb.append(sqlEx.getMessage());
                        error = sqlEx.getErrorCode();
                    } else if (!(undeclaredThrowable instanceof InvocationTargetException)) {
                        sb.append("Cause: " + undeclaredThrowable).append("<br>");
                    }
                    undeclaredThrowable = undeclaredThrowable.getCause();
                }
            } else if (_e instanceof SQLException) {
                SQLException sqlEx = (SQLException)_e;
                // A locked database only forces quitOnLocked to true; no SQL details or error code
                // are added in that case.
                if (sqlEx.getMessage().contains(DATABASE_IS_LOCKED)) {
                    quitOnLocked = true;
                } else {
                    // Iterating an SQLException visits the chained exceptions and their causes.
                    // Each SQLException visited gets its own cause chain appended.
                    for (Throwable exception : sqlEx) {
                        if (exception instanceof SQLException) {
                            System.err.println(exception);
                            sb.append(exception.getMessage()).append("<br>");
                            // Overwritten for each chained SQLException, so the last one's code is
                            // kept.
                            error = ((SQLException)exception).getErrorCode();

                            Throwable cause = exception.getCause();

                            while (cause != null) {
                                sb.append("Cause: " + cause).append("<br>");
                                cause = cause.getCause();
                            }
                        }
                    }
                }
            } else {
                // Other exception types contribute their message alone, without their causes, and
                // the error code stays -1.
                sb.append(_e.getMessage());
            }
        }
        return new ExceptionExt(_e, sb.toString(), error, quitOnLocked);
    }

}
