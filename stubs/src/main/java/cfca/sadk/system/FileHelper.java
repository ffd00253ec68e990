/*
 * Stand-in for the PDF seal library cfca.sadk (not available here): file reading.
 */
package cfca.sadk.system;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

public class FileHelper {

    public static byte[] read(String path) throws IOException {
        return Files.readAllBytes(Paths.get(path));
    }
}
