/*
 * Stand-in for the PDF seal library cfca.sadk (not available here): a security provider named "BC"
 * that hands all its services on to Bouncy Castle (whose own provider class is final).
 */
package cfca.sadk.org.bouncycastle.jce.provider;

import java.security.Provider;

public class BouncyCastleProvider extends Provider {

    public BouncyCastleProvider() {
        super("BC", "1.0", "Bouncy Castle services");
        putAll(new org.bouncycastle.jce.provider.BouncyCastleProvider());
    }
}
