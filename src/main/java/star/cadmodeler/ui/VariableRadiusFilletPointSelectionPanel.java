/*
 * Builds and drives a panel that picks one point on an edge for a variable-radius fillet, together
 * with the radius at that point. Picking an edge in the scene through a single-selection widget
 * sets the edge and its normalized position. A text field and a 0 to 1 slider both edit that
 * position and are kept in step, and a second field edits the radius. Each accepted change goes
 * through notifyChange, which packs the edge, its location, the position definition and the radius
 * into a NeoProperty and sends it to observers of getChangeObservable. The quantity overload of
 * setInput must run before showPanel or makePanel, which both read those quantities.
 */
package star.cadmodeler.ui;

import java.awt.Color;
import java.awt.Component;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import star.annotation.Internal;
import star.base.neo.DoubleVector;
import star.base.neo.NeoGui;
import star.base.neo.NeoObserver;
import star.base.neo.NeoProperty;
import star.base.neo.NeoSubject;
import star.cadmodeler.Body;
import star.cadmodeler.CadModelScalarQuantity;
import star.cadmodeler.CadObjectCommandHelper;
import star.cadmodeler.Edge;
import star.common.ui.StarSlider;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.Scene;

public class VariableRadiusFilletPointSelectionPanel extends JPanel
{

    /**
     * Labels for the panel border and rows, each looked up through Localizer by its field key.
     */
    @StarField("Point Location")
    public static final String DESCRIPTION_FIRSTPOINT =
            Localizer.getField("DESCRIPTION_FIRSTPOINT");
    @StarField("Fillet Location")
    public static final String LOCATION_SPLIT =
            Localizer.getField("LOCATION_SPLIT");
    @StarField("Position Along Edge")
    public static final String NORM_PARAM =
            Localizer.getField("NORM_PARAM");
    @StarField("Variable Radius")
    public static final String PRIMARY_RADIUS =
            Localizer.getField("PRIMARY_RADIUS");
    @StarField("Edges or Vertices")
    public static final String SOURCE_TITLE =
            Localizer.getField("SOURCE_TITLE");

    /**
     * Field for the normalized position along the edge; makePanel replaces it on every call.
     */
    CadModelScalarQuantityFieldPanel _tNormalized = null;
    CadModelScalarQuantityFieldPanel _primaryRadiusField = null;
    private SelectionWidgetPanel _sourcePanel = null;
    /**
     * Slider over 0 to 1 that mirrors _tNormalized; makePanel recreates it together with the
     * fields.
     */
    StarSlider _slider = null;

    /**
     * Quantities handed in by setInput; makePanel builds the two fields from them, and the double
     * overload of setInput writes new values into them.
     */
    private CadModelScalarQuantity _currentValueOfTNormParam = null;
    private CadModelScalarQuantity _currentValueOfPrimaryRadius = null;
    private CreateFeaturePanel _parentPanel = null;
    /**
     * Null until an edge is set; getBody, notifyChange and the slider listener all check it before
     * using it.
     */
    private Edge _edgeAsInput = null;
    private boolean _allowPositionModification = true;
    private Scene _scene = null;

    private boolean _allowSelectVertices = false;
    /**
     * When false, updateFromWidgetPanel rejects a picked edge whose body differs from the body of
     * the current edge.
     */
    private boolean _allowDifferentBodyEntities = false;
    //suppresses the slider listener while the slider is updated programmatically
    private boolean _notified = false;
    private Color _widgetColor = Color.RED;
    /**
     * Edges the parent panel allows; showPanel sets it and hidePanel clears it, and while it is
     * null updateFromWidgetPanel ignores every pick.
     */
    private Vector<Edge> _edgeSetSelectedInParentPanel = null;
    /**
     * Works out to 0.0011: a slider move changes the position only if it differs from the current
     * value by more than this, so 0.5 to 0.5008 is ignored while 0.5 to 0.502 is applied.
     */
    private static double SLIDER_PRECISION = Math.pow(10, -3) * 1.1;



    /**
     * Subject that notifyChange fires with a NeoProperty describing the current edge, position and
     * radius.
     */
    NeoSubject _changeObservablSubject = new NeoSubject();

    public NeoSubject getChangeObservable()
    {
        return _changeObservablSubject;
    }

    /**
     * Only stores the settings; no child components exist until makePanel runs, normally through
     * showPanel.
     */
    public VariableRadiusFilletPointSelectionPanel(CreateFeaturePanel parentPanel,
                                                   boolean allowSelectVertices,
                                                   boolean allowDifferentBodyEntities)
    {

        _parentPanel = parentPanel;
        _allowSelectVertices = allowSelectVertices;
        _allowDifferentBodyEntities = allowDifferentBodyEntities;

    }

    /**
     * Stores references only; must be called before showPanel because makePanel and showPanel read
     * both quantities.
     */
    public void setInput(Edge edge, CadModelScalarQuantity tNormaQuant,
                         CadModelScalarQuantity primaryRadiusQuant)
    {
        _edgeAsInput = edge;
        _currentValueOfTNormParam = tNormaQuant;
        _currentValueOfPrimaryRadius = primaryRadiusQuant;
    }

    /**
     * Writes the values into the quantities already set by the other overload, using
     * setInternalValueSilently. It then reads getSIValue on each, which the inline comment marks
     * as the update step. Both quantities must be non-null.
     */
    @Internal()
    protected void setInput(Edge edge, double param, double primaryRadius)
    {
        _edgeAsInput = edge;
        _currentValueOfTNormParam.setInternalValueSilently(param);
        _currentValueOfPrimaryRadius.setInternalValueSilently(primaryRadius);
        _currentValueOfTNormParam.getSIValue();//update
        _currentValueOfPrimaryRadius.getSIValue();
    }

    public void setAllowPositionModification(boolean allow)
    {
        _allowPositionModification = allow;
    }

    public void setScene(Scene scene)
    {
        _scene = scene;
    }

    /**
     * Body of the current edge, or null while no edge is set; updateFromWidgetPanel uses it to
     * keep later picks on the same body.
     */
    public Body getBody()
    {
        if (null != _edgeAsInput)
        {
            return _edgeAsInput.getBody();
        }
        return null;
    }

    /**
     * Clears the old widget's selection and focus before makePanel replaces it. It then preloads
     * the new widget with the current edge, if any, and syncs the position field to the quantity's
     * input. Both position controls follow _allowPositionModification. The allowed edge set is
     * stored only at the end, so picks arriving during the rebuild are ignored.
     */
    public void showPanel(Vector<Edge> edgeSetSelectedInParentPanel, Color widgetColor)
    {
        _widgetColor = widgetColor;
        if (_sourcePanel != null)
        {
            _sourcePanel.clearSelection();
            _sourcePanel.clearFocus();
        }
        makePanel();

        if (_sourcePanel != null)
        {
            _sourcePanel.setScene(_scene);
            _sourcePanel.clearSelection();
            Vector<Object> entities = new Vector<Object>();//input obj
            if (null != _edgeAsInput)
            {
                entities.add(_edgeAsInput);
            }
            _sourcePanel.setObjects(entities);
        }
        _tNormalized.setValue(_currentValueOfTNormParam.getInput());
        _tNormalized.setEnabled(_allowPositionModification);
        _slider.setEnabled(_allowPositionModification);

        _edgeSetSelectedInParentPanel = edgeSetSelectedInParentPanel;
        setVisible(true);
    }

    /**
     * Dropping the allowed edge set first means any later widget update returns early in
     * updateFromWidgetPanel.
     */
    public void hidePanel()
    {
        _edgeSetSelectedInParentPanel = null;
        if (_sourcePanel != null)
        {
            _sourcePanel.clearSelection();
            _sourcePanel.clearFocus();
        }
        removeAll();
        setVisible(false);
    }

    /**
     * The edge, location and position definition are added only when an edge is set; the radius is
     * always added. The position is always sent as a definition. The radius is sent as a
     * definition when it is an expression, otherwise as a value plus its units.
     */
    private void notifyChange()
    {

        NeoProperty input = new NeoProperty();
        if (_edgeAsInput != null)
        {//go to edge params
            CadObjectCommandHelper.addTopologicalEntityTo(input, "InputEdge", _edgeAsInput);

            double tParam = _tNormalized.getDoubleValue();
            _tNormalized.updateTooltipText();

            // Callers check that tParam lies in 0 to 1 before reaching here, so the location is
            // taken inside the edge.
            DoubleVector location = _edgeAsInput.getLocationOnEdge(tParam);
            input.put("LocationOnEdge", location);
            input.put("NormalizedParamDefinition", _tNormalized.getInputSilently().getDefinition());
        }

        double radius = _primaryRadiusField.getDoubleValue();
        _primaryRadiusField.updateTooltipText();
        if (_primaryRadiusField.getInputSilently().getIsExpression())
        {
            input.put("PrimaryRadiusDefinition", _primaryRadiusField.getInputSilently().getDefinition());
        }
        else
        {
            input.put("PrimaryRadiusValue", radius);
            input.put("PrimaryRadiusUnit", _primaryRadiusField.getInputSilently().getUnits());
        }

        getChangeObservable().notifyObservers(input);

    }


    /**
     * Discards all children and builds new position and radius fields, a slider and an edge-only
     * selection widget. It then lays them out in labeled rows. Each field's value-changed subject
     * is cleared before this panel adds its own observer, so only that observer reacts.
     */
    public void makePanel()
    {
        removeAll();
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        setBorder(NeoGui.createTitledBorder(LOCATION_SPLIT));

        //the panel for getting location on edge

        //1 normalization field
        _tNormalized = new CadModelScalarQuantityFieldPanel(_currentValueOfTNormParam, _parentPanel.getFeature().getModel());
        _tNormalized.setEnabled(true);
        _tNormalized.getValueChangedObservable().deleteObservers();
        // Validation also sets the parent's accept state. A value outside 0 to 1 is rejected:
        // typing 1.5 restores the quantity's input and leaves the slider untouched. A valid value
        // is sent through notifyChange. The slider is disabled for expressions; otherwise it is
        // moved to the new value while _notified stops its listener from echoing the change.
        _tNormalized.getValueChangedObservable().addObserver(new NeoObserver()
        {
            @Override
            public void update(NeoSubject subject, Object arg)
            {
                if (validateNormalizedInput())
                {
                    double tParam = _tNormalized.getDoubleValue();

                    // Written as a negated range test, so NaN also fails and is restored.
                    if (!((tParam >= 0) && (tParam <= 1)))
                    {
                        _tNormalized.setValue(_currentValueOfTNormParam.getInput());
                        //and also slider remains unchanged
                    }
                    else
                    {
                        notifyChange();
                        if (_tNormalized.getInputSilently().getIsExpression())
                        {

                            _slider.setEnabled(false);
                        }
                        else
                        {
                            _slider.setEnabled(true);
                            _notified = true;
                            _slider.setDoubleValue(_currentValueOfTNormParam.getSIValue());
                            _notified = false;
                        }


                    }
                }


            }
        });

// 2 a slider
        _slider = new StarSlider(0, 0, 1, _currentValueOfTNormParam.getSIValue(), true);
        // Does nothing while no edge is set or while _notified marks a programmatic update. An
        // out-of-range value restores the field. A move beyond SLIDER_PRECISION writes the new
        // position while keeping the current radius, refreshes the field and notifies observers.
        _slider.addChangeListener(new ChangeListener()
        {
            @SuppressWarnings("PMD.EmptyOverrideAnnotation")
            @Override
            public void stateChanged(ChangeEvent changeEvent)
            {
                if (_edgeAsInput != null)
                {
                    if (!_notified)
                    {
                        double param = _slider.getDoubleValue();
                        if (!((param >= 0) && (param <= 1)))
                        {
                            _tNormalized.setValue(_currentValueOfTNormParam.getInput());
                        }
                        else
                        {
                            if (Math.abs(_currentValueOfTNormParam.getSIValue() - param) > SLIDER_PRECISION)
                            {
                                setInput(_edgeAsInput, param, _currentValueOfPrimaryRadius.getSIValue());
                                _tNormalized.setEnabled(true);
                                _tNormalized.setValue(_currentValueOfTNormParam.getInput());
                                notifyChange();
                            }

                        }

                    }

                }
            }
        });

        //the field for edge radius
        _primaryRadiusField = new CadModelScalarQuantityFieldPanel(_currentValueOfPrimaryRadius, _parentPanel.getFeature().getModel());
        _primaryRadiusField.setEnabled(true);
        _primaryRadiusField.getValueChangedObservable().deleteObservers();
        // A validated radius of exactly zero is rejected and the field is restored to the
        // quantity's input; any other validated value is sent through notifyChange.
        _primaryRadiusField.getValueChangedObservable().addObserver(new NeoObserver()
        {
            @Override
            public void update(NeoSubject subject, Object arg)
            {
                if (validateRadiusInput())
                {
                    if (_primaryRadiusField.getDoubleValue() != 0.d)
                    {
                        notifyChange();
                    }
                    else
                    {
                        _primaryRadiusField.setValue(_currentValueOfPrimaryRadius.getInput());
                    }

                }

            }
        });


        //add source picking panel

        Vector<Class<? extends Object>> classes = new Vector<>();
        // Only edges can be picked in this widget.
        classes.addElement(Edge.class);

        _sourcePanel = new SelectionWidgetPanel<>(
                classes, _parentPanel, _widgetColor, SOURCE_TITLE);

        // Single selection, so updateFromWidgetPanel only looks at the first selected entity.
        _sourcePanel.getOptions().setSelectionMode(SelectionWidgetPanel.WidgetPanelSelectMode.SINGLE);
        _sourcePanel.showColorBoxPalette(false);
        JPanel panel = NeoGui.createHorizontalBoxPanel();
        // Each inner list is one row of the group layout: spacer, edge picker, spacer, position
        // field, slider, spacer, radius field.
        List<List<? extends Component>> components = new ArrayList<List<? extends Component>>();
        components.add(Arrays.asList(NeoGui.unrelatedVerticalStrut()));
        components.add(Arrays.asList(NeoGui.createLabeledComponent(DESCRIPTION_FIRSTPOINT,
                _sourcePanel), _sourcePanel));
        components.add(Arrays.asList(NeoGui.unrelatedVerticalStrut()));
        components.add(Arrays.asList(NeoGui.createLabeledComponent(NORM_PARAM,
                _tNormalized), _tNormalized));

        components.add(Arrays.asList(_slider));

        //3 radius
        components.add(Arrays.asList(NeoGui.unrelatedVerticalStrut()));
        components.add(Arrays.asList(NeoGui.createLabeledComponent(PRIMARY_RADIUS,
                _primaryRadiusField), _primaryRadiusField));
        panel.add(NeoGui.createGroupLayoutPanel(components, 2));
        add(panel);
    }



    /**
     * Returns whatever the parent's setAcceptEnabled reports for the validation message, so the
     * accept state always follows the latest edit.
     */
    private boolean validateNormalizedInput()
    {
        String msg = _tNormalized.getInputSilently().validate();
        return _parentPanel.setAcceptEnabled(msg);
    }

    private boolean validateRadiusInput()
    {
        String msg = _primaryRadiusField.getInputSilently().validate();
        return _parentPanel.setAcceptEnabled(msg);
    }

    /**
     * Handles updates only from this panel's own widget, and only while an allowed edge set
     * exists. A pick outside that set, or on another body when that is not allowed, resets the
     * widget to the current edge. Otherwise the pick position becomes the new normalized position.
     */
    public void updateFromWidgetPanel(int panelId)
    {
        if ((_sourcePanel != null) && (panelId == _sourcePanel.getId()))
        {

            if (_edgeSetSelectedInParentPanel == null)
            {
                return;
            }
            @SuppressWarnings("unchecked")
            Vector<Object> selection = (Vector<Object>)_sourcePanel.getSelectedEntities();
            if (!selection.isEmpty())
            {
                if (!(selection.elementAt(0) instanceof Edge))
                {
                    return;
                }
                else
                {
                    Edge edgeAsInput = (Edge)(selection.elementAt(0));
                    //selection not in the allowed edge set
                    if (!_edgeSetSelectedInParentPanel.contains(edgeAsInput))
                    {//reset panel
                        // Restores the widget to the previous edge, or to an empty selection if
                        // none was set yet.
                        Vector<Object> objects = new Vector<>();
                        if (_edgeAsInput != null)//else keep empty obj list
                        {
                            objects.add(_edgeAsInput);
                        }
                        _sourcePanel.setObjects(objects);
                    }
                    else
                    {
                        // getBody() is null while no edge is set, so the first edge is accepted
                        // from any body; later edges must share its body unless allowed otherwise.
                        if ((!_allowDifferentBodyEntities) && (getBody() != null) && (edgeAsInput.getBody() != getBody()))
                        {
                            //reset panel
                            Vector<Object> objects = new Vector<>();
                            if (_edgeAsInput != null)
                            {
                                objects.add(_edgeAsInput);
                            }
                            _sourcePanel.setObjects(objects);
                        }
                        else
                        {
                            //get location on edge
                            double tParam = edgeAsInput.getNormalizedParamOfEdge(_sourcePanel.getPickPosition());
                            if ((tParam >= 0) && (tParam <= 1))
                            {
                                setInput(edgeAsInput, tParam, _currentValueOfPrimaryRadius.getSIValue());
                                _tNormalized.setEnabled(true);
                                _tNormalized.setValue(_currentValueOfTNormParam.getInput());
                                if (!_currentValueOfTNormParam.getIsExpression())
                                {
                                    // _notified is not raised here, so the slider listener runs
                                    // and relies on its SLIDER_PRECISION check against the value
                                    // just stored.
                                    _slider.setEnabled(true);
                                    _slider.setDoubleValue(_currentValueOfTNormParam.getSIValue());
                                }
                            }
                            notifyChange();

                        }
                    }
                }
            }
        }

    }




}
