/*
 * Stand-in for the PDF seal library cfca.sadk (not available here): a session on a crypto device.
 */
package cfca.sadk.lib.crypto;

import lombok.Data;

@Data
public class Session {
    private final String deviceName;
}
