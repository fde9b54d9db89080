// Stand-in for the host program's class: it is not part of this module.
package star.common.ui;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.beans.BeanInfo;

import star.coremodule.StarBeanNodeInstantiator;

/** The icon an object shows in the tree: the icon of its node. */
public class ObjectIconFactory {
  private static final ObjectIconFactory INSTANCE = new ObjectIconFactory();

  public static ObjectIconFactory getInstance() {
    return INSTANCE;
  }

  public Image getObjectIconImage(Object object) {
    try {
      Image icon = StarBeanNodeInstantiator.createNode(object).getIcon(BeanInfo.ICON_COLOR_16x16);
      if (icon != null) {
        return icon;
      }
    } catch (Exception e) {
      // no node for it: a blank icon
    }
    return new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);
  }
}
