/*
 * Stand-in for the PDF seal library cfca.sadk (not available here): how and where the seal image is placed.
 * Coordinates are PDF points; page numbers are 1-based (0 or less: the first page); with
 * centerCoordinate the rectangle's x/y is the seal's centre; width/height 0 mean the image's size.
 */
package cfca.sadk.seal.base.bean.appearance;

import cfca.sadk.com.itextpdf.kernel.geom.Rectangle;
import lombok.Data;

@Data
public abstract class AbstractAppearance {
    private String signFieldName;
    private int pageNum;
    private int startPageNum;
    private int endPageNum;
    private Rectangle rectangle;
    private boolean centerCoordinate;
    private byte[] stamperSr;
    private float transparency = 1f;
    private String reason;
    private String location;
    private int gSBlendMode;
    private float firstPagePercent;
    private float lastPagePercent;
    private boolean moveCrossPosition;
    private int crossPageStyle;
    private String imageFormat;
    private int crossPageRangeOption;
    private int dpi;

    public void setCenterCoordinate() {
        this.centerCoordinate = true;
    }
}
