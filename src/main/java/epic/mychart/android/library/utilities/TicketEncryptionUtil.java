package epic.mychart.android.library.utilities;

import com.brivitra.patientengagement.authentication.login.models.AuthenticateResponse;
import com.brivitra.patientengagement.core.utilities.EncryptionUtil;

/**
 * Applies the server-selected ticket encryption before the ticket is used.
 */
public final class TicketEncryptionUtil {
    /**
     * Encrypt a ticket with the ticket encryption method supplied.
     *
     * @param ticket The ticket to encrypt
     * @param ticketEncryptionMethod The encryption method to use, if none, no encryption will happen
     *
     * @return The ticket with encryption applied based on the supplied encryption method
     */
    public static String encryptTicket(final String ticket, final AuthenticateResponse.TicketEncryptionMethod ticketEncryptionMethod) {
        // No method means the ticket is returned unencrypted.
        if (ticketEncryptionMethod == null) {
            return ticket;
        }

        switch (ticketEncryptionMethod) {
            case AES128_ENCRYPTION:
                return EncryptionUtil.encrypt(ticket, EncryptionUtil.WP_SCRAMBLE_KEY);
            // Any method other than AES128_ENCRYPTION also leaves the ticket unchanged.
            default:
                return ticket;
        }
    }
}
