// Stand-in for the host program's class: it is not part of this module.
package star.vis;

import star.base.neo.NeoSubject;

/**
 * Which kinds of scene entities a click selects (the scene selection filter). The *_BOX constants
 * are the positions of the filter's check boxes in the selection filter menu.
 */
public class SelectionSettings {
  public static final int VOLUME_GROUP_BOX = 0;
  public static final int VOLUME_BOX = 1;
  public static final int SURFACE_BOX = 2;
  public static final int CURVE_BOX = 3;
  public static final int POINT_BOX = 4;
  public static final int SKETCH_BOX = 5;
  public static final int REFERENCE_GEOMETRY_BOX = 6;

  /** Selecting one kind of entity only. */
  public enum SelectionMode {
    VolumeGroup, Volume, Surface, Curve, Point
  }

  private static final SelectionSettings _singleton = new SelectionSettings();
  private static final NeoSubject _changedObservable = new NeoSubject();

  private boolean _selectVolumeGroups;
  private boolean _selectVolumes = true;
  private boolean _selectSurfaces = true;
  private boolean _selectCurves = true;
  private boolean _selectPoints = true;
  private boolean _selectSketches = true;
  private boolean _selectReferenceGeometries = true;
  private boolean _selectCadFilters;

  public static SelectionSettings getSingleton() {
    return _singleton;
  }

  /** Told after the settings change (updateSelectionMenu, applySelectionMode). */
  public static NeoSubject getChangedObservable() {
    return _changedObservable;
  }

  public boolean getSelectVolumeGroups() {
    return _selectVolumeGroups;
  }

  public boolean getSelectVolumes() {
    return _selectVolumes;
  }

  public boolean getSelectSurfaces() {
    return _selectSurfaces;
  }

  public boolean getSelectCurves() {
    return _selectCurves;
  }

  public boolean getSelectPoints() {
    return _selectPoints;
  }

  public boolean getSelectSketches() {
    return _selectSketches;
  }

  public boolean getSelectReferenceGeometries() {
    return _selectReferenceGeometries;
  }

  public boolean getSelectCadFilters() {
    return _selectCadFilters;
  }

  /** Volumes and volume groups exclude each other. */
  public void setSelectVolumesCheckBox(boolean select) {
    _selectVolumes = select;
    if (select)
      _selectVolumeGroups = false;
  }

  public void setSelectVolumeGroupsCheckBox(boolean select) {
    _selectVolumeGroups = select;
    if (select)
      _selectVolumes = false;
  }

  public void setSelectSketchesCheckBox(boolean select) {
    _selectSketches = select;
  }

  public void setSelectReferenceGeometriesCheckBox(boolean select) {
    _selectReferenceGeometries = select;
  }

  public void setSelectCadFilters(boolean select) {
    _selectCadFilters = select;
  }

  public void setSelectSurfacesCheckBox(boolean select) {
    _selectSurfaces = select;
  }

  public void setSelectCurvesCheckBox(boolean select) {
    _selectCurves = select;
  }

  public void setSelectPointsCheckBox(boolean select) {
    _selectPoints = select;
  }

  /** Tells the observers that the settings changed. */
  public void updateSelectionMenu() {
    _changedObservable.notifyObservers();
  }

  /** Selects only the given kind of entity. */
  public void applySelectionMode(SelectionMode mode) {
    _selectVolumeGroups = mode == SelectionMode.VolumeGroup;
    _selectVolumes = mode == SelectionMode.Volume;
    _selectSurfaces = mode == SelectionMode.Surface;
    _selectCurves = mode == SelectionMode.Curve;
    _selectPoints = mode == SelectionMode.Point;
    updateSelectionMenu();
  }
}
