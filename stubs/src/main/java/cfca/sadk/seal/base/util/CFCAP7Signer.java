/*
 * Stand-in for the PDF seal library cfca.sadk (not available here): the asynchronous signer; after a
 * blank signature is created it holds the digest of the signed byte range.
 */
package cfca.sadk.seal.base.util;

import cfca.sadk.seal.base.bean.sign.SignInfoConfig;
import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class CFCAP7Signer {
    private final SignInfoConfig signInfo;
    private byte[] hashValue;

    public CFCAP7Signer(SignInfoConfig signInfo) {
        this.signInfo = signInfo;
    }
}
