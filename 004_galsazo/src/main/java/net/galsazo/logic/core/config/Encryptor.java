/*
 * Wraps one shared Jasypt password-based string encryptor, set up once when the class loads, for
 * encrypting and decrypting configuration passwords.
 */
package net.galsazo.logic.core.config;

import java.io.IOException;

import org.jasypt.encryption.pbe.PBEStringEncryptor;
import org.jasypt.encryption.pbe.StandardPBEStringEncryptor;
import org.jasypt.exceptions.EncryptionOperationNotPossibleException;

public class Encryptor {

    private static PBEStringEncryptor encryptor = new StandardPBEStringEncryptor();

    static {
        // fixed password, so decryption needs no user input
        encryptor.setPassword("ENCRYPTION_PASSWORD_PLACEHOLDER");
    }

    public static String encrypt(String message) {
        return encryptor.encrypt(message);
    }

    public static String decrypt(String encryptedMessage) throws IOException {
        try {
            return encryptor.decrypt(encryptedMessage);
        } catch (EncryptionOperationNotPossibleException e) {
            // Turns Jasypt's failure into an IOException so Config's loading paths report it like
            // a read error, with the input in the message.
            throw new IOException(String.format("Decryption of supplied input is impossible. Input '%s' is not an encrypted text.", encryptedMessage), e);
        }
    }

}
