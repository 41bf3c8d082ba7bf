// Stand-in for the AES cipher library that the app's stored ad unit ids are hidden with. No working
// decoder is written here: decrypt always throws, which its callers catch and log.
package org.crypto.aes;

import java.security.GeneralSecurityException;

public class AesCipher {

    public AesCipher(String key, int bits) {
    }

    public String decrypt(String text) throws GeneralSecurityException {
        throw new GeneralSecurityException("decryption is not available");
    }
}
