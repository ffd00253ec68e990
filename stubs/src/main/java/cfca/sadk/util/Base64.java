/*
 * Stand-in for the PDF seal library cfca.sadk (not available here): Base64, which is Bouncy Castle's.
 */
package cfca.sadk.util;

public class Base64 extends org.bouncycastle.util.encoders.Base64 {
}
