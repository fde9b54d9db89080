/*
 * Builds the dialog panel that creates or edits an intersect-bodies feature, which finds the
 * volume common to the selected solid bodies. Three constructors create a new feature, either from
 * a scene's feature manager or from the first filter's model. A fourth wraps an existing feature.
 * Each constructor then runs makePanel, which lays out a multi-select body picker, a precision
 * combo box and a tolerance field. The tolerance row is shown only when the combo box is set to
 * something other than Precise. updateFeature writes the selected index and the tolerance input
 * back into the feature.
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

import javax.swing.JComponent;
import javax.swing.JLabel;

import star.base.neo.NeoComboBox;
import star.base.neo.NeoGui;
import star.base.neo.NeoObserver;
import star.base.neo.NeoSubject;
import star.cadmodeler.Body;
import star.cadmodeler.BodyGroup;
import star.cadmodeler.CadFilter;
import star.cadmodeler.CadModel;
import star.cadmodeler.FeatureManager;
import star.cadmodeler.IntersectBodiesFeature;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.Scene;

public class IntersectBodiesPanel extends BodiesFeatureSelectionWidgetPanel
{
  /**
   * The feature is either created by this panel or passed in, and every read and write in the
   * panel goes through it.
   */
  private IntersectBodiesFeature _feature = null;

  @StarField("Intersect Bodies")
  public static final String INTERSECT_BODIES = Localizer.getField("INTERSECT_BODIES");

  @StarField("Select two or more Bodies in the Scene to intersect with one another.  The operation will find the common volume shared by all selected Bodies.")
  public static final String DESCRIPTION = Localizer.getField("DESCRIPTION");

  @StarField("Precision Type")
  public static final String PRECISION_TYPE = Localizer.getField("PRECISION_TYPE");

  @StarField("Precise")
  public static final String PRECISE = Localizer.getField("PRECISE");

  @StarField("Tolerant Edges")
  public static final String TOLERANT_EDGES = Localizer.getField("TOLERANT_EDGES");

  @StarField("Tolerance")
  public static final String TOLERANCE = Localizer.getField("TOLERANCE");

  /**
   * Item index 0 is Precise and index 1 is Tolerant Edges, and these indexes are passed directly
   * to and from the feature's imprint option.
   */
  private NeoComboBox _precisionOptions = null;

  private JLabel _precisionOptionsLabel = null;

  private CadModelScalarQuantityFieldPanel _tolerance = null;

  private JLabel _toleranceLabel = null;

  public IntersectBodiesPanel(final Vector<Body> bodies, final Scene scene)
  {
    super(bodies);

    FeatureManager fm = getFeatureManager(scene);
    createIntersectBodies(fm);
  }

  public IntersectBodiesPanel(final Vector<Body> bodies, final Vector<BodyGroup> bodyGroups, final Vector<CadFilter> cadFilters,
    final Scene scene)
  {
    super(bodies, bodyGroups, cadFilters);

    FeatureManager fm = getFeatureManager(scene);
    createIntersectBodies(fm);
  }

  /**
   * The feature has to be set on the superclass before makePanel runs, because the layout reads
   * the feature's tolerance and model.
   */
  private void createIntersectBodies(FeatureManager fm)
  {
    _feature = fm.createIntersectBodies();
    super.setFeature(_feature);
    makePanel();
  }

  public IntersectBodiesPanel(IntersectBodiesFeature feature)
  {
    super(feature);
    _feature = feature;
    makePanel();
  }

  public IntersectBodiesPanel(final Vector<CadFilter> filters, boolean tempArg)
  {
    super(filters, tempArg);

    // The model comes from the first filter, so the vector must not be empty; firstElement throws
    // NoSuchElementException when it is.
    final CadModel model = (filters.firstElement()).getFilterManager().getModel();
    FeatureManager fm = model.getFeatureManager();
    _feature = fm.createIntersectBodies();
    super.setFeature(_feature);
    makePanel();
  }

  @Override
  protected boolean makeSceneTransparent()
  {
    return true;
  }

  private void makePanel()
  {
    setTitle(INTERSECT_BODIES);

    // Several bodies can be picked and are highlighted in green, and the next line limits picking
    // to solid bodies.
    super.makePanel(SelectionWidgetPanel.WidgetPanelSelectMode.MULTI, Color.GREEN, INTERSECT_BODIES);
    getSelectionWidgetPanel().getOptions().setBodyType(SelectionWidgetPanel.WidgetPanelBodyType.SOLID);

    _precisionOptions = new NeoComboBox();
    _precisionOptions.addItem(PRECISE);
    _precisionOptions.addItem(TOLERANT_EDGES);
    _precisionOptions.setSelectedIndex(0);
    _precisionOptionsLabel = new JLabel(PRECISION_TYPE);

    _toleranceLabel = new JLabel(TOLERANCE);
    _tolerance = new CadModelScalarQuantityFieldPanel(_feature.getTolerance(), _feature.getModel());
    _tolerance.updateTooltipText();
    // Each edit is validated, and the tooltip is refreshed only when setAcceptEnabled reports
    // success for the validation message.
    _tolerance.getValueChangedObservable().addObserver(
      new NeoObserver()
      {
      @Override
      public void update(NeoSubject subject, Object arg)
      {
        if(validateToleranceInput())
        {
          _tolerance.updateTooltipText();
        }
      }
    });

    _precisionOptions.addActionListener(
      new ActionListener()
      {
      @Override
      public void actionPerformed(ActionEvent e)
      {
        boolean specific = false;
        // The reference comparison works because the same PRECISE string instance was added as the
        // item.
        if(_precisionOptions.getSelectedItem() != PRECISE)
        {
          specific = true;
        }

        _tolerance.setEnabled(specific);
        _tolerance.setVisible(specific);

        _toleranceLabel.setEnabled(specific);
        _toleranceLabel.setVisible(specific);
      }
    });
    // The listener is attached before the stored option is applied, so the tolerance row's
    // visibility can follow that selection.
    _precisionOptions.setSelectedIndex(_feature.getImprintOption());

    // Each inner list is one label and control row for the group layout, with 6 pixels of vertical
    // spacing.
    final List<List<? extends Component>> components = new ArrayList<List<? extends Component>>();
    components.add(Arrays.asList(new JComponent[]
      {
        new JLabel("Bodies to Intersect"), super.getSelectionWidgetPanel(),
    }));
    components.add(Arrays.asList(new JComponent[]
      {
        _precisionOptionsLabel, _precisionOptions,
    }));
    components.add(Arrays.asList(new JComponent[]
      {
        _toleranceLabel, _tolerance,
    }));

    // Apply groupLayout
    final int verticalSpace = 6;
    NeoGui.applyGroupLayoutTo(this, components, verticalSpace);
  }

  @Override
  public void setScene(final Scene scene)
  {
    super.setScene(scene);

    if (scene != null)
    {
      // The wait state ends only once a real scene is supplied, and a null scene leaves it in
      // place.
      stopPanelWait();
    }
  }

  @Override
  protected void updateFromWidgetPanel(int panelId)
  {
    super.updateFromWidgetPanel(panelId);
  }
  /**
   * The input is read silently so that validating it does not itself fire another value-changed
   * event.
   */
  private boolean validateToleranceInput()
  {
    String msg = _tolerance.getInputSilently().validate();
    return setAcceptEnabled(msg);
  }

  @Override
  protected void updateFeature()
  {
    super.updateFeature();
    // The combo index is stored as the imprint option, mirroring how it was read in makePanel.
    _feature.setImprintOption(_precisionOptions.getSelectedIndex());
    _feature.getTolerance().setInput(_tolerance.getInput());
  }
}
