/*
 * Lets the user pick body groups and CAD filters, preview a color and opacity on them in the
 * scene, and apply the result. makePanel seeds the color, opacity and preference check boxes from
 * the starting selection, then wires the opacity slider and the parent's color-change observable
 * so that each change sends a "SetTopolColorForPreview" command. updateFromWidgetPanel splits the
 * selection widget's contents into body groups and filters and re-seeds the controls from them.
 * onApplySpecific writes color, opacity and preference flags straight onto the selected body
 * groups, while filter results are colored through one ColorAttributeFeature; onClose clears all
 * previews. The selection widget is built in addTopolSelectionWidgetComponents and must exist
 * before setScene or updateFromWidgetPanel run.
 */
package star.cadmodeler.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;
import java.util.logging.Level;
import java.util.stream.Collectors;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;

import star.base.neo.NeoCommandHelper;
import star.base.neo.NeoGui;
import star.base.neo.NeoProperty;
import star.cadmodeler.BodyGroup;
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

/**
 * Panel for creating color body Groups
 * 
 */
public class CreateBodyGroupColorPanel extends 
    CreateTopolRenameAndColorPanel {

  @StarField("Color Body Groups")
  public static final String TITLE =
      Localizer.getField("TITLE");

  @StarField("Select Body Groups")
  public static final String SELECT_BODYGROUPS =
      Localizer.getField("SELECT_BODYGROUPS");

  @StarField("Body Group Opacity")
  private static final String SELECT_OPACITY =
      Localizer.getField("SELECT_OPACITY");

  @StarField("Body Group Color")
  private static final String SELECT_COLOR =
      Localizer.getField("SELECT_COLOR");

  @StarField("Specify Input Body Groups.")
  public static final String BODY_GROUPS_INFO = Localizer.getField("BODY_GROUPS_INFO");

  /**
   * Built in addTopolSelectionWidgetComponents; one widget holds both BodyGroup and CadFilter
   * entries.
   */
  private SelectionWidgetPanel _bodyGroupsSelectionWidget = null;
  private SliderPanel _opacityPanel = null;
  /**
   * Fallback used by setSelectionBodyGroupsData when the user has not changed the color; _color
   * starts with the same value but tracks the current choice.
   */
  private Color _defaultColor = 
      new Color((float)RGBColors.slate_grey[0], (float)RGBColors.slate_grey[1],
          (float)RGBColors.slate_grey[2]);
  private Color _color = 
      new Color((float)RGBColors.slate_grey[0], (float)RGBColors.slate_grey[1],
          (float)RGBColors.slate_grey[2]);
  /**
   * Set once the slider moves to a different 8-bit alpha and never reset here, so later selection
   * changes keep the user's opacity and apply writes it.
   */
  boolean _opacityChanged = false;
  /**
   * Kept in 0..1 and turned into alpha as (int)(_opacity*255), so 0.75 gives 191 and 0.5 gives
   * 127.
   */
  private double _opacity = 1d;

  @StarField("Override Upstream Color")
  public static final String PREFER_COLOR =
      Localizer.getField("PREFER_COLOR");
  @StarField("Override Downstream Color")
  public static final String OVERRIDE_CHILD_DISP_PREFERENCES =
      Localizer.getField("OVERRIDE_CHILD_DISP_PREFERENCES");
  
  @StarField("Unassigned Color")  
  public static final String UNASSIGNED_COLOR = Localizer.getField("UNASSIGNED_COLOR");

  // Set display preferences to body group
  
  protected JCheckBox _preferColor = null;
  /**
   * Enabled only when _preferColor is checked for a single body group; when checked, apply clears
   * the color preference on every descendant body group.
   */
  protected JCheckBox _overrideChildPreference = null;

  // selected body groups ... in order of addition
  protected Vector<BodyGroup> _selectedBodyGroups = new Vector<BodyGroup>();

  /**
   * List of CadFilter to color
   */
  protected Vector<CadFilter> _filters = new Vector<CadFilter>();
  
  /**
   * Constructor
   */
  public CreateBodyGroupColorPanel(Vector<BodyGroup> bgs, String name) 
  {
    super(name);
    
    // Copied before makePanel because makePanel seeds the controls from this selection.
    _selectedBodyGroups.addAll(bgs);
    
    // make the modifier panel
    makePanel();
  }
  
  /**
   * Constructor
   */
  public CreateBodyGroupColorPanel(Vector<CadFilter> filters) 
  {
    super("");
    
    _filters.addAll(filters);
    
    // make the modifier panel
    makePanel();
  }
  

  /**
   * Constructor for body groups and cad filters
   */
  public CreateBodyGroupColorPanel(Vector<BodyGroup> bodyGroups,
                              Vector<CadFilter> cadFilters) 
    {
      super("");
      
      _selectedBodyGroups.addAll(bodyGroups);
      // Both vectors are filled before makePanel, which seeds from filter results and explicit
      // groups together.
      _filters.addAll(cadFilters);
      
      // make the modifier panel
      makePanel();
    }
  
  //Preview body group color
  private void previewBodyGroupsColor(Vector<BodyGroup> bodyGroups,
                                      Color color,
                                      boolean showColorChange)
  {
    // An empty vector sends nothing; the first group is the command target and its model is sent
    // as the CadModel for every group in the call.
    if(!bodyGroups.isEmpty())
    {
      NeoProperty args = new NeoProperty();
      NeoCommandHelper.addClientServerObjectsTo(args, "Topologies", bodyGroups);
      
      BodyGroup firstBodyGroup = bodyGroups.firstElement();
      
      args.put("ColorVec", ColorUtilities.convertColorToIntVector(color));
      args.put("HasColorChanged", showColorChange);
      // Read from the field rather than a parameter, so once the slider has moved every later
      // preview also carries the opacity.
      args.put("HasOpacityChanged", _opacityChanged);
      args.put("CadModel", firstBodyGroup.getModel());
      
      firstBodyGroup.execute("SetTopolColorForPreview", args);
    }
  }
  
  private void previewColorNew(Color color, boolean showColorChange)
  {
    previewBodyGroupsColor(_selectedBodyGroups, color, showColorChange);
  }
  
  private void previewFilterColor(Color color, boolean showColorChange)
  {
    Vector<BodyGroup> bodyGroups = new Vector<BodyGroup>();
    
    for(CadFilter filter : _filters)
    {
      // Results of all filters are concatenated, so a body group matched by two filters appears
      // twice; a result that is not a BodyGroup throws ClassCastException.
      bodyGroups.addAll(filter.getResults().stream()
                              .map(bg -> (BodyGroup) bg)
                              .collect(Collectors.toCollection(Vector::new)));
    }
    
    previewBodyGroupsColor(bodyGroups, color, showColorChange);
  }
  
  /**
   * Seeds _color and _opacity from the groups and returns the UNASSIGNED_COLOR text when none has
   * a color applied, else null. For three groups with opacities 0.5, 0.5004 and 0.5 the opacity
   * becomes 0.5 (within 0.001); if their colors differ, _color keeps its previous value, slate
   * grey on the first call.
   */
  private String populateColorAndOpacityForSameBodyGroups(Vector<BodyGroup> bgs)
  {
    String defaultString = null;
    if(!bgs.isEmpty())
    {
      Color bodyGroupColor = bgs.firstElement().getColor();
      double bodyGroupOpacity = bgs.firstElement().getOpacity();

      // A single group is copied as-is, even when it has no color applied, and is then labelled
      // unassigned.
      if(bgs.size() == 1)
      {
        _color = bodyGroupColor;
        _opacity = bodyGroupOpacity;
        if (!bgs.firstElement().hasColorApplied())
        {
          defaultString = UNASSIGNED_COLOR;
        }
      }
      else if(bgs.stream().allMatch(bg -> !bg.hasColorApplied()))
      {
        defaultString = UNASSIGNED_COLOR;
        _color = bodyGroupColor;
        _opacity = bodyGroupOpacity;
      }
      else
      {
        // Colors are compared to the first one ignoring alpha; any mismatch leaves _color
        // unchanged.
        if(bgs.stream().allMatch(bg -> ColorUtilities.compareColorsWithoutAlpha(bg.getColor(), bodyGroupColor)))
        {
          _color = bodyGroupColor;
        }

        if(bgs.stream().allMatch(bg -> Math.abs(bg.getOpacity() - bodyGroupOpacity) < 0.001))
        {
          _opacity = bodyGroupOpacity;
        }
      }
    }
    return defaultString;
  }
  
  protected void makePanel() {

    setTitle(TITLE);
    
    // getFilterBodyGroups returns a new vector, so adding the explicit groups here changes neither
    // _filters nor _selectedBodyGroups.
    Vector<BodyGroup> allFilterBodyGroups = getFilterBodyGroups();
    allFilterBodyGroups.addAll(_selectedBodyGroups) ;
    String defaultString = populateColorAndOpacityForSameBodyGroups(allFilterBodyGroups);
    
    _opacityPanel = new SliderPanel(SELECT_OPACITY, 0d, 1d, 2, _opacity, true);
    _opacityPanel.addActionListener(new ActionListener()
    {
      /**
       * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
       */
      @Override
      public void actionPerformed(ActionEvent evt) 
      {
        Color col = getColor();
        // Compared in 8-bit alpha steps so tiny slider moves send no preview: 0.500 and 0.501 both
        // give 127.
        int opacity = (int)(_opacityPanel.getValue()*255d);
        if(opacity != (int)(_opacity*255d))
        {
          _opacity = _opacityPanel.getValue() ;
          Color newCol = new Color(col.getRed(), col.getGreen(), col.getBlue(), opacity);
          _opacityChanged = true;
          previewColorNew(newCol, hasColorChanged()); 
          previewFilterColor(newCol, hasColorChanged());
        } 
      }
    });
    
    // make check box for color preference
    _preferColor = NeoGui.createCheckBox(PREFER_COLOR, 0, true);
    // Any toggle first clears and disables the override box; it is re-enabled only when the box
    // ends up checked with exactly one explicitly selected group.
    _preferColor.addActionListener(ae -> {
      _overrideChildPreference.setSelected(false);
      _overrideChildPreference.setEnabled(false);
      if(_preferColor.isSelected() &&
          _selectedBodyGroups.size() == 1)
      {
        _overrideChildPreference.setEnabled(true);
        _overrideChildPreference.setSelected(false);
      }
    });

    // make check box for overriding child body group display preference
    _overrideChildPreference =
        NeoGui.createCheckBox(OVERRIDE_CHILD_DISP_PREFERENCES, 0, true);
    // Starts off; the single-selection branch below may enable it.
    _overrideChildPreference.setEnabled(false);
    _overrideChildPreference.setSelected(false);
    
    if(_selectedBodyGroups.size() == 1)
    {
      // A group with no applied color defaults to preferring its own color; otherwise the stored
      // preference is shown.
      if(!_selectedBodyGroups.firstElement().hasColorApplied())
        _preferColor.setSelected(true);
      else
        _preferColor.setSelected(_selectedBodyGroups.firstElement().
            getBodyGroupColorPreference());
      if(_preferColor.isSelected())
      {
        _overrideChildPreference.setEnabled(true);
      }
    }
    else if(_selectedBodyGroups.size()>1 ||
        _selectedBodyGroups.isEmpty())
    {
      // With zero or several groups the preference cannot be set, and apply skips it because the
      // box is disabled.
      _preferColor.setEnabled(false);
      _preferColor.setSelected(false);
    }
    
    // Must come after seeding so the parent builds the color widget with the seeded color and the
    // unassigned text.
    super.makePanel(false, _color, defaultString);

    getChangingObservable().addObserver(new Observer() 
    {
      @Override
      public void update(Observable o, Object arg) 
      {
        // The color widget's value is combined with the slider's current alpha for every preview
        // below.
        _color = getColor();
        int opacity = (int)(_opacityPanel.getValue()*255d);
        Color newCol = new Color(_color.getRed(), _color.getGreen(), _color.getBlue(), opacity);
        // Previews are sent once with the color flag forced on, then re-sent below according to
        // arg.
        previewColorNew(newCol, true); 
        previewFilterColor(newCol, true);
        // With a non-null arg and the color no longer marked changed, existing previews of both
        // the explicit groups and the filter results are cleared before being re-sent with the
        // flag false.
        if(arg!=null)
        {
          if(hasColorChanged())
          {
            previewColorNew(newCol, hasColorChanged()); 
            previewFilterColor(newCol, hasColorChanged());
          }
          else
          {
            clearPreviewData(_selectedBodyGroups);
            previewColorNew(newCol, hasColorChanged()); 
            
            Vector<BodyGroup> allFilterBodyGroups = getFilterBodyGroups();
            clearPreviewData(allFilterBodyGroups);
            previewFilterColor(newCol, hasColorChanged());
          }
        }
        else
        {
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

  /**
   * Validates the user's input somehow.
   */
  @Override
  public boolean validateInput() {

    // Valid when at least one body group or filter is selected; otherwise an info message is shown
    // and accept is disabled.
    boolean ok = false;
    
    final boolean validSelectionFlag = !_selectedBodyGroups.isEmpty()
        || !_filters.isEmpty();
    if (validSelectionFlag) {
      ok = true;
      setMessage(null, null);
    }
    else
      setMessage(BODY_GROUPS_INFO, Level.INFO);

    // Set the "accept" button properly
    setAcceptEnabled(ok);

    return ok;
  }
  
  /**
   * @param s - scene
   */
  @Override
  public void setScene(Scene s) 
  {
    super.setScene(s);
    
    // A null scene is only passed to the parent; the widget is left alone.
    if(s!=null)
    {
      _bodyGroupsSelectionWidget.setScene(s);
      
      // Groups and filters go into the one widget so both show as current selections.
      Vector<Object> input = new Vector<Object>();
      input.addAll(_selectedBodyGroups);
      input.addAll(_filters);
      _bodyGroupsSelectionWidget.setObjects(input);
      _bodyGroupsSelectionWidget.setFocus();
    }
  }
  
  /**
   * clear the preview data
   */
  private void clearPreviewData(Vector<BodyGroup> bodyGroups)
  {
    // Same command as the preview, with ClearPreview set; the gray color and true flags go with
    // the clear request.
    if(!bodyGroups.isEmpty())
    {
      NeoProperty args = new NeoProperty();
      NeoCommandHelper.addClientServerObjectsTo(args, "Topologies", bodyGroups);
      
      args.put("ColorVec", ColorUtilities.convertColorToIntVector(Color.GRAY));
      args.put("HasColorChanged", true);
      args.put("HasOpacityChanged", true);
      args.put("ClearPreview", true);
      
      BodyGroup firstBodyGroup = bodyGroups.firstElement();
      args.put("CadModel", firstBodyGroup.getModel());
      
      firstBodyGroup.execute("SetTopolColorForPreview", args);
    }
  }
  
  
  @Override
  public void onClose()
  {
    // Both sets are cleared so no preview remains after closing.
    clearPreviewData(_selectedBodyGroups);
    
    Vector<BodyGroup> allFilterBodyGroups = getFilterBodyGroups();
    clearPreviewData(allFilterBodyGroups);
    
    super.onClose();
  }

  
  /**
   * Builds a new vector on each call by re-reading every filter's results, casting each to
   * BodyGroup.
   */
  private Vector<BodyGroup> getFilterBodyGroups()
  {
    Vector<BodyGroup> allFilterBodyGroups = new Vector<BodyGroup>();
    for(CadFilter filter : _filters)
    {
      Vector<TopologicalEntity> filterBodyGroups = filter.getResults();
      for (TopologicalEntity filterBodyGroup : filterBodyGroups)
      {
        allFilterBodyGroups.add((BodyGroup) filterBodyGroup);
      }
    }
    return allFilterBodyGroups;
  }
  
  // sets the body group selection geometry for color
  private void setSelectionBodyGroupsData(Vector<BodyGroup> bgs)
  {
    // The override box is reset on every selection change and re-enabled only for a single group
    // that prefers its color.
    _overrideChildPreference.setEnabled(false);
    _overrideChildPreference.setSelected(false);

    if(bgs.size() == 1)
    {
      _preferColor.setEnabled(true);
      if(!bgs.firstElement().hasColorApplied()) {
        _preferColor.setSelected(true);
      } else {
        _preferColor.setSelected(bgs.firstElement().getBodyGroupColorPreference());
      }
      if(_preferColor.isSelected())
      {
        _overrideChildPreference.setEnabled(true);
      }
    }
    else if(bgs.size()>1 || bgs.isEmpty())
    {
      _preferColor.setEnabled(false);
      _preferColor.setSelected(false);
    }

    String defaultString = null;

    // A color the user changed is kept; otherwise _color restarts from slate grey, so a mixed
    // selection shows grey, unlike populateColorAndOpacityForSameBodyGroups, which keeps the old
    // value.
    if(!hasColorChanged())
    {
      _color = _defaultColor;

      if(!bgs.isEmpty())
      {
        Color bodyGroupColor = bgs.firstElement().getColor();  

        if(bgs.size() == 1)
        {
          _color = bodyGroupColor;
          if (!bgs.firstElement().hasColorApplied())
          {
            defaultString = UNASSIGNED_COLOR;
          }
        }
        else if(bgs.stream().allMatch(bg -> !bg.hasColorApplied()))
        {
          defaultString = UNASSIGNED_COLOR;
          _color = bodyGroupColor;
        }
        else if(bgs.stream().allMatch(bg -> ColorUtilities.compareColorsWithoutAlpha(bg.getColor(), bodyGroupColor)))
        {
          _color = bodyGroupColor;
        }
      }
      
      // set the background color of the color widget
      setBackGroudColorOfColorWidget(_color);
      // set the color widget text
      setColorText(defaultString);
    }

    // Same rule for opacity: kept once changed, otherwise 1.0 unless all groups agree within
    // 0.001.
    if(!_opacityChanged)
    {
      _opacity = 1d;

      if(!bgs.isEmpty())
      {
        double bodyGroupOpacity = bgs.firstElement().getOpacity();

        if(bgs.stream().allMatch(bg -> Math.abs(bg.getOpacity() - bodyGroupOpacity) < 0.001))
        {
          _opacity = bodyGroupOpacity;
        }
      }
      _opacityPanel.setValue(_opacity);
    }
  }
  
  /**
   * Removing the new selection first leaves only the filters being dropped, whose results get
   * their previews cleared. For old {A,B} and new {B,C} only A's results are cleared, then
   * _filters becomes {B,C}.
   */
  private void setSelectionFilters(Collection<CadFilter> selectedFilters)
  {
    _filters.removeAll(selectedFilters);
    
    Vector<BodyGroup> allOldFilterBodyGroups = getFilterBodyGroups();
    clearPreviewData(allOldFilterBodyGroups);
    
    _filters.clear();
    
    if(!selectedFilters.isEmpty())
    {
      _filters.addAll(selectedFilters);
      Vector<BodyGroup> allFilterBodyGroups = getFilterBodyGroups();
      // Controls are seeded from filter results; since this runs after setSelectionBodyGroups, a
      // selection containing filters overrides the state set from the explicit groups.
      setSelectionBodyGroupsData(allFilterBodyGroups);
      Color newCol = new Color(_color.getRed(), _color.getGreen(), _color.getBlue(), (int)(_opacity*255d));
      previewFilterColor(newCol, hasColorChanged());
    }

  }
  
  // set the selections for the body groups
  private void setSelectionBodyGroups(Collection<BodyGroup> selectedBodyGroups)
  {
    // Same pattern as setSelectionFilters: only groups leaving the selection lose their preview.
    _selectedBodyGroups.removeAll(selectedBodyGroups);

    clearPreviewData(_selectedBodyGroups);
    
    _selectedBodyGroups.clear();
    
    if(!selectedBodyGroups.isEmpty())
    {
      _selectedBodyGroups.addAll(selectedBodyGroups);
    }
   // Runs even for an empty selection, which disables the preference box and resets color and
   // opacity to defaults.
   setSelectionBodyGroupsData(_selectedBodyGroups);
   Color newCol = new Color(_color.getRed(), _color.getGreen(), _color.getBlue(), (int)(_opacity*255d));
   previewColorNew(newCol, hasColorChanged());
   
  }

  @Override
  protected void updateFromWidgetPanel(int panelID) {
    // Events from other widget panels are ignored.
    if (panelID == _bodyGroupsSelectionWidget.getId())
    {
      Vector<BodyGroup> selectedBodyGroups = new Vector<BodyGroup>();
      Vector<CadFilter> filters = new Vector<CadFilter>();
      for (Object o : _bodyGroupsSelectionWidget.getSelectedEntities())
      {
        if (o instanceof BodyGroup)
        {
          selectedBodyGroups.add((BodyGroup) o);
        }
        // Entries that are neither BodyGroup nor CadFilter are dropped.
        if(o instanceof CadFilter)
          filters.add((CadFilter) o);
      }
      
      // Groups are handled before filters; the order decides which selection last seeds the
      // controls.
      setSelectionBodyGroups(selectedBodyGroups);
      setSelectionFilters(filters);
      
      // Re-runs validation so the accept button follows the new selection.
      validateInput();
    }
  }
  
  
  
  /**
   * Depth-first; appends every descendant but not bodyGroup itself to the caller's vector, and a
   * group reached by two paths is added twice.
   */
  static void getAllChildBodyGroups(BodyGroup bodyGroup, Vector<BodyGroup> bodyGroups)
  {
    Vector<BodyGroup> childBodyGroups = bodyGroup.getChildBodyGroups();
    bodyGroups.addAll(childBodyGroups);
    for (BodyGroup childBodyGroup : childBodyGroups)
    {
      getAllChildBodyGroups(childBodyGroup, bodyGroups);
    }
  }
  
  
  /**
   * The first filter's manager runs the whole list so results are current before coloring.
   */
  private void executeCadFilters()
  {
    if(!_filters.isEmpty())
    {
      _filters.firstElement().getFilterManager().executeCadFilterList(_filters);
    }
  }
  
  /**
   * One ColorAttributeFeature is created on the first body group found among filter results and
   * colors every filter's topologies; if no filter yields a result, nothing is applied.
   */
  private void applyFilters()
  {
    executeCadFilters();
    CadModel model = null;
    BodyGroup filterBodyGroup = null;
    for(CadFilter filter : _filters)
    {
      Vector<TopologicalEntity> filterBgs = filter.getResults();
      if(!filterBgs.isEmpty())
      {
        filterBodyGroup = (BodyGroup)filterBgs.firstElement(); 
        model = filterBodyGroup.getModel();
        break;
      }
    }
    
    if(null!=model && null!= filterBodyGroup )
    {
      FeatureManager fm = model.getFeatureManager();
      ColorAttributeFeature feature = fm.createColorAttributeFeature(filterBodyGroup);
      
      // Marked for edit before the filter colors are added, then executed by the feature manager.
      feature.markFeatureForEdit();
  
      // Uses _color and _opacity rather than reading the widgets, e.g. opacity 0.4 gives alpha
      // 102.
      Color colorWithOpacity = 
          new Color(_color.getRed(), _color.getGreen(), _color.getBlue(), (int)(_opacity*255d));
      
      for(CadFilter filter : _filters)
      {
        feature.colorTopologiesOfCadFilter(filter, colorWithOpacity);
      }
          
      fm.execute(feature);
      
      
      // Results are re-read after the feature runs, for the preference updates below.
      Vector<BodyGroup> allFilterBodyGroups = getFilterBodyGroups();
      
      for (BodyGroup bg : allFilterBodyGroups)
      {
        // The preference is written only when the box is enabled and differs from the group's
        // value.
        if(_preferColor.isEnabled() && 
            bg.getBodyGroupColorPreference() != _preferColor.isSelected())
          bg.setBodyGroupColorPreference(_preferColor.isSelected());
        
        // Each descendant that still prefers its own color has that preference turned off.
        if(_overrideChildPreference.isSelected())
        {
          Vector<BodyGroup> childBodyGroups = new Vector<BodyGroup>();
          getAllChildBodyGroups(bg, childBodyGroups);
          for (BodyGroup childBG : childBodyGroups)
          {
            if(childBG.getBodyGroupColorPreference())
              childBG.setBodyGroupColorPreference(false);
          }
        }
      }
    }
  }
  
  @Override
  public void onApplySpecific()
  {
    // Explicit groups are edited directly rather than through a feature.
    for (BodyGroup bg : _selectedBodyGroups)
    {
      if(hasColorChanged()) 
      {
        bg.setColor(getColor());
      }
      
      // Opacity is written from the slider only after the user changed it.
      if (_opacityChanged)
        bg.setOpacity(_opacityPanel.getValue()); 
      
      if(_preferColor.isEnabled() && 
          bg.getBodyGroupColorPreference() != _preferColor.isSelected())
        bg.setBodyGroupColorPreference(_preferColor.isSelected());
      
      if(_overrideChildPreference.isSelected())
      {
        Vector<BodyGroup> childBodyGroups = new Vector<BodyGroup>();
        getAllChildBodyGroups(bg, childBodyGroups);
        for (BodyGroup childBG : childBodyGroups)
        {
          if(childBG.getBodyGroupColorPreference())
            childBG.setBodyGroupColorPreference(false);
        }
      }
    }

    // Filter results are recolored only when color or opacity changed; a preference change alone
    // does not reach them.
    if(!_filters.isEmpty())
    {
      if(hasColorChanged() || _opacityChanged) 
      {
        applyFilters();
      }
    }
  }

  @Override
  public void addTopolSelectionWidgetComponents(List selectionComponents)
  {
    // The widget accepts both body groups and filters, with multi-selection enabled below.
    Vector<Class< ? extends Object>> classes = new Vector<Class< ? extends Object>>();
    classes.addElement(BodyGroup.class);
    classes.addElement(CadFilter.class);
    _bodyGroupsSelectionWidget = 
        new SelectionWidgetPanel(classes, this, Color.YELLOW, TITLE);

    _bodyGroupsSelectionWidget.getOptions().setSelectionMode(
        SelectionWidgetPanel.WidgetPanelSelectMode.MULTI);
    _bodyGroupsSelectionWidget.setBoundaryDisplayMode(true);

    // Adds one row: the label followed by the selection widget.
    selectionComponents.add(Arrays.asList(
        new JComponent[] { new JLabel(SELECT_BODYGROUPS),
            _bodyGroupsSelectionWidget}));
  }
  
  @Override
  public void addOpacityComponents(List<List<? extends Component>> selectionComponents)
  {
    // Slider rows come first, then one row per check box.
    for (List<? extends Component> row : _opacityPanel.getComponentList())
      selectionComponents.add(row);
    selectionComponents.add(Arrays.asList(new JCheckBox[] {
        _preferColor }));
    selectionComponents.add(Arrays.asList(new JCheckBox[] {
        _overrideChildPreference }));
  }
}
