/*
 * Provides a three-component coordinate text field bound to a CadModelCoordinate, together with a
 * button that exposes, renames or removes a design parameter on that coordinate. The constructors
 * copy the units and value from the coordinate and set the button's icon and tooltip to match
 * whether a parameter already exists. A focus listener commits edited text and notifies the value
 * observers when focus leaves, unless focus moves to an OK, Cancel, Apply or Close button.
 * Clicking the button opens EditDesignParameterDialog, whose onOk creates, renames or deletes the
 * parameter and updates the button itself. The helper methods tolerate a null coordinate, but the
 * dialog dereferences it.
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
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.openide.util.Utilities;

import star.base.neo.NeoGui;
import star.cadmodeler.CadModel;
import star.cadmodeler.CadModelCoordinate;
import star.cadmodeler.CoordinateDesignParameter;
import star.cadmodeler.DesignParameter;
import star.common.CoordinateSystem;
import star.common.Simulation;
import star.common.Units;
import star.common.ui.CoordinateField;
import star.common.ui.SimulationProcessNodeManager;
import star.coremodule.SimulationProcessObject;
import star.coremodule.ui.OkCancelDialog;
import star.locale.Localizer;
import star.locale.annotation.StarDialog;
import star.locale.annotation.StarField;
import star.vis.SceneWidgetControl;

public class CadModelCoordinateField extends CoordinateField 
{
    @StarField("Expose Design Parameter...")
    public final static String TOOLTIP = Localizer.getField("TOOLTIP");
    
    @StarField("Exposed Design Parameter = ")
    public final static String EXPOSED_TOOLTIP = Localizer.getField("EXPOSED_TOOLTIP");
    
    @StarField("Invalid expression")
    public final static String INVALID_EXPRESSION = Localizer.getField("INVALID_EXPRESSION");
    
    /**
     * _model is used only to find the simulation node when the dialog opens, so it must be
     * non-null by the time the button is clicked.
     */
    private final CadModel _model;
    /**
     * This may be null. In that case hasDesignParameter and getDesignParameterName return null,
     * and the create and delete helpers do nothing.
     */
    private CadModelCoordinate _quantity = null;
    private final JButton _designParameterButton;
    private ImageIcon _unusedDesignParameterIcon = null;
    private ImageIcon _usedDesignParameterIcon = null;

    public CadModelCoordinateField( Simulation sim, CoordinateSystem csys, CadModelCoordinate quantity, CadModel model)
    {      
        this( sim, csys, quantity, model, true);
    }
    
    public CadModelCoordinateField( Simulation sim, CoordinateSystem csys, CadModelCoordinate quantity, CadModel model, boolean embedDesignVariableButton)
    {      
        super(sim, quantity, csys);
        _quantity = quantity;
	_model = model;
        
        // Units are set for components 0, 1 and 2 before the value is set; setCadCoordinate
        // repeats the same steps.
        if (null != _quantity)
        {
            setUnits(0, _quantity.getUnits0());
            setUnits(1, _quantity.getUnits1());
            setUnits(2, _quantity.getUnits2());
                            
            setVector(_quantity.getValue()); 
        }
        
        _unusedDesignParameterIcon = new ImageIcon((Utilities.loadImage("star/cadmodeler/icons/exposeDesignParameterIcon.png")));
        _usedDesignParameterIcon = new ImageIcon((Utilities.loadImage("star/cadmodeler/icons/usedDesignParameterIcon.png")));
        
        _designParameterButton = new JButton();
        // The icons are loaded first because this call assigns one of them; calling it earlier
        // would set a null icon.
        updateDesignParameterButton();
        _designParameterButton.setMargin(new Insets(0, 0, 0, 0));
        _designParameterButton.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        
        // When this is false, the button is not placed here, and the caller must add it through
        // getDesignParameterButton, as CadModelCoordinateFieldPanel does.
        if( embedDesignVariableButton )
        {
            setLayout( new BorderLayout() );
            add( _designParameterButton, BorderLayout.EAST );
        }
            
        updateInput(true);
        
        addFocusListener(new FocusListener()
        {
            @Override
            public void focusLost(FocusEvent e)
            {
                // De-selects the coordinate field on out focus.
                select(0, 0);
                // Focus loss with unchanged text does nothing, so observers are notified only for
                // real edits.
                if(!_savedText.equals(getText()))
                {
                    getDoubleVector();
                    // If the component that takes the focus is 'Ok', 'Cancel', 'Apply' or 'Close', then just skip this value
                    Component clickComponent = e.getOppositeComponent();
                    // Matching uses contains on the button text. For example, a button labelled
                    // "Cancel" matches. The saved text is not updated in that case, so a later
                    // focus loss still sees the edit as pending.
                    if( clickComponent != null && clickComponent instanceof JButton  
                        && (   ((JButton)clickComponent).getText().contains(SceneWidgetControl.OK)
                            || ((JButton)clickComponent).getText().contains(SceneWidgetControl.CANCEL)
                            || ((JButton)clickComponent).getText().contains(SceneWidgetControl.APPLY)
                            || ((JButton)clickComponent).getText().contains(SceneWidgetControl.CLOSE)
                            ) )
                        return;

                    // The saved text is updated before observers run, so a second focus loss with
                    // the same text does not notify them again.
                    _savedText = getText();
                    getValueChangedObservable().notifyObservers();
                    
                }
            }
                
            @Override
            public void focusGained(FocusEvent e)
            {
                // Selects the coordinate field on in focus.
                select(0, getText().length());
            }
        });
                
        _designParameterButton.addActionListener( new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                editDesignParameter(); 
            }
        });


    }
    
    protected JButton getDesignParameterButton()
    {
        return _designParameterButton;
    }

    /**
     * With no parameter, the button shows the unused icon and the generic tooltip. Otherwise it
     * shows EXPOSED_TOOLTIP followed by the parameter name, for example "Exposed Design Parameter
     * = x0".
     */
    private void updateDesignParameterButton()
    {
        if (hasDesignParameter() == null)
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
    }

    /**
     * Unlike the constructor, this refreshes the button first. A null coordinate leaves the units
     * and the shown value unchanged but switches the button to the unused icon.
     */
    public void setCadCoordinate(CadModelCoordinate quantity)
    {
        _quantity = quantity;
        
        updateDesignParameterButton();
        
        if (null != _quantity)
        {
            setUnits(0, _quantity.getUnits0());
            setUnits(1, _quantity.getUnits1());
            setUnits(2, _quantity.getUnits2());
                            
            setVector(_quantity.getValue()); 
        }
    }

    /**
     * Each component is converted through its own Units and then formatted with six decimals, for
     * example "[1.000000, 2.000000, 0.500000]". Any exception, including one from a vector with
     * fewer than three values, produces INVALID_EXPRESSION instead.
     */
    protected void updateTooltipText()
    {
        String tooltip = "";
        
        try
        {
            double[] value = getDoubleVector().toDoubleArray();
            Units[] units = getUnits();
            for (int i = 0; i < value.length; i++)
            {
                value[i] = units[i].convertOutput(value[i]);
            }
            tooltip = String.format("[%f, %f, %f]", value[0], value[1], value[2]);
        }
        catch(Exception e)
        {
            tooltip = INVALID_EXPRESSION;
        }
        
        super.setToolTipText(tooltip);
    }
    
    /**
     * Returns the parameter itself, or null when there is none or no coordinate is set.
     */
    protected DesignParameter hasDesignParameter()
    {
        return (_quantity != null ? _quantity.hasDesignParameter() : null);
    }
    
    protected void createDesignParameter(String name)
    {
        if (_quantity != null)
            _quantity.createDesignParameter(name);
    }

    protected void deleteDesignParameter()
    {
        if (_quantity != null)
            _quantity.deleteDesignParameter();
    }
    
    protected String getDesignParameterName()
    {
        return (_quantity != null ? _quantity.getDesignParameterName() : null);
    }
    
    /**
     * A new dialog is built on every click, so its panel always reflects the coordinate's current
     * parameter state.
     */
    private void editDesignParameter()
    {
        SimulationProcessObject simDataObj = SimulationProcessNodeManager.getSingleton().getSimulationNode(_model.getSimulation()).getSimulationProcessObject();
        EditDesignParameterDialog dialog = new EditDesignParameterDialog();
        dialog.show(simDataObj, _designParameterButton );
    }

    @StarField("Name:")
    public static final String NAME_LABEL = Localizer.getField("NAME_LABEL");
    
    @StarField("Expose Parameter")
    public static final String EXPOSE_PARAMETER_LABEL = Localizer.getField("EXPOSE_PARAMETER_LABEL");
    
    @StarDialog(title="Design Parameter")
    private class EditDesignParameterDialog extends OkCancelDialog
    {
        private JPanel _content = null;
        private JTextField _nameField = null;
        private JLabel _nameLabel = null;
        private JCheckBox _exposeParameter = null;
        
        /**
         * If the box is checked, a missing parameter is created under the typed name, and an
         * existing one is renamed and a "DesignParameter" property change is announced. If the box
         * is unchecked, any existing parameter is deleted. In both cases the button's icon and
         * tooltip are set here directly.
         */
        protected void onOk()
        {
            if (_exposeParameter.isSelected())
            {
                // this updates the button icon and the tooltip
                
                _designParameterButton.setIcon(_usedDesignParameterIcon);

                CoordinateDesignParameter param = _quantity.hasDesignParameter();
                if (param == null)
                {
                    _quantity.createDesignParameter(_nameField.getText());
                }
                else
                {
                    param.setPresentationName(_nameField.getText());
                    _quantity.getPropertyChangeObservable().notifyObservers("DesignParameter");
                }
                
                String tooltip = String.format("Exposed design parameter = %s", _nameField.getText());
                _designParameterButton.setToolTipText(tooltip);
            }
            else
            {
                _designParameterButton.setIcon(_unusedDesignParameterIcon);
                _designParameterButton.setToolTipText(TOOLTIP);
                
                CoordinateDesignParameter param = _quantity.hasDesignParameter();
                if (param != null)
                {
                    _quantity.deleteDesignParameter();
                }
            }
        }

        @Override
        protected Component getContent(SimulationProcessObject simDataObj)
        {
            // The panel is built only once per dialog instance; later calls return the same
            // components.
            if (_content == null)
            {
                makePanel();
            }
            return _content;
        }
        
        private void makePanel()
        {
            // The parameter is read once and decides both the checkbox's starting state and the
            // initial name.
            CoordinateDesignParameter param = _quantity.hasDesignParameter();
            
            _exposeParameter = new JCheckBox(EXPOSE_PARAMETER_LABEL);
            _exposeParameter.setSelected(param != null);
            _exposeParameter.addActionListener( new ActionListener()
            {
                @Override
                public void actionPerformed(ActionEvent e)
                {
                    enableName(_exposeParameter.isSelected());
                    updateApply();
                }
            });
                
            _nameLabel = new JLabel(NAME_LABEL);
            
            _nameField = new JTextField();
            _nameField.getDocument().addDocumentListener( new DocumentListener()
            {
                // Attribute-only document changes are ignored, because only inserted or removed
                // text can change whether Apply is allowed.
                public void changedUpdate(DocumentEvent e)
                {
                }

                public void insertUpdate(DocumentEvent e)
                {
                    updateApply();
                }

                public void removeUpdate(DocumentEvent e)
                {
                    updateApply();
                }
            });
            
            // The name label and field are enabled only while the checkbox is selected, and
            // toggling the box keeps them in step.
            enableName(_exposeParameter.isSelected());

            // The name field is prefilled with the existing parameter's presentation name or, when
            // there is none, with the coordinate's getDesignParameterName value.
            if (param != null)
            {
                _nameField.setText(param.getPresentationName());
            }
            else
            {
                _nameField.setText(_quantity.getDesignParameterName());
            }

            List<List<? extends Component>> components = new ArrayList<>();
            components.add(Arrays.asList(new JPanel[]{NeoGui.createCenteredHorizontalBoxPanel(_exposeParameter)}));
            components.add(Arrays.asList(new JComponent[]{_nameLabel, _nameField}));
            // Lays out two rows, the centered checkbox and then the label with the name field,
            // with the value 6 passed as the gap.
            _content = NeoGui.createGroupLayoutPanel(components, 6);
        }
        
        private void enableName(boolean enable)
        {
            _nameLabel.setEnabled(enable);
            _nameField.setEnabled(enable);
        }
        
        /**
         * Apply is enabled when the parameter is being unexposed, or when a non-empty name is
         * given. For example, a checked box with an empty name disables Apply.
         */
        private void updateApply()
        {
            enableApply(!_exposeParameter.isSelected() || _nameField.getText().length() > 0);
        }
    }

}
