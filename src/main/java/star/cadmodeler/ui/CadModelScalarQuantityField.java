/*
 * Edits a CAD model scalar quantity as a text field and lets the user expose it as a named design
 * parameter through a small icon button and a modal OK/Cancel dialog. The button's icon and
 * tooltip show whether the quantity currently has a design parameter. The dialog reads that state
 * when it is built and writes it back in onOk by creating, renaming or deleting the parameter. On
 * focus loss, changed text is recorded in _savedText and value-changed observers are notified,
 * unless focus moved to an OK, Cancel, Apply or Close button.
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

public class CadModelScalarQuantityField extends ScalarPhysicalQuantityField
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
   * Embeds the design parameter button inside the field.
   */
  public CadModelScalarQuantityField(CadModelScalarQuantity quantity, CadModel model)
  {
      this(quantity, model, true);
  }

  /**
   * When embedDesignVariableButton is false, the button is still built and wired but not added
   * here, so an outer container must place it, for example through getDesignParameterButton.
   */
  public CadModelScalarQuantityField(CadModelScalarQuantity quantity, CadModel model, boolean embedDesignVariableButton)
  {
    super(quantity);
    _quantity = quantity;
    _model = model;
    _unusedDesignParameterIcon = new ImageIcon(Utilities.loadImage("star/cadmodeler/icons/exposeDesignParameterIcon.png"));
    _usedDesignParameterIcon = new ImageIcon(Utilities.loadImage("star/cadmodeler/icons/usedDesignParameterIcon.png"));

    _designParameterButton = new JButton();
    // hasDesignParameter returns null when nothing is exposed. The starting icon and tooltip must
    // match that state, because after this only onOk changes them.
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
    // Zero margins and the default cursor keep the button compact. They also stop it showing the
    // text cursor it would otherwise inherit from the field when embedded.
    _designParameterButton.setMargin(new Insets(0, 0, 0, 0));
    _designParameterButton.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

    if(embedDesignVariableButton) {
        // A BorderLayout on the field itself pins the button to the right edge inside the text
        // area.
        setLayout(new BorderLayout());
        add(_designParameterButton, BorderLayout.EAST);
    }

    this.addFocusListener( new FocusListener()
        {
          public void focusLost(FocusEvent e)
          {
              select(0,0);
              // _savedText holds the last committed text; if nothing changed since then, losing
              // focus only clears the selection.
              if ( !_savedText.equals(getText()) )
              {
                  getDoubleValue();
                  Component clickComponent = e.getOppositeComponent();

                  // Labels are matched by substring, so any button whose text contains one of
                  // these words counts. Returning early leaves _savedText unchanged, so the edit
                  // still counts as pending at the next focus loss.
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

                  // Recording the text before notifying means a later focus loss with the same
                  // text does not notify again.
                  _savedText = getText();
                  getValueChangedObservable().notifyObservers();
              }
          }

          public void focusGained(FocusEvent e)
          {
              // Selecting all text on focus lets typing replace the whole value.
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
   * Lets an outer container lay out the button when it is not embedded.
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
   * Keeps the button's enabled state in step with the field, so a disabled field cannot be
   * exposed.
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
   * Returns the exposed parameter's presentation name, or the quantity's own design parameter name
   * when none exists; the dialog prefills its name field the same way.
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
   * A fresh dialog is created on each click, so its panel is rebuilt from the quantity's current
   * design parameter state. It is shown for the process object of the model's simulation and
   * anchored to the button.
   */
  private void editDesignParameter()
  {
    SimulationProcessObject simDataObj = SimulationProcessNodeManager.getSingleton().getSimulationNode(_model.getSimulation()).getSimulationProcessObject();
    new EditDesignParameterDialog().show(simDataObj, _designParameterButton);
  }

  /**
   * Sets the field's own tooltip to the current value after the input units' convertOutput. For
   * example, a converted 2.5 shows as "[2.500000]", because %f prints six decimals.
   */
  protected void updateTooltipText()
  {
    String tooltip = "";
    // Any exception while evaluating or converting, such as text that is not a valid expression,
    // gives the INVALID_EXPRESSION tooltip instead of propagating.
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
     * Built lazily by makePanel; each dialog instance builds its widgets once.
     */
    private JPanel _content = null;
    private JTextField _nameField = null;
    private JLabel _nameLabel = null;
    private JCheckBox _exposeParameter = null;

    /**
     * Applies the checkbox state to the quantity and the button. Checked creates a parameter named
     * from the field or renames the existing one; unchecked deletes any existing parameter.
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
          // Renaming only changes the parameter object, so this notification tells the quantity's
          // property observers that its design parameter changed.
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
        // Deletion runs only when a parameter exists, so unchecking a never-exposed quantity
        // changes nothing but the button.
        if (param != null)
          _quantity.deleteDesignParameter();
      }
    }

    @Override
    protected Component getContent(SimulationProcessObject simDataObj)
    {
      // The null check keeps a single panel and a single set of listeners however often getContent
      // is called.
      if (_content == null)
        makePanel();
      return _content;
    }

    private void makePanel()
    {
      ScalarQuantityDesignParameter param = _quantity.hasDesignParameter();

      _exposeParameter = new JCheckBox(EXPOSE_PARAMETER_LABEL);
      // The checkbox starts checked exactly when the quantity already has a parameter.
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
      // Every insert or removal rechecks whether Apply may be enabled; changedUpdate reports
      // attribute changes only and is ignored.
      _nameField.getDocument().addDocumentListener(new DocumentListener()
        {
          public void insertUpdate(DocumentEvent e) { updateApply(); }
          public void removeUpdate(DocumentEvent e) { updateApply(); }
          public void changedUpdate(DocumentEvent e) {}
        });
      enableName(_exposeParameter.isSelected());
      // The text is set after the listener is attached, so a non-empty starting name fires
      // insertUpdate and sets the initial Apply state.
      if (param != null)
        _nameField.setText(param.getPresentationName());
      else
        _nameField.setText(_quantity.getDesignParameterName());

      // Two rows: the centred checkbox, then the name label beside its field.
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
      // Apply is allowed when unchecked, since removal needs no name, or when a name is typed.
      // Checked with empty text disables it.
      enableApply(!_exposeParameter.isSelected() || _nameField.getText().length() > 0);
    }
  }
}
