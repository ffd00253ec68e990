/*
 * Stand-in for the PDF seal library cfca.sadk (not available here): an image appearance.
 */
package cfca.sadk.seal.base.bean.appearance;

public class GraphicAppearance extends AbstractAppearance {
}
