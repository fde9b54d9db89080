/*
 * Builds the sketch-entity creation task pane from nine creation buttons, each built with the
 * scene and the sketch state display handler. The buttons are gathered into _allCreationButtons,
 * and that list's order alone decides the layout. The first five go in a top row and the remaining
 * four in a second row, and the two rows are stacked with vertical struts. All the work happens in
 * the constructor; nothing is added or rearranged after it returns.
 */
package star.cadmodeler.ui;

import java.util.Vector;

import javax.swing.JPanel;

import star.base.neo.NeoGui;
import star.cadmodeler.Sketch;
import star.cadmodeler.vis.SketchStateDisplayHandler;
import star.common.ui.StarTaskPane;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.Scene;

/**
 * Panel to provide ribbon buttons for sketch entities.
 */
public class SketchEntitiesButtonsPanel extends StarTaskPane
{

  @StarField("Create Sketch Entities")
  public static final String CREATE_SKETCH_ENTITIES = Localizer.getField("CREATE_SKETCH_ENTITIES");
  
  private Scene _scene = null;
  private Sketch _sketch = null;
  private SketchStateDisplayHandler _ssd = null;

  private CreatePointSketchEntityButton _pointButton = null;
  private CreateLineSketchEntityButton _lineButton = null;
  private CreateRectangleSketchEntityButton _rectangleButton = null;
  private CreateOrientedRectangleSketchEntityButton _orientedRectangleButton = null;  
  private CreateCircleSketchEntityButton _circleButton = null;
  private CreateCircularArcSketchEntityButton _circularArcButton = null;
  private CreateThreePointCircularArcSketchEntityButton _threePointArcButton = null;  
  private CreateEllipseSketchEntityButton _ellipseButton = null;
  private CreateSplineSketchEntityButton _splineButton = null;
  
  
  /**
   * Holds every creation button in display order; it is filled once, in the constructor.
   */
  private Vector<SketchEntityIconButton> _allCreationButtons = new Vector<SketchEntityIconButton>();
   
  public SketchEntitiesButtonsPanel(
                             Sketch sketch, Scene scene,
                             SketchStateDisplayHandler ssd)
  {
    setTitle(CREATE_SKETCH_ENTITIES);
    _sketch = sketch;
    _scene = scene;
    _ssd = ssd;
    
    _pointButton = new CreatePointSketchEntityButton(scene, _ssd);
    this._lineButton = new CreateLineSketchEntityButton(_scene, _ssd);
    this._rectangleButton = new CreateRectangleSketchEntityButton(_scene, ssd);
    this._circleButton = new CreateCircleSketchEntityButton(_scene, _ssd);
    this._circularArcButton = new CreateCircularArcSketchEntityButton(_scene, _ssd);
    this._threePointArcButton = new CreateThreePointCircularArcSketchEntityButton(_scene, _ssd);    
    this._ellipseButton = new CreateEllipseSketchEntityButton(_scene, _ssd);
    // The oriented-rectangle button is built after the ellipse but added to the list fourth. The
    // list, not construction order, fixes its position on screen.
    this._orientedRectangleButton = new CreateOrientedRectangleSketchEntityButton(_scene, _ssd);
    this._splineButton = new CreateSplineSketchEntityButton(_scene, _ssd);
        
    // add in the buttons
    _allCreationButtons.add(_pointButton);
    _allCreationButtons.add(_lineButton);
    _allCreationButtons.add(_rectangleButton);    
    _allCreationButtons.add(_orientedRectangleButton);
    _allCreationButtons.add(_circleButton);
    _allCreationButtons.add(_circularArcButton);
    _allCreationButtons.add(_threePointArcButton);
    _allCreationButtons.add(_ellipseButton);
    _allCreationButtons.add(_splineButton);
    
    JPanel sketchPanel1 = NeoGui.createHorizontalBoxPanel();
    JPanel sketchPanel2 = NeoGui.createHorizontalBoxPanel();
    
    // Counts the buttons placed so far. Indices 0 to 4 (point, line, rectangle, oriented
    // rectangle, circle) fill the first row, and 5 to 8 (circular arc, three-point arc, ellipse,
    // spline) fill the second.
    int count=0;
    
   for (SketchEntityIconButton b : _allCreationButtons) 
   {
     if (count < 5)
     {
       sketchPanel1.add(b);
       // A strut follows every button, including the last one in each row.
       sketchPanel1.add(NeoGui.minimumHorizontalStrut());
     } else {
       sketchPanel2.add(b);
       sketchPanel2.add(NeoGui.minimumHorizontalStrut());
     }
     count ++;
    }
   
   // A vertical strut before each row keeps the two rows apart and away from the pane's top edge.
   JPanel p = NeoGui.createVerticalBoxPanel();   
   p.add(NeoGui.minimumVerticalStrut());
   p.add(sketchPanel1);
   p.add(NeoGui.minimumVerticalStrut());
   p.add(sketchPanel2);
   add(p);
   
   
  }
 
  
}
