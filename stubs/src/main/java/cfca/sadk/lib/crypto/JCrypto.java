/*
 * Stand-in for the PDF seal library cfca.sadk (not available here): the crypto device registry.
 * Only the software device JSOFT_LIB exists.
 */
package cfca.sadk.lib.crypto;

import java.util.HashSet;
import java.util.Set;

public class JCrypto {
    public static final String JSOFT_LIB = "JSOFT_LIB";

    private static final JCrypto INSTANCE = new JCrypto();

    private final Set<String> initialized = new HashSet<>();

    public static JCrypto getInstance() {
        return INSTANCE;
    }

    public synchronized boolean initialize(String deviceName, Object param) {
        if (!JSOFT_LIB.equals(deviceName)) {
            throw new IllegalArgumentException("unknown crypto device: " + deviceName);
        }
        return initialized.add(deviceName);
    }

    public synchronized Session openSession(String deviceName) {
        if (!initialized.contains(deviceName)) {
            throw new IllegalStateException("crypto device not initialized: " + deviceName);
        }
        return new Session(deviceName);
    }
}
