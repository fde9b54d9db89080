/*
 * Edits a CAD model scalar quantity as a text field that always carries, at its right edge, an
 * icon button for exposing the quantity as a named design parameter. The button's icon and tooltip
 * show whether a design parameter exists. Clicking the button opens a modal OK/Cancel dialog that
 * is prefilled from that state and, on OK, creates, renames or deletes the parameter. On focus
 * loss, changed text is recorded in _savedText and value-changed observers are notified, unless
 * focus moved to an OK, Cancel, Apply or Close button.
 */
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
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.openide.util.Utilities;

import star.base.neo.NeoGui;
import star.cadmodeler.CadModel;
import star.cadmodeler.CadModelScalarQuantity;
import star.cadmodeler.ScalarQuantityDesignParameter;
import star.common.Units;
import star.common.ui.ScalarPhysicalQuantityField;
import star.common.ui.SimulationProcessNodeManager;
import star.coremodule.SimulationProcessObject;
import star.coremodule.ui.OkCancelDialog;
import star.locale.Localizer;
import star.locale.annotation.StarDialog;
import star.locale.annotation.StarField;
import star.vis.SceneWidgetControl;

public class CadModelScalarQuantityFieldBase extends ScalarPhysicalQuantityField
{
  @StarField("Expose Design Parameter...")
  static public final String TOOLTIP = Localizer.getField("TOOLTIP");
  @StarField("Exposed Design Parameter = ")
  static public final String EXPOSED_TOOLTIP = Localizer.getField("EXPOSED_TOOLTIP");
  @StarField("Invalid expression")
  static public final String INVALID_EXPRESSION = Localizer.getField("INVALID_EXPRESSION");

  private final CadModel _model;
  private final CadModelScalarQuantity _quantity;
  private final JButton _designParameterButton;
  private ImageIcon _unusedDesignParameterIcon = null;
  private ImageIcon _usedDesignParameterIcon = null;

  /**
   * Builds the icons and button, places the button inside the field, then wires focus and click
   * handling.
   */
  public CadModelScalarQuantityFieldBase(CadModelScalarQuantity quantity, CadModel model)
  {
    super(quantity);
    _quantity = quantity;
    _model = model;
    _unusedDesignParameterIcon = new ImageIcon(Utilities.loadImage("star/cadmodeler/icons/exposeDesignParameterIcon.png"));
    _usedDesignParameterIcon = new ImageIcon(Utilities.loadImage("star/cadmodeler/icons/usedDesignParameterIcon.png"));

    _designParameterButton = new JButton();
    // A null from hasDesignParameter means nothing is exposed. The starting icon and tooltip must
    // reflect this, because afterwards only onOk changes them.
    if(_quantity.hasDesignParameter() == null)
    {
      _designParameterButton.setIcon(_unusedDesignParameterIcon);
      _designParameterButton.setToolTipText(TOOLTIP);
    }
    else
    {
      _designParameterButton.setIcon(_usedDesignParameterIcon);
      String tooltip = EXPOSED_TOOLTIP + getDesignParameterName();
      _designParameterButton.setToolTipText(tooltip);
    }
    // Zero margins keep the button small inside the field. An explicit default cursor stops it
    // inheriting the field's text cursor.
    _designParameterButton.setMargin(new Insets(0, 0, 0, 0));
    _designParameterButton.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

    // The field itself gets a BorderLayout so the button sits at the east edge within the text
    // area.
    setLayout(new BorderLayout());
    add(_designParameterButton, BorderLayout.EAST);

    this.addFocusListener( new FocusListener()
        {
          public void focusLost(FocusEvent e)
          {
              select(0,0);
              // Compares against _savedText, the last committed text; unchanged text means focus
              // loss does nothing beyond clearing the selection.
              if ( !_savedText.equals(getText()) )
              {
                  getDoubleValue();
                  Component clickComponent = e.getOppositeComponent();

                  // Matching uses contains, so any button label holding one of these words
                  // qualifies. The early return keeps _savedText as it was, so the edit stays
                  // pending and is reported at a later focus loss elsewhere.
                  if ( clickComponent != null && clickComponent instanceof JButton &&
                       (
                           ((JButton)clickComponent).getText().contains(SceneWidgetControl.OK) ||
                           ((JButton)clickComponent).getText().contains(SceneWidgetControl.CANCEL) ||
                           ((JButton)clickComponent).getText().contains(SceneWidgetControl.APPLY) ||
                           ((JButton)clickComponent).getText().contains(SceneWidgetControl.CLOSE)
                        )
                     )
                  { // Focus lost to an ok, cancel, apply or close button: don't notify
                      return;
                  }

                  // Updating _savedText first stops a repeated focus loss with the same text from
                  // notifying twice.
                  _savedText = getText();
                  getValueChangedObservable().notifyObservers();
              }
          }

          public void focusGained(FocusEvent e)
          {
              // Selecting the whole text on focus makes typing overwrite the value.
              select(0, getText().length());
          }
        }); // addFocusListener

    _designParameterButton.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          editDesignParameter();
        }
      });
  }

  /**
   * Gives subclasses access to the button.
   */
  protected JButton getDesignParameterButton()
  {
      return this._designParameterButton;
  }


  public double getInternalValue()
  {
    return _quantity.getInternalValue();
  }

  /**
   * Disabling the field also disables the button, so the parameter cannot be edited while the
   * value is locked.
   */
  public void setEnabled(boolean mode)
  {
    super.setEnabled(mode);
    _designParameterButton.setEnabled(mode);
  }

  public void setDesignParameterVisible(boolean mode)
  {
        _designParameterButton.setVisible(mode);
  }

  /**
   * Uses the existing parameter's presentation name when there is one, otherwise the quantity's
   * design parameter name. The dialog uses the same rule to prefill its name field.
   */
  public String getDesignParameterName()
  {
        ScalarQuantityDesignParameter param = _quantity.hasDesignParameter();
        if(param == null) {
            return _quantity.getDesignParameterName();
        } else {
            return param.getPresentationName();
        }
  }

  /**
   * Each click creates a new dialog, so its contents always start from the quantity's current
   * parameter state. It is shown for the model's simulation process object and positioned relative
   * to the button.
   */
  private void editDesignParameter()
  {
    SimulationProcessObject simDataObj = SimulationProcessNodeManager.getSingleton().getSimulationNode(_model.getSimulation()).getSimulationProcessObject();
    new EditDesignParameterDialog().show(simDataObj, _designParameterButton);
  }

  /**
   * Shows the field's value, passed through the input units' convertOutput, as its tooltip. For
   * example, a converted 0.1 appears as "[0.100000]" with %f's six decimals.
   */
  protected void updateTooltipText()
  {
    String tooltip = "";
    // Any exception from evaluation or unit conversion, such as an unparsable expression, is
    // turned into the INVALID_EXPRESSION tooltip.
    try
    {
      double value = getDoubleValue();
      Units units = getInputSilently().getUnits();
      value = units.convertOutput(value);
      tooltip = String.format("[%f]", value);
    }
    catch (Exception e)
    {
      tooltip = INVALID_EXPRESSION;
    }
    super.setToolTipText(tooltip);
  }

  @StarField("Name:")
  static public final String NAME_LABEL = Localizer.getField("NAME_LABEL");
  @StarField("Expose Parameter")
  static public final String EXPOSE_PARAMETER_LABEL = Localizer.getField("EXPOSE_PARAMETER_LABEL");

  @StarDialog(title="Design Parameter")
  private class EditDesignParameterDialog extends OkCancelDialog
  {
    /**
     * Created on first use by makePanel and then reused for the life of this dialog.
     */
    private JPanel _content = null;
    private JTextField _nameField = null;
    private JLabel _nameLabel = null;
    private JCheckBox _exposeParameter = null;

    /**
     * Writes the dialog choice to the quantity and updates the button to match. When checked, it
     * creates a parameter with the typed name or renames the existing one. When unchecked, it
     * removes any parameter.
     */
    protected void onOk()
    {
      if (_exposeParameter.isSelected())
      {
        _designParameterButton.setIcon(_usedDesignParameterIcon);
        ScalarQuantityDesignParameter param = _quantity.hasDesignParameter();
        if (param == null)
          _quantity.createDesignParameter(_nameField.getText());
        else
        {
          param.setPresentationName(_nameField.getText());
          // setPresentationName changes only the parameter, so observers of the quantity are told
          // explicitly with the "DesignParameter" key.
          _quantity.getPropertyChangeObservable().notifyObservers("DesignParameter");
        }
        String tooltip = String.format("Exposed design parameter = %s", _nameField.getText());
        _designParameterButton.setToolTipText(tooltip);
      }
      else
      {
        _designParameterButton.setIcon(_unusedDesignParameterIcon);
        _designParameterButton.setToolTipText(TOOLTIP);

        ScalarQuantityDesignParameter param = _quantity.hasDesignParameter();
        // Deleting only when a parameter exists makes unchecking a quantity that was never exposed
        // a no-op apart from the button.
        if (param != null)
          _quantity.deleteDesignParameter();
      }
    }

    @Override
    protected Component getContent(SimulationProcessObject simDataObj)
    {
      // Builds the panel once, so repeated calls return the same widgets with their listeners
      // attached only once.
      if (_content == null)
        makePanel();
      return _content;
    }

    private void makePanel()
    {
      ScalarQuantityDesignParameter param = _quantity.hasDesignParameter();

      _exposeParameter = new JCheckBox(EXPOSE_PARAMETER_LABEL);
      // Checked exactly when a parameter already exists.
      _exposeParameter.setSelected(param != null);
      _exposeParameter.addActionListener(new ActionListener()
        {
          public void actionPerformed(ActionEvent e)
          {
            enableName(_exposeParameter.isSelected());
            updateApply();
          }
        });

      _nameLabel = new JLabel(NAME_LABEL);
      _nameField = new JTextField();
      // Insertions and removals re-evaluate the Apply button; attribute-only changes in
      // changedUpdate cannot change the name and are ignored.
      _nameField.getDocument().addDocumentListener(new DocumentListener()
        {
          public void insertUpdate(DocumentEvent e) { updateApply(); }
          public void removeUpdate(DocumentEvent e) { updateApply(); }
          public void changedUpdate(DocumentEvent e) {}
        });
      enableName(_exposeParameter.isSelected());
      // The name is filled in after the listener exists, so a non-empty name triggers insertUpdate
      // and sets the starting Apply state.
      if (param != null)
        _nameField.setText(param.getPresentationName());
      else
        _nameField.setText(_quantity.getDesignParameterName());

      // Lays out two rows: the checkbox centred on its own, then the name label and field side by
      // side.
      List<List<? extends Component>> components = new ArrayList<>();
      components.add( Arrays.asList( NeoGui.createCenteredHorizontalBoxPanel(_exposeParameter )));
      components.add( Arrays.asList( _nameLabel, _nameField));
      _content = NeoGui.createGroupLayoutPanel(components, 6);
    }

    private void enableName(boolean enable)
    {
      _nameLabel.setEnabled(enable);
      _nameField.setEnabled(enable);
    }

    private void updateApply()
    {
      // Apply is enabled when the box is unchecked, because removing needs no name, or when the
      // name is non-empty. A checked box with an empty name keeps it disabled.
      enableApply(!_exposeParameter.isSelected() || _nameField.getText().length() > 0);
    }
  }
}
