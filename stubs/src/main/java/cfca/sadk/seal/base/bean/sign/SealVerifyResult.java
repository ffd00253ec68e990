/*
 * Stand-in for the PDF seal library cfca.sadk (not available here): the result of verifying a PDF.
 */
package cfca.sadk.seal.base.bean.sign;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class SealVerifyResult {
    private Boolean verifyResult;
}
