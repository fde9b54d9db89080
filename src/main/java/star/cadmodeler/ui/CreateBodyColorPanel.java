/*
 * A dialog panel for coloring CAD bodies: the user picks bodies and CAD filters, then sets a color
 * and an opacity that are previewed live and written on apply. The constructors fill
 * _selectedBodies and _filters and then call makePanel, which reads the current color and opacity
 * from those bodies. Selection changes, slider moves and color-widget events all send the
 * SetTopolColorForPreview server command through the shared _color, _opacity and _opacityChanged
 * fields. On apply, directly selected bodies are set one by one, while filter results are colored
 * through a single ColorAttributeFeature. _bodiesSelectionWidget exists only after
 * addTopolSelectionWidgetComponents has run, and setScene and updateFromWidgetPanel dereference
 * it.
 */
package star.cadmodeler.ui;

import java.awt.Color;
import java.awt.Component;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;
import java.util.logging.Level;
import java.util.stream.Collectors;

import javax.swing.JComponent;
import javax.swing.JLabel;

import star.base.neo.NeoCommandHelper;
import star.base.neo.NeoProperty;
import star.cadmodeler.Body;
import star.cadmodeler.CadFilter;
import star.cadmodeler.CadModel;
import star.cadmodeler.ColorAttributeFeature;
import star.cadmodeler.FeatureManager;
import star.cadmodeler.TopologicalEntity;
import star.cadmodeler.ColorUtilities;
import star.common.RGBColors;
import star.common.ui.SliderPanel;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.Scene;

public class CreateBodyColorPanel 
       extends CreateTopolRenameAndColorPanel 
{

  @StarField(value= "Color Bodies")
  public static final String TITLE       = Localizer.getField("TITLE");
  @StarField(value= "Select Bodies")
  public static final String SELECT_BODIES = Localizer.getField("SELECT_BODIES");
  @StarField(value= "Body Opacity")
  private static final String SELECT_OPACITY = Localizer.getField("SELECT_OPACITY");
  @StarField(value= "Body Color")
  private static final String SELECT_COLOR   = Localizer.getField("SELECT_COLOR");
  @StarField(value= "Specify Input Bodies.")
  public static final String BODIES_INFO  = Localizer.getField("BODIES_INFO");
  @StarField(value= "Unassigned Color")
  public static final String UNASSIGNED_COLOR = Localizer.getField("UNASSIGNED_COLOR");

  //
  // Input
  //
  private SelectionWidgetPanel _bodiesSelectionWidget = null;
  private SliderPanel _opacityPanel = null;
  /**
   * Fallback color built from the slate_grey float components. setSelectionBodiesData resets to it
   * when the bodies show no common color.
   */
  private Color _defaultColor = new Color((float) RGBColors.slate_grey[0],
                                          (float) RGBColors.slate_grey[1],
                                          (float) RGBColors.slate_grey[2]);
  /**
   * Working color used for previews and for filter-based apply. It starts as slate grey and is
   * overwritten from body colors and from the color widget's observer.
   */
  private Color _color = new Color((float) RGBColors.slate_grey[0],
                                   (float) RGBColors.slate_grey[1],
                                   (float) RGBColors.slate_grey[2]);
  protected Vector<Body>       _selectedBodies = new Vector<Body>();
  protected Vector<CadFilter>  _filters        = new Vector<CadFilter>();
  /**
   * Set to true only by the slider listener. Once true, setSelectionBodiesData stops overwriting
   * the opacity and onApplySpecific writes opacity to the bodies.
   */
  boolean _opacityChanged = false;
  /**
   * Opacity in 0.0 to 1.0, turned into alpha by truncating _opacity * 255, e.g. 0.5 gives 127.
   */
  private double _opacity = 1.0;

  /**
   * @param topols bodies to color
   * @param name for the constructed feature
   */
  public CreateBodyColorPanel(Vector<Body> topols, String name)
  {
    super(name);
    // The bodies must be stored before makePanel, because makePanel reads their color and opacity
    // to seed the widgets.
    _selectedBodies.addAll(topols);
    makePanel();
  }

  public CreateBodyColorPanel(Vector<CadFilter> filters)
  {
    super("");
    _filters.addAll(filters);
    makePanel();
  }
  
  public CreateBodyColorPanel(Vector<Body> bodies, Vector<CadFilter> filters)
  {
    super("");
    _selectedBodies.addAll(bodies);
    _filters.addAll(filters);
    makePanel();
  }
  //
  // Preview Color from Topologies
  // 
  private void previewBodiesColor(Vector<Body> bodies, Color color, boolean showColorChange) {

    // An empty vector sends no command, since firstElement would throw on it.
    if (!bodies.isEmpty()) {
      NeoProperty args = new NeoProperty();
      // Every body goes in as Topologies, but the command runs on the first body and uses that
      // body's model. HasOpacityChanged comes from the field, not from a parameter.
      NeoCommandHelper.addClientServerObjectsTo(args, "Topologies", bodies);
      args.put("ColorVec",ColorUtilities.convertColorToIntVector(color));
      args.put("HasColorChanged", showColorChange);
      args.put("HasOpacityChanged", _opacityChanged);
      args.put("CadModel", bodies.firstElement().getModel());
      bodies.firstElement().execute("SetTopolColorForPreview",args);    

    }
  }

  /**
   * Previews only the directly selected bodies; filter results go through previewFilterColor.
   */
  private void previewColorNew(Color color, boolean showColorChange) {
    
    previewBodiesColor(_selectedBodies,color, showColorChange);
 }

  private void previewFilterColor(Color color, boolean showColorChange) {
    // Gathers the results of every filter, cast to Body, so a non-Body result would throw
    // ClassCastException.
    Vector<Body> bodies = new Vector<Body>();
    for (CadFilter filter: _filters) {
      bodies.addAll(filter.getResults().stream()
                          .map(b -> (Body)b)
                          .collect(Collectors.toCollection(Vector<Body>::new)));
  }
    previewBodiesColor(bodies,color, showColorChange);
  }

  /**
   * Populate color and opacity to color widget & opacity slider when
   * a single body is selected, or multiple bodies have same color/opacity
   * @param bodies to work on
   * @return the unassigned color text, or null
   */
  private String populateColorAndOpacityForSameBodies(Vector<Body> bodies) {
    String defaultString = null;
    // With no bodies, the fields are left alone and null is returned.
    if (!bodies.isEmpty()) {
      Color bodyColor = bodies.firstElement().getColor();
      double bodyOpacity = bodies.firstElement().getOpacity();
      if (bodies.size() == 1) {
        _color = bodyColor;
        _opacity = bodyOpacity;
        if (!bodies.firstElement().hasColorApplied()) {
          defaultString = UNASSIGNED_COLOR;
        }
      } else if (bodies.stream().allMatch(body->!body.hasColorApplied())) {
        defaultString = UNASSIGNED_COLOR;
        _color = bodyColor;
        _opacity = bodyOpacity;
      } else {
        // Mixed bodies: the color is taken only if all RGB values match, ignoring alpha. Otherwise
        // _color keeps its previous value (slate grey when called from makePanel).
        if (bodies.stream()
                  .allMatch(body->ColorUtilities
                                     .compareColorsWithoutAlpha(body.getColor(), bodyColor)))
          _color = bodyColor;
        // Opacities within 0.001 count as equal, e.g. 0.5 and 0.5005, in which case the shared
        // opacity is taken.
        if (bodies.stream().allMatch(body-> Math.abs(body.getOpacity() - bodyOpacity) < 0.001) )
          _opacity = bodyOpacity;
      }
    }
    return defaultString;
  }
  /**
   * Make the panel
   */
  protected void makePanel()
  {
    setTitle(TITLE);

    
    // Filter bodies and selected bodies are merged, so the seeded color reflects both inputs. A
    // body in both lists appears twice, which does not change the allMatch results.
    Vector<Body> allFilterBodies = getFilterBodies();
    allFilterBodies.addAll(_selectedBodies);
 
    String defaultString = populateColorAndOpacityForSameBodies(allFilterBodies);
    
     // The slider spans 0.0 to 1.0 and starts at the opacity seeded above.
     _opacityPanel= new SliderPanel(SELECT_OPACITY, 0.0, 1.0, 2, _opacity,
                                    true);
    _opacityPanel.addActionListener(evt -> {
      Color col = getColor();
      // Compares at alpha resolution, so moving from 0.5 to 0.501 gives 127 both times and no
      // preview is sent.
      int opacity = (int) (_opacityPanel.getValue() * 255);
      if (opacity != ((int) (_opacity * 255))) {
        _opacity = _opacityPanel.getValue();
        Color newCol = new Color(col.getRed(), col.getGreen(), col.getBlue(),
                                 opacity);
        _opacityChanged = true;
        previewColorNew(newCol,hasColorChanged());
        previewFilterColor(newCol,hasColorChanged());
      }
    });

    // _opacityPanel is already built at this point, which addOpacityComponents relies on.
    super.makePanel(false, _color, defaultString);
    //
    // Update the color preview when the color changes.
    //
    getChangingObservable().addObserver(new Observer() {
      @Override
      public void update(Observable o, Object arg) {
        // Alpha is read from the slider rather than from _opacity.
        _color = getColor();
        int opacity = (int) (_opacityPanel.getValue() * 255);
        Color newCol = new Color(_color.getRed(), _color.getGreen(),
                                 _color.getBlue(), opacity);
        // A null argument previews with the color treated as changed. Otherwise, when the color is
        // unchanged, both body sets get their previews cleared before they are re-previewed.
        if (arg != null) {
          if (hasColorChanged()) { 
            previewColorNew(newCol,hasColorChanged());
            previewFilterColor(newCol,hasColorChanged());
          } else {
            clearPreviewData(_selectedBodies);
            previewColorNew(newCol,hasColorChanged());
            Vector<Body> allFilterBodies = getFilterBodies();
            clearPreviewData(allFilterBodies);
            previewFilterColor(newCol,hasColorChanged());
          }
        } else {
          previewColorNew(newCol, true);
          previewFilterColor(newCol, true);
        }
      }
    });
  }

  @Override
  public String getColorLabel() {
    return SELECT_COLOR;
  }

  @Override
  public void addOpacityComponents(List<List<? extends Component>> selectionComponents) {
    // Each row of the slider's components becomes one row of the selection layout.
    for (List<? extends Component> row: _opacityPanel.getComponentList()) {
      selectionComponents.add(row);
    }
  }

  @Override
  public boolean validateInput()
  {
    boolean ok = false;
    // Any selected body or any filter is enough to enable Accept. Otherwise the info message asks
    // for input bodies.
    boolean validSelectionFlag = !_selectedBodies.isEmpty() || !_filters.isEmpty();
    if (validSelectionFlag) {
      ok = true;
      setMessage(null, null);
    } else { 
      setMessage(BODIES_INFO, Level.INFO);
    }
    setAcceptEnabled(ok);
    
    return ok;
  }

  @Override
  public void setScene(Scene scene) {
    super.setScene(scene);
    // A null scene skips the widget setup. Otherwise the widget is loaded with the initial bodies
    // and then the filters, and it takes focus.
    if (scene != null) {
      _bodiesSelectionWidget.setScene(scene);
      Vector<Object> input = new Vector<Object>();
      input.addAll(_selectedBodies);
      input.addAll(_filters);

      _bodiesSelectionWidget.setObjects(input);
      _bodiesSelectionWidget.setFocus();
    }
  }

  /**
   * Sends the preview command with ClearPreview set, together with GRAY and both change flags set
   * to true.
   */
  private void clearPreviewData(Vector<Body> bodies) {
    if (!bodies.isEmpty()) {
      NeoProperty args = new NeoProperty();
      NeoCommandHelper.addClientServerObjectsTo(args, "Topologies", bodies);
      args.put("ColorVec",ColorUtilities.convertColorToIntVector(Color.GRAY));
      args.put("HasColorChanged", true);
      args.put("HasOpacityChanged", true);
      args.put("ClearPreview",true);
      args.put("CadModel", bodies.firstElement().getModel());
      bodies.firstElement().execute("SetTopolColorForPreview",args);    
    }
  }
  /**
   * Removes the previews of both input sources before the base class closes.
   */
  @Override
  public void onClose() {
    clearPreviewData(_selectedBodies);
    Vector<Body> allFilterBodies = getFilterBodies();
    clearPreviewData(allFilterBodies);
    super.onClose();
  }
  
  
  /**
   * Get bodies from filters
   */
  private Vector<Body> getFilterBodies() {
    Vector<Body> allFilterBodies = new Vector<Body>();
    for (CadFilter filter : _filters) {
      allFilterBodies.addAll(filter.getResults().stream()
                              .map(b -> (Body) b)
                              .collect(Collectors.toCollection(Vector::new)));
    }
    return allFilterBodies;
  }
  
  /** 
   * Update the CadFilter selection and its color preview
   */
  
  private void setSelectionFilters(Collection<CadFilter> selectedFilters) {
    // Removing the new selection first leaves only the dropped filters, so only their bodies lose
    // preview. For example, old {A,B} and new {B,C} clear A's bodies only. An empty selection
    // clears all of them and leaves _filters empty.
    _filters.removeAll(selectedFilters);
    Vector<Body> allOldFilterBodies = getFilterBodies();
    clearPreviewData(allOldFilterBodies);
    _filters.clear();
    if (!selectedFilters.isEmpty()) {
      _filters.addAll(selectedFilters);
      Vector<Body> allFilterBodies = getFilterBodies();
      setSelectionBodiesData(allFilterBodies);
      Color newCol = new Color(_color.getRed(), _color.getGreen(),
                               _color.getBlue(), (int) (_opacity * 255));
      previewFilterColor(newCol, hasColorChanged());
    }
  }
  /**
   * Re-seeds color and opacity from the given bodies, but only for values the user has not
   * changed. Unlike makePanel's seeding, a mixed color falls back to _defaultColor and a mixed
   * opacity falls back to 1.0.
   */
  private void setSelectionBodiesData(Vector<Body> bodies) {
    
    String defaultString = null;
    if (!hasColorChanged()) { 
      _color = _defaultColor;
      if (!bodies.isEmpty()) {
        Color bodyColor = bodies.firstElement().getColor();
        if (bodies.size() == 1) {
          _color = bodyColor;
          if (!bodies.firstElement().hasColorApplied()) {
            defaultString = UNASSIGNED_COLOR;
          }
        } else if (bodies.stream().allMatch(bg -> !bg.hasColorApplied())) {
          defaultString = UNASSIGNED_COLOR;
          _color = bodyColor;
        } else if (bodies.stream()
                  .allMatch(body -> ColorUtilities
                                    .compareColorsWithoutAlpha(body.getColor(), bodyColor))) {
          _color = bodyColor;
        }
      }
      // Pushes the derived color and the unassigned text (or null) back into the color widget.
      setBackGroudColorOfColorWidget(_color);
      setColorText(defaultString);
    }
    if (!_opacityChanged) {
      _opacity = 1.0;
      if (!bodies.isEmpty()) {
        double bodyOpacity = bodies.firstElement().getOpacity();
        if (bodies.stream().allMatch(body-> Math.abs(body.getOpacity() - bodyOpacity) < 0.001) )
          _opacity = bodyOpacity;
      }
      _opacityPanel.setValue(_opacity);
    }
  }
  /**
   * Update the body selection and its color preview
   */
  private void setSelectionBodies(Collection<Body> selectedBodies) {
    // Same pattern as setSelectionFilters: only bodies that were dropped are cleared. The re-seed
    // and preview still run when the selection is empty, and the preview does nothing in that
    // case.
    _selectedBodies.removeAll(selectedBodies);
    clearPreviewData(_selectedBodies);
    _selectedBodies.clear();
    if (!selectedBodies.isEmpty()) {
      _selectedBodies.addAll(selectedBodies);
    }
    setSelectionBodiesData(_selectedBodies);
    Color newCol = new Color(_color.getRed(), _color.getGreen(),
                             _color.getBlue(), (int) (_opacity * 255));
    previewColorNew(newCol, hasColorChanged());
  }
  

  /**
   * @param panelId id of the selection widget panel that has changed
   */
  @Override
  protected void updateFromWidgetPanel(int panelId)
  {
    // Reacts only to this panel's own widget and splits the selection into bodies and filters.
    // Filters are processed last, so when any filters are selected, their bodies decide the seeded
    // color and opacity.
    if(panelId == _bodiesSelectionWidget.getId()) {
      Vector<Body> selectedBodies = new Vector<Body>();
      Vector<CadFilter> filters = new Vector<CadFilter>();
      for (Object o: _bodiesSelectionWidget.getSelectedEntities()) {
        if (o instanceof Body) {
          selectedBodies.add((Body)o);
        }
        if (o instanceof CadFilter) {
          filters.add((CadFilter)o);
        }
      }
      setSelectionBodies(selectedBodies);
      setSelectionFilters(filters);
      validateInput();
    }
  }
  /**
   * Execute cad filters
   */
  private void executeCadFilters() {
    
    // Runs the whole filter list through the first filter's manager, so filter results are up to
    // date before they are read. An empty list does nothing.
    if (!_filters.isEmpty()) {
      _filters.firstElement().getFilterManager().executeCadFilterList(_filters);
    }
  }
  /**
   * Create color attribute feature 
   */
  private void applyFilters() {
    executeCadFilters();
    CadModel model = null;
    Body filterBody = null;
    // The first filter with any results supplies the model and the body the feature is created on.
    // If no filter has results, no feature is created.
    for (CadFilter filter: _filters) {
      Vector<TopologicalEntity> filterBodies = filter.getResults();
      if (!filterBodies.isEmpty()) {
        filterBody = (Body)filterBodies.firstElement();
        model = filterBody.getModel();
        break;
      }
    }
    if (null != model && null != filterBody) {
      FeatureManager fm = model.getFeatureManager();
      ColorAttributeFeature feature = fm.createColorAttributeFeature(filterBody);
      feature.markFeatureForEdit();
      Color colorWithOpacity = new Color(_color.getRed(), _color.getGreen(),
                                         _color.getBlue(), (int) (_opacity * 255));
      // One feature colors the topologies of every filter with _color and the current opacity as
      // alpha, then is executed by the feature manager.
      for (CadFilter filter : _filters) {
        feature.colorTopologiesOfCadFilter(filter, colorWithOpacity);
      }
      fm.execute(feature);
    }
  }
  /**
   * apply command specific to class
   */
  @Override
  public void onApplySpecific()
  {
    // With neither color nor opacity changed, apply does nothing. Selected bodies take the color
    // from getColor() and the opacity from the slider, while filters use _color and _opacity.
    if (hasColorChanged() || _opacityChanged) {
      for (Body body : _selectedBodies) {
        if (hasColorChanged())
          body.setColor(getColor());
        if (_opacityChanged) {
          body.setOpacity(_opacityPanel.getValue());
        }
      }
      if (!_filters.isEmpty()) {
        applyFilters();
      }
    }
  }

  @Override
  public void addTopolSelectionWidgetComponents(List selectionComponents) {
    Vector<Class<? extends Object>> classes = new Vector<Class<? extends Object>>();
    classes.addElement(Body.class);   
    classes.addElement(CadFilter.class);
    // This creates the selection widget that setScene and updateFromWidgetPanel use. It accepts
    // both Body and CadFilter with multi-selection, and mesh bodies are allowed.
    _bodiesSelectionWidget = new SelectionWidgetPanel(classes, this,
                                                                Color.YELLOW,
                                                                TITLE);
    _bodiesSelectionWidget.getOptions().setSelectionMode(SelectionWidgetPanel.WidgetPanelSelectMode.MULTI);
    _bodiesSelectionWidget.setBoundaryDisplayMode(true);
    _bodiesSelectionWidget.setAllowMeshBodies(true); 
    selectionComponents.add(Arrays.asList(new JComponent[] { new JLabel(SELECT_BODIES), _bodiesSelectionWidget }));
  }
}
