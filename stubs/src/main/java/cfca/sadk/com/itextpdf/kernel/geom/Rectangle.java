/*
 * Stand-in for the PDF seal library cfca.sadk (not available here): a rectangle in PDF points.
 */
package cfca.sadk.com.itextpdf.kernel.geom;

import lombok.Data;

@Data
public class Rectangle {
    private float x;
    private float y;
    private float width;
    private float height;

    public Rectangle(float x, float y, float width, float height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public Rectangle(float width, float height) {
        this(0, 0, width, height);
    }
}
