/*
 * Holds the display resolution choices for the dialog: a combo listing every tessellation density
 * mode and an override check box. The combo starts on the mode of the last model in the
 * collection, or COARSE if the collection is empty, and the check box starts cleared. The dialog
 * reads the two choices through the getters when OK is pressed.
 */
package star.cadmodeler.ui;

import java.awt.BorderLayout;
import java.util.Collection;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import star.base.neo.NeoComboBox;
import star.base.neo.NeoGui;
import star.cadmodeler.CadModel;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.TessellationDensityMode;

public class UpdateModelPropertyPanel extends JPanel
{
  private Collection<CadModel> _models;
  private NeoComboBox<TessellationDensityMode> _tessellationDensityIdx;
  private JCheckBox _overrideCheckBox;
  
  @StarField("Display Resolution ")
  private static final String TESSELLATION_DENSITY = Localizer
    .getField("TESSELLATION_DENSITY");

  @StarField("Override Body and BodyGroup Display Resolution ")
  private static final String OVERRIDE_RESOLUTION = Localizer
    .getField("OVERRIDE_RESOLUTION");
   
  public UpdateModelPropertyPanel(final Collection<CadModel> models, boolean hasName)
  {
    _models = models;
    
    setLayout(new BorderLayout(0, 0));

    // COARSE is the starting value when the collection holds no models.
    TessellationDensityMode tessellationDensityMode = TessellationDensityMode.COARSE;

    // Each pass overwrites the mode, so only the last model's mode survives; with models whose
    // modes differ, the earlier ones are not shown.
    for (CadModel model : _models)
    {
      tessellationDensityMode = model.getSystemOptions()
        .getTessellationDensityMode();
    }

    JLabel tdLabel = new JLabel(TESSELLATION_DENSITY);
    // The combo lists every constant of TessellationDensityMode in declaration order.
    _tessellationDensityIdx = new NeoComboBox<TessellationDensityMode>(
      TessellationDensityMode.values());
    _tessellationDensityIdx.setSelectedItem(tessellationDensityMode);
    
    _overrideCheckBox = new JCheckBox(OVERRIDE_RESOLUTION);
    // Override always starts off, whatever the models currently use.
    _overrideCheckBox.setSelected(false);
    
    add(tdLabel);
    add(_tessellationDensityIdx);
    add(_overrideCheckBox);
    // The label, combo and check box are stacked vertically, replacing the BorderLayout set
    // earlier.
    NeoGui.setVerticalLayout(this);
  }

  public int getTessellationDensity()
  {
    // Returns the selected mode's own value, not the combo index.
    return ((TessellationDensityMode) _tessellationDensityIdx.getSelectedItem()).getValue();
  }
  
  public boolean getOverrideTessellationDensityModeOption()
  {
    return _overrideCheckBox.isSelected();
  }
}
