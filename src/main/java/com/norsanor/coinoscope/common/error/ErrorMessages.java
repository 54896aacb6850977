/*
 * Maps an exception to text a user can read. A static table links each known server exception
 * class to a string resource. getMessage tries that table first, then gives the connection-error
 * text for any IOException, and otherwise returns the exception's own message. The listing screens
 * use it, so a new server exception gets readable text only once its class is added to the table.
 */
package com.norsanor.coinoscope.common.error;

import android.content.Context;

import com.norsanor.coinoscope.R;
import com.norsanor.coinoscope.site.exception.AccountAlreadyExistsException;
import com.norsanor.coinoscope.site.exception.AccountNotFoundException;
import com.norsanor.coinoscope.site.exception.AccountNotValidatedException;
import com.norsanor.coinoscope.site.exception.InvalidEmailException;
import com.norsanor.coinoscope.site.exception.InvalidPasswordException;
import com.norsanor.coinoscope.site.exception.NoEmailException;
import com.norsanor.coinoscope.site.exception.NoPasswordException;
import com.norsanor.coinoscope.site.exception.PasswordQualityException;
import com.norsanor.coinoscope.site.exception.PasswordRestoreSendingFailedException;
import com.norsanor.coinoscope.site.exception.PasswordTooShortException;
import com.norsanor.coinoscope.site.exception.PasswordsDoNotMatchException;
import com.norsanor.coinoscope.site.exception.SessionExpiredException;
import com.norsanor.coinoscope.site.exception.SessionNotFoundException;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Readable texts for the server's errors; a failed connection has its own, anything else shows
 * its own message.
 */
public class ErrorMessages {

    /**
     * Keys are exact classes. The table is filled once in the static block and only read
     * afterwards.
     */
    private static final Map<Class<?>, Integer> MESSAGES = new HashMap<>();

    static {
        MESSAGES.put(NoEmailException.class, R.string.error_no_email);
        MESSAGES.put(InvalidEmailException.class, R.string.error_invalid_email);
        MESSAGES.put(NoPasswordException.class, R.string.error_no_password);
        MESSAGES.put(PasswordTooShortException.class, R.string.error_password_too_short);
        MESSAGES.put(PasswordQualityException.class, R.string.error_password_quality);
        MESSAGES.put(PasswordsDoNotMatchException.class, R.string.error_passwords_do_not_match);
        MESSAGES.put(AccountAlreadyExistsException.class, R.string.error_account_already_exists);
        MESSAGES.put(AccountNotFoundException.class, R.string.error_account_not_found);
        MESSAGES.put(InvalidPasswordException.class, R.string.error_invalid_password);
        MESSAGES.put(AccountNotValidatedException.class, R.string.error_account_not_validated);
        MESSAGES.put(SessionNotFoundException.class, R.string.error_session_not_found);
        MESSAGES.put(SessionExpiredException.class, R.string.error_session_expired);
        MESSAGES.put(PasswordRestoreSendingFailedException.class, R.string.error_password_restore_sending_failed);
    }

    public static String getMessage(Context context, Exception exception) {
        // The lookup uses getClass, so a subclass of a listed exception misses the table and falls
        // through to the later cases.
        Integer resId = MESSAGES.get(exception.getClass());
        // Checked after the table, so a listed class keeps its own text even if it is an
        // IOException. Any other IOException, e.g. a socket timeout, gets the connection text.
        if (resId == null && exception instanceof IOException) {
            resId = R.string.error_connection;
        }
        // Unmapped exceptions that are not IOExceptions show their raw message.
        return resId != null ? context.getString(resId) : exception.getMessage();
    }
}
