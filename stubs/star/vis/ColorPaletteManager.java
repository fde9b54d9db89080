// Stand-in for the host program's class: it is not part of this module.
package star.vis;

import java.util.ArrayList;
import java.util.List;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.ClientServerObjectManager;

/** The colour palettes of a simulation. */
public class ColorPaletteManager extends ClientServerObjectManager<ColorPalette> {

  public ColorPaletteManager(ClientServerObjectKey key) {
    super(key);
  }

  public List<ColorPalette> getColorPalettes() {
    return new ArrayList<>(getObjects());
  }
}
