/*
 * Drives dynamic sectioning of a CAD model in a scene through a slide-out panel with three section
 * slots. Each slot defines a cutting plane from a canonical plane button, a picked face or sketch
 * plane, a distance spinner, or the dragged plane widget. SectionViewPanel holds the scene, the
 * model and a cached model bounding box. SectionSlideOutPanel listens to every slot's activation,
 * clipping and cap-color notices, tracks the current slot in _currentActiveSection, owns the one
 * plane widget, and pushes planes to the model's drawable handler under names "Section-<id>". Each
 * slot keeps its plane in SectionPlaneProperties as a base origin, a unit normal and a signed
 * distance, and sends NeoProperty notices that carry its "Section" id.
 */
package star.cadmodeler.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.ButtonModel;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JToggleButton;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.jdesktop.swingx.JXTaskPane;
import org.openide.util.Utilities;

import star.base.neo.DoubleVector;
import star.base.neo.NeoColorEditor;
import star.base.neo.NeoComboBox;
import star.base.neo.NeoGui;
import star.base.neo.NeoObserver;
import star.base.neo.NeoProperty;
import star.base.neo.NeoSubject;
import star.base.neo.StringVector;
import star.cadmodeler.CadModel;
import star.cadmodeler.Face;
import star.cadmodeler.SketchPlane;
import star.common.StarColor;
import star.common.Vector3;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.meshing.SurfaceMeshWidgetThresholdBase;
import star.meshing.ui.ColorMenuPanel;
import star.vis.Bounds3D;
import star.vis.PlaneNotifier;
import star.vis.Scene;
import star.vis.scenegraph.DrawableScene;
import star.vis.scenegraph.ui.SectionPlaneWidget;

public class SectionViewPanel {

  /**
   * Localized labels: each StarField text is the default wording, and the value shown is looked up
   * by key through Localizer.
   */
  @StarField("ZX Plane")
  private static final String ZX_PLANE = Localizer.getField("ZX_PLANE");
  @StarField("XY Plane")
  private static final String XY_PLANE = Localizer.getField("XY_PLANE");
  @StarField("YZ Plane")
  private static final String YZ_PLANE = Localizer.getField("YZ_PLANE");
  @StarField("Reference Plane")
  private static final String REF_PLANE = Localizer.getField("REF_PLANE");
  @StarField("Reverse Plane Normal")
  private static final String REVERSE_PLANE = Localizer.getField("REVERSE_PLANE");
  @StarField("Offset")
  private static final String PLANE_DIST = Localizer.getField("PLANE_DIST");
  @StarField("XAngle")
  private static final String X_ANGLE = Localizer.getField("X_ANGLE");
  @StarField("YAngle")
  private static final String Y_ANGLE = Localizer.getField("Y_ANGLE");
  @StarField("Cap Color")
  private static final String CAP_COLOR = Localizer.getField("CAP_COLOR");
  @StarField("Section 1")
  private static final String SECTION_1 = Localizer.getField("SECTION_1");
  @StarField("Section 2")
  private static final String SECTION_2 = Localizer.getField("SECTION_2");
  @StarField("Section 3")
  private static final String SECTION_3 = Localizer.getField("SECTION_3");
  @StarField(" (Active)")
  private static final String ACTIVE = Localizer.getField("ACTIVE");
  @StarField("Section Views")
  private static final String SECTION_VIEW = Localizer.getField("SECTION_VIEW");
  @StarField("Close")
  private static final String CLOSE = Localizer.getField("CLOSE");
  @StarField("Show Cap")
  private static final String SHOW_CAP = Localizer.getField("SHOW_CAP");
  @StarField("Show Plane Widget")
  private static final String SHOW_WIDGET = Localizer.getField("SHOW_WIDGET");
  @StarField("Turn On Clipping")
  private static final String ACTIVATE_WIDGET = Localizer.getField("ACTIVATE_WIDGET");
  @StarField("Body Color")
  private static final String BODY_COLOUR = Localizer.getField("BODY_COLOUR");
  @StarField("Specified Color")
  private static final String PLANE_COLOUR = Localizer.getField("PLANE_COLOUR");
  @StarField("Cap Color Option")
  private static final String CAP_COLOUR_OPTION = Localizer.getField("CAP_COLOUR_OPTION");
  @StarField("Dynamic Sectioning")
  private static final String DYN_SECTION = Localizer.getField("DYN_SECTION");
  @StarField("Active Cutting Plane")
  private static final String CUT_PLANE = Localizer.getField("CUT_PLANE");
  @StarField("Activate Cutting Plane")
  private static final String ACTIVATE_CUT_PLANE = Localizer.getField("ACTIVATE_CUT_PLANE");
  @StarField("Reverse Plane Normal")
  private static final String REVERSE_PLANE_NORMAL = Localizer.getField("REVERSE_PLANE_NORMAL");

  /**
   * SPACE does two jobs: it separates "Section N" from " (Active)" in pane titles, and it is the
   * blank text put on a slot's cut-plane toggle, which that toggle's listener treats as "no plane
   * chosen" and turns into an inactive notice.
   */
  private static String SPACE = " ";

  /**
   * Each constant's ordinal is passed to CapColorPanel as the FaceColorTable index (red 0, blue 1,
   * green 2), so sections 1, 2 and 3 start at indices 0, 2 and 1; reordering the constants changes
   * each section's starting cap color.
   */
  private enum DefaultCapColor {
    red, blue, green;
  }  
  
  /**
   * Built in the constructor only after _scene and _model are set, because building it creates the
   * distance spinners, whose ranges come from getMaxLength and so from the scene bounds and the
   * model's grid spacing.
   */
  private SectionSlideOutPanel _sectionContentPanel = null;
  private Scene _scene = null;
  private CadModel _model = null;
  /**
   * Notified with no argument near the end of SectionSlideOutPanel.onClose, so outside code can
   * react when the panel closes.
   */
  private NeoSubject _onCloseObserver = new NeoSubject();
  /**
   * Lazily filled by getModelBounds and set back to null in onClose, so each new session measures
   * the scene again.
   */
  private Bounds3D _modelBounds = null;
  
  public SectionViewPanel(Scene scene, CadModel model) {
    _scene = scene;
    _model = model;
    _sectionContentPanel = new SectionSlideOutPanel();
  }

  /**
   * The three show overloads share one sequence: bind the scene, refresh from the simulation's
   * process object, install and open the widget panel in close mode, end the panel's wait state,
   * then set up sections; only the last step differs.
   */
  public void show() {
    //Set the scene and model on the widget panel.
    _sectionContentPanel.setScene(_scene);
    _sectionContentPanel.update(_model.getSimulation().getSimulationProcessObject());
    //show the panel
    _scene.setWidgetPanel(_sectionContentPanel);
    _scene.getSceneWidgetControl().setModeToClose();
    _scene.showWidgetPanel();
    //activate widget panel and eventually set the current state
    _sectionContentPanel.stopPanelWait();
    _sectionContentPanel.showCurrentSectionSettings();
  }
  
  /**
   * Opens the panel like show(), but first takes every engaged section out of the renderer and
   * seeds section 1 with a reference plane taken from the face.
   */
  public void show(Face face) {
    //Set the scene and model on the widget panel.
    _sectionContentPanel.setScene(_scene);
    _sectionContentPanel.update(_model.getSimulation().getSimulationProcessObject());
    //show the panel
    _scene.setWidgetPanel(_sectionContentPanel);
    _scene.getSceneWidgetControl().setModeToClose();
    _scene.showWidgetPanel();
    //activate widget panel and eventually set the current state
    _sectionContentPanel.stopPanelWait();
    _sectionContentPanel.showSectionSettings(face);
  }

  /**
   * Same as show(Face), except that section 1 is seeded from the sketch plane's origin and normal.
   */
  public void show(SketchPlane plane) {
    //Set the scene and model on the widget panel.
    _sectionContentPanel.setScene(_scene);
    _sectionContentPanel.update(_model.getSimulation().getSimulationProcessObject());
    //show the panel
    _scene.setWidgetPanel(_sectionContentPanel);
    _scene.getSceneWidgetControl().setModeToClose();
    _scene.showWidgetPanel();
    //activate widget panel and eventually set the current state
    _sectionContentPanel.stopPanelWait();
    _sectionContentPanel.showSectionSettings(plane);
  }

  /**
   * Subject notified when the slide-out panel closes; callers attach observers here.
   */
  public NeoSubject getOnCloseObserver() {
    return _onCloseObserver;  
  }

  //If the visible bounds are missing or empty, fall back to a default
  //box based on the grid spacing.
  private DoubleVector getModelBounds() {

    // If computeVisibleBounds returns null the field stays null, so the next call asks the scene
    // again instead of caching the fallback box.
    if(_modelBounds == null) 
      _modelBounds = _scene.getDrawableScene().computeVisibleBounds();

    double gridSpacing = _model.getGridSpacing().getValue();
    // Example: grid spacing 0.25 gives defaultSize 8, so the fallback box spans -8 to 8 on every
    // axis.
    double defaultSize = 32 * gridSpacing;
    
    // The vector is laid out as [xmin, ymin, zmin, xmax, ymax, zmax]. A largest extent of 1e-6 or
    // less counts as an empty box. Each call returns a new vector, so callers such as
    // getAdjustedBounds may change it without altering the cache.
    double[] boundsArray = _modelBounds != null && _modelBounds.findMaximumSize() > 1e-6 ?
      new double[] {_modelBounds.getLower(0), _modelBounds.getLower(1), _modelBounds.getLower(2),
                    _modelBounds.getUpper(0), _modelBounds.getUpper(1), _modelBounds.getUpper(2)}
            :
      new double[] {-defaultSize, -defaultSize, -defaultSize, defaultSize, defaultSize, defaultSize};      
      
    return new DoubleVector(boundsArray);
  }
  
  /**
   * Returns the longest edge of the getModelBounds box. Example: bounds (0,0,0) to (4,10,2) give
   * edges 4, 10 and 2, so the result is 10.
   */
  private double getMaxLength() {
    
    double[] bounds = getModelBounds().toDoubleArray();
    
    double maxLength = Math.abs(bounds[3] - bounds[0]);
    if (Math.abs(bounds[4] - bounds[1]) > maxLength) {
      maxLength = Math.abs(bounds[4] - bounds[1]);
    }
    if (Math.abs(bounds[5] - bounds[2]) > maxLength) {
      maxLength = Math.abs(bounds[5] - bounds[2]);
    }

    return maxLength;
  }
  
  /**
   * Re-engages the stored sections after hideClipModel; the set of engaged ids in the slide-out
   * panel is not changed by hiding.
   */
  public void showClipModel() {
    _sectionContentPanel.showCurrentClipping();
  }

  /**
   * Closes all dynamic sectioning in the renderer but leaves _usedSectionPlane as it is, so
   * showClipModel can restore the same planes later.
   */
  public void hideClipModel() {
    _sectionContentPanel.hideCurrentClipping();
  }

  /**
   * True while at least one section id is recorded as engaged in the renderer.
   */
  public boolean isSectionSet() {
    return _sectionContentPanel.isSectionSet();
  }
  
  /**
   * Reports the Swing showing state of the slide-out panel.
   */
  public boolean isShowing() {
    return _sectionContentPanel.isShowing();
  }
  
  /**
   * Widget panel holding the cap and widget checkboxes and three collapsible section panes. It is
   * the hub that reacts to every slot's notices, keeps the engaged ids, and places the shared
   * plane widget on the active slot's plane.
   */
  class SectionSlideOutPanel extends CreateGeneralSelectionPanel {

    private SectionPlanePanel _section1 = null;
    private SectionPlanePanel _section2 = null;
    private SectionPlanePanel _section3 = null;
    
    private JXTaskPane _section1Pane = null;
    private JXTaskPane _section2Pane = null;
    private JXTaskPane _section3Pane = null;
    
    /**
     * Slot whose plane the widget shows and whose drags it receives. It starts as section 1, is
     * replaced in setActive, and becomes null when that slot reports inactive.
     */
    private SectionPlanePanel _currentActiveSection = null;
    
    /**
     * Created lazily by createPlaneWidget and added to the front of the scene interactor; onClose
     * removes it and sets it to null.
     */
    private SectionPlaneWidget _implicitPlaneWidget = null;
    /**
     * Passed to the widget's show and hide calls. showCurrentSectionSettings replaces it with a
     * new instance each time the panel opens.
     */
    private PlaneWidgetObserver _planeWidgetObserver = new PlaneWidgetObserver();
    /**
     * Mirrors the "Show Plane Widget" checkbox. When false, showActivePlaneWidget still updates
     * the widget's node, bounds, origin and normal but does not show it.
     */
    private boolean _showPlaneWidget = true;
 
    /**
     * Ids of the sections currently pushed to the drawable handler. activateSectionPlane adds an
     * id only if it is absent, and deActivatePlane removes it.
     */
    private Vector<Integer> _usedSectionPlane = new Vector<Integer>();
    
    /**
     * Cap checkbox. Its state is sent to the renderer whenever it changes and again whenever
     * sections are shown.
     */
    JCheckBox _showCap = null;
   
    private JPanel _sectionViewPanel = null;

    public SectionSlideOutPanel() {

      // Create default spacing panel.
      NeoGui.setVerticalLayout(this, 12);

      //Section View Panel
      _sectionViewPanel = createSectionViewPanel();
      
      List<List<? extends Component>> components = new ArrayList<List<? extends Component>>();
      components.add(Arrays.asList(new JPanel[] {_sectionViewPanel}));

      // The section view panel is wrapped in a group-layout panel before it is added to this
      // vertical layout.
      this.add(NeoGui.createGroupLayoutPanel(components, 2));

      //Set this as the widget panel container for all the sections
      setWidgetPanelContainer(this);
      
      //get plane nodes keys
      StringVector planeNodeKeys = _model.hasDrawableHandler().getSectionPlanesNodeKeys();
      
      // Keys at indices 0, 1 and 2 go to sections 1, 2 and 3, so the key list must hold at least
      // three entries. The slots already exist here because createSectionViewPanel ran above.
      _section1.setPlaneNodeKey(planeNodeKeys.elementAt(0));
      _section2.setPlaneNodeKey(planeNodeKeys.elementAt(1));
      _section3.setPlaneNodeKey(planeNodeKeys.elementAt(2));
    }

    /**
     * Besides the base panel, each slot passes the scene on to its reference selection panel if
     * one is open.
     */
    public void setScene(Scene scene) {
      super.setScene(scene);
      //set this scene in the section plates
      _section1.setScene(scene);
      _section2.setScene(scene);
      _section3.setScene(scene);
    }
    
    /**
     * Attached only to the current slot's SectionPlaneProperties in setActive, and removed before
     * another slot takes over. The id check ignores notices from a slot that is no longer current;
     * a match moves the widget to the changed plane.
     */
    private NeoObserver _activeSectionPlanePropertyObserver =  new NeoObserver() {

      @Override
      public void update(NeoSubject subject, Object arg) {
        NeoProperty prop = (NeoProperty)arg;

        // The notice's "Section" value is the id given to SectionPlaneProperties when it was
        // built.
        int id = prop.getInt("Section");

        //if the current active section has changed then update the plane widget
        //for this Id
        if(_currentActiveSection != null && _currentActiveSection.getId() == id)
          showActivePlaneWidget();
        
      }
    };

    /**
     * Empty means no section plane is engaged in the renderer.
     */
    public boolean isSectionSet(){
      return !_usedSectionPlane.isEmpty();
    }

    /**
     * For each engaged id, re-pushes the plane of the matching slot, but only if that slot's
     * clipping checkbox is on. The continue stops further slot checks once an id has matched.
     */
    public void showCurrentClipping() {

      Iterator<Integer> itr = _usedSectionPlane.iterator();
     
      while(itr.hasNext()) {

        Integer id = itr.next();
       
        if(_section1.getId() == id.intValue()) {
          if(_section1.isClippingOn()) {
            activateSectionPlane(_section1);
          }
          continue;
        }
        
        if(_section2.getId() == id.intValue()) {
          if(_section2.isClippingOn()) {
            activateSectionPlane(_section2);
          }
          continue;
        }
        
        if(_section3.getId() == id.intValue()) {
          if(_section3.isClippingOn()) {
            activateSectionPlane(_section3);
          }
          continue;
        }
      }
      
      // Applies the cap checkbox to the renderer after the planes are pushed.
      _model.hasDrawableHandler().setCapOnSections(_showCap.isSelected());
    }

    /**
     * Leaves _usedSectionPlane untouched, so showCurrentClipping can re-engage the same ids.
     */
    public void hideCurrentClipping() {
      _model.hasDrawableHandler().closeDynamicSectioning();
    }

    /**
     * Run by show() each time the panel opens. It sets the model's dynamic-sectioning flag,
     * re-pushes engaged planes, reloads the plane node keys, and makes the current slot active
     * again; if that slot has no plane chosen, it is given the top (ZX) plane.
     */
    public void showCurrentSectionSettings() {
      
      //mark the scene widget control as accepted
      setSceneWidgetControlAccepted();

      //set this widget panel for widget control.
      setWidgetPanelContainer(this);

      //flag that dynamic sectioning is on
      _model.setDynamicSectioninOnFlag(true);

      // A new observer is made for this session; the widget is shown and hidden with this instance
      // from here on.
      _planeWidgetObserver = new PlaneWidgetObserver();

      // Nothing is re-pushed on the first opening, when no section has been engaged yet.
      if(!_usedSectionPlane.isEmpty()) 
        showCurrentClipping();

      //get plane nodes keys
      StringVector planeNodeKeys = _model.hasDrawableHandler().getSectionPlanesNodeKeys();

      _section1.setPlaneNodeKey(planeNodeKeys.elementAt(0));
      _section2.setPlaneNodeKey(planeNodeKeys.elementAt(1));
      _section3.setPlaneNodeKey(planeNodeKeys.elementAt(2));

      // setActive subscribes to the slot's property changes again and places the widget, and it
      // may re-push the plane if clipping is on.
      if(_currentActiveSection != null) {
        
        setActive(_currentActiveSection);
        
        // activateDefaultPlaneSettings clicks the top plane button. Through
        // deactivateOtherPlaneButtonsAndActivateCurrent this sends an Active notice that makes the
        // slot current again.
        if(!_currentActiveSection.isAnyPlaneButtonSelected()) 
          _currentActiveSection.activateDefaultPlaneSettings();
      }

      _model.hasDrawableHandler().setCapOnSections(_showCap.isSelected());
    }

    public void showSectionSettings(Face face) {
      
      // Iterates over a copy because deActivatePlane removes ids from _usedSectionPlane; removing
      // from the field while iterating over it would throw ConcurrentModificationException.
      Vector<Integer> usedPlane = new Vector<>();
      usedPlane.addAll(_usedSectionPlane);
      Iterator itr = usedPlane.iterator();
      while(itr.hasNext()) {
        int id = (int)itr.next();
        deActivatePlane(id);
      }

      _usedSectionPlane.clear();
      // Unselects every plane button of each slot and, through disablePlaneButtons, sends an
      // inactive notice for it.
      _section1.deActivateAndRemove();
      _section2.deActivateAndRemove();
      _section3.deActivateAndRemove();
      
      // Section 1 is built from the face at once and made current, with no wait for a pick in the
      // viewer.
      _section1.activateReferencePlaneSettings(face);
      _currentActiveSection = _section1;
      
      return;
    }
    
    /**
     * Same reset as the Face overload, followed by seeding section 1 from the sketch plane.
     */
    public void showSectionSettings(SketchPlane  plane) {
      
      Vector<Integer> usedPlane = new Vector<>();
      usedPlane.addAll(_usedSectionPlane);
      Iterator itr = usedPlane.iterator();
      while(itr.hasNext()) {
        int id = (int)itr.next();
        deActivatePlane(id);
      }

      _usedSectionPlane.clear();
      _section1.deActivateAndRemove();
      _section2.deActivateAndRemove();
      _section3.deActivateAndRemove();
      
      _section1.activateReferencePlaneSettings(plane);
      _currentActiveSection = _section1;
      
      return;
    }
                                                                 
    /**
     * Builds the plane as Origin (base origin plus distance times normal) and Normal, and adds
     * Color only when the slot uses its own cap color. It engages the plane under its section name
     * and records the id once.
     */
    private void activateSectionPlane(SectionPlanePanel panel) {

      NeoProperty planeProperty = new NeoProperty();
      SectionPlaneProperties planeProps = panel.getSectionPlaneProperties();

      planeProperty.put("Origin", new DoubleVector(planeProps.getOrigin().toArray()));
      planeProperty.put("Normal", new DoubleVector(planeProps.getPlaneNormal().toArray()));
      if(panel.useCapColor()) {
        planeProperty.put("Color", panel.getCappingColor());
      }

      // The "Section-<id>" name is the key that deActivatePlane and the cap-color observer also
      // build; all three must produce the same string for the renderer to match them.
      String name = "Section-" + Integer.toString(panel.getId());

      //use the prop set and enage dynamic sectioning
      _model.hasDrawableHandler().activateDynamicSectionPlane(name, planeProperty);
      // contains() keeps the id list free of duplicates when a slot is re-pushed, for example each
      // time it becomes active again.
      if(!_usedSectionPlane.contains(panel.getId()))
        _usedSectionPlane.add(panel.getId());
    }

    /**
     * Removes the named plane from the renderer and drops its id from the engaged list.
     */
    private void deActivatePlane(int id) {

      String name = "Section-" + Integer.toString(id);
      _model.hasDrawableHandler().deActivateDynamicSectionPlane(name);
      // The Integer cast selects Vector.remove(Object), which removes the id value; remove(int)
      // would treat the id as a list index.
      _usedSectionPlane.remove((Integer)id);
    }

    /**
     * Makes the slot current and subscribes to its property notices. It refocuses the slot's
     * reference selection panel, pushes the plane only if clipping is on and a plane is chosen,
     * and always ends by placing the widget on the slot's plane.
     */
    private void setActive(SectionPlanePanel panel) {

      _currentActiveSection = panel;
      _currentActiveSection.getSectionPlaneProperties().getPropertiesChangedListner()
                           .addObserver(_activeSectionPlanePropertyObserver);
      _currentActiveSection.setFocus();

      // Both conditions must hold: a slot with clipping off, or with no plane chosen yet, is not
      // sent to the renderer.
      if(_currentActiveSection.isClippingOn() 
           && _currentActiveSection.isAnyPlaneButtonSelected()) {
        activateSectionPlane(_currentActiveSection);
      }

      // With no plane chosen, the spinners are zeroed without notices and the plane is reset to
      // base origin (0,0,0), normal +Z and distance 0, so the widget has a defined plane to show.
      if(!_currentActiveSection.isAnyPlaneButtonSelected()) {
          _currentActiveSection.setDefaultsToPlaneValueAdjPanel();
          _currentActiveSection.getSectionPlaneProperties().setBaseOrigin(new Vector3(0.0, 0.0, 0.0));
          _currentActiveSection.getSectionPlaneProperties().setProperties(new Vector3(0.0, 0.0, 1.0), 0.0, 0.0, 0.0, false);
      }
      
      
      //Show the plane widget for the active section
      showActivePlaneWidget();
    }

    /**
     * Handles the "Active" notices from all three slots' cut-plane toggles. On activation it
     * restores the plain titles of the other two slots, unselects their toggles, drops the old
     * subscription, marks the new slot "(Active)" and calls setActive.
     */
    private NeoObserver _activeActionOberver = new NeoObserver() {

      // Must run while _currentActiveSection still refers to the old slot; otherwise the property
      // observer would stay attached to it.
      private void removePropertyListner() {
        if(_currentActiveSection != null) 
        _currentActiveSection.getSectionPlaneProperties().getPropertiesChangedListner()
                             .deleteObserver(_activeSectionPlanePropertyObserver);
      }

      public void update(NeoSubject subject, Object arg) {

        NeoProperty prop = (NeoProperty)arg;

        boolean active = prop.getBoolean("Active");
        int id = prop.getInt("Section");


        // Activation uses the notice's id compared with each slot's id; the inactive branch below
        // compares only with the current slot.
        if(active) {

          if(id == _section1.getId()) {
            
            _section2Pane.setTitle(SECTION_2);
            // deactivate unselects the other slot's toggle with setSelected, which fires no action
            // event, so it sends no notice of its own.
            _section2.deactivate();
            _section3Pane.setTitle(SECTION_3);
            _section3.deactivate();

            // Unsubscribes from whichever slot is still current before setActive switches to the
            // new one.
            removePropertyListner();

            _section1Pane.setTitle(SECTION_1 + SPACE + ACTIVE);
            setActive(_section1);

          } else if(id == _section2.getId()) {

            _section1Pane.setTitle(SECTION_1);
            _section1.deactivate();
            _section3Pane.setTitle(SECTION_3);
            _section3.deactivate();
            removePropertyListner();

            _section2Pane.setTitle(SECTION_2 + SPACE  + ACTIVE);
            setActive(_section2);

          } else if (id == _section3.getId()) {

            _section2Pane.setTitle(SECTION_2);
            _section2.deactivate();
            _section1Pane.setTitle(SECTION_1);
            _section1.deactivate();
            removePropertyListner();

            _section3Pane.setTitle(SECTION_3 + SPACE  + ACTIVE);
            setActive(_section3);
          }
          
        } else {

          // An inactive notice from the current slot hides the widget, drops the subscription,
          // leaves no slot current and restores that pane's plain title for ids 1 to 3.
          if(_currentActiveSection != null && id == _currentActiveSection.getId()) {

            hideActivePlaneWidget();
            removePropertyListner();
            _currentActiveSection = null;

            if(id == 1) 
              _section1Pane.setTitle(SECTION_1);
            else if(id == 2) 
              _section2Pane.setTitle(SECTION_2);
            else if(id == 3)
              _section3Pane.setTitle(SECTION_3);
            }
            // Runs for every inactive notice, whether or not the slot was current, removing that
            // section from the renderer and from the engaged ids.
            deActivatePlane(id);
        } 
      }
    };

    /**
     * Reacts to a slot's "Turn On Clipping" checkbox by taking the section out of the renderer or,
     * when a plane has been chosen, putting it back.
     */
    private NeoObserver _turnOnClippingPlaneObserver = new NeoObserver() {
      public void update(NeoSubject subject, Object arg) {

        NeoProperty prop = (NeoProperty)arg;

        int planeId = prop.getInt("Section");
        boolean isClipping =  prop.getBoolean("ClippingOn");

        // Turning clipping off removes only the renderer plane. The slot stays current and the
        // widget stays visible.
        if(!isClipping) {

          deActivatePlane(planeId);

        } else {

          String name = "Section-" + Integer.toString(planeId);
          SectionPlanePanel section = null;

          // Maps the id to its slot; the ids are the 1, 2 and 3 given to the slots in
          // createSectionViewPanel.
          if(planeId == 1) {
            section = _section1;
          } else if(planeId == 2) {
            section = _section2;
          } else if(planeId == 3) {
            section = _section3;
          }

          // With no plane chosen there is nothing to push, so switching clipping on waits until a
          // plane button is used.
          if(section.isAnyPlaneButtonSelected()) 
           activateSectionPlane(section);
        }
      }
    };

    /**
     * Sent when a slot's cap color option or color changes. It rebuilds that section's full plane
     * property and updates the section in place through setSectionPlaneProperties, without
     * engaging or disengaging it.
     */
    private NeoObserver _cappingColorChangeObserver = new NeoObserver() {

      public void update(NeoSubject subject, Object arg) {

        NeoProperty prop = (NeoProperty)arg;

        int planeId = prop.getInt("Section");

        String name = "Section-" + Integer.toString(planeId);
        NeoProperty planeProperty = new NeoProperty();
        SectionPlanePanel section = null;

        if(planeId == 1) {
          section = _section1;
        } else if(planeId == 2) {
          section = _section2;
        } else if(planeId == 3) {
          section = _section3;
        }

        // Origin and Normal are resent with the color, so the renderer gets a complete property
        // set just like activateSectionPlane sends.
        SectionPlaneProperties planePr = section.getSectionPlaneProperties();
        planeProperty.put("Origin", new DoubleVector(planePr.getOrigin().toArray()));
        planeProperty.put("Normal", new DoubleVector(planePr.getPlaneNormal().toArray()));
        if(section.useCapColor())
          planeProperty.put("Color", section.getCappingColor());
        
        // Uses the same "Section-<id>" name that activateSectionPlane used to engage the plane.
        _model.hasDrawableHandler().setSectionPlaneProperties(name, planeProperty);
      }
    };

    /**
     * The argument is not read; previous containers are reset, and this panel itself is registered
     * with the component listener and the widget observer.
     */
    public void setWidgetPanelContainer(SelectionWidgetPanelContainer container) {

      resetContainers(); 
      getComponentListener().setContainer(this); 
      getWidgetObserver().setContainer(this);
    }

    /**
     * Called with the id of the selection panel that received a pick. It routes the pick to the
     * slot whose open reference selection panel has that id, and that slot builds its plane from
     * the picked entity.
     */
    public void updateFromWidgetPanelBase(int panelId) {

      if(panelId == _section1.getSelectionWidgetId()) {

        _section1.activateReferencePlane();

      } else if(panelId == _section2.getSelectionWidgetId()) {

       _section2.activateReferencePlane();

      } else if(panelId == _section3.getSelectionWidgetId()) {

       _section3.activateReferencePlane();
      }

      return;
    }

    /**
     * Order of teardown: clear the model flag, hide the widget, remove it from the interactor and
     * null it, close sectioning in the renderer, notify close observers, drop the cached bounds,
     * resume the model's filter result table, then let the base class close.
     */
    public void onClose() {

      _model.setDynamicSectioninOnFlag(false);

      //Remove the plane slide wireframe
      hideActivePlaneWidget();

      DrawableScene ds = _scene.getDrawableScene();
      // The widget is removed from the interactor, not just hidden, and the field is nulled so the
      // next showActivePlaneWidget creates and adds a new one.
      ds.getInteractor().removeWidget(_implicitPlaneWidget);
      _implicitPlaneWidget = null;

      _model.hasDrawableHandler().closeDynamicSectioning();

      //notify observers on close
      getOnCloseObserver().notifyObservers();

      //reset modelBounds so they are recomputed on next use
      _modelBounds = null;

      _model.resumeFilterResultTable(true);
      
      super.onClose();
    }

    /**
     * Builds the checkboxes and the three section panes, wires each slot's three subjects to this
     * panel's observers, and starts with section 1 expanded and current.
     */
    private JPanel createSectionViewPanel() {

      JPanel sectionViewPanel = new JPanel();
      NeoGui.setVerticalLayout(sectionViewPanel, 12);
      sectionViewPanel.setBorder(NeoGui.createTitledBorder(DYN_SECTION));

      //create capping checkbox
      _showCap = new JCheckBox();
      // Caps start switched on; showCurrentSectionSettings and showCurrentClipping send this state
      // to the renderer.
      _showCap.setSelected(true);
      _showCap.setText(SHOW_CAP );
      // This listener has no equality guard, so every model change of the checkbox (rollover,
      // press, select) sends the current cap flag again.
      _showCap.addChangeListener(new ChangeListener() {
        public void stateChanged(ChangeEvent e) {
          _model.hasDrawableHandler().setCapOnSections(_showCap.isSelected());
        }
      });
 
      //show plane widget checkbox
      final JCheckBox showPlaneWidget  = new JCheckBox();
      // Starts from the field so the checkbox and _showPlaneWidget agree.
      showPlaneWidget.setSelected(_showPlaneWidget);
      showPlaneWidget.setText(SHOW_WIDGET);
      showPlaneWidget.addChangeListener(new ChangeListener() {
        public void stateChanged(ChangeEvent e) {
          // A checkbox ChangeListener also fires on rollover and press; comparing with the stored
          // flag acts only on a real selection change.
          if (_showPlaneWidget != showPlaneWidget.isSelected()) {

            _showPlaneWidget = showPlaneWidget.isSelected();

            // If the widget has not been created yet, only the flag changes; the next
            // showActivePlaneWidget honours it.
            if (_implicitPlaneWidget != null) {
              if (_showPlaneWidget) {
                showActivePlaneWidget();
              } else {
                hideActivePlaneWidget();
              }
            }
          }
        }
      });

      //Pane for plane 1
      _section1 = new SectionPlanePanel(DefaultCapColor.red, 1, true);
      // Each slot is created with clipping on, and its default cap color comes from the enum
      // passed above.
      _section1Pane = new JXTaskPane();
      _section1Pane.setTitle(SECTION_1);
      List<List<? extends Component>> pane1components = new ArrayList<List<? extends Component>>();
      pane1components.add(Arrays.asList(new SectionPlanePanel[] {
                                        _section1}));
      _section1Pane.add(NeoGui.createGroupLayoutPanel(pane1components, 2)); 

      //Pane for plane 2
      _section2 = new SectionPlanePanel(DefaultCapColor.green, 2, true);
      _section2Pane = new JXTaskPane();
      _section2Pane.setTitle(SECTION_2);
      List<List<? extends Component>> pane2components = new ArrayList<List<? extends Component>>();
      pane2components.add(Arrays.asList(new SectionPlanePanel[] {
                                        _section2}));
      _section2Pane.add(NeoGui.createGroupLayoutPanel(pane2components, 2)); 

      //Pane for plane 3
      _section3 = new SectionPlanePanel(DefaultCapColor.blue, 3, true);
      _section3Pane = new JXTaskPane();
      _section3Pane.setTitle(SECTION_3);
      List<List<? extends Component>> pane3components = new ArrayList<List<? extends Component>>();
      pane3components.add(Arrays.asList(new SectionPlanePanel[] {
                                        _section3}));
      _section3Pane.add(NeoGui.createGroupLayoutPanel(pane3components, 2)); 

      //add components to the section View panel, i.e. show Cap and 
      //section planes.
      List<List<? extends Component>> components = new ArrayList<List<? extends Component>>();
      // Rows go into a two-column group layout; the empty JLabel fills the first column so each
      // section pane sits in the second.
      components.add(Arrays.asList(new JCheckBox[] {_showCap}));
      components.add(Arrays.asList(new JCheckBox[] {showPlaneWidget}));
      components.add(Arrays.asList(new Component[] {NeoGui.relatedVerticalStrut()}));
      components.add(Arrays.asList(new JComponent[] {
                                   new JLabel(""),
                                   _section1Pane}));
      components.add(Arrays.asList(new JComponent[] {
                                   new JLabel(""),
                                   _section2Pane}));
      components.add(Arrays.asList(new JComponent[] {
                                   new JLabel(""),
                                   _section3Pane}));
      sectionViewPanel.add(NeoGui.createGroupLayoutPanel(components, 2));

      // One observer instance serves all three slots; it tells them apart by the "Section" id in
      // each notice.
      _section1.getActivationStateChangeObservable().addObserver(_activeActionOberver);
      _section2.getActivationStateChangeObservable().addObserver(_activeActionOberver);
      _section3.getActivationStateChangeObservable().addObserver(_activeActionOberver);

      // Clipping notices from every slot go to the one clipping observer.
      _section1.getTurnOnClippingListner().addObserver(_turnOnClippingPlaneObserver);
      _section2.getTurnOnClippingListner().addObserver(_turnOnClippingPlaneObserver);
      _section3.getTurnOnClippingListner().addObserver(_turnOnClippingPlaneObserver);

      // Cap color notices from every slot go to the one cap-color observer.
      _section1.getCappingColorChangeListner().addObserver(_cappingColorChangeObserver);
      _section2.getCappingColorChangeListner().addObserver(_cappingColorChangeObserver);
      _section3.getCappingColorChangeListner().addObserver(_cappingColorChangeObserver);

      // Only section 1 starts expanded, matching it being the first current slot.
      _section1Pane.setCollapsed(false);
      _section2Pane.setCollapsed(true);
      _section3Pane.setCollapsed(true);

      // Section 1 is current before any plane is chosen; showCurrentSectionSettings later gives it
      // the top plane if it still has none.
      _currentActiveSection = _section1;

      return sectionViewPanel;
    }

    /**
     * Uses the same observer instance that show was given, so the widget can match the pair.
     */
    void hideActivePlaneWidget() {
      if(_implicitPlaneWidget != null)
        _implicitPlaneWidget.hide(_planeWidgetObserver);
    }
 
    /**
     * Returns the union of the widget's current bounds with the plane origin, so an origin outside
     * the model box still lies inside the widget's range.
     */
    private Bounds3D getBoundsAdjusted(double[] origin) {
      // Extend the widget bounds so that they include the plane origin
      Bounds3D boundsOriginal = _implicitPlaneWidget.getBounds();
      return Bounds3D.union(boundsOriginal, new DoubleVector(origin));
    }

    /**
     * Creates the widget only once per session; addFirst places it at the front of the scene
     * interactor.
     */
    void createPlaneWidget() {

      if(_implicitPlaneWidget == null) {
        DrawableScene ds = _scene.getDrawableScene();
        _implicitPlaneWidget = new SectionPlaneWidget(ds);
        ds.getInteractor().addFirst(_implicitPlaneWidget);
      }
    }

    //Enlarge the model bounding box by 10% about its center
    DoubleVector getAdjustedBounds() {

        // Example: an x range 0 to 10 has center 5 and offsets -5 and +5; scaled by 1.1 these
        // become -5.5 and 5.5, so the adjusted range is -0.5 to 10.5.
        DoubleVector bounds = getModelBounds();

        double[] origin = new double[] {(0.5*(bounds.elementAt(0) + bounds.elementAt(3))),
                                        (0.5*(bounds.elementAt(1) + bounds.elementAt(4))),
                                        (0.5*(bounds.elementAt(2) + bounds.elementAt(5)))}; 

        DoubleVector min = new DoubleVector();
        min.add(bounds.elementAt(0) - origin[0]);
        min.add(bounds.elementAt(1) - origin[1]);
        min.add(bounds.elementAt(2) - origin[2]);

        // The margin multiplies each corner's offset from the center, so the box grows by 10%
        // along each axis without moving its center.
        double margin = 1.1;
        bounds.set(0, origin[0] + margin*min.get(0));
        bounds.set(1, origin[1] + margin*min.get(1));
        bounds.set(2, origin[2] + margin*min.get(2));

        DoubleVector max = new DoubleVector();
        max.add(bounds.elementAt(3) - origin[0]);
        max.add(bounds.elementAt(4) - origin[1]);
        max.add(bounds.elementAt(5) - origin[2]);

        bounds.set(3, origin[0] + margin*max.get(0));
        bounds.set(4, origin[1] + margin*max.get(1));
        bounds.set(5, origin[2] + margin*max.get(2));

        return bounds;
    }

    /**
     * Needs a current slot (_currentActiveSection non-null). It points the widget at the slot's
     * scene node, sets its bounds, origin and normal from the slot's properties, and shows it only
     * if the checkbox allows.
     */
    void showActivePlaneWidget() {

      //create the plane widgt it its not created already
      createPlaneWidget();

      // Still checked after createPlaneWidget, in case the widget could not be created.
      if(_implicitPlaneWidget != null) {

        //Set the plane node key for widget
        _implicitPlaneWidget.setPlaneNodeKey(_currentActiveSection.getPlaneNodeKey());

        //Compute the bounding box of the 3D model and 
        //set it in the plane.
        double[] modelBounds = getAdjustedBounds().toDoubleArray();
      
        // Both values come from the slot's SectionPlaneProperties; the origin is base origin plus
        // distance times normal.
        double[] origin = _currentActiveSection.getSectionPlaneProperties().getOrigin().toArray();
        double[] planeNormal = _currentActiveSection.getSectionPlaneProperties().getPlaneNormal().toArray();
      
        // Reorders [xmin, ymin, zmin, xmax, ymax, zmax] into [xmin, xmax, ymin, ymax, zmin, zmax],
        // the order passed to the Bounds3D array constructor here.
        double[] bounds =  new double[] {modelBounds[0], modelBounds[3],
                                         modelBounds[1], modelBounds[4],
                                         modelBounds[2], modelBounds[5]};

        // The first setBounds is needed because getBoundsAdjusted reads the widget's current
        // bounds.
        _implicitPlaneWidget.setBounds(new Bounds3D(bounds));
        // Replaces those bounds with their union with the plane origin.
        _implicitPlaneWidget.setBounds(getBoundsAdjusted(origin));
        _implicitPlaneWidget.setOrigin(new DoubleVector(origin));
        _implicitPlaneWidget.setNormal(new DoubleVector(planeNormal));
      
        //show the plane widget
        if(_showPlaneWidget) {
          // When the checkbox is off the widget keeps its updated state but stays hidden.
          _implicitPlaneWidget.show(_planeWidgetObserver);
        }
      }
    }

    /**
     * Turns drags of the plane widget into the current slot's plane, keeping the slot's base
     * origin and updating its normal and distance.
     */
    private class PlaneWidgetObserver extends PlaneNotifier.PlaneNotifyReceiver {

      //When clipping plane widget state changes, update the normal
      protected void changedEvent(double[] origin, double[] normal) {

        //normalize the normal to ensure we are getting a proper plane normal
        double normalLength = Math.sqrt(normal[0]*normal[0] + normal[1]*normal[1] + normal[2]*normal[2]);
        // The widget's normal is scaled to unit length. Example: (0,0,2) has length 2 and becomes
        // (0,0,1).
        double [] normalizedNormal = new double []{normal[0]/normalLength, normal[1]/normalLength, normal[2]/normalLength} ; 

        // Uses whichever slot is current at the moment of the drag.
        SectionPlaneProperties planeProps = _currentActiveSection.getSectionPlaneProperties();

        double[] baseOrigin = planeProps.getBaseOrigin().toArray();
        double[] originVec = new double[] {origin[0] - baseOrigin[0], origin[1] - baseOrigin[1], origin[2] - baseOrigin[2]};
        // d is the signed distance from the base origin to the dragged origin along the unit
        // normal. Example: origin (1,2,5), base (0,0,1) and normal (0,0,1) give d = 4, so
        // getOrigin returns (0,0,5), the projection of the dragged point onto the normal line.
        double d = normalizedNormal[0] * originVec[0] + normalizedNormal[1] * originVec[1] + normalizedNormal[2] * originVec[2];

        //use this normal to update other components
        planeProps.setProperties(new Vector3(normalizedNormal), d, planeProps.getXAngleInRadian(), planeProps.getYAngleInRadian(), false);
        // While notify is off, the spinner listeners still write their values back to the
        // properties but send no notice, so the property observer does not move the widget during
        // the drag.
        _currentActiveSection.setNotifyChange(false);
        // Shows the new distance and sets both angle spinners to zero.
        _currentActiveSection.setValuesToAdjPanel(d, 0.0, 0.0);
        _currentActiveSection.setNotifyChange(true);
      }
    }
 
  } 

  /**
   * One section slot: clipping checkbox, plane buttons, distance spinner and cap color controls.
   * It owns the SectionPlaneProperties of its plane and three subjects that publish activation,
   * clipping and cap-color notices, each carrying the slot id under "Section".
   */
  private class SectionPlanePanel extends JPanel {

    private PlaneButtons _planeButtonsPanel = null;
    private NeoComboBox _useBodyColour = null;
    private CapColorPanel _cappingColor = null;
    private DefaultCapColor _defaultCapColor = DefaultCapColor.red;
    private JCheckBox _turnOnClippingCheckBox = null;
    private JSpinner _distanceSpinner = null;
    private JSpinner _xAngleSpinner = null;
    private JSpinner _yAngleSpinner = null;
    private JLabel _capClrLabel = null;
    /**
     * Slot id (1, 2 or 3 here); it is used in every notice and in the renderer name
     * "Section-<id>".
     */
    private int _sectionPlaneId = -1;
    /**
     * Mirrors the clipping checkbox; isClippingOn reports it.
     */
    private boolean _turnOnClipping = true;
    /**
     * When false, spinner edits update the properties without a change notice; it is switched off
     * around spinner updates made by code.
     */
    private boolean _notifyPropertyChange = true;
    /**
     * True when the cap uses this slot's chosen color, false when the combo is set to body color;
     * it decides whether Color is sent to the renderer.
     */
    private boolean _usePlaneCapColour = true;
    /**
     * Scene node key of this slot's plane, set from the drawable handler and handed to the widget
     * in showActivePlaneWidget.
     */
    String _planeNodeKey = null; 
    private SectionPlaneProperties _planeProperties = null;
    private NeoSubject _activationStateChanged = new NeoSubject();
    private NeoSubject _turnOnCappingListner = new NeoSubject();
    private NeoSubject _cappingColorChangeListner = new NeoSubject();

    /**
     * Id, properties and clipping flag are set before makePanel, so the controls and listeners it
     * builds start from them.
     */
    public SectionPlanePanel(DefaultCapColor capColor, int id, boolean turnOnClipping) {
      _defaultCapColor = capColor;
      _sectionPlaneId = id;
      _planeProperties = new SectionPlaneProperties(_sectionPlaneId);
      _turnOnClipping = turnOnClipping;
      makePanel(turnOnClipping);
    }

    /**
     * Callers pair setNotifyChange(false) and setNotifyChange(true) around spinner updates they
     * make themselves.
     */
    public void setNotifyChange(boolean notify) {
      _notifyPropertyChange = notify;
    }

    public NeoSubject getActivationStateChangeObservable() {
      return _activationStateChanged;
    }

    public NeoSubject getTurnOnClippingListner() {
      return _turnOnCappingListner;
    }

    public NeoSubject getCappingColorChangeListner() {
      return _cappingColorChangeListner;
    }

    public SectionPlaneProperties getSectionPlaneProperties() {
      return _planeProperties;
    }

    /**
     * Unselects the cut-plane toggle with setSelected, which fires no action event, when another
     * slot becomes active.
     */
    void deactivate() {
      _planeButtonsPanel.enableInteraction(false);
    }

    /**
     * Unselects all plane buttons and returns the slot to the no-plane state, which also sends an
     * inactive notice.
     */
    void deActivateAndRemove() {
      _planeButtonsPanel.deselectPlaneBtns();
    }
   
    public int getId() {
      return _sectionPlaneId;
    }

    /**
     * Id of the open reference selection panel, or -1 when none is open.
     */
    public int getSelectionWidgetId() {
      return _planeButtonsPanel.getSelectionWidgetId();
    }

    /**
     * Clicks the top (ZX) plane button, which gives normal (0,1,0) through the model box center.
     */
    public void activateDefaultPlaneSettings() {
      _planeButtonsPanel.activateXYPlaneButton();
    }

    public void activateReferencePlane() {
      _planeButtonsPanel.activateReferencePlane();
    }

    public void activateReferencePlaneSettings(Face face) {
      _planeButtonsPanel.activateReferencePlaneSettings(face);
    }

    public void activateReferencePlaneSettings(SketchPlane plane) {
      _planeButtonsPanel.activateReferencePlaneSettings(plane);
    }

    public boolean isClippingOn() {
      return _turnOnClipping;
    }

    public boolean useCapColor() {
      return _usePlaneCapColour;
    }

    /**
     * Read from whether the cut-plane toggle is enabled: a plane choice enables it and
     * disablePlaneButtons disables it.
     */
    public boolean isAnyPlaneButtonSelected() {
      return _planeButtonsPanel.isAnyPlaneButtonSelected();
    }

    /**
     * Converts the 0 to 255 channels of the chosen table color into 0 to 1 values. Example: (255,
     * 128, 0) becomes (1.0, about 0.502, 0.0).
     */
    DoubleVector getCappingColor() {
      Color color = _cappingColor.getColorFromTable(_cappingColor.getColor()-2);
      DoubleVector cl = new DoubleVector();
      cl.addElement(color.getRed()/255.0);
      cl.addElement(color.getGreen()/255.0);
      cl.addElement(color.getBlue()/255.0);
      return cl;
    }
    
    public void setPlaneNodeKey(String key) {
      _planeNodeKey = key;
    }

    public String getPlaneNodeKey() {
      return _planeNodeKey;
    }

    /**
     * Builds the controls in layout order. The parameter preselects the clipping checkbox.
     */
    private void makePanel(boolean turnOnCapping) {

      createPlaneDistanceAnglesAdjustmentPanel();

      // Index 0 is the specified plane color and index 1 the body color; the listener below relies
      // on that order.
      _useBodyColour = new NeoComboBox();
      _useBodyColour.addItem(PLANE_COLOUR);
      _useBodyColour.addItem(BODY_COLOUR);
      if(_usePlaneCapColour) 
        _useBodyColour.setSelectedIndex(0);
      else
        _useBodyColour.setSelectedIndex(1);
      _useBodyColour.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e){ 
         
          
          boolean useBodyColour = false;

          // Choosing body color disables the color picker and its label and sends a cap-color
          // notice, so the plane is resent without Color.
          if(_useBodyColour.getSelectedIndex() == 1) 
           useBodyColour = true;

          _usePlaneCapColour = !useBodyColour;
         
          _capClrLabel.setEnabled(_usePlaneCapColour);
          _cappingColor.setEnabled(_usePlaneCapColour);

          NeoProperty prop = new NeoProperty();
          prop.put("Section", _sectionPlaneId);
          getCappingColorChangeListner().notifyObservers(prop);
         }
      });

       _capClrLabel = new JLabel(CAP_COLOR);
       // The starting index is the DefaultCapColor ordinal, as the comment on that enum explains.
       _cappingColor = new CapColorPanel(SurfaceMeshWidgetThresholdBase.FaceColorTable, _defaultCapColor.ordinal());
       // Picking a new color sends a cap-color notice so the renderer receives the new color.
       _cappingColor.getThresholdColorChangedObservable().addObserver(new NeoObserver() {
          public void update(NeoSubject subject, Object arg) {
            NeoProperty prop = new NeoProperty();
            prop.put("Section", _sectionPlaneId);
            getCappingColorChangeListner().notifyObservers(prop);
          }
       });
       _cappingColor.setEnabled(_usePlaneCapColour);
       _capClrLabel.setEnabled(_usePlaneCapColour);

      _turnOnClippingCheckBox = new JCheckBox();
      // Matches _turnOnClipping set in the constructor, so the listener's guard starts in
      // agreement with the checkbox.
      _turnOnClippingCheckBox.setSelected(turnOnCapping);
      _turnOnClippingCheckBox.setText(ACTIVATE_WIDGET);
      _turnOnClippingCheckBox.addChangeListener(new ChangeListener() {
        public void stateChanged(ChangeEvent e) {

          // Guards against ChangeListener events from rollover and press, so a notice goes out
          // only when the checkbox's selection really changes.
          if(_turnOnClipping != _turnOnClippingCheckBox.isSelected()) { 

            _turnOnClipping = _turnOnClippingCheckBox.isSelected();

            NeoProperty prop = new NeoProperty();
            prop.put("Section", _sectionPlaneId);
            prop.put("ClippingOn",_turnOnClippingCheckBox.isSelected());
            getTurnOnClippingListner().notifyObservers(prop);
          }
        }
      });

      // PlaneButtons is created after the spinners, because its plane handlers call
      // setDefaultsToPlaneValueAdjPanel and setValuesToAdjPanel.
      _planeButtonsPanel = new PlaneButtons();

      List<List<? extends Component>> comp = new ArrayList<List<? extends Component>>();
      comp.add(Arrays.asList(new JPanel[] {
                                    NeoGui.createCenteredHorizontalBoxPanel(_turnOnClippingCheckBox)}));
      comp.add(Arrays.asList(new Component[] {NeoGui.minimumVerticalStrut()}));
      comp.add(Arrays.asList(new JPanel[] {
                                   NeoGui.createCenteredHorizontalBoxPanel((_planeButtonsPanel.getPlaneOptionPanel()))}));
      comp.add(Arrays.asList(new Component[] {NeoGui.minimumVerticalStrut()}));
      // Row with the "Active Cutting Plane" label and the toggle that shows the chosen plane's
      // name.
      comp.add(Arrays.asList(new Component[] {_planeButtonsPanel.getActivePlaneLabel(),
                                               _planeButtonsPanel.getActivePlaneBtn()}));
      comp.add(Arrays.asList(new JComponent[] {
                                   new JLabel(PLANE_DIST),
                                   _distanceSpinner}));
      comp.add(Arrays.asList(new JComponent[] {
                                   new JLabel(CAP_COLOUR_OPTION),
                                   _useBodyColour}));
      comp.add(Arrays.asList(new JComponent[] {
                                   _capClrLabel,
                                   _cappingColor}));
      NeoGui.applyGroupLayoutTo(this, comp, 6, 2);
    }

    private void createPlaneDistanceAnglesAdjustmentPanel() {

      // The distance range scales with the model. Example: a longest edge of 5 gives a range of
      // -50 to 50 in steps of 0.05.
      double dist = getMaxLength();
      double spinnerStep = dist/100.0;

      //create plane distance adjustment spinner
      _distanceSpinner = new JSpinner(new SpinnerNumberModel
                       (0.0, -10.0*dist, 10.0*dist, spinnerStep));
      _distanceSpinner.addChangeListener(new ChangeListener() {
        public void stateChanged(ChangeEvent evt) {
          
          // Each spinner listener rewrites all four properties and changes only its own value. The
          // cast is valid because the model was built with double values.
          _planeProperties.setProperties(_planeProperties.getPlaneNormal(), 
                                         (Double)_distanceSpinner.getValue(), 
                                         _planeProperties.getXAngleInRadian(), 
                                         _planeProperties.getYAngleInRadian(),
                                         _notifyPropertyChange);
        }

      });

      //create plane X angle adjustment spinner
       _xAngleSpinner = new JSpinner(new SpinnerNumberModel
                       (0.0, 0.0, 180.0, 1.0));
      // Angle spinners run from 0 to 180 in steps of 1; their values are stored through
      // setProperties like the distance.
      _xAngleSpinner.addChangeListener(new ChangeListener() {
        public void stateChanged(ChangeEvent evt) {

          _planeProperties.setProperties(_planeProperties.getPlaneNormal(), 
                                         _planeProperties.getDistanceFromOrgin(), 
                                         (Double)_xAngleSpinner.getValue(),
                                         _planeProperties.getYAngleInRadian(),
                                         _notifyPropertyChange);
        }

      });

      //create plane Y angle adjustment spinner
       _yAngleSpinner = new JSpinner(new SpinnerNumberModel
                       (0.0, 0.0, 180.0, 1.0));
      _yAngleSpinner.addChangeListener(new ChangeListener() {
        public void stateChanged(ChangeEvent evt) {

          _planeProperties.setProperties(_planeProperties.getPlaneNormal(), 
                                         _planeProperties.getDistanceFromOrgin(), 
                                         _planeProperties.getXAngleInRadian(),
                                         (Double)_yAngleSpinner.getValue(),
                                         _notifyPropertyChange);
        }
      });
    }

    /**
     * Notices are switched off while zeroing so the resets do not trigger plane updates or move
     * the widget.
     */
    private void setDefaultsToPlaneValueAdjPanel() {

      _notifyPropertyChange = false;
      _distanceSpinner.getModel().setValue(0.0);
      _xAngleSpinner.getModel().setValue(0.0);
      _yAngleSpinner.getModel().setValue(0.0);
      _notifyPropertyChange = true;
    }

    /**
     * Leaves the notify flag unchanged; callers that want no notice wrap this call with
     * setNotifyChange.
     */
    public void setValuesToAdjPanel(double distanceFromOrigin,
                                    double xAngle,
                                    double yAngle) {

        _distanceSpinner.getModel().setValue(distanceFromOrigin);
        _xAngleSpinner.getModel().setValue(xAngle);
        _yAngleSpinner.getModel().setValue(yAngle);
    }

    /**
     * Forwards the scene to the reference selection panel, if one is open.
     */
    public void setScene(Scene scene) {
      _planeButtonsPanel.setScene(scene);   
    }

    /**
     * Called from setActive so the slot's open reference selection panel takes the focus again.
     */
    public void setFocus() {
      _planeButtonsPanel.setFocus();
    }

    /**
     * Manages the ZX, XY, YZ and reference plane buttons, the normal-reverse button and the
     * cut-plane toggle. This is where a plane choice becomes a base origin, normal and distance,
     * and where Active notices start.
     */
    private class PlaneButtons {

      private JPanel _planeOptionPanel = null;
      private JToggleButton _activePlaneBtn = null;
      private JLabel _activePlaneLabel = null;
      private JToggleButton _planeReverseBtn = null;
      private JToggleButton topPlaneBtn = null;
      private JToggleButton frontPlaneButton = null;
      private JToggleButton rightPlaneButton = null;
      private JToggleButton referencePlaneButton = null;
      /**
       * Normal chosen by the last plane button or reference entity. It is passed to setProperties
       * as the same object, not a copy.
       */
      private Vector3 _defaultNormal = null;
      /**
       * Selection panel open while the reference button is selected; null otherwise.
       */
      private SelectionWidgetPanel _selectReferencePanel = null;
 
      PlaneButtons() {
        createPlaneOptionButtons();
      }

      private Vector3 getDefaultNormal() {
        return _defaultNormal;
      }
 
      public Component getPlaneOptionPanel() {
        return _planeOptionPanel;
      }
      
      public Component getActivePlaneBtn() {
        return _activePlaneBtn;
      }

      public Component getActivePlaneLabel() {
        return _activePlaneLabel;
      }

      public Component getPlaneReverseBtn() {
        return _planeReverseBtn;
      }

      public int getSelectionWidgetId() {
        if(_selectReferencePanel != null)
          return _selectReferencePanel.getId();

        return -1;
      }
      
      /**
       * Only sets the cut-plane toggle's selected state; it sends no notice.
       */
      public void enableInteraction(boolean enable) {
        _activePlaneBtn.setSelected(enable);
      }
 
      boolean isAnyPlaneButtonSelected() {
        return _activePlaneBtn.isEnabled();
      }
 
      /**
       * setSelected on toggle buttons fires no ActionEvent, so the per-button listeners do not
       * run; disablePlaneButtons at the end sends one inactive notice.
       */
      public void deselectPlaneBtns() {

        if(topPlaneBtn.isSelected()) 
          topPlaneBtn.setSelected(false);

        if(frontPlaneButton.isSelected()) 
          frontPlaneButton.setSelected(false);
  
        if(rightPlaneButton.isSelected()) 
          rightPlaneButton.setSelected(false);  

        // Closing the reference choice also clears the focus of its selection panel and drops it.
        if(referencePlaneButton.isSelected()) {

          if(_selectReferencePanel != null)
            _selectReferencePanel.clearFocus();

          _selectReferencePanel = null;
          referencePlaneButton.setSelected(false);
        }
 
        disablePlaneButtons();
      }

      /**
       * First, blank text plus doClick sends Active=false for the slot; then the other plane
       * buttons are cleared and the reverse and cut-plane controls enabled. For canonical planes
       * the base origin becomes the model box center with distance 0, and the toggle is clicked
       * from unselected with the button's tooltip as text, sending Active=true. The reference
       * button instead waits for a pick.
       */
      private void deactivateOtherPlaneButtonsAndActivateCurrent(JToggleButton currentBtn) {
        _activePlaneBtn.setText(SPACE);
        _activePlaneBtn.doClick();

        double distanceFromOrigin = 0.0;

        // Only the reference button defers setting the plane.
        boolean canonicalSelectiopnPlane = (currentBtn != referencePlaneButton);

        if(topPlaneBtn.isSelected() && currentBtn != topPlaneBtn) 
          topPlaneBtn.setSelected(false);

        if(frontPlaneButton.isSelected() && currentBtn != frontPlaneButton) 
          frontPlaneButton.setSelected(false);
  
        if(rightPlaneButton.isSelected() && currentBtn != rightPlaneButton) 
          rightPlaneButton.setSelected(false);  

        if(referencePlaneButton.isSelected() && currentBtn != referencePlaneButton) {

          if(_selectReferencePanel != null)
            _selectReferencePanel.clearFocus();

          _selectReferencePanel = null;
          referencePlaneButton.setSelected(false);
        }
      
        _planeReverseBtn.setEnabled(true);
        _activePlaneBtn.setEnabled(true);
        _activePlaneLabel.setEnabled(true);

        if(canonicalSelectiopnPlane) {

          // Example: bounds (0,0,0) to (10,4,2) give base origin (5,2,1), so each canonical plane
          // passes through the model center.
          DoubleVector bounds = getModelBounds();

          double origin[] = new double[] {(0.5*(bounds.elementAt(0) + bounds.elementAt(3))),
                                          (0.5*(bounds.elementAt(1) + bounds.elementAt(4))),
                                          (0.5*(bounds.elementAt(2) + bounds.elementAt(5)))};

          _planeProperties.setBaseOrigin(new Vector3(origin));
          _planeProperties.setProperties(getDefaultNormal(), distanceFromOrigin, 0.0, 0.0, false);
          // With non-blank text, doClick from the unselected state selects the toggle and its
          // listener reports Active=true, which makes this slot current through the slide-out
          // panel.
          _activePlaneBtn.setText(currentBtn.getToolTipText());
          _activePlaneBtn.setSelected(false);
          _activePlaneBtn.doClick();
          // The spinners are zeroed without notices; the Active notice above has already placed
          // the widget.
          setDefaultsToPlaneValueAdjPanel();
        }
      }

      private void createPlaneOptionButtons() {

        _planeOptionPanel = NeoGui.createHorizontalBoxPanel();

        Insets zeroMargin =  new Insets(0, 0, 0, 0);
  
        //ZX Plane button
        topPlaneBtn = new JToggleButton();
        topPlaneBtn.setMargin(zeroMargin); 
        topPlaneBtn.setEnabled(true);
        topPlaneBtn.setIcon(new ImageIcon(Utilities.loadImage("star/cadmodeler/icons/topPlaneIcon.png")));
        topPlaneBtn.setToolTipText(ZX_PLANE);
        topPlaneBtn.setSelected(false);
        topPlaneBtn.setRolloverEnabled(true);
        // Selecting a button sets its normal and activates that plane; unselecting it clears the
        // plane choice.
        topPlaneBtn.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e){ 
            if(topPlaneBtn.isSelected()) {
              // The ZX plane uses normal +Y.
              _defaultNormal = new Vector3(0.0, 1.0, 0.0);
              deactivateOtherPlaneButtonsAndActivateCurrent(topPlaneBtn);
            } else disablePlaneButtons();
          }
        });
        _planeOptionPanel.add(topPlaneBtn);
        _planeOptionPanel.add(NeoGui.minimumHorizontalStrut());
      
        //XY Plane Button
        frontPlaneButton = new JToggleButton();
        frontPlaneButton.setMargin(zeroMargin); 
        frontPlaneButton.setEnabled(true);
        frontPlaneButton.setIcon(new ImageIcon(Utilities.loadImage("star/cadmodeler/icons/frontPlaneIcon.png")));
        frontPlaneButton.setToolTipText(XY_PLANE);
        frontPlaneButton.setSelected(false);
        frontPlaneButton.setRolloverEnabled(true);
        frontPlaneButton.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e){ 
            if(frontPlaneButton.isSelected()) { 
              // The XY plane uses normal +Z.
              _defaultNormal = new Vector3(0.0, 0.0, 1.0);
              deactivateOtherPlaneButtonsAndActivateCurrent(frontPlaneButton);
            } else disablePlaneButtons();
          }
        });
        _planeOptionPanel.add(frontPlaneButton);
        _planeOptionPanel.add(NeoGui.minimumHorizontalStrut());

        //YZ Plane Button
        rightPlaneButton = new JToggleButton();
        rightPlaneButton.setMargin(zeroMargin); 
        rightPlaneButton.setEnabled(true);
        rightPlaneButton.setIcon(new ImageIcon(Utilities.loadImage("star/cadmodeler/icons/rightPlaneIcon.png")));
        rightPlaneButton.setToolTipText(YZ_PLANE);
        rightPlaneButton.setSelected(false);
        rightPlaneButton.setRolloverEnabled(true);
        rightPlaneButton.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e){ 
            if(rightPlaneButton.isSelected()) {
              // The YZ plane uses normal +X.
              _defaultNormal = new Vector3(1.0, 0.0, 0.0);
              deactivateOtherPlaneButtonsAndActivateCurrent(rightPlaneButton);
            } else disablePlaneButtons();
          }
        });
        _planeOptionPanel.add(rightPlaneButton);
        _planeOptionPanel.add(NeoGui.minimumHorizontalStrut());
 
        //Reference plane button
        referencePlaneButton = new JToggleButton();
        referencePlaneButton.setMargin(zeroMargin); 
        referencePlaneButton.setEnabled(true);
        referencePlaneButton.setIcon(new ImageIcon(Utilities.loadImage("star/cadmodeler/icons/refPlaneIcon.png")));
        referencePlaneButton.setToolTipText(REF_PLANE);
        referencePlaneButton.setSelected(false);
        referencePlaneButton.setRolloverEnabled(true);
        // Selecting opens a single-pick selection panel for a Face or SketchPlane, highlighted in
        // green. The plane itself is built later, when updateFromWidgetPanelBase reports the pick;
        // unselecting closes the panel and clears the plane choice.
        referencePlaneButton.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e){ 
            if(referencePlaneButton.isSelected()) {

              // +Z is only a placeholder until an entity is picked.
              _defaultNormal = new Vector3(0.0, 0.0, 1.0);
              deactivateOtherPlaneButtonsAndActivateCurrent(referencePlaneButton);

              Vector<Class<? extends Object>> classes = new Vector<Class<? extends Object>>();
              classes.addElement(Face.class);
              classes.addElement(SketchPlane.class);
              
              _selectReferencePanel = new SelectionWidgetPanel(classes, _sectionContentPanel, Color.GREEN, REF_PLANE);
              _selectReferencePanel.getOptions().setSelectionMode(SelectionWidgetPanel.WidgetPanelSelectMode.SINGLE);
              _selectReferencePanel.setScene(_scene); 
              _selectReferencePanel.setFocus();
              _selectReferencePanel.setActiveState(true);

            } else { 
              if(_selectReferencePanel != null) 
                _selectReferencePanel.clearFocus();

              _selectReferencePanel = null;
              disablePlaneButtons();
            }
          }
        });
        _planeOptionPanel.add(referencePlaneButton);
        _planeOptionPanel.add(NeoGui.unrelatedHorizontalStrut());
        
        //Reverse plane normal button
        _planeReverseBtn = new JToggleButton();
        _planeReverseBtn.setMargin(zeroMargin); 
        _planeReverseBtn.setEnabled(false);
        _planeReverseBtn.setIcon(new ImageIcon(Utilities.loadImage("star/cadmodeler/icons/planeNormalReverseIcon.png")));
        _planeReverseBtn.setToolTipText(REVERSE_PLANE_NORMAL);
        _planeReverseBtn.setSelected(false);
        _planeReverseBtn.setRolloverEnabled(true);
        // Flips the normal while keeping the plane where it is: because origin = base + d·n, the
        // new distance (−n)·(origin − base) equals −d. Example: d = 3 with n = (0,0,1) becomes d =
        // −3 with n = (0,0,−1), with the same origin. The notice is sent so the active slot's
        // widget follows.
        _planeReverseBtn.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e){ 

            Vector3 normal = _planeProperties.getPlaneNormal();

            Vector3 newNormal = new Vector3(-1.0*normal.x, -1.0*normal.y, -1.0*normal.z);

            Vector3 baseOrigin = _planeProperties.getBaseOrigin();
            Vector3 origin = _planeProperties.getOrigin();

            double[] originVec = new double[] {origin.x - baseOrigin.x, origin.y - baseOrigin.y, origin.z - baseOrigin.z};
            double distanceFromOrigin = newNormal.x * originVec[0] + newNormal.y * originVec[1] + newNormal.z * originVec[2];

            _planeProperties.setProperties(newNormal, distanceFromOrigin, _planeProperties.getXAngleInRadian(),
                                           _planeProperties.getYAngleInRadian(), true);
  
            //update the spinners without notifying a property change
            setNotifyChange(false);
            SectionPlanePanel.this.setValuesToAdjPanel(distanceFromOrigin, 
                                            _planeProperties.getXAngleInRadian(),
                                            _planeProperties.getYAngleInRadian());

            // Notices are switched back on after the spinners show the new distance.
            setNotifyChange(true);   
            return;
          }
        });
        _planeOptionPanel.add(_planeReverseBtn);

        //Label for active plane
        _activePlaneLabel = new JLabel(CUT_PLANE);
        _activePlaneLabel.setEnabled(false);

        //toggle button for activate plane
        _activePlaneBtn = new JToggleButton();
        // Disabled until a plane is chosen; isAnyPlaneButtonSelected reads this enabled state.
        _activePlaneBtn.setEnabled(false);
        _activePlaneBtn.setSelected(false);
        _activePlaneBtn.setRolloverEnabled(true);
        _activePlaneBtn.setText(SPACE);
        _activePlaneBtn.setToolTipText(ACTIVATE_CUT_PLANE);
        // Publishes the toggle state as "Active". Blank text forces it unselected and reports
        // false; other methods use this, with doClick, to send a deactivation.
        _activePlaneBtn.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e){ 

            ButtonModel buttonModel = _activePlaneBtn.getModel();
            boolean pressed = buttonModel.isSelected();
            if(_activePlaneBtn.getText().trim().isEmpty()) {
              pressed = false;
              buttonModel.setSelected(false);
            }
            NeoProperty prop = new NeoProperty();
            prop.put("Section", _sectionPlaneId);
            prop.put("Active", pressed);
            getActivationStateChangeObservable().notifyObservers(prop);
          }
        });
      }

      /**
       * Clicks the top (ZX) plane button, so its listener runs as if the user had clicked it.
       */
      public void activateXYPlaneButton() {
        topPlaneBtn.doClick();
      }

      /**
       * Used by showSectionSettings: selects the reference button in code (no action event), opens
       * the same selection panel that a click would open, then applies the face at once instead of
       * waiting for a pick.
       */
      public void activateReferencePlaneSettings(Face selectedFace) {

        referencePlaneButton.setSelected(true);

        _defaultNormal = new Vector3(0.0, 0.0, 1.0);
        deactivateOtherPlaneButtonsAndActivateCurrent(referencePlaneButton);

        Vector<Class<? extends Object>> classes = new Vector<Class<? extends Object>>();
        classes.addElement(Face.class);
        classes.addElement(SketchPlane.class);
              
        _selectReferencePanel = new SelectionWidgetPanel(classes, _sectionContentPanel, Color.GREEN, REF_PLANE);
        _selectReferencePanel.getOptions().setSelectionMode(SelectionWidgetPanel.WidgetPanelSelectMode.SINGLE);
        _selectReferencePanel.setScene(_scene); 
        _selectReferencePanel.setFocus();
        _selectReferencePanel.setActiveState(true);

        // Builds the plane from the given face and sends the Active notice.
        activateReferencePlane(selectedFace);
      }

      /**
       * Same as the Face overload, but the plane comes from the sketch plane.
       */
      public void activateReferencePlaneSettings(SketchPlane plane) {

        referencePlaneButton.setSelected(true);

        _defaultNormal = new Vector3(0.0, 0.0, 1.0);
        deactivateOtherPlaneButtonsAndActivateCurrent(referencePlaneButton);

        Vector<Class<? extends Object>> classes = new Vector<Class<? extends Object>>();
        classes.addElement(Face.class);
        classes.addElement(SketchPlane.class);
              
        _selectReferencePanel = new SelectionWidgetPanel(classes, _sectionContentPanel, Color.GREEN, REF_PLANE);
        _selectReferencePanel.getOptions().setSelectionMode(SelectionWidgetPanel.WidgetPanelSelectMode.SINGLE);
        _selectReferencePanel.setScene(_scene); 
        _selectReferencePanel.setFocus();
        _selectReferencePanel.setActiveState(true);

        activateReferencePlane(plane);
      }

      /**
       * A planar face supplies its origin and normal, and the normal is passed through negate; any
       * other face supplies a plane normal to the axis of the revolved face. The base origin is
       * the model box center and the distance is normal · (origin − center). Example: center
       * (0,0,0), origin (0,0,2) and normal (0,0,1) give d = 2.
       */
      private void activateReferencePlane(Face selectedFace) {

        // Default values; the face methods fill these two vectors in.
        Vector3 origin = new Vector3(0, 0, 0);
        Vector3 normal = new Vector3(0, 0, 1);

        if(selectedFace.isPlanar()) {

          selectedFace.getPlanarFaceNormalAndOrigin(origin, normal);
          normal = normal.negate(normal);

        } else {

         selectedFace.getPlaneNormalToAxisofRevolvedFace(origin, normal);
        }

        DoubleVector bounds = getModelBounds();

        double baseOrigin[] = new double[] {(0.5*(bounds.elementAt(0) + bounds.elementAt(3))),
                                           (0.5*(bounds.elementAt(1) + bounds.elementAt(4))),
                                           (0.5*(bounds.elementAt(2) + bounds.elementAt(5)))};

        double[] originVec = new double[] {origin.x - baseOrigin[0], origin.y - baseOrigin[1], origin.z - baseOrigin[2]};

        _planeProperties.setBaseOrigin(new Vector3(baseOrigin));
        _defaultNormal = normal;

        // Projects the face origin onto the normal line through the center, so getOrigin gives a
        // point on the face's plane.
        double distanceFromOrigin = normal.x * originVec[0] + normal.y * originVec[1] + normal.z * originVec[2];
   
        _planeProperties.setProperties(getDefaultNormal(), distanceFromOrigin, 0.0, 0.0, false);
        // The toggle gets the reference plane text and is clicked from unselected, sending
        // Active=true for this slot.
        _activePlaneBtn.setText(referencePlaneButton.getToolTipText());
        _activePlaneBtn.setSelected(false);
        _activePlaneBtn.doClick();

        // Shows the computed distance in the spinners without sending notices.
        setNotifyChange(false);
        setValuesToAdjPanel(distanceFromOrigin, 0.0, 0.0);
        setNotifyChange(true);
      }

      /**
       * Uses the sketch plane's origin and normal the same way activateReferencePlane(Face) uses
       * the face's.
       */
      public void activateReferencePlane(SketchPlane plane) {

        DoubleVector origin = plane.getOrigin();
        DoubleVector normal = plane.getNormal();

        DoubleVector bounds = getModelBounds();

        double baseOrigin[] = new double[] {(0.5*(bounds.elementAt(0) + bounds.elementAt(3))),
                                           (0.5*(bounds.elementAt(1) + bounds.elementAt(4))),
                                           (0.5*(bounds.elementAt(2) + bounds.elementAt(5)))};

        double[] originVec = new double[] {(double)origin.elementAt(0) - baseOrigin[0], (double)origin.elementAt(1) - baseOrigin[1], (double)origin.elementAt(2) - baseOrigin[2]};
        _planeProperties.setBaseOrigin(new Vector3(baseOrigin));
        // Writes into the fields of the existing _defaultNormal object. This needs it to be
        // non-null, which the reference button and activateReferencePlaneSettings ensure by
        // setting +Z first. Any holder of the same Vector3 sees the new components.
        _defaultNormal.x = (double)normal.elementAt(0);
        _defaultNormal.y = (double)normal.elementAt(1);
        _defaultNormal.z = (double)normal.elementAt(2);

        // Example: center (5,0,0), sketch origin (5,0,3) and normal (0,0,1) give distance 3.
        double distanceFromOrigin =  _defaultNormal.x * originVec[0] + _defaultNormal.y * originVec[1] + _defaultNormal.z * originVec[2];
   
        _planeProperties.setProperties(getDefaultNormal(), distanceFromOrigin, 0.0, 0.0, false);
        _activePlaneBtn.setText(referencePlaneButton.getToolTipText());
        _activePlaneBtn.setSelected(false);
        _activePlaneBtn.doClick();

        setNotifyChange(false);
        setValuesToAdjPanel(distanceFromOrigin, 0.0, 0.0);
        setNotifyChange(true);
      }

      /**
       * Applies the first entity picked in the reference selection panel, as a face or as a sketch
       * plane, and then clears that selection.
       */
      public void activateReferencePlane() {

        Vector<Object> selection = (Vector<Object>)_selectReferencePanel.getSelectedEntities();

        // An empty selection returns with the plane unchanged.
        if(selection != null && selection.isEmpty()) return;

        if(selection.elementAt(0) instanceof Face) {
          Face selectedFace = (Face)selection.elementAt(0);
          activateReferencePlane(selectedFace);
        } else if(selection.elementAt(0) instanceof SketchPlane) {
          SketchPlane plane = (SketchPlane)selection.elementAt(0);
          activateReferencePlane(plane);
        }

        _selectReferencePanel.clearSelection();
      }

      /**
       * The reference selection panel is given the outer class's _scene field.
       */
      void setScene(Scene scene) {
        if(_selectReferencePanel != null) 
          _selectReferencePanel.setScene(_scene); 
      }

      /**
       * Only has an effect while the reference button has a selection panel open.
       */
      void setFocus() {
        if(_selectReferencePanel != null) {
          _selectReferencePanel.setFocus();
          _selectReferencePanel.setActiveState(true);
        }
      }

      /**
       * doClick with blank text runs first, while the toggle may still be enabled, because a
       * disabled button's model ignores the press and no inactive notice would go out; only after
       * it are the controls disabled and reset.
       */
      private void disablePlaneButtons() {
        _activePlaneBtn.setText(SPACE);
        _activePlaneBtn.doClick();
        _activePlaneLabel.setEnabled(false);
        _activePlaneBtn.setSelected(false);
        _activePlaneBtn.setEnabled(false);
        _planeReverseBtn.setSelected(false);
        _planeReverseBtn.setEnabled(false);
      }
    }
  }

  /**
   * Plane of one slot, stored as a base origin, a normal and a signed distance along the normal,
   * plus two angle values. The observers read it to build the renderer's Origin and Normal.
   */
  private class SectionPlaneProperties {

    private int _associatedSectionPlaneId = -1;
    /**
     * Starts as +Z through (0,0,0) with distance 0 until a plane is chosen.
     */
    private Vector3 _normal = new Vector3(0.0, 0.0, 1.0);
    private double _distanceFromOrigin = 0.0;
    private double _angleInRadAboutPlaneXAxis = 0.0;
    private double _angleInRadAboutPlaneYAxis = 0.0;
    private Vector3 _baseOrigin = new Vector3(0.0, 0.0, 0.0);

    private NeoSubject _propertiesChangedListner = new NeoSubject();

    public NeoSubject getPropertiesChangedListner() {
      return _propertiesChangedListner;
    }

    public SectionPlaneProperties(int planeId) {
      _associatedSectionPlaneId = planeId;
    }

    /**
     * The notice carries this plane's slot id, so the slide-out panel can ignore notices from
     * slots that are not current.
     */
    public void notifyChange() {
      NeoProperty prop = new NeoProperty();
      prop.put("Section", _associatedSectionPlaneId);
      _propertiesChangedListner.notifyObservers(prop);
    }

    public void setBaseOrigin(Vector3 baseOrigin) {
      _baseOrigin = baseOrigin;
    }

    /**
     * Stores the normal as the same object it was given. A notice goes out only when notify is
     * true; drag updates and programmatic resets pass false.
     */
    public void setProperties(Vector3 normal, double distanceFromOrigin,
                              double xAngle, double yAngle, boolean notify) {
      _normal = normal;
      _distanceFromOrigin = distanceFromOrigin;
      _angleInRadAboutPlaneXAxis = xAngle;
      _angleInRadAboutPlaneYAxis = yAngle;
      
      if(notify) 
        notifyChange();
    }

    public double getXAngleInRadian() {
      return _angleInRadAboutPlaneXAxis;
    }

    public double getYAngleInRadian() {
      return _angleInRadAboutPlaneYAxis;
    }
    
    public Vector3 getPlaneNormal() {
      return _normal;
    }

    public double getDistanceFromOrgin() {
      return _distanceFromOrigin;
    }

    /**
     * Example: base (1,1,1), normal (0,0,1) and distance 3 give origin (1,1,4). Only the base
     * origin, normal and distance are used, not the angles.
     */
    public Vector3 getOrigin() {
        Vector3 planeNormal = getPlaneNormal();
        Vector3 origin = new Vector3(_baseOrigin.x + _distanceFromOrigin * planeNormal.x,
                                     _baseOrigin.y + _distanceFromOrigin * planeNormal.y,
                                     _baseOrigin.z + _distanceFromOrigin * planeNormal.z);

        return origin;
    }
    
    public Vector3 getBaseOrigin() {
      return  _baseOrigin;
    }
  }

  /**
   * Color menu that also shows the chosen color as a colored text label. Disabling it greys the
   * label, makes it non-opaque and blocks hover effects and the menu.
   */
  private class CapColorPanel extends ColorMenuPanel {

    JLabel label = new JLabel();

    CapColorPanel(double colorTable[][], int colorTableIndex) {

      super(colorTable, colorTableIndex);
      add(label);
      setColor(colorTableIndex);
    }

    /**
     * Opacity follows the enabled state, so a disabled picker does not paint its background.
     */
    public void setEnabled(boolean enabled) {
      label.setEnabled(enabled);
      super.setEnabled(enabled);
      setOpaque(enabled);
    }

    /**
     * Both setColor overloads keep the label's color and text in step with the chosen color.
     */
    public void setColor(int index) {
      super.setColor(index);
      setLabelColor(getColorFromTable(index));
    }

    public void setColor(Color color) {
      super.setColor(color);
      setLabelColor(color);
    }

    private void setLabelColor(Color color) {
      StarColor.setColorsForComponent(label, color);
      label.setText(NeoColorEditor.colorAsString(color));
    }

    /**
     * Opens the color menu just below the panel (y = height + 1), and only while the panel is
     * enabled.
     */
    public void mousePressed(MouseEvent e) {
      if (isEnabled() && showMenu()) {
        getColorMenu().requestFocus();
        getColorMenu().show(this, 0, getHeight() + 1);
      }
    }

    /**
     * Hover effects run only while the panel is enabled.
     */
    public void mouseEntered(MouseEvent ev) {
      if (isEnabled()) {
        super.mouseEntered(ev);
      }
    }

    public void mouseExited(MouseEvent ev) {
      if (isEnabled()) {
        super.mouseExited(ev);
      }
    }
  }
}
