package star.cadmodeler.ui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.openide.util.Utilities;

import star.base.neo.NeoGui;
import star.cadmodeler.CadModel;
import star.cadmodeler.CadModelVectorQuantity;
import star.cadmodeler.VectorQuantityDesignParameter;
import star.common.Units;
import star.common.ui.SimulationProcessNodeManager;
import star.common.ui.VectorPhysicalQuantityField;
import star.coremodule.SimulationProcessObject;
import star.coremodule.ui.OkCancelDialog;
import star.locale.Localizer;
import star.locale.annotation.StarDialog;
import star.locale.annotation.StarField;
import star.vis.SceneWidgetControl;

/**
 * Extend VectorPhysicalQuantityField to add a parameter button. This extends
 * VectorPhysicalQuantityField to add a button to the side of the text field
 * that allows the user to create, edit, and remove design parameters for the
 * associated quantity. The utility JPanel CadModelVectorQuantityFieldPanel is
 * the preferred way to use this class.
 *
 * To create a VectorQuantityDesignParameter for this VectorQuantity,
 * the user clicks the icon and a dialog appears with a name field and an expose check box.
 *
 */
public class CadModelVectorQuantityField extends VectorPhysicalQuantityField {
  @StarField("Expose Design Parameter...")
  public static final String TOOLTIP = Localizer.getField("TOOLTIP");

  @StarField("Exposed Design Parameter = ")
  public static final String EXPOSED_TOOLTIP = Localizer.getField("EXPOSED_TOOLTIP");

  @StarField("Invalid expression")
  public static final String INVALID_EXPRESSION = Localizer.getField("INVALID_EXPRESSION");

  private final CadModel _model;
  private final CadModelVectorQuantity _quantity;

  private final JButton _designParameterButton;

  /**
   * The two icons show whether the quantity currently has a design parameter; onOk swaps between
   * them.
   */
  private ImageIcon _unusedDesignParameterIcon = null;
  private ImageIcon _usedDesignParameterIcon = null;

  public CadModelVectorQuantityField(CadModelVectorQuantity quantity, CadModel model) {
    this(quantity, model, true);
  }

  public CadModelVectorQuantityField(CadModelVectorQuantity quantity, CadModel model,
                                     boolean embedDesignVariableButton) {
    super(quantity.getInput());

    _quantity = quantity;
    _model = model;

    _unusedDesignParameterIcon = new ImageIcon(Utilities.loadImage("star/cadmodeler/icons/exposeDesignParameterIcon.png"));
    _usedDesignParameterIcon = new ImageIcon(Utilities.loadImage("star/cadmodeler/icons/usedDesignParameterIcon.png"));

    _designParameterButton = new JButton();
    // The initial icon and tooltip reflect the parameter state at construction time only; after
    // that, only onOk changes them.
    if (_quantity.hasDesignParameter() == null) {
      _designParameterButton.setIcon(_unusedDesignParameterIcon);
      _designParameterButton.setToolTipText(TOOLTIP);
    }
    else {
      _designParameterButton.setIcon(_usedDesignParameterIcon);

      String tooltip = EXPOSED_TOOLTIP + getDesignParameterName();
      _designParameterButton.setToolTipText(tooltip);
    }
    _designParameterButton.setMargin(new Insets(0, 0, 0, 0));
    _designParameterButton.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

    // When false, the button is not added here, and the caller must place getDesignParameterButton
    // itself.
    if (embedDesignVariableButton) {
      setLayout(new BorderLayout());
      add(_designParameterButton, BorderLayout.EAST);
    }

    // Commit edits when the field loses focus
    addFocusListener(new FocusListener() {
      @Override
      public void focusLost(FocusEvent e) {
        // Clears any selection left by focusGained.
        select(0, 0);

        // If the text has changed, notify observers.
        if (!CadModelVectorQuantityField.this._savedText.equals(
                CadModelVectorQuantityField.this.getText())) {

          // Evaluate the new text.
          getDoubleVector();
          // This may be null when focus leaves the window.
          Component clickComponent = e.getOppositeComponent();

          // Skip the notification when focus moved to one of the
          // dialog buttons.
          if (clickComponent != null &&
                  clickComponent instanceof JButton &&
                  (((JButton) clickComponent).getText().contains(SceneWidgetControl.OK) ||
                          ((JButton) clickComponent).getText().contains(SceneWidgetControl.CANCEL) ||
                          ((JButton) clickComponent).getText().contains(SceneWidgetControl.APPLY) ||
                          ((JButton) clickComponent).getText().contains(SceneWidgetControl.CLOSE)))
            return;

          // Saved before notifying, so repeated focus losses without new edits do not notify
          // again.
          _savedText = getText();
          getValueChangedObservable().notifyObservers();
        }
      }

      @Override
      public void focusGained(FocusEvent e) {
        // Selecting everything on focus means typing replaces the whole expression.
        select(0, getText().length());
      }
    });

    _designParameterButton.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        editDesignParameter();
      }
    });
  }

  /**
   * Gets the design parameter button
   *
   * @return the design parameter button
   */
  protected JButton getDesignParameterButton() {
    return _designParameterButton;
  }

  /**
   * Enable or disable the field
   *
   * @param mode set to true to enable the field
   */
  @Override
  public void setEnabled(boolean mode) {
    super.setEnabled(mode);
    _designParameterButton.setEnabled(mode);
  }

  /**
   * Set the visibility of the design parameter button
   *
   * @param mode true displays the button, false hides it
   */
  public void setDesignParameterVisible(boolean mode) {
    _designParameterButton.setVisible(mode);
  }


  /**
   * Returns the name of the existing Design Parameter, or the suggested name of the
   * parameter to use when a Design Parameter is created for this vector.
   *
   * @return The name of the Design Parameter.
   */
  public String getDesignParameterName() {
    VectorQuantityDesignParameter param = _quantity.hasDesignParameter();
    // An existing parameter's presentation name is preferred over the quantity's suggested name.
    return param == null ? _quantity.getDesignParameterName() : param.getPresentationName();
  }

  /**
   * Provides a dialog to edit the design parameter.
   */
  private void editDesignParameter() {
    SimulationProcessNodeManager mgr = SimulationProcessNodeManager.getSingleton();
    SimulationProcessObject simDataObj = mgr.getSimulationNode(_model.getSimulation()).getSimulationProcessObject();
    (new EditDesignParameterDialog()).show(simDataObj, _designParameterButton);
  }

  /**
   * Updates the tooltip with the vector value in the units of the input, or with an
   * error text if the expression is invalid.
   */
  protected void updateTooltipText() {
    // Any exception from evaluation or unit conversion becomes INVALID_EXPRESSION. So does a
    // vector shorter than three components, since value[2] would throw.
    String tooltip = "";

    try {
      double[] value = getDoubleVector().toDoubleArray();
      Units units = getInputSilently().getUnits();
      for (int i = 0; i < value.length; i++) {
        value[i] = units.convertOutput(value[i]);
      }
      // The %f format prints six decimals, e.g. [1.000000, 0.000000, 2.500000].
      tooltip = String.format("[%f, %f, %f]", value[0], value[1], value[2]);
    }
    catch (Exception e) {
      tooltip = INVALID_EXPRESSION;
    }

    super.setToolTipText(tooltip);
  }

  @StarField("Name:")
  public static final String NAME_LABEL = Localizer.getField("NAME_LABEL");

  @StarField("Expose Parameter")
  public static final String EXPOSE_PARAMETER_LABEL = Localizer.getField("EXPOSE_PARAMETER_LABEL");

  @StarDialog(title = "Design Parameter")
  private class EditDesignParameterDialog extends OkCancelDialog {
    private JPanel _content = null;
    private JTextField _nameField = null;
    private JLabel _nameLabel = null;
    private JCheckBox _exposeParameter = null;

    /**
     * The icon and tooltip are updated before the quantity is changed.
     */
    protected void onOk() {
      if (_exposeParameter.isSelected()) {
        _designParameterButton.setIcon(_usedDesignParameterIcon);
        VectorQuantityDesignParameter param = _quantity.hasDesignParameter();
        if (param == null) {
          _quantity.createDesignParameter(_nameField.getText());
        }
        else {
          param.setPresentationName(_nameField.getText());
          // Only the rename path posts a "DesignParameter" property change here. The create path
          // relies on createDesignParameter.
          _quantity.getPropertyChangeObservable().notifyObservers("DesignParameter");
        }
        String tooltip = String.format("Exposed design parameter = %s", _nameField.getText());
        _designParameterButton.setToolTipText(tooltip);
      }
      else {
        _designParameterButton.setIcon(_unusedDesignParameterIcon);
        _designParameterButton.setToolTipText(TOOLTIP);

        VectorQuantityDesignParameter param = _quantity.hasDesignParameter();
        if (param != null) {
          _quantity.deleteDesignParameter();
        }
      }
    }

    @Override
    protected Component getContent(SimulationProcessObject simDataObj) {
      // Built once per dialog; each click creates a new dialog.
      if (_content == null) {
        makePanel();
      }
      return _content;
    }

    private void makePanel() {
      VectorQuantityDesignParameter param = _quantity.hasDesignParameter();

      _exposeParameter = new JCheckBox(EXPOSE_PARAMETER_LABEL);
      _exposeParameter.setSelected(param != null);
      _exposeParameter.addActionListener(new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
          enableName(_exposeParameter.isSelected());
          updateApply();
        }
      });

      _nameLabel = new JLabel(NAME_LABEL);
      _nameField = new JTextField();

      _nameField.getDocument().addDocumentListener(new DocumentListener() {
        @Override
        public void insertUpdate(DocumentEvent e) {
          updateApply();
        }

        @Override
        public void removeUpdate(DocumentEvent e) {
          updateApply();
        }

        @Override
        public void changedUpdate(DocumentEvent e) {
        }
      });

      enableName(_exposeParameter.isSelected());

      if (param != null) {
        _nameField.setText(param.getPresentationName());
      }
      else {
        _nameField.setText(_quantity.getDesignParameterName());
      }

      List<List<? extends Component>> components = new ArrayList<List<? extends Component>>();

      components.add(Arrays.asList(new JPanel[]{NeoGui.createCenteredHorizontalBoxPanel(_exposeParameter)}));
      components.add(Arrays.asList(new JComponent[]{_nameLabel, _nameField}));
      _content = NeoGui.createGroupLayoutPanel(components, 6);
    }

    private void enableName(boolean enable) {
      _nameLabel.setEnabled(enable);
      _nameField.setEnabled(enable);
    }

    private void updateApply() {
      // Same rule as the editor panel: only exposing with an empty name disables Apply.
      enableApply(!_exposeParameter.isSelected() || _nameField.getText().length() > 0);
    }
  }
}
