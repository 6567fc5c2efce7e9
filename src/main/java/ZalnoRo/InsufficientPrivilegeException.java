/*
 * Exception for SQLSTATE 42501 that passes the code 5 and that state to its base class, and
 * converts itself to a non-transient SQLException keeping message, state and cause.
 */
package ZalnoRo;

import java.sql.SQLException;
import java.sql.SQLNonTransientException;

/**
 * An exception that describes an insufficient privilege (SQLSTATE 42501).
 */
public class InsufficientPrivilegeException extends DatabaseException
{
    public InsufficientPrivilegeException( String message, String context )
    {
        super( 5, "42501", message, context, null );
    }
    public InsufficientPrivilegeException( String message, String context, Throwable cause )
    {
        super( 5, "42501", message, context, cause );
    }

 	/**
     * <p>
	 * Convert to a SQLException.
     * </p>
	 */
    @Override
	public  SQLException    toSqlException()
    {
        // A non-transient exception signals that retrying the same call will fail until the
        // privilege is changed.
        return new SQLNonTransientException( getMessage(), getSqlState(), getCause() );
    }
    
    
}
