/*
 * Stand-in for the PDF seal library cfca.sadk (not available here): signature mechanisms.
 */
package cfca.sadk.system;

public class Mechanisms {
    public static final String M_SHA256_RSA = "SHA256withRSA";
    public static final String M_SM3_SM2 = "SM3withSM2";
}
