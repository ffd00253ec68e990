/*
 * Stand-in for the PDF seal library cfca.sadk (not available here): keyword search through
 * PDFBox's text extraction.
 */
package cfca.sadk.seal.base.util;

import cfca.sadk.com.itextpdf.kernel.geom.Rectangle;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.apache.pdfbox.text.TextPosition;

public class PDFUtil {

    /**
     * @return page number (1-based) to the rectangles (PDF points, y at the baseline) of each
     * occurrence of the keyword; empty if there is none
     */
    public static HashMap<Integer, List<Rectangle>> locationExtraction(InputStream in, String keyword)
            throws IOException {
        try (PDDocument doc = Loader.loadPDF(in.readAllBytes())) {
            return locate(doc, keyword);
        }
    }

    public static HashMap<Integer, List<Rectangle>> locate(PDDocument doc, String keyword) throws IOException {
        HashMap<Integer, List<Rectangle>> found = new HashMap<>();
        PDFTextStripper stripper = new PDFTextStripper() {
            @Override
            protected void writeString(String text, List<TextPosition> positions) {
                StringBuilder chars = new StringBuilder();
                List<TextPosition> owners = new ArrayList<>();
                for (TextPosition position : positions) {
                    for (char c : position.getUnicode().toCharArray()) {
                        chars.append(c);
                        owners.add(position);
                    }
                }
                for (int i = chars.indexOf(keyword); !keyword.isEmpty() && i >= 0; i = chars.indexOf(keyword, i + 1)) {
                    TextPosition start = owners.get(i);
                    TextPosition end = owners.get(i + keyword.length() - 1);
                    found.computeIfAbsent(getCurrentPageNo(), page -> new ArrayList<>()).add(new Rectangle(
                            start.getXDirAdj(), start.getPageHeight() - start.getYDirAdj(),
                            end.getXDirAdj() + end.getWidthDirAdj() - start.getXDirAdj(), start.getHeightDir()));
                }
            }
        };
        stripper.getText(doc);
        return found;
    }
}
