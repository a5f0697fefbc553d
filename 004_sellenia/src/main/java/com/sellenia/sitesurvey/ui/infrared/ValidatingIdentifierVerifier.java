/*
 * Checks typed infrared transmitter identifiers and, when they pass, creates a transmitter or
 * renames one through the command executor. verify normalizes the text, tests it in a fixed order
 * and records the outcome in a status field. getStatus reports that field until the next verify or
 * clearStatus. Both validateTo methods call verify first and return without changes unless the
 * status is CLEARED, so the rules live in one place.
 */
package com.sellenia.sitesurvey.ui.infrared;

import com.sellenia.entity.commands.AtomicOperationCommand;
import com.sellenia.sitesurvey.command.CommandExecutor;
import com.sellenia.sitesurvey.model.infrared.InfraredTransmitter;
import com.sellenia.sitesurvey.service.infrared.InfraredTransmitterService;
import com.sellenia.survey.model.map.Position;

public class ValidatingIdentifierVerifier
{
    public static enum IdentifierStatus
    {
        CLEARED( "Cleared" ), //$NON-NLS-1$
        DUPLICATE( "Duplicate" ), //$NON-NLS-1$
        MISSING( "Missing" ), //$NON-NLS-1$
        TOO_LONG( "Too Long" ), //$NON-NLS-1$
        INVALID( "Invalid" ); //$NON-NLS-1$

        private final String statusText;


        private IdentifierStatus(String statusText)
        {
            this.statusText = statusText;
        }

        /**
         * CLEARED is the only passing status; each other value names the first check that failed.
         */
        public boolean isValid()
        {
            return CLEARED.equals( this );
        }

        @Override
        public String toString()
        {
            return statusText;
        }
    }

    /**
     * Only its length of 12 characters is used, as the longest identifier accepted after
     * normalization.
     */
    public static final String AABBCCDDEEFF = "AABBCCDDEEFF"; //$NON-NLS-1$

    private final InfraredTransmitterService service;

    private final CommandExecutor commandExecutor;

    private IdentifierStatus status = IdentifierStatus.CLEARED;

    public ValidatingIdentifierVerifier(
        InfraredTransmitterService service,
        CommandExecutor commandExecutor)
    {
        this.service = service;
        this.commandExecutor = commandExecutor;
    }

    /**
     * Checks run in order and the first match wins: empty, longer than 12, already used, then not
     * parseable as hexadecimal. For example, "aa:bb:cc" becomes "AABBCC" and passes if unused.
     * "00-11-22-33-44-55-66" becomes 14 characters and is TOO_LONG. "GG" is DUPLICATE if that text
     * is in use, otherwise INVALID.
     */
    public boolean verify(String id)
    {
        clearStatus();

        String idCandidate = getTrimmedValue( id );

        if (idCandidate.length() == 0)
        {
            status = IdentifierStatus.MISSING;
        }
        else if (idCandidate.length() > AABBCCDDEEFF.length())
        {
            status = IdentifierStatus.TOO_LONG;
        }
        else if (service.isIdentifierAllreadyUsed( idCandidate ))
        {
            status = IdentifierStatus.DUPLICATE;
        }
        else
        {
            try
            {
                // The parsed value is discarded; only success matters. Twelve hex digits need at
                // most 48 bits, so an identifier that passed the length check cannot overflow a
                // long.
                Long.parseLong( idCandidate, 16 );
            }
            catch (NumberFormatException e)
            {
                status = IdentifierStatus.INVALID;
            }
        }
        return status.isValid();
    }

    public IdentifierStatus getStatus()
    {
        return status;
    }

    public void clearStatus()
    {
        status = IdentifierStatus.CLEARED;
    }

    /**
     * Removes each colon and hyphen, then surrounding whitespace, then upper-cases, so "aa-bb" and
     * "AA:BB" normalize alike; a null identifier throws NullPointerException. Applying it twice
     * gives the same text as applying it once, so the validateTo methods can normalize before
     * verify normalizes again.
     */
    public String getTrimmedValue(String identifier)
    {
        return identifier.replace( ":", "" ).replace( "-", "" ).trim().toUpperCase(); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    }

    public void validateTo(
        final String id,
        final Position position)
    {
        verify( getTrimmedValue( id ) );
        if (!status.isValid())
        {
            return;
        }
        // The creation runs inside an AtomicOperationCommand handed to the executor. The
        // identifier is normalized again when the command runs, which yields the same text that
        // verify checked.
        AtomicOperationCommand command = new AtomicOperationCommand( new Runnable()
        {
            @Override
            public void run()
            {
                service.newIntrafredTransmitter( position, getTrimmedValue( id ) );
            }
        } );

        // Nothing here changes the status after the command is handed over, so it stays CLEARED
        // whatever the command does.
        commandExecutor.executeIgnoringException( command );
    }

    /**
     * Renaming goes through the same checks as creation. The identifier is set on the transmitter
     * inside a command rather than directly, so the change runs under the executor.
     */
    public void validateTo(final String identifierCandidate, final InfraredTransmitter infraredTransmitter)
    {
        verify( getTrimmedValue( identifierCandidate ) );
        if (!status.isValid())
        {
            return;
        }
        AtomicOperationCommand command = new AtomicOperationCommand( new Runnable()
        {
            @Override
            public void run()
            {
                infraredTransmitter.setIdentifier( getTrimmedValue( identifierCandidate ) );
            }
        } );

        commandExecutor.executeIgnoringException( command );
    }

}
