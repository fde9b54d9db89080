// Stand-in for the host program's class: it is not part of this module.
package star.coremodule.actions;

import java.awt.Component;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPopupMenu;
import star.coremodule.SceneSelectionFilterData;
import star.locale.annotation.StarAction;
import star.vis.SelectionSettings;

/**
 * The scene's selection filter: a toolbar button whose popup holds one check box per kind of
 * object, in the order of SceneSelectionFilterData.SceneSelectionType (the SelectionSettings box
 * indices). The boxes show and change the SelectionSettings and follow their changes.
 */
@StarAction(display = "Selection Filter")
public class SceneSelectionFilterAction extends SceneToolbarAction {
  private static final String[] LABELS = { SceneSelectionFilterData.BODY_GROUPS, SceneSelectionFilterData.BODIES,
    SceneSelectionFilterData.FACES, SceneSelectionFilterData.EDGES, SceneSelectionFilterData.VERTICES,
    SceneSelectionFilterData.SKETCHES, SceneSelectionFilterData.REFERENCE_GEOMETRY };
  private JButton _button = null;

  @Override
  public Component getToolbarPresenter() {
    if (_button == null) {
      SelectionSettings s = SelectionSettings.getSingleton();
      BooleanSupplier[] getters = { s::getSelectVolumeGroups, s::getSelectVolumes, s::getSelectSurfaces,
        s::getSelectCurves, s::getSelectPoints, s::getSelectSketches, s::getSelectReferenceGeometries };
      @SuppressWarnings("unchecked")
      Consumer<Boolean>[] setters = new Consumer[] { (Consumer<Boolean>) s::setSelectVolumeGroupsCheckBox,
        (Consumer<Boolean>) s::setSelectVolumesCheckBox, (Consumer<Boolean>) s::setSelectSurfacesCheckBox,
        (Consumer<Boolean>) s::setSelectCurvesCheckBox, (Consumer<Boolean>) s::setSelectPointsCheckBox,
        (Consumer<Boolean>) s::setSelectSketchesCheckBox, (Consumer<Boolean>) s::setSelectReferenceGeometriesCheckBox };
      _button = new JButton(getName());
      JPopupMenu menu = new JPopupMenu();
      JCheckBox[] boxes = new JCheckBox[LABELS.length];
      for (SceneSelectionFilterData.SceneSelectionType t : SceneSelectionFilterData.SceneSelectionType.values()) {
        int i = t.ordinal();
        boxes[i] = new JCheckBox(LABELS[i], getters[i].getAsBoolean());
        boxes[i].addActionListener(e -> {
          setters[i].accept(boxes[i].isSelected());
          s.updateSelectionMenu();
        });
        menu.add(boxes[i]);
      }
      SelectionSettings.getChangedObservable().addObserver((o, arg) -> {
        for (int i = 0; i < boxes.length; i++)
          boxes[i].setSelected(getters[i].getAsBoolean());
      });
      _button.setComponentPopupMenu(menu);
      _button.addActionListener(e -> performAction());
    }
    return _button;
  }

  @Override
  public void performAction() {
    JButton b = (JButton) getToolbarPresenter();
    b.getComponentPopupMenu().show(b, 0, b.getHeight());
  }
}
