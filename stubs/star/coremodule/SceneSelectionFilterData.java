// Stand-in for the host program's class: it is not part of this module.
package star.coremodule;

import java.util.EnumMap;
import java.util.Map;

/** The kinds of objects a scene lets the user select, each with its label, state and hint. */
public class SceneSelectionFilterData {
  public enum SceneSelectionType { VolumeGroup, Volume, Surface, Curve, Point, Sketch, ReferenceGeometry }

  public static final String BODY_GROUPS = "Body Groups";
  public static final String BODIES = "Bodies";
  public static final String FACES = "Faces";
  public static final String EDGES = "Edges";
  public static final String VERTICES = "Vertices";
  public static final String SKETCHES = "Sketches";
  public static final String REFERENCE_GEOMETRY = "Reference Geometry";
  public static final String SELECT_BODY_GROUPS = "Select body groups";
  public static final String SELECT_BODIES = "Select bodies";
  public static final String SELECT_FACES = "Select faces";
  public static final String SELECT_EDGES = "Select edges";
  public static final String SELECT_VERTICES = "Select vertices";
  public static final String SELECT_SKETCHES = "Select sketches";
  public static final String SELECT_REFERENCE_GEOMETRY = "Select reference geometry";

  private final Map<SceneSelectionType, SelectionOptionData> _data = new EnumMap<>(SceneSelectionType.class);

  public void addSelectionData(SceneSelectionType type, SelectionOptionData data) {
    _data.put(type, data);
  }

  public class SelectionOptionData {
    private final String _label;
    private final boolean _selected;
    private final String _hint;

    public SelectionOptionData(String label, boolean selected, String hint) {
      _label = label;
      _selected = selected;
      _hint = hint;
    }
  }
}
