/*
 * Edits the deformation settings of a group of free-form modification points on a free-form
 * surface: a coordinate-system choice, a three-component displacement, and an optional exposed
 * design parameter. setPoints filters the incoming sketch points, findValidPoints keeps those the
 * surface still lists, and updatePanel asks the surface through canEditPoints for the shared
 * coordinate system, expression or value and loads them into the combo box and the three fields.
 * Field edits reach DispObserver, which enables Apply only for valid input that differs from the
 * stored baseline expression; Apply sends the displacement to the surface in a SwingWorker. The
 * shared _listenEvents flag mutes the observers and combo-box actions while the panel changes its
 * own widgets, and _numCommands with _applyPressed lets updateAfterUndo decide whether to reload
 * the fields.
 */
package star.cadmodeler.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingWorker;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.openide.util.Utilities;

import star.base.neo.DoubleVector;
import star.base.neo.NeoComboBox;
import star.base.neo.NeoErrorManager;
import star.base.neo.NeoGui;
import star.base.neo.NeoObserver;
import star.base.neo.NeoProperty;
import star.base.neo.NeoSubject;
import star.cadmodeler.CadModelScalarQuantity;
import star.cadmodeler.CanonicalReferenceCoordinateSystem;
import star.cadmodeler.FreeFormModificationPoint;
import star.cadmodeler.FreeFormSurface;
import star.cadmodeler.PointSketchPrimitive3DBase;
import star.cadmodeler.ReferenceCoordinateSystem;
import star.cadmodeler.VectorQuantityDesignParameter;
import star.common.PhysicalQuantityParser;
import star.common.ScalarPhysicalQuantity;
import star.common.Vector3;
import star.common.ui.RootProcessNodeManager;
import star.coremodule.SimulationProcessObject;
import star.coremodule.ui.OkCancelDialog;
import star.locale.Localizer;
import star.locale.annotation.StarDialog;
import star.locale.annotation.StarField;

public class FreeFormPointsEditPanel extends JPanel
{
   @StarField( "Deform Point" )
   public final static String POINT_PROPERTIES =
           Localizer.getField( "POINT_PROPERTIES" );
   @StarField( "Coordinate System" )
   public final static String COORD_SYSTEM =
           Localizer.getField( "COORD_SYSTEM" );
   @StarField( "    ")
   public final static String EMPTY_CSYS=
           Localizer.getField( "EMPTY_CSYS" );
      @StarField( "Local")
   public final static String LOCAL_CSYS =
           Localizer.getField( "LOCAL_CSYS" );
   @StarField( "Natural" )
   public final static String NATURAL_CSYS =
           Localizer.getField( "NATURAL_CSYS" );
   @StarField( "X" )
   public static final String DISP_X =
           Localizer.getField( "DISP_X" );
   @StarField( "Y" )
   public static final String DISP_Y =
           Localizer.getField( "DISP_Y" );
   @StarField( "Z" )
   public static final String DISP_Z =
           Localizer.getField( "DISP_Z" );
   @StarField( "Design Parameter" )
   public static final String DPARAM =
           Localizer.getField( "DPARAM" );
   @StarField( "Apply" )
   public static final String APPLY_TEXT =
           Localizer.getField( "APPLY_TEXT" );
   @StarField( "Displacement" )
   public static final String DISP =
           Localizer.getField( "DISP" );
   @StarField( "Click to add a point at the cordinate specified" )
   public static final String APPLY_HELP =
           Localizer.getField( "APPLY_HELP" );

   /**
    * Declaration order must match the combo-box items added in setUpOptionsDropDown, since the
    * combo listener turns a selected index into a constant through values().
    */
   public enum CoordinateSysOptions
   {
      Empty, Natural, Local
   };
   protected FreeFormSurface _frfSurf = null;
   protected FreeFormSurfacePanel _parentPanel = null;
   /**
    * Every FreeFormModificationPoint among the points last passed to setPoints, in input order;
    * other sketch primitives are dropped.
    */
   protected Vector<FreeFormModificationPoint> _points = null;
   /**
    * The subset of _points that the surface still lists; edits, apply tasks and design-parameter
    * changes act on this list.
    */
   protected Vector<FreeFormModificationPoint> _validPoints = null;
   private JPanel _csyLayout = null;
   private CreateFeaturePanel.CadGroupLayout _dispLayout = null;
   private NeoComboBox <String> _coordSysOptions = null;
   private JButton _designParameterButton = null;
   /**
    * One field per displacement component X, Y, Z; updateFields replaces all three, so layouts
    * must be re-pointed at the new instances after each call.
    */
   private CadModelScalarQuantityFieldPanel[] _dispFields =
   {
      null, null, null
   };
   private JLabel _dispLabelX = new JLabel( DISP_X );
   private JLabel _dispLabelY = new JLabel( DISP_Y );
   private JLabel _dispLabelZ = new JLabel( DISP_Z );
   private String _designParamName = null;
   private JButton _applyButton = null;
   /**
    * Set by Apply and cleared in updateAfterUndo once the apply count is back at zero; while set,
    * an undo does not reload the fields.
    */
   private boolean _applyPressed = false;
   private SelectionWidgetPanel _csySelectPanel = null;
   private SelectionWidgetObserver _selWidgetObserver = null;
   private CanonicalReferenceCoordinateSystem _canRefCsys = null;
   /**
    * Filled by updatePanel from the canEditPoints response; _commonExpression and _commonValue
    * stay null unless the response carries them.
    */
   private String _commonExpression = null;
   private DoubleVector _commonValue = null;
   private boolean _hasNaturalCsys = false;
   /**
    * Coordinate system shown in the selection widget; reset on each refresh, then set from the
    * response, the canonical system, or a user pick.
    */
   private ReferenceCoordinateSystem _selectedCsys = null;
   private DispObserver _dispObserver = new DispObserver();
   /**
    * When false, DispObserver and the combo-box listener ignore events, so changes made by the
    * panel itself trigger neither validation nor surface edits.
    */
   private boolean _listenEvents = false;
   /**
    * Count of applies since the last clean state; each undo takes one away, never going below
    * zero.
    */
   private int _numCommands = 0;
   /**
    * Baseline "[x, y, z]" definition string last loaded or applied; null means the displacement
    * can't be edited and DispObserver ignores changes.
    */
   private String _expression = null;

   /**
    * Order matters here: _parentPanel must be set before setUpOptionsDropDown reads its
    * interpolation mode, the combo box must exist before _csyLayout is built, and updateFields
    * must run before the displacement layout takes _dispFields, which are null until then. The
    * point vectors are created just before setPoints fills them and loads the panel.
    */
   public FreeFormPointsEditPanel( FreeFormSurface frfSurf,
                                    FreeFormSurfacePanel panel,
                                    Vector<PointSketchPrimitive3DBase> points )
   {
      setLayout ( new BorderLayout( 0, 12 ) );
      _frfSurf = frfSurf;
      _parentPanel = panel;
      _selWidgetObserver = new SelectionWidgetObserver();
      // The observer hears selection-widget changes from the parent panel and acts on the
      // selection only for the coordinate-system widget.
      _parentPanel.getSelectionWidgetHelperObservable().addObserver( _selWidgetObserver );
      _canRefCsys = _frfSurf.getFeatureManager().getCanonicalReferenceCoordinateSystem();
      setUpOptionsDropDown();
      Color color = new Color( 0.259f, 0.408f, 0.682f );
      _csySelectPanel = new SelectionWidgetPanel<>(ReferenceCoordinateSystem.class, _parentPanel, color, COORD_SYSTEM );
      _csySelectPanel.getOptions().setSelectionMode( SelectionWidgetPanel.WidgetPanelSelectMode.SINGLE );
      _csySelectPanel.setScene( _parentPanel.getScene() );
      // The widget starts inactive; updatePanel or the Local option turns it on.
      _csySelectPanel.setActiveState( false );
      JLabel coorSysLabel = new JLabel( COORD_SYSTEM );
      List<List<? extends Component>> components = new ArrayList<List<? extends Component>>();
      components.add( Arrays.asList( coorSysLabel, _coordSysOptions ) );
      components.add( Arrays.asList( NeoGui.createCenteredHorizontalBoxPanel( _csySelectPanel ) ) );
      _csyLayout = NeoGui.createGroupLayoutPanel( components, 6 );
      updateFields();
      _designParameterButton = new JButton();
      _designParameterButton.setIcon( new ImageIcon( Utilities.loadImage( "star/cadmodeler/icons/exposeDesignParameterIcon.png" ) ) );
      _designParameterButton.setMargin( new Insets( 0, 0, 0, 0 ) );
      // Opens the design-parameter dialog for the simulation that owns the surface's model, only
      // when a SimulationProcessObject is found for it.
      _designParameterButton.addActionListener( new ActionListener()
      {
         public void actionPerformed( ActionEvent e )
         {
            SimulationProcessObject spo = RootProcessNodeManager.getSingleton().
                                     getRootProcessNode( _frfSurf.getModel().
                                     getSimulation() ).getRootProcessObjectAs(SimulationProcessObject.class);
            if( null != spo )
            {
               new EditDesignParameterDialog().show( spo, _designParameterButton );
            }
         }
      } );
      JPanel centerPanel = new JPanel( new BorderLayout() );
      centerPanel.add( new JLabel( DISP ), BorderLayout.SOUTH );
      JPanel designParameterPanel = new JPanel( new BorderLayout( 6, 0 ) );
      designParameterPanel.add( centerPanel, BorderLayout.CENTER );
      designParameterPanel.add( _designParameterButton, BorderLayout.EAST );
      // The first row is an empty label beside the Displacement heading and its button, so the X,
      // Y, Z rows sit at positions 1 to 3, which updatePanel relies on when it swaps in new
      // fields.
      _dispLayout = _parentPanel.new CadGroupLayout();
      _dispLayout.add( new JLabel(), designParameterPanel );
      _dispLayout.add( _dispLabelX, _dispFields[0] );
      _dispLayout.add( _dispLabelY, _dispFields[1] );
      _dispLayout.add( _dispLabelZ, _dispFields[2] );
      _dispLayout.makePanel();
      _applyButton = new JButton( APPLY_TEXT );
      _applyButton.setToolTipText( APPLY_HELP );
      _applyButton.setFocusPainted( true );
      // Apply stays off until DispObserver sees a valid change.
      _applyButton.setEnabled( false );
      _applyButton.addActionListener( new ApplyActionListener() );
      add( _csyLayout, BorderLayout.NORTH );
      add( _dispLayout, BorderLayout.CENTER );
      add( NeoGui.createCenteredHorizontalBoxPanel( _applyButton ), BorderLayout.SOUTH );
      setAlignmentX( 0.5f );
      _points = new Vector<FreeFormModificationPoint>();
      _validPoints = new Vector<FreeFormModificationPoint>();
      setPoints(points);
   }


   /**
    * Sends the current displacement to the valid points and resets the baseline, so Apply disables
    * again until the next change.
    */
   private class ApplyActionListener implements ActionListener
   {
      @Override
      public void actionPerformed( ActionEvent e )
      {
         // A first Apply after a clean state restarts the count of undoable applies.
         if( !_applyPressed )
         {
            _numCommands = 0;
         }
         _applyPressed = true;
         _listenEvents = false;
         // The Z field is enabled whenever any displacement field is editable, including several
         // points in a natural system where only Z is on, so it serves as the test for whether
         // there is anything to apply.
         if( _dispFields[ 2 ].isEnabled() )
         {
            // Recording the new baseline before starting the task makes later edits compare
            // against the applied value.
            _expression = getCurrentExpression();
            _listenEvents = false;
            try
            {
               // If any component is an expression the whole "[x, y, z]" string is sent; otherwise
               // the three numeric values are sent as a vector.
               if (hasExpression())
               {
                  new ApplyDisplacementToPointsTask( _frfSurf, _validPoints, _expression).execute();
               }
               else
               {
                  DoubleVector cValue = new DoubleVector(getCurrentDisp().toArray());
                  new ApplyDisplacementToPointsTask( _frfSurf, _validPoints, cValue).execute();
               }
            }
            catch (Exception excp)
            {
               // Listening is restored before rethrowing so a failed start does not leave the
               // panel muted.
               _listenEvents = true;
               throw excp;
            }
            // The count grows only when a task was started, matching the undo steps
            // updateAfterUndo will see.
            _numCommands ++;
         }
         _listenEvents = true;
      }
   }

   /**
    * Gets the title for the panel.
    *
    * @return the Title for this JPanel
    */
   public String getTitle()
   {
      return POINT_PROPERTIES;
   }

   /**
    * True when at least one of the three fields holds an expression rather than a plain number.
    */
   boolean hasExpression()
   {
      return  _dispFields[0].getInput().getIsExpression() || _dispFields[1].
              getInput().getIsExpression() || _dispFields[2].getInput().getIsExpression();
   }

   /**
    * Validates each field in X, Y, Z order and stops at the first failure. Fields whose definition
    * parseAsConstant returns null for are previewed, and a preview whose absolute value exceeds
    * Double.MAX_VALUE, which only an infinite result does, marks the data invalid. Any exception
    * also gives false, and listening is switched back on along every exit.
    */
   private boolean dataValid()
   {
      _listenEvents = false;
      double pValue = 0.0;
      int ii = 0;
      try
      {
         for( ii = 0; ii < 3; ii ++ )
         {
            if( !validateDispField( ii ) )
            {
               _listenEvents = true;
               return false;
            }
            String def = _dispFields[ii].getInput().getDefinition();
            ScalarPhysicalQuantity spp = (ScalarPhysicalQuantity)_dispFields[ii].getInput().getQuantity();
            if (null == PhysicalQuantityParser.parseAsConstant( def ))
            {
               pValue = spp.previewValue( _dispFields[ii].getInput() );
               if ( Math.abs( pValue ) > Double.MAX_VALUE )
               {
                  _listenEvents = true;
                  return false;
               }
               _dispFields[ii].updateTooltipText();
            }
         }
      }
      catch (Exception e)
      {
         _listenEvents = true;
         return false;
      }
      _listenEvents = true;
      return true;
   }

   /**
    * Passes the field's validation message to the parent's setAcceptEnabled and returns its flag,
    * so checking a field also updates the parent's accept state.
    */
   private boolean validateDispField( int index )
   {
      String msg = _dispFields[index].getInputSilently().validate();
      return _parentPanel.setAcceptEnabled(msg) ;
   }

   /**
    * Joins the three definitions as "[x, y, z]" with a comma and space between them; fields
    * holding 1, 2.5 and a give "[1, 2.5, a]". updatePanel's splitting expects this layout.
    */
   private String getCurrentExpression()
   {
      _listenEvents = false;
      StringBuilder sb = new StringBuilder();
      sb.append("[");
      sb.append(_dispFields[0].getInput().getDefinition());
      sb.append(", ");
      sb.append(_dispFields[1].getInput().getDefinition());
      sb.append(", ");
      sb.append(_dispFields[2].getInput().getDefinition());
      sb.append("]");
      _listenEvents = true;
      return sb.toString();
   }

   /**
    * Returns null after reporting the error if any field cannot give a double value.
    */
   private Vector3 getCurrentDisp()
   {
      Vector3 diplacement = null;
      try
      {
         diplacement = new Vector3(_dispFields[0].getDoubleValue(),
                            _dispFields[1].getDoubleValue(), _dispFields[2].getDoubleValue());

      }
      catch (Exception ex)
      {
         NeoErrorManager.getSingleton().notify( ex );
      }
      return diplacement;
   }

   /**
    * Runs on each value change of a displacement field; only while listening and with a baseline
    * set does it revalidate and enable Apply when the joined text differs from _expression.
    */
   private class DispObserver extends NeoObserver
   {
      @Override
      public void update(NeoSubject subject, Object arg)
      {
         if (_listenEvents && null != _expression)
         {
            if( dataValid() )
            {
               String exp = getCurrentExpression();
               _applyButton.setEnabled( !exp.equals( _expression ) );
            }
            else
            {
               _applyButton.setEnabled( false );
            }
         }
      }
   }

   /**
    * Rebuilds the three fields from the surface's deform quantities, indices 0 to 2 for X, Y, Z,
    * detaching DispObserver from the old fields first so they no longer drive Apply. The quantity
    * vector must hold at least three entries.
    */
   private void updateFields()
   {
      Vector<CadModelScalarQuantity> quantities = _frfSurf.getDeformQuantities();
      for( int ii = 0; ii < 3; ii++ )
      {
         if( null != _dispFields[ii] )
         {
            _dispFields[ii].getValueChangedObservable().deleteObservers();
            _dispFields[ii] = null;
         }
         _dispFields[ii] = new CadModelScalarQuantityFieldPanel( quantities.
                 get( ii ), _frfSurf.getModel() );
         _dispFields[ii].setDesignParameterVisible( false );
         _dispFields[ii].updateTooltipText();
         _dispFields[ii].getValueChangedObservable().addObserver( _dispObserver );
      }
   }

   /**
    * With a common value, more than one valid point and a natural coordinate system, X and Y stay
    * disabled whatever enable says and only Z follows it; otherwise all three follow it, as does
    * the combo box.
    */
   private void setEnableObjects( boolean enable )
   {
      boolean multiplePointsInNaturalCsys = null != _commonValue && 1 < _validPoints.size() && _hasNaturalCsys;
      for( int ii = 0; ii < 3; ii++ )
      {
         if( multiplePointsInNaturalCsys && 2 != ii )
         {
            _dispFields[ii].setEnabled( false );
         }
         else
         {
            _dispFields[ii].setEnabled( enable );
         }
      }
      _coordSysOptions.setEnabled( enable );
   }

   /**
    * Builds the Empty, optional Natural and Local items; Natural appears only in interpolation
    * mode.
    */
   private void setUpOptionsDropDown()
   {
      _coordSysOptions = new NeoComboBox();
      _coordSysOptions.addItem( EMPTY_CSYS);
      if( _parentPanel.isInterpolationMode() )
      {
         _coordSysOptions.addItem( NATURAL_CSYS );
      }
      _coordSysOptions.addItem( LOCAL_CSYS );
      _coordSysOptions.addActionListener( new ActionListener()
      {
         @Override
         public void actionPerformed( ActionEvent e )
         {
            int selIndex = _coordSysOptions.getSelectedIndex();
            // Without interpolation mode there is no Natural entry, so index 1 is Local.
            if(!_parentPanel.isInterpolationMode() && 1 == selIndex)
            {
                selIndex++;
            }
            // Indices 0, 1 and 2 give Empty, Natural and Local in the enum's order.
            CoordinateSysOptions mode = CoordinateSysOptions.values()[selIndex];
            switch( mode )
            {
               case Empty:
                  _csySelectPanel.setActiveState( false );
                  break;
               // Natural passes null as the coordinate system to the surface, only while
               // listening, so selections made by updatePanel change nothing.
               case Natural:
                  _csySelectPanel.clearFocus();
                  _csySelectPanel.setActiveState( false );
                  if (_listenEvents)
                  {
                     _frfSurf.setCoordinateSystem( _validPoints, null );
                  }
                  break;
               // With no common expression the widget is filled with the chosen system, or the
               // canonical one when none was chosen, and becomes active; the surface is updated
               // only while listening and when a system exists. With a common expression the
               // widget is switched off instead.
               case Local:
                  if (null == _commonExpression)
                  {
                     Vector<ReferenceCoordinateSystem> csyVector =
                             new Vector<ReferenceCoordinateSystem>();
                     if (null == _selectedCsys)
                     {
                        if (null != _canRefCsys)
                           csyVector.add( _canRefCsys );
                        _selectedCsys = _canRefCsys;
                     }
                     else
                     {
                        csyVector.add( _selectedCsys );
                     }
                     _csySelectPanel.setObjects( csyVector );
                     _csySelectPanel.setActiveState( true );
                     _csySelectPanel.setFocus();
                     if (_listenEvents && null != _selectedCsys)
                     {
                        _frfSurf.setCoordinateSystem(_validPoints, _selectedCsys);
                     }
                  }
                  else
                  {
                     _csySelectPanel.clearFocus();
                     _csySelectPanel.setActiveState( false );
                  }
                  break;
            }
         }

      });
   }

   /**
    * Handles notices carrying a NeoProperty. A change in the coordinate-system widget either
    * records and applies the first selected system, or on an empty selection clears the widget if
    * none was stored and otherwise forgets the stored one. Focus goes back to the render window
    * for each such notice, whichever widget sent it.
    */
   private class SelectionWidgetObserver extends NeoObserver
   {

      @Override
      public void update( NeoSubject subject, Object arg )
      {
         NeoProperty props = (NeoProperty)arg;
         if( null != props )
         {
            int panelId = props.getInt( "SelectionWidgetId" );
            if( panelId == _csySelectPanel.getId() )
            {
               Vector<ReferenceCoordinateSystem> selCsys =
                       _csySelectPanel.getSelectedEntities();
               if( selCsys.isEmpty() )
               {
                  if (null == _selectedCsys)
                  {
                     _csySelectPanel.clearSelection();
                     _csySelectPanel.clearFocus();
                  }
                  else{
                     _selectedCsys = null;
                  }
               }
               else
               {
                  _selectedCsys = selCsys.get(0);
                  _frfSurf.setCoordinateSystem( _validPoints, _selectedCsys );
               }
            }
            _parentPanel.getScene().getRenderWindow().requestFocus();
         }
      }
   }
   /**
    * Keeps only FreeFormModificationPoint entries, so two such points plus one other primitive
    * leave two, then recomputes the valid subset and reloads the fields.
    */
   public void setPoints( Vector<PointSketchPrimitive3DBase> points )
   {
      _points.clear();
      for( PointSketchPrimitive3DBase point: points )
      {
         if( point instanceof FreeFormModificationPoint )
         {
            _points.add( ((FreeFormModificationPoint)point) );
         }
      }
      findValidPoints();
      updatePanel();
   }
   private boolean sameElements( DoubleVector dVect )
   {
      if (dVect.isEmpty())
      {
         return false;
      }
      final double eps = 1.e-6;
      double firstVal =  dVect.get(0).doubleValue();
      for (int ii = 1; ii < dVect.size(); ii++)
      {
         if (Math.abs(firstVal - dVect.get(ii).doubleValue()) > eps)
         {
            return false;
         }
      }
      return true;
   }

   /**
    * Accepts anything Integer.parseInt takes, such as "3" or "-3"; "3.0" and "" give false.
    */
   private boolean isInteger( String str )
   {
      try
      {
         Integer.parseInt( str );
         return true;
      }
      catch( NumberFormatException nfe )
      {
         return false;
      }
   }

   /**
    * Returns an empty string when the point has no design parameter. Otherwise, unless the full
    * name is asked for, a trailing space-separated integer is stripped: "Displacement 2" becomes
    * "Displacement", while "Displacement" and "Displacement " stay unchanged because there is no
    * space or nothing after it.
    */
   private String getDpName( FreeFormModificationPoint point, boolean getFullname )
   {
      String dpName = new String();
      VectorQuantityDesignParameter dp = point.getParameter().hasDesignParameter();
      if( null != dp )
      {
         dpName = dp.getPresentationName();
         if( !getFullname )
         {
            int lastSpace = dpName.lastIndexOf(' ');
            if( 0 <= lastSpace && lastSpace < ( dpName.length() - 1 ) )
            {
               String indxStr = dpName.substring(lastSpace + 1);
               if (isInteger(indxStr))
               {
                  dpName = dpName.substring(0, lastSpace);
               }
            }
         }
      }
      return dpName;
   }

   /**
    * Compares design-parameter names across _points: full names for a single point, names without
    * the numeric suffix for several, so "Disp 1" and "Disp 2" share "Disp". Returns that shared
    * name, an empty string when there are no points or none has a parameter, and null when the
    * names differ.
    */
   private String sameDesignParams()
   {
      String commonName = new String();
      if (_points.isEmpty())
      {
         return commonName;
      }
      boolean fName = _points.size() <= 1;
      commonName = getDpName(_points.firstElement(), fName);
      for (int ii = 1; ii < _points.size(); ii++)
      {
         if (!getDpName(_points.get(ii), fName).equals(commonName))
         {
            return null;
         }
      }
      return commonName;
   }

   /**
    * Returns false when there are no selected points or the surface reports none; otherwise true
    * even if no selected point is still on the surface, in which case _validPoints is left empty.
    */
   private boolean findValidPoints()
   {
      _validPoints.clear();
      if (_points.isEmpty())
      {
         return false;
      }
      Vector<FreeFormModificationPoint>  points =
                                              _frfSurf.getFreeformModificationPoints();
      if( null == points || points.isEmpty() )
         return false;
      for( FreeFormModificationPoint point: _points )
      {
         if( points.contains( point ) )
         {
            _validPoints.add(point);
         }
      }
      return true;
   }

   /**
    * Each undo takes one off the apply count. When findValidPoints succeeds the controls are
    * re-enabled and, unless applies are pending, reloaded from the surface; otherwise they are
    * disabled. Apply is turned off in every case, and _applyPressed clears once the count reaches
    * zero.
    */
   public void updateAfterUndo()
   {
      if( 0 < _numCommands )
      {
         _numCommands--;
      }
      if( findValidPoints() )
      {
         setEnableObjects( true );
         if (!_applyPressed)
         {
            updatePanel();
         }
      }
      else
      {
         setEnableObjects( false );
      }
      if (0 == _numCommands) _applyPressed = false;
      _applyButton.setEnabled( false );
   }

   /**
    * Reloads everything from the surface's canEditPoints response for the valid points. Listening
    * is turned off first and only back on at the end, so with no valid points it returns with
    * listening still off.
    */
   private void updatePanel()
   {
      _listenEvents = false;
      if( _validPoints.isEmpty() )
      {
         return;
      }
      NeoProperty resp = _frfSurf.canEditPoints( _validPoints );
      // Fresh fields replace the old ones, so rows 1 to 3 of the layout are reset to point at
      // them.
      updateFields();
      _dispLayout.set( 1, _dispLabelX, _dispFields[0] );
      _dispLayout.set( 2, _dispLabelY, _dispFields[1] );
      _dispLayout.set( 3, _dispLabelZ, _dispFields[2] );
      // The shared state is cleared before reading the response so values from the previous
      // selection don't carry over.
      _commonExpression = null;
      _commonValue = null;
      _hasNaturalCsys = resp.getBoolean( "HasNaturalCsys" );
      _selectedCsys = null;
      if( resp.containsKey( "CommonCsys" ))
      {
         _selectedCsys = (ReferenceCoordinateSystem)resp.getObject( "CommonCsys",
                 _frfSurf.getObjectRegistry() );
      }
      if( resp.containsKey("CommonExpression") )
      {
         _commonExpression = resp.getString( "CommonExpression");
      }
      if( resp.containsKey("CommonValue") )
      {
         _commonValue = resp.getDoubleVector( "CommonValue");
      }

      // A common system selects Local; otherwise the item is Natural when the response reports a
      // natural system and Empty if not.
      if( null != _selectedCsys)
      {
         Vector<ReferenceCoordinateSystem> csyVector =
             new Vector<ReferenceCoordinateSystem>();
         csyVector.add(_selectedCsys);
         _csySelectPanel.setObjects(csyVector);
         _csySelectPanel.setActiveState(true);
         ComponentUtilities.comboBoxOperationWithoutTrigger(
                 _coordSysOptions, () -> _coordSysOptions.setSelectedItem(
                        LOCAL_CSYS));
      }
      else
      {
         _csySelectPanel.clearSelection();
         _csySelectPanel.setActiveState( false );
         ComponentUtilities.comboBoxOperationWithoutTrigger(
                 _coordSysOptions, () -> _coordSysOptions.setSelectedItem(
                         _hasNaturalCsys ? NATURAL_CSYS : EMPTY_CSYS));
      }

      // A common numeric value fills each field with Double.toString of its component, e.g. 0.5
      // gives "0.5".
      if( null != _commonValue )
      {
         for( int ii = 0; ii < 3; ii++ )
         {
            _dispFields[ii].getInput().setDefinition(Double.toString(
                    _commonValue.get(ii).doubleValue()));
         }
         _coordSysOptions.setEnabled( true );
      }
      else if( null != _commonExpression )
      {
         // A common expression is split back into three pieces assuming the "[x, y, z]" layout:
         // for "[1, 2, 3]" the first comma at index 2 gives "1", the second at 5 gives "2", and
         // the rest up to the closing bracket gives the third. With fewer than two commas the
         // expression is treated as irregular.
         boolean normalExpression = true;
         String[] subs =
         {
            "", "", ""
         };
         int firstComma = _commonExpression.indexOf( ",");
         if( 0 < firstComma)
         {
            subs[0] = _commonExpression.substring( 1, firstComma );
            int secondComma = _commonExpression.indexOf( ",", firstComma + 1);
            if( 0 < secondComma)
            {
               subs[1] = _commonExpression.substring( firstComma + 2,
                                                      secondComma );
               subs[2] = _commonExpression.substring( secondComma + 1,
                       _commonExpression.length() - 1);
            }
            else
            {
               normalExpression = false;
            }
         }
         else
         {
            normalExpression = false;
         }
         if (normalExpression)
         {
            for (int ii = 0; ii < 3; ii++)
            {
               _dispFields[ii].getInput().setDefinition(subs[ii]);
            }
            // Pieces that do not validate are replaced by "0.0" and the common expression is
            // dropped, which leaves the fields disabled below.
            if( !dataValid() )
            {
               for (int ii = 0; ii < 3; ii++)
               {
                  _dispFields[ii].getInput().setDefinition("0.0");
               }
               _commonExpression = null;
            }
         }
         else
         {
            // For an irregular expression the fields show the first point's raw vector when it has
            // three components, and they become read-only because the common expression is
            // cleared.
            DoubleVector dValue =
                         _validPoints.get(0).getParameter().getRawVector();
            if (null != dValue && 3 == dValue.size())
            {
               for (int ii = 0; ii < 3; ii++)
               {
                  _dispFields[ii].getInput().setDefinition(Double.
                          toString(dValue.get(ii).doubleValue()));
               }
            }
            _commonExpression = null;
         }
         // The coordinate system can't be changed while the points share an expression.
         _coordSysOptions.setEnabled( false );
      }
      // Fields are editable only when a common value or a usable common expression remains; the
      // same X and Y restriction as in setEnableObjects applies.
      boolean canChangeDisplacement = null != _commonValue ||
                                      null != _commonExpression;
      boolean multiplePointsInNaturalCsys = null != _commonValue
              && 1 < _validPoints.size() && _hasNaturalCsys;
      for( int ii = 0; ii < 3; ii++ )
      {
         if( multiplePointsInNaturalCsys && 2 != ii )
         {
            _dispFields[ii].setEnabled( false );
         }
         else
         {
            _dispFields[ii].setEnabled( canChangeDisplacement );
         }
         // Passing the input back through setValue makes each field show the definition just
         // loaded.
         _dispFields[ii].setValue(_dispFields[ii].getInput());
         _dispFields[ii].updateTooltipText();
      }
      // The baseline for DispObserver; null keeps Apply disabled.
      _expression = canChangeDisplacement ? getCurrentExpression() : null;
      _csySelectPanel.clearFocus();
      // Cached for the design-parameter dialog's initial checkbox state and name.
      _designParamName = sameDesignParams();
      revalidate();
      _listenEvents = true;
   }
   public void closePanel()
   {
      _csySelectPanel.clearSelection();
      _csySelectPanel.clearFocus();
   }

   /**
    * Applies one displacement to a copy of the point list on a worker thread, so later changes to
    * the panel's list don't alter the work. Each constructor disables the parent's triad widget
    * and starts the wait indicator; done restores both.
    */
   private class ApplyDisplacementToPointsTask extends SwingWorker<Void, Void>
   {
      private DoubleVector _displacement = null;
      private String _expression = null;
      private Vector<FreeFormModificationPoint> _validPoints = null;

      public ApplyDisplacementToPointsTask( FreeFormSurface frfSurf,
                                          Vector<FreeFormModificationPoint> points,
                                          DoubleVector displacement )
      {
         _frfSurf = frfSurf;
         _displacement = displacement;
         _validPoints = new Vector<FreeFormModificationPoint>( points );
         _parentPanel._triadWidget.setEnabled(false);
         _parentPanel.startPanelWait( true );
      }
      public ApplyDisplacementToPointsTask( FreeFormSurface frfSurf,
                                       Vector<FreeFormModificationPoint> points,
                                       String expression)
      {
         _frfSurf = frfSurf;
         _expression = expression;
         _validPoints = new Vector<FreeFormModificationPoint>( points );
         _parentPanel._triadWidget.setEnabled(false);
         _parentPanel.startPanelWait( true );
      }
      @Override
      public Void doInBackground() throws Exception
      {
         // A numeric vector takes precedence; the expression form is used when only a string was
         // given.
         if (_displacement != null)
         {
            _frfSurf.applyDisplacementToPoints(_validPoints, _displacement);
         }
         else if (_expression != null)
         {
            _frfSurf.applyDisplacementToPoints(_validPoints, _expression);
         }
         return null;
      }

      @Override
      public void done()
      {
         // The triad and wait state are restored before get(), so the panel recovers even when the
         // background call threw; get rethrows that failure, which is then reported.
         try
         {
            _parentPanel._triadWidget.setEnabled(true);
            _parentPanel.stopPanelWait(true);
            get();
         }
         catch (Exception ex)
         {
            NeoErrorManager.getSingleton().notify( ex );
         }
      }
   }
   @StarField( "Name:" )
   public static final String NAME_LABEL =
           Localizer.getField( "NAME_LABEL" );
   @StarField( "Expose Parameter" )
   public static final String EXPOSE_PARAMETER_LABEL =
           Localizer.getField( "EXPOSE_PARAMETER_LABEL" );
    /**
     * Dialog for exposing or removing the design parameter of the points.
     */
    @StarDialog( title = "Design Parameter" )
    private class EditDesignParameterDialog extends OkCancelDialog
    {
        private JPanel _content = null;
        private JTextField _nameField = null;
        private JLabel _nameLabel = null;
        private JCheckBox _exposeParameter = null;

        /**
         * On OK, a checked box with a non-empty name creates design parameters for the valid
         * points, a checked box with an empty name does nothing, and an unchecked box deletes
         * them.
         */
        protected void onOk()
        {
           if( _exposeParameter.isSelected() )
           {
              String dpName = _nameField.getText();
              if (!dpName.isEmpty())
              {
                 _frfSurf.createDesignParameters( _validPoints, dpName );
              }
           }
           else
           {
              _frfSurf.deleteDesignParameters(_validPoints);
           }
        }

        @Override
        protected Component getContent( SimulationProcessObject simDataObj )
        {
            // The content is built once and reused on later calls.
            if( _content == null )
            {
                makePanel();
            }

            return _content;
        }

        /**
         * The checkbox starts checked when the points share a design-parameter name, and the name
         * field shows that name or the Displacement label as a default.
         */
        private void makePanel()
        {
            _exposeParameter = new JCheckBox(EXPOSE_PARAMETER_LABEL);
            _exposeParameter.setSelected(null != _designParamName && !_designParamName.isEmpty());
            _exposeParameter.addActionListener(new ActionListener()
            {
                @Override
                public void actionPerformed(ActionEvent e)
                {
                    enableName(_exposeParameter.isSelected());
                    updateApply();
                }
            });

            _nameLabel = new JLabel( NAME_LABEL );
            _nameField = new JTextField();
            _nameField.getDocument().addDocumentListener(new DocumentListener()
            {
                @Override
                public void insertUpdate(DocumentEvent e)
                {
                    updateApply();
                }

                @Override
                public void removeUpdate(DocumentEvent e)
                {
                    updateApply();
                }

                // Attribute changes don't alter the text, so they need no check.
                @Override
                public void changedUpdate(DocumentEvent e)
                {
                }
            });
            enableName(_exposeParameter.isSelected());
            if (null != _designParamName && !_designParamName.isEmpty())
                _nameField.setText(_designParamName   );
            else
               _nameField.setText(DISP);
            List< List< ? extends Component>> components =
                    new ArrayList< List< ? extends Component>>();
            components.add( Arrays.asList( NeoGui.createCenteredHorizontalBoxPanel(
                            _exposeParameter) ) );
            components.add( Arrays.asList( _nameLabel, _nameField ) );
            _content = NeoGui.createGroupLayoutPanel( components, 6 );
        }

        private void enableName( boolean enable )
        {
            _nameLabel.setEnabled( enable );
            _nameField.setEnabled( enable );
        }

        /**
         * OK is allowed when the parameter is being removed, or when the name has at least one
         * character.
         */
        private void updateApply()
        {
            enableApply( !_exposeParameter.isSelected() ||
                         _nameField.getText().length() > 0 );
        }
    }

}
