/*
 * Lets the user fix a point on one input face as normalized U and V parameters, and broadcasts
 * each change. The point can come from picking an edge of the face, a vertex, or the face itself
 * in the selection widget, from typing into the two quantity fields, or from dragging the two
 * sliders. Every path updates the shared U and V quantities, refreshes the other widgets and then
 * calls notifyChange, which sends the definitions, the values and any input vertex to the change
 * observers. The _notified flag is shared by all field and slider listeners so that widget updates
 * made by the panel itself are not handled as user input. setInputFace must be called before any
 * location or vertex input is given, and setScene before picking; mouse moves over the selection
 * widget are turned into pick points on the input face and sent to the mouse movement observers.
 */
package star.cadmodeler.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import star.base.neo.DoubleVector;
import star.base.neo.NeoGui;
import star.base.neo.NeoObserver;
import star.base.neo.NeoProperty;
import star.base.neo.NeoSubject;
import star.cadmodeler.CadModelScalarQuantity;
import star.cadmodeler.CadObjectCommandHelper;
import star.cadmodeler.Edge;
import star.cadmodeler.Face;
import star.cadmodeler.Vertex;
import star.cadmodeler.vis.SelectTool;
import star.common.Vector3;
import star.common.ui.StarSlider;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.Scene;

public class FacePointSelectionPanel extends JPanel 
{
  @StarField("Point Location")
  public final static String DESCRIPTION_FIRSTPOINT = Localizer.getField("DESCRIPTION_FIRSTPOINT");
  
  @StarField("Location To Split")
  public final static String LOCATION_SPLIT = Localizer.getField("LOCATION_SPLIT");
  
  @StarField("U Position")
  public final static String U_NORM_PARAM = Localizer.getField("U_NORM_PARAM");

  @StarField("V Position")
  public final static String V_NORM_PARAM = Localizer.getField("V_NORM_PARAM");
  
  
  
  /**
   * Selection widget for the edge, vertex or face that locates the point; it is created at the
   * start of makePanel, so it is non-null once construction is done.
   */
  private SelectionWidgetPanel _sourcePanel = null;
  /**
   * Face the point lies on; every pick, edge and face check compares against this exact object,
   * and setInput with a location or a vertex dereferences it.
   */
  private Face                 _inputFace = null;
  /**
   * Set only by setInput with a vertex and cleared by every U or V update, so it is non-null only
   * while the current point comes from that vertex; it decides whether notifyChange adds
   * InputVertex and what resetSourcePanel shows.
   */
  private Vertex               _vertexAsInput = null;
  private Scene                _scene = null;
  /**
   * Current widget color; setColor compares against it so the source panel is recolored only on a
   * real change.
   */
  private Color                _widgetColor = Color.pink;

  /**
   * Quantity holding the U parameter; the U field and slider are built from it and every accepted
   * U input is written into it.
   */
  private CadModelScalarQuantity _currentUValue = null;
  private CadModelScalarQuantityFieldPanel _uNormalizedField = null;
  private StarSlider               _uNormalizedParamSlider = null;
  
  /**
   * V counterpart of _currentUValue, written by setVParamInput and read by the V slider listeners
   * and enableUVFields.
   */
  private CadModelScalarQuantity _currentVValue = null;
  private CadModelScalarQuantityFieldPanel _vNormalizedField = null;
  private StarSlider               _vNormalizedParamSlider = null;
  
  /**
   * Re-entrancy guard shared by the field observers, slider listeners, enableUVFields and
   * notifyChange: it is true while the panel itself changes a field or slider, and the listeners
   * skip events, or at the end of a drag briefly wait, while it is set, so a slider move that
   * updates the field does not loop back into the slider.
   */
  private boolean              _notified = false;

  /**
   * Owning feature panel; it supplies the model for the quantity fields, is passed to the
   * selection widget and receives the validation message through setAcceptEnabled.
   */
  private CreateFeaturePanel _parentPanel = null;
  
  /**
   * 10^-3 times 1.1, that is 0.0011; during a drag a move from 0.5000 to 0.5008 differs by 0.0008
   * and is skipped, while one to 0.5020 differs by 0.0020 and is applied.
   */
  private static double SLIDER_PRECISION = Math.pow(10.0, -3.0) * 1.1; //  fudge a bit for compensating for precision errors
  
  //-------------------------------------------------------------------
  // Observable
  NeoSubject _changeObservablSubject = new NeoSubject();
  /**
   * Observers receive a NeoProperty with UParamDefinition, VParamDefinition, UParam, VParam and,
   * when a vertex is the input, InputVertex, each time the point changes.
   */
  public NeoSubject getChangeObservable()
  {
    return _changeObservablSubject;
  }
  
  //-------------------------------------------------------------------
  NeoSubject _mouseMovementObservable = new NeoSubject();
  /**
   * Observers receive the Vector3 pick point on the input face for each mouse move over the
   * selection widget, or null when the cursor is not over that face.
   */
  public NeoSubject getMouseMovementObservable()
  {
    return _mouseMovementObservable;
  }
  
  //-------------------------------------------------------------------
  // Constructor
  //-------------------------------------------------------------------
  public FacePointSelectionPanel(CreateFeaturePanel parentPanel, CadModelScalarQuantity uParam, CadModelScalarQuantity vParam)
  {
    // The quantities must be stored before makePanel, which builds the fields and sliders from
    // them; the parent must already have a feature, since its model is read while the fields are
    // built.
    _parentPanel = parentPanel;
    _currentUValue = uParam;
    _currentVValue = vParam;
    makePanel();    
  }
  
  //-------------------------------------------------------------------
  void setInputFace(Face inputFace)
  {
    // Only stores the face; the selection widget shows it on the next updateAndShowPanel.
    _inputFace = inputFace;
  }
  
  //-------------------------------------------------------------------
  boolean hasExpressionAttached()
  {
    // True when either field holds an expression rather than a plain number; in that case the
    // matching slider is kept disabled.
    return _uNormalizedField.getInput().getIsExpression() || _vNormalizedField.getInput().getIsExpression();
  }

  //-------------------------------------------------------------------
  void setUParamInput(double param)
  {
    // Any direct U value detaches the point from a vertex: clearing _vertexAsInput keeps
    // InputVertex out of the next notifyChange and makes resetSourcePanel show the face instead.
    _currentUValue.setInternalValueSilently(param);
    _currentUValue.getSIValue();
    
    _vertexAsInput = null;
  }
  
  //-------------------------------------------------------------------
  void setVParamInput(double param)
  {
    // Same as setUParamInput for V, including dropping the vertex input.
    _currentVValue.setInternalValueSilently(param);
    _currentVValue.getSIValue();
    
    _vertexAsInput = null;
  }

  //-------------------------------------------------------------------
  public void setInput(Vector3 location)
  {
    // The face maps the 3D location to normalized parameters, element 0 being U and element 1 V;
    // _inputFace must be set, and no widget is refreshed and no change is sent here.
    DoubleVector params = _inputFace.getNormalizedParam(new DoubleVector(location.toArray()));
    setUParamInput(params.elementAt(0));
    setVParamInput(params.elementAt(1));

  }
  
  //-------------------------------------------------------------------
  public void setInput(CadModelScalarQuantity u, CadModelScalarQuantity v)
  {
    // Only swaps the quantity objects later read by the setters, the slider listeners and
    // enableUVFields; widgets, vertex input and observers are left untouched.
    _currentUValue = u;
    _currentVValue = v;
  }

  //-------------------------------------------------------------------
  public void setInput(Vertex vertex)
  {
    if ( vertex != null )
    {
      // A non-null vertex requires _inputFace; the parameters come from the face's own mapping of
      // that vertex.
      DoubleVector params = _inputFace.getNormalizedParam(vertex);
      
      setUParamInput(params.elementAt(0));
      setVParamInput(params.elementAt(1));
    }
    
    // set after the parameter updates, which clear it; a null vertex clears the vertex input
    _vertexAsInput = vertex; 
  }

  //-------------------------------------------------------------------
  public void setScene(Scene scene)
  {
    // The scene is also used by getFacePickPosition to build its SelectTool.
    _scene = scene;
    _sourcePanel.setScene(_scene);
  }
  

  //-------------------------------------------------------------------
  void createUNormalizedField()
  {
    // The field edits _currentUValue in the feature's model; its observer below accepts only
    // values from 0 to 1 and keeps the slider in step.
    _uNormalizedField = new CadModelScalarQuantityFieldPanel(_currentUValue, _parentPanel.getFeature().getModel());
    _uNormalizedField.setToolTipText("");
    _uNormalizedField.setEnabled(true);
    _uNormalizedField.getValueChangedObservable().addObserver(new NeoObserver()
    {
      //--------------------------------------------------------------
      private boolean isExpression()
      {
        boolean isExpression = false;
        // The expression state is read with _notified raised, so any notification fired while the
        // input is read is ignored by this observer.
        _notified = true;

        isExpression = _uNormalizedField.getInput().getIsExpression();
        
        _notified = false;
        return isExpression;
      }
      
      //--------------------------------------------------------------
      private void setValue(double tParam)
      {
        // Raising _notified stops the slider's change listener from handling the setDoubleValue
        // call as a drag and sending a second change.
        _notified = true;
        setUParamInput(tParam);
        _uNormalizedParamSlider.setDoubleValue(tParam);
        _notified = false;
      }
      
      //--------------------------------------------------------------
      @Override
      public void update(NeoSubject subject, Object arg) 
      {
        if (!_notified)
        {
          // Example: typing 1.5 fails the range test, so the field is put back to the current
          // quantity's input and nothing is sent; typing 0.25 is stored, moves the slider and is
          // sent.
          double tParam = _uNormalizedField.getDoubleValue();
          if (tParam >= 0.0 && tParam <= 1.0)
          {
            
            // An expression is validated through the parent's accept state and its slider is
            // disabled, since the value then comes from the expression; a plain number re-enables
            // the slider.
            if (isExpression())
            {
              validateUField();
              setValue(tParam);
              _uNormalizedParamSlider.setEnabled(false);
            }
            else
            {
              _uNormalizedParamSlider.setEnabled(true);
              setValue(tParam);
            }
            
            notifyChange();
          }
          else
          {
            _uNormalizedField.setValue(_currentUValue.getInput());
          }
          // The tooltip is refreshed for accepted and rejected input alike.
          _uNormalizedField.updateTooltipText();
        }
      }
    });
    // The slider starts at the quantity's current SI value.
    _uNormalizedParamSlider = new StarSlider(0, 0, 1, _currentUValue.getSIValue(), true);

    // to update the widgets while adjusting the slider
    _uNormalizedParamSlider.addChangeListener(new ChangeListener()
    {
      //--------------------------------------------------------------
      @Override
      public void stateChanged(ChangeEvent changeEvent)
      {
        //  while adjusting, only react to changes larger than the slider precision
        if (_uNormalizedParamSlider.getValueIsAdjusting())
        {
          // During a drag, _notified means the panel itself moved the slider, so the event is
          // dropped.
          if (!_notified)
          {
            double param = FacePointSelectionPanel.this._uNormalizedParamSlider.getDoubleValue();
          
            if (param >= 0.0 && param <= 1.0)
            {
              // Only steps larger than SLIDER_PRECISION are applied during a drag;
              // updateAndShowPanel then copies the new value into the field under _notified, and
              // notifyChange sends it.
              if (Math.abs(_currentUValue.getSIValue() - param) > SLIDER_PRECISION)
              {
                setUParamInput(param);
                updateAndShowPanel();
                notifyChange();
              }
            }
            else
            {
              FacePointSelectionPanel.this._uNormalizedField.setValue(_currentUValue.getInput());
            }
          }
        }
        else
        {
          // wait briefly for a pending notification to finish
          long start_time = System.currentTimeMillis();
          // At the end of a drag this waits up to about 100 ms, checking every 20 ms, for
          // _notified to drop; if it is still set the final event is ignored.
          long end_time = start_time + 100;
          while (_notified && System.currentTimeMillis() <= end_time)
          {
            try
            {
              Thread.sleep(20); 
            }
            catch(InterruptedException ie){}
          }

          if (!_notified)
          {
            // The final position is applied without the precision test, so it is stored and sent
            // even when it differs from the current value by less than SLIDER_PRECISION.
            double param = _uNormalizedParamSlider.getDoubleValue();
          
            if (param >= 0.0 && param <= 1.0)
            {
              setUParamInput(param);
              updateAndShowPanel();
              notifyChange();
            }
            else
            {
              _uNormalizedField.setValue(_currentUValue.getInput());
            }
          }
        }
      }
    });
  }

  //-------------------------------------------------------------------
  void createVNormalizedField()
  {
    // Mirrors createUNormalizedField for V, with the same range test, expression handling and
    // _notified guard.
    _vNormalizedField = new CadModelScalarQuantityFieldPanel(_currentVValue, _parentPanel.getFeature().getModel());
    _vNormalizedField.setEnabled(true);
    _vNormalizedField.getValueChangedObservable().addObserver(new NeoObserver()
    {
      //--------------------------------------------------------------
      private boolean isExpression()
      {
        boolean isExpression = false;
        _notified = true;

        isExpression = _vNormalizedField.getInput().getIsExpression();
        
        _notified = false;
        return isExpression;
      }
      
      //--------------------------------------------------------------
      private void setValue(double tParam)
      {
        _notified = true;
        setVParamInput(tParam);
        _vNormalizedParamSlider.setDoubleValue(tParam);
        _notified = false;
      }
      
      //--------------------------------------------------------------
      @Override
      public void update(NeoSubject subject, Object arg) 
      {
        if (!_notified)
        {
          double tParam = _vNormalizedField.getDoubleValue();
          if (tParam >= 0.0 && tParam <= 1.0)
          {
            
            if (isExpression())
            {
              validateVField();
              setValue(tParam);
              _vNormalizedParamSlider.setEnabled(false);
            }
            else
            {
              _vNormalizedParamSlider.setEnabled(true);
              setValue(tParam);
            }
            
            notifyChange();
          }
          else
          {
            _vNormalizedField.setValue(_currentVValue.getInput());
          }
          _vNormalizedField.updateTooltipText();
        }
      }
    });
    _vNormalizedParamSlider = new StarSlider(0, 0, 1, _currentVValue.getSIValue(), true);

    // to update the widgets while adjusting the slider
    _vNormalizedParamSlider.addChangeListener(new ChangeListener()
    {
      //--------------------------------------------------------------
      @Override
      public void stateChanged(ChangeEvent changeEvent)
      {
        //  while adjusting, only react to changes larger than the slider precision
        if (_vNormalizedParamSlider.getValueIsAdjusting())
        {
          if (!_notified)
          {
            double param = FacePointSelectionPanel.this._vNormalizedParamSlider.getDoubleValue();
          
            if (param >= 0.0 && param <= 1.0)
            {
              if (Math.abs(_currentVValue.getSIValue() - param) > SLIDER_PRECISION)
              {
                setVParamInput(param);
                updateAndShowPanel();
                notifyChange();
              }
            }
            else
            {
              FacePointSelectionPanel.this._vNormalizedField.setValue(_currentVValue.getInput());
            }
          }
        }
        else
        {
          // wait briefly for a pending notification to finish
          long start_time = System.currentTimeMillis();
          long end_time = start_time + 100;
          while (_notified && System.currentTimeMillis() <= end_time)
          {
            try
            {
              Thread.sleep(20); 
            }
            catch(InterruptedException ie){}
          }

          if (!_notified)
          {
            double param = _vNormalizedParamSlider.getDoubleValue();
          
            if (param >= 0.0 && param <= 1.0)
            {
              setVParamInput(param);
              updateAndShowPanel();
              notifyChange();
            }
            else
            {
              _vNormalizedField.setValue(_currentVValue.getInput());
            }
          }
        }
      }
    });
  }

  //-------------------------------------------------------------------
  private Vector3 getFacePickPosition(MouseEvent e)
  {
    // Picking needs an input face; a new SelectTool is built on each call from the face's model
    // and the current scene.
    if ( _inputFace != null )
    {
      SelectTool selectTool = new SelectTool(_inputFace.getModel(), _scene);
      Face face = selectTool.pickFace(e);
      // The identity test turns a hit on any other face, or no hit, into null, so mouse observers
      // only get points on the input face.
      if ( face != null && face == _inputFace )
      {
        DoubleVector facePickPosition =  new DoubleVector(selectTool.getPickPos());
        return new Vector3(facePickPosition.toDoubleArray());
      }
    }
    return null;
  }

  //-------------------------------------------------------------------
  private void makePanel()
  {
    setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
    setBorder(NeoGui.createTitledBorder(LOCATION_SPLIT));

    // Edges, vertices and faces may be picked; updateFromWidgetPanel decides which picks are
    // accepted.
    Vector<Class<? extends Object>> classes = new Vector<Class<?extends Object>>();
    classes.addElement(Edge.class);
    classes.addElement(Vertex.class);
    classes.addElement(Face.class);
    _sourcePanel = new SelectionWidgetPanel(classes, _parentPanel, _widgetColor, LOCATION_SPLIT);
    // Single selection keeps one entity, which updateFromWidgetPanel reads as element 0.
    _sourcePanel.getOptions().setSelectionMode(SelectionWidgetPanel.WidgetPanelSelectMode.SINGLE);
    _sourcePanel.showColorBoxPalette(false);
    _sourcePanel.getMouseMoveObservable().addObserver( new NeoObserver()
    {
      @Override
      public void update(NeoSubject subject, Object arg)
      {
        // The event argument is cast to MouseEvent; the forwarded position is null when the cursor
        // is off the input face.
        Vector3 position = getFacePickPosition((MouseEvent)arg);
        getMouseMovementObservable().notifyObservers(position);
      }
    });
    
    // The fields and sliders must exist before the layout rows below reference them.
    createUNormalizedField();
    createVNormalizedField();

    JPanel panel = NeoGui.createHorizontalBoxPanel();

    List<List<? extends Component>> components= new ArrayList<>();
    components.add(Arrays.asList(NeoGui.unrelatedVerticalStrut()));
    components.add(Arrays.asList(NeoGui.createLabeledComponent(DESCRIPTION_FIRSTPOINT, _sourcePanel), _sourcePanel));
    components.add(Arrays.asList(NeoGui.unrelatedVerticalStrut()));
    components.add(Arrays.asList(NeoGui.createLabeledComponent(U_NORM_PARAM, _uNormalizedField), _uNormalizedField));
    components.add(Arrays.asList(_uNormalizedParamSlider));
    components.add(Arrays.asList(NeoGui.unrelatedVerticalStrut()));
    components.add(Arrays.asList(NeoGui.createLabeledComponent(V_NORM_PARAM, _vNormalizedField), _vNormalizedField));
    components.add(Arrays.asList(_vNormalizedParamSlider));
    panel.add(NeoGui.createGroupLayoutPanel(components, 2));


    
    
    add(panel);
  }

  //-------------------------------------------------------------------
  private void resetSourcePanel()
  {
    // The vertex takes priority over the face, so a vertex-based point keeps that vertex shown;
    // with neither set the widget is emptied.
    Vector<Object> objects = new Vector<Object>();
    if ( _vertexAsInput != null )
    {
      objects.add(_vertexAsInput);   
    }
    else if ( _inputFace != null )
    {
      objects.add(_inputFace);
    }
    _sourcePanel.setObjects(objects);
  }

  //-------------------------------------------------------------------
  private void enableUVFields()
  {
    boolean enable = true;
    
    // Raising _notified for the whole refresh keeps the field and slider listeners from treating
    // these setValue and setDoubleValue calls as user edits.
    this._notified = true;

    _uNormalizedField.setEnabled(enable);
    _uNormalizedField.setValue(_currentUValue.getInput());
    
    if (enable)
    {
      // enable starts true, so each field is always enabled and its slider only when the field
      // holds a plain number rather than an expression.
      enable = !_uNormalizedField.getInput().getIsExpression();
    }
    _uNormalizedParamSlider.setEnabled(enable);
    _uNormalizedParamSlider.setDoubleValue(_currentUValue.getSIValue());
    
    enable = true;

    _vNormalizedField.setEnabled(enable);
    _vNormalizedField.setValue(_currentVValue.getInput());
    
    if (enable)
    {
      enable = !_vNormalizedField.getInput().getIsExpression();
    }
    _vNormalizedParamSlider.setEnabled(enable);
    _vNormalizedParamSlider.setDoubleValue(_currentVValue.getSIValue());

    this._notified = false;
  }
  
  //-------------------------------------------------------------------
  public void updateAndShowPanel()
  {
    // _sourcePanel is assigned at the start of makePanel, so this skips the refresh only if called
    // before that point.
    if ( _sourcePanel != null )
    {
      // The selection is cleared first, so resetSourcePanel then shows only the vertex or face of
      // the current point.
      _sourcePanel.clearSelection();
      enableUVFields();
      resetSourcePanel();
    }
    setVisible(true);
  }

  //-------------------------------------------------------------------
  public void setColor(Color color)
  {
    if (!_widgetColor.equals(color))
    {
      _widgetColor = color;
      _sourcePanel.setColor(color);
    }    
  }
  
  //-------------------------------------------------------------------
  public void updateFromWidgetPanel(int panelId)
  {
    // Events from other widget panels are ignored.
    if ( panelId == _sourcePanel.getId() )
    {
      // The first selected entity decides the input; an empty selection changes nothing and sends
      // nothing.
      Vector<Object> selection = (Vector<Object>)_sourcePanel.getSelectedEntities();
      
      if ( ! selection.isEmpty() )
      {
        // An edge counts only when it belongs to the input face, and its pick point is then mapped
        // to U and V; a rejected pick restores the widget to the current vertex or face and
        // returns without notifying.
        if ( selection.elementAt(0) instanceof Edge && _inputFace != null )
        {     
          Edge edgeAsInput = (Edge)selection.elementAt(0);
          if ( !_inputFace.hasEdge(edgeAsInput) )
          {
            // only edges of the input face are accepted
            resetSourcePanel();
            return;
          }
          else // an edge of the given face
          {
            setInput(new Vector3(_sourcePanel.getPickPosition().toDoubleArray()));
          }
        }
        else if ( selection.elementAt(0) instanceof Vertex && _inputFace != null )
        {     
          // A vertex is accepted whenever an input face is set, and it stays the reported
          // InputVertex until a U or V change clears it.
          Vertex vertexAsInput = (Vertex)selection.elementAt(0);
          setInput(vertexAsInput);
        }
        else if ( selection.elementAt(0) instanceof Face )
        {
          Face faceInput = (Face)selection.elementAt(0);
          // Only the input face itself is accepted; its pick point is mapped to U and V.
          if ( faceInput != _inputFace )
          {
            resetSourcePanel();
            return;
          }
          else // the given face itself
          {
            setInput(new Vector3(_sourcePanel.getPickPosition().toDoubleArray()));
          }
        }

        // Reached by every accepted pick, and also by an edge or vertex pick made with no input
        // face, which matches no branch and so re-sends the unchanged values.
        this.updateAndShowPanel();
        notifyChange();
        
      }
    }
  }

  //-------------------------------------------------------------------
  private boolean validateUField()
  {
    //  validate the current input
    String msg = _uNormalizedField.getInputSilently().validate();

    // The message is passed to the parent's setAcceptEnabled and that call's result is returned.
    return _parentPanel.setAcceptEnabled(msg);
  }

  //-------------------------------------------------------------------
  private boolean validateVField()
  {
    //  validate the current input
    String msg = _vNormalizedField.getInputSilently().validate();

    return _parentPanel.setAcceptEnabled(msg);
  }

  //-------------------------------------------------------------------
  private void notifyChange()
  {
    NeoProperty input = new NeoProperty();
    
    // InputVertex is added only while the point still comes from a vertex.
    if (_vertexAsInput != null)
    {
      CadObjectCommandHelper.addTopologicalEntityTo(input, "InputVertex", _vertexAsInput);
    }

    // _notified is raised while the fields are read and their tooltips set, and lowered before
    // observers run, so changes they make back on this panel are handled normally.
    this._notified = true;
    
    input.put("UParamDefinition", _uNormalizedField.getInput().getDefinition());
    input.put("VParamDefinition", _vNormalizedField.getInput().getDefinition());
    
    // The values sent are read back from the fields, not from the quantities.
    double u = _uNormalizedField.getDoubleValue();
    double v = _vNormalizedField.getDoubleValue();
    
    input.put("UParam", u);
    input.put("VParam", v);
    
    // %f gives six decimals, so 0.25 shows as 0.250000.
    _uNormalizedField.setToolTipText(String.format("%f", u));
    _vNormalizedField.setToolTipText(String.format("%f", v));

    this._notified = false;
    
    getChangeObservable().notifyObservers(input);
  }
}
