/*
 * Builds the sketch display-options task pane: a centered row of six buttons, each tied to an
 * option on the sketch's CAD model or to the scene camera. Every handler first calls
 * closeSelectOtherPanel, so any open entity-selection panel on the CadModelInteractor closes
 * before the option runs. Toggle buttons take their starting state from the model and write
 * changes back to it. Dialog buttons build a fresh dialog on each click. The normal-view button
 * moves the camera to face the sketch plane. The owner must call updateOnStateChange on every
 * sketch state change to keep the primitive-status toggle's enabled state in step.
 */
package star.cadmodeler.ui;

import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

import org.openide.util.Utilities;

import star.base.neo.DoubleVector;
import star.base.neo.NeoGui;
import star.cadmodeler.CadModel;
import star.cadmodeler.Sketch;
import star.cadmodeler.SketchPlane;
import star.cadmodeler.UVBounds;
import star.cadmodeler.vis.CadModelInteractor;
import star.cadmodeler.vis.CreateSketchEntityState;
import star.cadmodeler.vis.SketchState;
import star.cadmodeler.vis.SketchStateDisplayHandler;
import star.common.Vector3;
import star.common.ui.StarTaskPane;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.CameraStateInput;
import star.vis.Scene;

/**
 * Panel to provide buttons for sketch display options.
 */
public class SketchDisplayOptionsPanel extends StarTaskPane
{

  @StarField("Display Options")
  public static final String DISPLAY_OPTIONS = Localizer.getField("DISPLAY_OPTIONS");

  @StarField("Grid Display Options")
  public static final String GRID_DISPLAY =
    Localizer.getField("GRID_DISPLAY");

  @StarField("Snap to Grid")
  public static final String SNAP_TO_GRID =
    Localizer.getField("SNAP_TO_GRID");

  @StarField("Show/Hide Relations")
  public static final String SHOW_HIDE_RELATIONS =
    Localizer.getField("SHOW_HIDE_RELATIONS");

  @StarField("Selection Options")
  public static final String SELECTION_OPTIONS =
    Localizer.getField("SELECTION_OPTIONS");

  @StarField("View Normal to Sketch Plane")
  public static final String VIEW_NORMAL =
    Localizer.getField("VIEW_NORMAL");

  @StarField("Set Sketch Grid Spacing")
  public static final String SET_GRIDSPACING =
    Localizer.getField("SET_GRIDSPACING");
  
  @StarField("Show status of Sketch Primitive")
  public static final String SHOW_ERROR_SKETCHPRIMITIVE =
  Localizer.getField("SHOW_ERROR_SKETCHPRIMITIVE") ;
  
  /**
   * Scene whose interactor and camera the handlers use; unlike _ssd it is dereferenced without a
   * null check, so it must be non-null.
   */
  private Scene _scene = null;
  private Sketch _sketch = null;
  /**
   * May be null: every handler checks it before handing focus to its scene's render window.
   */
  private SketchStateDisplayHandler _ssd = null;

  /**
   * Zero margins shared by the buttons so each wraps tightly around its icon.
   */
  private Insets insets = new Insets(0, 0, 0, 0);
  private JToggleButton _snapTB = null;
  private JButton _relationsButton = null;
  private JButton _gridTB = null;
  private JButton _setGridSpacingButton = null;
  private JToggleButton _showPrimitiveStatusTB = null;

  public SketchDisplayOptionsPanel (Sketch sketch, Scene scene, 
                                  SketchStateDisplayHandler ssd)
  {
    setTitle(DISPLAY_OPTIONS);
    _sketch = sketch;
    _scene = scene;
    _ssd = ssd;

    JPanel buttonPanel = NeoGui.createHorizontalBoxPanel();
    // This glue and the one after the last button center the row within the pane.
    buttonPanel.add(Box.createHorizontalGlue());
    
    // get the model
    CadModel model = (CadModel) _sketch.getFeatureManager().getParent();

    // grid display
    _gridTB = new JButton();
    _gridTB.setMargin(insets);
    _gridTB.setToolTipText(GRID_DISPLAY);
    _gridTB.setIcon(new ImageIcon(
        Utilities.loadImage("star/cadmodeler/icons/displayGridIcon.png")));
    _gridTB.setEnabled(true);
    buttonPanel.add(_gridTB);
    // The model is looked up again on each click and a new GridDisplayDialog is built each time,
    // so the dialog reflects the model as it is at that moment.
    _gridTB.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        closeSelectOtherPanel();
        CadModel model = (CadModel) _sketch.getFeatureManager().getParent();
        GridDisplayDialog dd = new GridDisplayDialog(model);
        dd.show(null, _gridTB);
      }
    });

    buttonPanel.add(NeoGui.minimumHorizontalStrut());

    _snapTB = new JToggleButton();
    _snapTB.setMargin(insets);
    _snapTB.setIcon(new ImageIcon(
      Utilities.loadImage("star/cadmodeler/icons/snapToGridIcon.png")));
    _snapTB.setToolTipText(SNAP_TO_GRID);
    // The starting state is set before the item listener is attached, so this initial sync neither
    // writes back to the model nor closes any panel.
    _snapTB.setSelected(model.getSnapToGrid());
    _snapTB.setEnabled(true);
    _snapTB.setRolloverEnabled(true);
    buttonPanel.add(_snapTB);
    _snapTB.addItemListener(new ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        closeSelectOtherPanel();
        CadModel model = (CadModel) _sketch.getFeatureManager().getParent();
        // The snap setting lives on the model; the toggle only mirrors it.
        model.setSnapToGrid(_snapTB.isSelected());
        if (_ssd != null) {
          // Hands keyboard focus back to the render window after the click; this is skipped when
          // no display handler was given.
          _ssd.getScene().getRenderWindow().requestFocus();
        }
      }
    });

    buttonPanel.add(NeoGui.minimumHorizontalStrut());

    _relationsButton = new JButton();
    _relationsButton.setIcon(new ImageIcon(Utilities.loadImage(
                    "star/cadmodeler/icons/showRelationsIcon.png")));
   _relationsButton.setMargin(insets);
   _relationsButton.setToolTipText(SHOW_HIDE_RELATIONS);
   _relationsButton.setEnabled(true);
   buttonPanel.add(_relationsButton);
   _relationsButton.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent e) {
        closeSelectOtherPanel();
        CadModel model = (CadModel) _sketch.getFeatureManager().getParent();
        HideRelationsDialog dd = new HideRelationsDialog(model);
        dd.show(null, _relationsButton);
      }
    });
    buttonPanel.add(NeoGui.minimumHorizontalStrut());

    JButton normalViewButton = new JButton();
    normalViewButton.setIcon(new ImageIcon(Utilities.loadImage(
                             "star/cadmodeler/icons/viewNormalToSketchPlaneIcon.png")));
    normalViewButton.setMargin(insets);
    normalViewButton.setToolTipText(VIEW_NORMAL);
    normalViewButton.setEnabled(true);
    buttonPanel.add(normalViewButton);
    normalViewButton.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent e) {
        closeSelectOtherPanel();
        viewNormalToPlane();
        if (_ssd != null) {
          _ssd.getScene().getRenderWindow().requestFocus();
        }
      }
    });

    buttonPanel.add(NeoGui.minimumHorizontalStrut());

    _setGridSpacingButton = new JButton();
    _setGridSpacingButton.setIcon(new ImageIcon(Utilities.loadImage
                          ("star/cadmodeler/icons/setGridSpacingIcon.png")));
    _setGridSpacingButton.setMargin(insets);
    _setGridSpacingButton.setToolTipText(SET_GRIDSPACING);
    buttonPanel.add(_setGridSpacingButton);
    _setGridSpacingButton.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent e) {
        closeSelectOtherPanel();      
        // get the model
        CadModel model = (CadModel) _sketch.getFeatureManager().getParent();

        // create the panel
        GridSpacingPanel panel = new GridSpacingPanel(model);
        // The spacing editor is a panel bound to the model, wrapped in a dialog that opens from
        // this button.
        GridSpacingDialog dd = new GridSpacingDialog(panel);
        dd.show(null, _setGridSpacingButton);
      }
    });

    buttonPanel.add(NeoGui.minimumHorizontalStrut());

    _showPrimitiveStatusTB = new JToggleButton();
    _showPrimitiveStatusTB.setIcon(new ImageIcon(
      Utilities.loadImage("star/cadmodeler/icons/showSketchPrimitiveError.png")));
    _showPrimitiveStatusTB.setMargin(insets);
    _showPrimitiveStatusTB.setToolTipText(SHOW_ERROR_SKETCHPRIMITIVE) ;
    // Same ordering as the snap toggle: the model's flag is read before the listener exists.
    _showPrimitiveStatusTB.setSelected(_sketch.getModel().
                                   getShowSketchPrimitiveStatus());
    _showPrimitiveStatusTB.setEnabled(true);
    _showPrimitiveStatusTB.setRolloverEnabled(true);
    buttonPanel.add(_showPrimitiveStatusTB);
    _showPrimitiveStatusTB.addItemListener(new ItemListener() {

      public void itemStateChanged(ItemEvent e) {
        closeSelectOtherPanel();   
        _sketch.getModel().
                setShowSketchPrimitiveStatus(_showPrimitiveStatusTB.isSelected());
        // Errors are recomputed right after the flag changes, so the displayed status matches the
        // new setting.
        _sketch.computeSketchPrimitiveErrors();
        if (_ssd != null) {
          _ssd.getScene().getRenderWindow().requestFocus();
        }
      }
    });


    buttonPanel.add(Box.createHorizontalGlue());
    add(buttonPanel);
  }
  
  public void closeSelectOtherPanel()
  {
    
    // The lookup result is cast to CadModelInteractor and used directly, so this method depends on
    // the scene supplying one.
    CadModelInteractor interactor =
          (CadModelInteractor) _scene.getGenericInteractor().getInteractor(CadModelInteractor.class, false);
      
    interactor.closeOtherEntitySelectionPanel();
  }

  private void viewNormalToPlane()
  {
   
    double spacing = ((CadModel) _sketch.getFeatureManager().getParent())
                .getGridSpacing().getInternalValue();
    UVBounds boundsVec = new UVBounds();
    boundsVec.setBounds(new DoubleVector(new double[] {
      -16 * spacing, -16 * spacing, 16 * spacing, 16 * spacing}));
    SketchPlane sp = _sketch.getSketchPlane();
    CameraStateInput csi = _scene.getCamera();
    // The framing comes from the sketch's own bounds. The center calculation below reads them as
    // {min u, min v, max u, max v} in sketch-plane coordinates.
    boundsVec.setBounds(_sketch.getBounds());
    double[] bounds = boundsVec.getBounds().toDoubleArray();
    double[] sketchCenter =  new double[2] ;
    sketchCenter[0] = (bounds[0] + bounds[2]) / 2.0;
    sketchCenter[1] = (bounds[1] + bounds[3]) / 2.0;
    // The center of those bounds, mapped into world space, becomes the camera's focal point.
    double[] origin = sp.getWorldPoint(sketchCenter).toDoubleArray();

    csi.setFocalPoint(new Vector3(origin));
    // The plane's Y axis is the view-up vector, so the sketch's v direction points up on screen.
    csi.setViewUp(new Vector3(sp.getYAxis().toDoubleArray()));
    double[] zAxis = sp.getNormal().toDoubleArray();
    double[] position = new double[3];
    for (int i = 0; i < 3; i++) { 
      // The camera sits one unit along the plane normal from the focal point and looks back along
      // the normal at the sketch.
      position[i] = origin[i] + zAxis[i];
    }
    csi.setPosition(new Vector3(position));
    csi.setProjectionMode(1);
    // The larger half-extent is used in both directions so a square around the center covers the
    // whole sketch. For example, bounds {0, 0, 4, 2} give center (2, 1) and half-sizes 2 and 1, so
    // the square runs from (0, -1) to (4, 3).
    double length = Math.abs(bounds[2] - bounds[0]) / 2;
    double width = Math.abs(bounds[3] - bounds[1]) / 2;
    if (length < width) {
      length = width;
    }

    Vector3 min = new Vector3(sp.getWorldPoint(new double[] {
        sketchCenter[0] - length, sketchCenter[1] - length
      }).toDoubleArray());
    Vector3 max = new Vector3(sp.getWorldPoint(new double[] {
        sketchCenter[0] + length, sketchCenter[1] + length
      }).toDoubleArray());
    // Corners of that square are mapped into world space; their distance, the square's diagonal,
    // is halved to give the parallel scale.
    double dist = Math.abs(max.sub(min, null).length());
    csi.setParallelScale(0.5 * dist);

    _scene.getDrawableScene().getViewMorpher().setAndRenderCameraState(csi, true, true);
  }

  /**
   * This method is responsible for enabling or disabling the button
   * when sketch state changes.
   */
  public void updateOnStateChange(SketchState state)
  {
    // Only the entity-creation state disables the toggle; any other state re-enables it.
    if(state instanceof CreateSketchEntityState) 
    {
        _showPrimitiveStatusTB.setEnabled(false);
    }
    else
    {
        _showPrimitiveStatusTB.setEnabled(true);
    }    
  }
}
