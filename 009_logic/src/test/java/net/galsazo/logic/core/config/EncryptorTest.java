/*
 * Checks that Encryptor.encrypt produces text that differs from its input and that decrypt turns
 * back into that input, and that decrypt throws IOException for text that encrypt did not produce.
 */
package net.galsazo.logic.core.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.IOException;

import org.junit.jupiter.api.Test;

class EncryptorTest {

    @Test
    void encryptedSecretDecryptsToTheSameText() throws IOException {
        String secret = Encryptor.encrypt("s3cret");
        assertNotEquals("s3cret", secret);
        assertEquals("s3cret", Encryptor.decrypt(secret));
    }

    @Test
    void plainTextIsRefusedAsAnEncryptedSecret() {
        assertThrows(IOException.class, () -> Encryptor.decrypt("not-encrypted"));
    }
}
