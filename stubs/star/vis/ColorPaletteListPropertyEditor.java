// Stand-in for the host program's class: it is not part of this module.
package star.vis;

import java.beans.PropertyEditorSupport;

/** The property sheet editor of a colour palette property. */
public class ColorPaletteListPropertyEditor extends PropertyEditorSupport {
}
