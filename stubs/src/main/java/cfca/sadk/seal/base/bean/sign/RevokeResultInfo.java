/*
 * Stand-in for the PDF seal library cfca.sadk (not available here): the signature that a revoke took off.
 */
package cfca.sadk.seal.base.bean.sign;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class RevokeResultInfo {
    private String signFieldName;
}
