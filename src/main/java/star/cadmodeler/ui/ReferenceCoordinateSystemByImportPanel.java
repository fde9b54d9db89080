/*
 * Editor panel that creates or edits a reference coordinate system imported from an existing
 * simulation coordinate system. makePanel fills a combo box with the lab system's local coordinate
 * systems, minus those the feature manager exports, and every selection change refreshes the
 * preview. validateInput asks the feature whether the selection is usable, computePreview sends it
 * to the preview, and updateFeature stores it in the feature.
 */
package star.cadmodeler.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.logging.Level;

import javax.swing.JPanel;

import star.base.neo.NeoGui;
import star.base.neo.NeoProperty;
import star.cadmodeler.Feature;
import star.cadmodeler.FeatureManager;
import star.cadmodeler.ReferenceCoordinateSystemByImport;
import star.cadmodeler.ReferenceCoordinateSystemPreview;
import star.common.CoordinateSystem;
import star.common.Simulation;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.Scene;

public class ReferenceCoordinateSystemByImportPanel extends CreateFeaturePanel {

  @StarField("Coordinate System by Import")
  public static final String COORD_SYSTEM_BY_IMPORT_TITLE  = Localizer.getField("COORD_SYSTEM_BY_IMPORT_TITLE");

  @StarField("Imported Coordinate System :")
  private static final String COORD_SYSTEM_IMPORTED  = Localizer.getField("COORD_SYSTEM_IMPORTED");

  @StarField("Current selection is invalid.")
  public static final String INVALID_INPUT_ERROR  = Localizer.getField("INVALID_INPUT_ERROR");

  private ReferenceCoordinateSystemByImport _specificFeature = null;
  private CadModelCoordinateSystemComboBox _csysList = null;
  private JPanel _csysPanel = null;

  /**
   * Creates a new import feature in the manager and attaches it with setFeature.
   */
  public ReferenceCoordinateSystemByImportPanel(FeatureManager fm) {

    _specificFeature = fm.createCoordinateSystemByImport();

    super.setFeature(_specificFeature);
    makePanel();
  }

  /**
   * Edits an existing feature, which the superclass constructor receives directly.
   */
  public ReferenceCoordinateSystemByImportPanel(ReferenceCoordinateSystemByImport feature) {
    super(feature);

    _specificFeature = feature;

    makePanel();
  }

  private void makePanel() {
    setTitle(COORD_SYSTEM_BY_IMPORT_TITLE);

    Simulation sim = _specificFeature.getModel().getSimulation();

    _csysList = new CadModelCoordinateSystemComboBox(_specificFeature.getModel());

    // Starts from the lab system's tree of local systems and removes any the feature manager
    // exports, so those are not offered for import.
    ArrayList<CoordinateSystem> allCoordSys = new ArrayList<CoordinateSystem>();
    allCoordSys.addAll(sim.getCoordinateSystemManager().getLabCoordinateSystem().getLocalCoordinateSystemManager().getObjectsTree());
    allCoordSys.removeAll(_specificFeature.getFeatureManager().getExportedCoordinateSystems());

    _csysList.setCoordinateSystems(allCoordSys);

    // Every selection change triggers a preview refresh.
    _csysList.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        updatePreview();
      }
    });

    _csysPanel = NeoGui.createVerticalPanel(6);
    _csysPanel.setBorder(NeoGui.createTitledBorder(COORD_SYSTEM_IMPORTED));
    _csysPanel.add(_csysList);
    add(_csysPanel);
    add(NeoGui.relatedVerticalStrut());
    add(getPreviewPanel());
  }

  /**
   * Shows the error and disables accept when the feature rejects the selected item; otherwise
   * clears the message and enables accept.
   */
  public boolean validateInput() {
    boolean ok = true;

    if (!_specificFeature.validateInput((CoordinateSystem) _csysList.getSelectedItem())) {
      ok = false;
      setMessage(INVALID_INPUT_ERROR, Level.SEVERE);
    }

    if (ok) {
      setMessage(null, null);
    }

    setAcceptEnabled(ok);

    return ok;
  }

  /**
   * Unlike the definition panel, this returns false with no preview object and does not call
   * postPreview; the selection is passed under the ImportedCoordinateSystem key.
   */
  protected boolean computePreview() {
    Feature feature = getFeature();

    if (feature != null && _isPreviewReady && !isPreviewActive()) {
      ReferenceCoordinateSystemPreview preview = (ReferenceCoordinateSystemPreview) feature.getPreview();

      if (preview != null) {
        NeoProperty args = new NeoProperty();

        args.put("ImportedCoordinateSystem", (CoordinateSystem) _csysList.getSelectedItem());

        return preview.computePreview(args);
      }
    }

    return false;
  }

  /**
   * Returns true whenever the superclass update succeeds, whatever computePreview returns.
   */
  protected boolean updatePreview() {

    if (super.updatePreview()) {
      computePreview();
      return true;
    }

    return false;
  }

  /**
   * Stores the combo box selection as the feature's imported system.
   */
  protected void updateFeature() {
    _specificFeature.setImportedCoordinateSystem((CoordinateSystem) _csysList.getSelectedItem());
  }

  /**
   * With a non-null scene, the combo box is set to the feature's current import before the first
   * preview, so editing starts from the stored selection.
   */
  public void setScene(Scene scene) {
    super.setScene(scene);

    if (scene != null) {
      _csysList.setSelectedCoordinateSystem(_specificFeature.getImportedCoordinateSystem());
      updatePreview();
    }
  }
}
