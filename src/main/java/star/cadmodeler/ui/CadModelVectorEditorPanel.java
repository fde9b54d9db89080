package star.cadmodeler.ui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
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

import star.base.neo.DoubleVector;
import star.base.neo.NeoGui;
import star.cadmodeler.CadModel;
import star.common.CoordinateSystem;
import star.common.ParameterBase;
import star.common.Simulation;
import star.common.ui.SimulationProcessNodeManager;
import star.coremodule.SimulationProcessObject;
import star.coremodule.ui.CoordinateEditorPanel;
import star.coremodule.ui.OkCancelDialog;
import star.locale.Localizer;
import star.locale.annotation.StarDialog;
import star.locale.annotation.StarField;

/**
 * Provides the UI for editing a CadModel Vector. This class extends CoordinateEditorPanel
 * to provide an interface for editing an X, Y, and Z component via labels and text
 * fields. It also provides an interface for editing the design parameter associated with
 * it.
 *
 * This contributes a new button, next to the title above the X, Y, Z fields, that allows
 * users to edit the state of a Design Parameter.
 *
 */
public abstract class CadModelVectorEditorPanel extends CoordinateEditorPanel {
  @StarField("Expose Design Parameter...")
  public static final String TOOLTIP = Localizer.getField("TOOLTIP");

  private final CadModel _model;

  private JButton _designParameterButton;
  private JLabel _titleLabel;

  /**
   * @param title The GUI label for the vector
   * @param value The vector whose components are edited
   * @param sim The simulation
   * @param csys The coordinate system associated with the vector
   * @param model The CadModel that owns the vector. This will determine
   * what CAD Model Simulation Process Object the dialog will edit if the user clicks the
   * Design Parameter button.
   */
  public CadModelVectorEditorPanel(String title, DoubleVector value, Simulation sim, CoordinateSystem csys, CadModel model) {
    super(title, value.toDoubleArray(), sim, csys, true, false);
    _model = model;
  }

  /**
   * Returns the Design Parameter of the vector.
   * @return The Design Parameter, or null if none exists.
   */
  protected abstract ParameterBase hasDesignParameter();

  /**
   * Creates a Design Parameter for the vector.
   * @param name The name of the new Design Parameter.
   */
  protected abstract void createDesignParameter(String name);

  /**
   * If a Design Parameter exists, it will remove it.
   */
  protected abstract void deleteDesignParameter();

  /**
   * This returns the suggested name of the parameter to use when a Design Parameter is
   * created for this vector.
   * @return The suggested name for the Parameter to be created.
   */
  protected abstract String getDesignParameterName();

  /**
   * Must run before getComponentList, setEnabled, setVisible or setDesignParameterVisible, which
   * all dereference the title label and the button. The label is created only on the first call.
   * The button is replaced on every call, so enabled or visible state set on an earlier button is
   * not carried over.
   */
  protected void doLayout(String title) {
    if (_titleLabel == null) {
      _titleLabel = new JLabel(title);
    }

    // Create the button to edit the Design Parameter of the vector
    _designParameterButton = new JButton();
    _designParameterButton.setIcon(new ImageIcon(Utilities.loadImage("star/cadmodeler/icons/exposeDesignParameterIcon.png")));
    _designParameterButton.setMargin(new Insets(0, 0, 0, 0));

    _designParameterButton.setToolTipText(TOOLTIP);

    _designParameterButton.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        editDesignParameter();
      }
    });

    // The button has to exist before this call, because getComponentList places it in the layout.
    NeoGui.applyGroupLayoutTo(this, getComponentList(), 6, 2);
  }

  /**
   * Build the list of components for layout. Extended to add a button for
   * Design Parameter editing.
   *
   * @return The element list.
   */
  public List<List<? extends Component>> getComponentList() {
    // Builds a title row, then one label/field row for each of X, Y and Z. This assumes _labels
    // and _fields each hold at least three entries.
    List<List<? extends Component>> components = new ArrayList<List<? extends Component>>();

    JPanel centerPanel = new JPanel(new BorderLayout());
    // SOUTH keeps the title on the bottom edge of its cell, next to the fields below it.
    centerPanel.add(_titleLabel, BorderLayout.SOUTH);

    JPanel designParameterPanel = new JPanel(new BorderLayout(6, 0));
    designParameterPanel.add(centerPanel, BorderLayout.CENTER);
    designParameterPanel.add(_designParameterButton, BorderLayout.EAST);

    // Add the extra row for the title and design parameter button
    components.add(Arrays.asList(new JComponent[]{new JLabel(), designParameterPanel}));
    for (int i = 0; i < 3; i++) {
      components.add(Arrays.asList(new JComponent[]{_labels[i], _fields[i]}));
    }

    return components;
  }

  /**
   * Enables or disables all the components of this panel, including the Design
   * Parameter button
   * @param mode Set to true to enable all the components
   */
  @Override
  public void setEnabled(boolean mode) {
    // The superclass does not cover the button or the title label, so both are toggled here as
    // well.
    super.setEnabled(mode);

    _designParameterButton.setEnabled(mode);
    _titleLabel.setEnabled(mode);
  }

  /**
   * Shows or hides all the components of this panel, including the Design
   * Parameter button and the title.
   * @param mode Set to true to show all the components
   */
  @Override
  public void setVisible(boolean mode) {
    super.setVisible(mode);
    _designParameterButton.setVisible(mode);
    _titleLabel.setVisible(mode);
  }

  /**
   * This only hides the button; a later setVisible(true) shows it again.
   */
  public void setDesignParameterVisible(boolean mode) {
    _designParameterButton.setVisible(mode);
  }

  /**
   * Edit the name or destroy the Design Parameter associated with this vector. This
   * creates a Design parameter edit dialog for the CAD model we own.
   */
  private void editDesignParameter() {
    SimulationProcessNodeManager mgr = SimulationProcessNodeManager.getSingleton();
    // The dialog edits the process object of the simulation that owns _model, and it is anchored
    // to the button.
    SimulationProcessObject simDataObj = mgr.getSimulationNode(_model.getSimulation()).getSimulationProcessObject();
    (new EditDesignParameterDialog()).show(simDataObj, _designParameterButton);
  }

  @StarField("Name:")
  public static final String NAME_LABEL = Localizer.getField("NAME_LABEL");

  @StarField("Expose Parameter")
  public static final String EXPOSE_PARAMETER_LABEL = Localizer.getField("EXPOSE_PARAMETER_LABEL");

  @StarDialog(title="Design Parameter")
  private class EditDesignParameterDialog extends OkCancelDialog {
    private JPanel _content = null;
    private JTextField _nameField = null;
    private JLabel _nameLabel = null;
    private JCheckBox _exposeParameter = null;

    /**
     * Checked with no parameter creates one using the typed name. Checked with an existing
     * parameter renames it. Unchecked with a parameter deletes it. Unchecked with none does
     * nothing.
     */
    protected void onOk() {
      if (_exposeParameter.isSelected()) {
        ParameterBase param = hasDesignParameter();
        if (param == null) {
          createDesignParameter(_nameField.getText());
        }
        else {
          param.setPresentationName(_nameField.getText());
        }
      }
      else {
        ParameterBase param = hasDesignParameter();
        if (param != null) {
          deleteDesignParameter();
        }
      }
    }

    @Override
    protected Component getContent(SimulationProcessObject simDataObj) {
      // The panel is built once per dialog. A new dialog is made on each click, so it always
      // starts from the current parameter state.
      if (_content == null) {
        makePanel();
      }
      return _content;
    }

    private void makePanel() {
      ParameterBase param = hasDesignParameter();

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

      // The listener is added before the text is set below, so setting the initial name already
      // runs updateApply. That call needs _exposeParameter to exist first.
      _nameField.getDocument().addDocumentListener(new DocumentListener() {
        @Override
        public void insertUpdate(DocumentEvent e) {
          updateApply();
        }

        @Override
        public void removeUpdate(DocumentEvent e) {
          updateApply();
        }

        // Plain text documents only fire this for attribute changes, which cannot change the
        // name's length.
        @Override
        public void changedUpdate(DocumentEvent e) {
        }
      });

      enableName(_exposeParameter.isSelected());

      // An existing parameter's name takes priority over the suggested one.
      if (param != null) {
        _nameField.setText(param.getPresentationName());
      }
      else {
        _nameField.setText(getDesignParameterName());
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
      // Apply is blocked only when exposing with an empty name. Unchecked always passes; checked
      // with "" is disabled; checked with "p" is enabled.
      enableApply(!_exposeParameter.isSelected() || _nameField.getText().length() > 0);
    }
  }
}
