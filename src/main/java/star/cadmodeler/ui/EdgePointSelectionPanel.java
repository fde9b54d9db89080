/*
 * Lets the user choose a point for a feature: either an edge plus a normalized position from 0 to
 * 1 along it, or, when allowed, a vertex. makePanel builds a selection widget, a numeric field and
 * a slider. The field listener, the slider listener and updateFromWidgetPanel all update the
 * current edge or vertex and the shared CadModelScalarQuantity. notifyChange then publishes the
 * choice as a NeoProperty to observers of getChangeObservable. A quantity-taking setInput and
 * showPanel must run first, because the listeners use that quantity and the controls that
 * makePanel creates.
 */
package star.cadmodeler.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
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
import star.base.neo.NeoProperty;
import star.base.neo.NeoSubject;
import star.cadmodeler.Body;
import star.cadmodeler.CadModelScalarQuantity;
import star.cadmodeler.CadObjectCommandHelper;
import star.cadmodeler.Edge;
import star.cadmodeler.Vertex;
import star.common.ui.StarSlider;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.Scene;

public class EdgePointSelectionPanel extends JPanel
{
    @StarField("Point Location")
    public static final String DESCRIPTION_FIRSTPOINT = 
        Localizer.getField("DESCRIPTION_FIRSTPOINT");
    
    @StarField("Location To Split")
    public static final String LOCATION_SPLIT = 
        Localizer.getField("LOCATION_SPLIT");
    
    @StarField("Position Along Edge")
    public static final String NORM_PARAM =
        Localizer.getField("NORM_PARAM");
    
    @StarField("Edges or Vertices")
    public static final String SOURCE_TITLE = 
        Localizer.getField("SOURCE_TITLE");

    /**
     * Field for the normalized edge parameter; it is bound to _currentValue and recreated on each
     * makePanel.
     */
    CadModelScalarQuantityFieldPanel _tNormalized = null;
    /**
     * Edge and vertex picker; it stays null until the first makePanel, which showPanel calls.
     */
    private SelectionWidgetPanel _sourcePanel = null;
    /**
     * Slider over the range 0.0 to 1.0 that mirrors the field while the value is a plain number.
     */
    StarSlider _slider = null;
    /**
     * Shared parameter quantity. The double setInput overloads write into it, so one of the
     * quantity overloads must have set it first.
     */
    private CadModelScalarQuantity _currentValue = null;
 
    private CreateFeaturePanel _parentPanel = null;

    /**
     * Each setInput clears the other input, so at most one of these two is non-null; getBody and
     * showPanel check the edge first.
     */
    private Edge _edgeAsInput = null;
    private Vertex _vertexAsInput = null;
    private Scene _scene = null;

 
    /**
     * When false, vertices are neither pickable in the widget nor shown back in it.
     */
    private boolean _allowSelectVertices = true;

 
    /**
     * When false, a pick from a different body than the current input's body is rejected and the
     * widget is restored.
     */
    private boolean _allowDifferentBodyEntities = false;

    /**
     * True while the field listener moves the slider, so the slider listener ignores that change.
     */
    private boolean _notified = false;

    /**
     * Widget highlight colour, carried over from the old widget when showPanel rebuilds the panel.
     */
    private Color _widgetColor = Color.RED;
    
    /**
     * Equals 0.0011. Slider moves closer than this to the stored value are ignored, so no change
     * is published for them.
     */
    private static double SLIDER_PRECISION = Math.pow(10.0, -3.0) * 1.1;
    
    NeoSubject _changeObservablSubject = new NeoSubject();

    public NeoSubject getChangeObservable()
    {
        return _changeObservablSubject;
    }
    
    public EdgePointSelectionPanel(
        CreateFeaturePanel parentPanel,
        boolean allowSelectVertices,
        boolean allowDifferentBodyEntities)
    {
        _parentPanel = parentPanel;
        _allowSelectVertices = allowSelectVertices;
        _allowDifferentBodyEntities = allowDifferentBodyEntities;
    }

    /**
     * Starts from an edge: the given quantity becomes the shared value, and any vertex input is
     * cleared.
     */
    public void setInput(Edge edge, CadModelScalarQuantity param)
    {
        _edgeAsInput = edge;
        _currentValue = param;
        _vertexAsInput = null;
    }

 
    /**
     * Moves along the current edge by writing the raw parameter into the existing quantity without
     * notification; _currentValue must already be set.
     */
    @Internal
    protected void setInput(Edge edge, double param)
    {
        _edgeAsInput = edge;
        _vertexAsInput = null;
        _currentValue.setInternalValueSilently(param);
        _currentValue.getSIValue();
    }
 

    /**
     * Starts from a vertex; the quantity is still kept so the field can display it while disabled.
     */
    public void setInput(Vertex vertex, CadModelScalarQuantity param)
    {
        _vertexAsInput = vertex;
        _edgeAsInput = null;
        _currentValue = param;
    }
 

    @Internal
    public void setInput(Vertex vertex, double param)
    {
        _vertexAsInput = vertex;
        _edgeAsInput = null;
        _currentValue.setInternalValueSilently(param);
        _currentValue.getSIValue();
    }
 

    public void setScene(Scene scene)
    {
        _scene = scene;
    }

    /**
     * Body of the current input, with the edge taking precedence. Returns null when neither input
     * is set, which turns off the same-body check in updateFromWidgetPanel.
     */
    public Body getBody()
    {
        if (_edgeAsInput != null)
        {
            return _edgeAsInput.getBody();
        }
        else if (_vertexAsInput != null)
        {
            return _vertexAsInput.getBody();
        }
        return null;
    }

    /**
     * Saves the old widget's colour and clears its selection before makePanel replaces it. Then it
     * seeds the new widget with the current edge, or with the vertex if vertices are allowed.
     */
    public void showPanel()
    {
        if (_sourcePanel != null)
        {
            _sourcePanel.clearSelection();
            _sourcePanel.clearFocus();
            _widgetColor = _sourcePanel.getColor();
        }

        makePanel();

        if (_sourcePanel != null)
        {
            _sourcePanel.setScene(_scene);
            _sourcePanel.clearSelection();

            Vector<Object> entities = new Vector<Object>();
            if (_edgeAsInput != null)
            {
                entities.add(_edgeAsInput);
            }
            else if (_allowSelectVertices && _vertexAsInput != null)
            {
                entities.add(_vertexAsInput);
            }

            _sourcePanel.setObjects(entities);
        }
 
        // The field shows the stored value in both cases, but it is editable only when an edge is
        // the input.
        if (_edgeAsInput != null)
        {
            _tNormalized.setValue(_currentValue.getInput());
            _tNormalized.setEnabled(true);
        }
        else
        {
            _tNormalized.setValue(_currentValue.getInput());
            _tNormalized.setEnabled(false);
        }
 

        setVisible(true);
    }

    /**
     * Releases the widget's focus and selection and removes all child components; showPanel
     * rebuilds them.
     */
    public void hidePanel()
    {
        if (_sourcePanel != null)
        {
            _sourcePanel.clearFocus();
            _sourcePanel.clearSelection();
        }

        removeAll();

        setVisible(false);
    }

    /**
     * For an edge, the payload holds the edge, the point from getLocationOnEdge at the field's
     * parameter, and the quantity definition. Otherwise it holds only the vertex under
     * InputVertex.
     */
    private void notifyChange()
    {
        NeoProperty input = new NeoProperty();

        if (_edgeAsInput != null)
        {
            CadObjectCommandHelper.addTopologicalEntityTo(input, "InputEdge", _edgeAsInput);
 
            double tParam = _tNormalized.getDoubleValue();
            _tNormalized.updateTooltipText();
            DoubleVector location = _edgeAsInput.getLocationOnEdge(tParam);
            input.put("LocationOnEdge", location);
            input.put("NormalizedParamDefinition", _tNormalized.getInput().getDefinition());
        }
 
        else
        {
            CadObjectCommandHelper.addTopologicalEntityTo(input, "InputVertex", _vertexAsInput);
        }

        getChangeObservable().notifyObservers(input);
    }

    /**
     * Rebuilds every child from scratch: each call creates a new field, slider and selection
     * widget and attaches new listeners to them.
     */
    public void makePanel()
    {
        removeAll();

        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        setBorder(NeoGui.createTitledBorder(LOCATION_SPLIT));

        // Needs the parent panel to have a feature, because the field is tied to that feature's
        // model.
        _tNormalized = new CadModelScalarQuantityFieldPanel(_currentValue, _parentPanel.getFeature().getModel());
        _tNormalized.setEnabled(true);
        _tNormalized.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                double tParam = _tNormalized.getDoubleValue();
                // A value outside 0 to 1 is rejected by putting the stored input back into the
                // field. For example, typing 1.5 restores the previous value and publishes
                // nothing.
                if (tParam >= 0.0 && tParam <= 1.0)
                {

                    notifyChange();

                    // An expression is validated and the slider is disabled. A plain number is
                    // copied to the slider with _notified set, so the slider listener skips that
                    // update.
                    if (_tNormalized.getInput().getIsExpression())
                    {
                        validateParameterInput();
                        _slider.setEnabled(false);
                    }
                    else
                    {
                        _slider.setEnabled(true);
                        _notified = true; 
                        _slider.setDoubleValue(_currentValue.getSIValue());
                        _notified = false;
                    }
 
                }
                else
                {
                    _tNormalized.setValue(_currentValue.getInput());
                }

            }
        }); 

        _slider = new StarSlider(
                0,
                0.0,
                1.0,
                _currentValue.getSIValue(),
                true);
        _slider.addChangeListener(new ChangeListener()
        {
            public void stateChanged(ChangeEvent changeEvent)
            {
                // The slider drives only edge inputs, and it skips changes made by the field
                // listener.
                if (_edgeAsInput != null && !_notified)
                {
                    double param = _slider.getDoubleValue();
                    if (param >= 0.0 && param <= 1.0)
                    {
 
                        // With a stored value of 0.5, a slider value of 0.5005 differs by 0.0005
                        // and is dropped. A slider value of 0.502 differs by 0.002 and is applied.
                        if (Math.abs(_currentValue.getSIValue() - param) > SLIDER_PRECISION)
                        {
 
                            // Writes through the double overload, so the same quantity object is
                            // kept.
                            setInput(_edgeAsInput, param);

                            _tNormalized.setEnabled(true);
                            _tNormalized.setValue(_currentValue.getInput());
                            _tNormalized.updateTooltipText();

                            notifyChange();
                        }
                    }
                    else
                    {
                        _tNormalized.setValue(_currentValue.getInput());
                        _tNormalized.updateTooltipText();
                    }
                }
            }
        });

        // Edges are always pickable; vertices are pickable only when allowed.
        Vector<Class<? extends Object>> classes = new Vector<Class<? extends Object>>();
        classes.addElement(Edge.class);
        if (_allowSelectVertices)
        {
            classes.addElement(Vertex.class);
        }
        _sourcePanel = new SelectionWidgetPanel(
                classes,
                _parentPanel,
                _widgetColor,
                SOURCE_TITLE);
        // Single selection mode; updateFromWidgetPanel reads only the first selected entity in any
        // case.
        _sourcePanel.getOptions().setSelectionMode(SelectionWidgetPanel.WidgetPanelSelectMode.SINGLE);


        JPanel panel = NeoGui.createHorizontalBoxPanel();
       
        List<List<? extends Component>> components = new ArrayList<List<? extends Component>>();
        components.add(Arrays.asList(NeoGui.unrelatedVerticalStrut()));
        components.add(Arrays.asList(
                NeoGui.createLabeledComponent(DESCRIPTION_FIRSTPOINT, _sourcePanel),
                _sourcePanel));
        components.add(Arrays.asList(NeoGui.unrelatedVerticalStrut()));
        components.add(Arrays.asList(
                NeoGui.createLabeledComponent(NORM_PARAM, _tNormalized),
                _tNormalized));
                components.add(Arrays.asList(_slider));

        panel.add(NeoGui.createGroupLayoutPanel(components, 2));

                add(panel);
    }

    /**
     * Validates the field's input and lets the parent panel set its accept state from the
     * resulting message.
     */
    private boolean validateParameterInput()
    {
        String msg = _tNormalized.getInputSilently().validate();
        return _parentPanel.setAcceptEnabled(msg);
    }

    /**
     * Handles updates from the picker and ignores other widget ids. The first selected entity
     * becomes the new input. An edge takes the picked position as its parameter; a vertex sets the
     * parameter to 0 and disables the field and the slider.
     */
    public void updateFromWidgetPanel(int panelId)
    {
        if (panelId == _sourcePanel.getId())
        {
            Vector<Object> selection = (Vector<Object>) _sourcePanel.getSelectedEntities();
            if (!selection.isEmpty())
            {
                if (selection.elementAt(0) instanceof Edge)
                {
                    Edge edgeAsInput = (Edge)(selection.elementAt(0));
                    // A pick from a different body is undone by restoring the previous input into
                    // the widget, and nothing is published.
                    if (!_allowDifferentBodyEntities && getBody() != null && edgeAsInput.getBody() != getBody())
                    {
                        Vector<Object> objects  = new Vector<Object>();
                        if (_edgeAsInput != null)
                        {
                            objects.add(_edgeAsInput);
                        }
                        else if (_vertexAsInput != null)
                        {
                            objects.add(_vertexAsInput);
                        }

                        _sourcePanel.setObjects(objects);

                        return;
                    }

                    // Converts the pick position into a normalized parameter. A result outside 0
                    // to 1 leaves the input unchanged, but notifyChange below still runs with the
                    // previous input.
                    double tParam = edgeAsInput.getNormalizedParamOfEdge(_sourcePanel.getPickPosition());
                    if (tParam >= 0 && tParam <= 1.0)
                    {
                        setInput(edgeAsInput, tParam);
                        _tNormalized.setEnabled(true);
                        _tNormalized.setValue(_currentValue.getInput());
                        // The slider follows only plain numeric values, not expressions.
                        if (!_currentValue.getIsExpression())
                        {
                            _slider.setEnabled(true);
                            _slider.setDoubleValue(_currentValue.getSIValue());
                        }
                        _tNormalized.updateTooltipText();
                    }
                }
                else if (selection.elementAt(0) instanceof Vertex)
                {
                    Vertex vertexAsInput = (Vertex)(selection.elementAt(0));
                    if (!_allowDifferentBodyEntities && getBody() != null && vertexAsInput.getBody() != getBody())
                    {
                        Vector<Object> objects = new Vector<Object>();

                        if (_edgeAsInput != null)
                        {
                            objects.add(_edgeAsInput);

                        }
                        else if (_vertexAsInput != null)
                        {
                            objects.add(_vertexAsInput);
                        }

                        _sourcePanel.setObjects(objects);

                        return;
                    }

                    // A vertex input always uses a parameter of 0.0 and locks both the field and
                    // the slider.
                    setInput(vertexAsInput, 0.0);
                    _tNormalized.setValue(_currentValue.getInput());
                    _tNormalized.updateTooltipText();
                    _tNormalized.setEnabled(false);
                    _slider.setEnabled(false);
                }
                // Publishes after every edge or vertex pick that passed the body check.
                notifyChange();

            }
        }
    }
}
