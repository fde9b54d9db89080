/*
 * Confirmation panel for deleting features. The constructor asks the first feature's topmost
 * feature manager which dependent features the deletion would affect, and shows both sets in
 * read-only lists next to three checkboxes. Accept is enabled only when there are no dependents or
 * force is checked. Apply runs the delete on a SwingWorker background thread using the checkbox
 * states, then resumes the model's filter result table with true on success and false on failure;
 * cancel resumes it with false.
 */
package star.cadmodeler.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.ExecutionException;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.SwingWorker;

import star.base.neo.NeoGui;
import star.cadmodeler.CadModel;
import star.cadmodeler.Feature;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.Scene;

public class FeaturesDeletePanel extends CreateGeneralSelectionPanel
{
  @StarField("Feature Deletion")
  public static final String TITLE = Localizer.getField("TITLE");
  @StarField("Feature To Be Deleted")
  public static final String FEATURES_TOBE_DELETED =
    Localizer.getField("FEATURES_TOBE_DELETED");
  @StarField("Dependent Features")
  public static final String DEPENDENT_FEATURES =
    Localizer.getField("DEPENDENT_FEATURES");
  @StarField("Force Feature Deletion")
  public static final String FORCE_DELETE_FEATURES =
    Localizer.getField("FORCE_DELETE_FEATURES");
  @StarField("Delete Dependent Features")
  public static final String DELETE_DEPENDENT_FEATURES =
    Localizer.getField("DELETE_DEPENDENT_FEATURES");
  @StarField("Update Model After Feature Deletions")
  public static final String UPDATE_MODEL_AFTER_FEATURE_DELETIONS =
    Localizer.getField("UPDATE_MODEL_AFTER_FEATURE_DELETIONS");

  private SelectionWidgetPanel<Feature> _featuresList = null;
  private SelectionWidgetPanel<Feature> _dependentsList = null;
  private JCheckBox _forcedCheckBox = null;
  private JCheckBox _deleteDependentsCheckBox = null;
  private JCheckBox _updateModelCheckBox = null;
  private Vector<Feature> _features = new Vector<>();
  private Vector<Feature> _dependentFeatures = new Vector<>();
  /**
   * Mirror the force and delete-dependents checkboxes; the listeners update them and onApply reads
   * them again from the boxes.
   */
  protected boolean _forced = false;
  protected boolean _deleteDependents = false;
  /**
   * Set in the background task and read in done, so it names the model that the deletion ran
   * against.
   */
  private CadModel _model = null;

  public FeaturesDeletePanel(Collection<Feature> features)
  {
    super();

    // Dependents are worked out once for the whole input through the first feature's manager;
    // empty input leaves both lists empty and validateInput fails.
    _features.addAll(features);
    if (!features.isEmpty())
    {
      _dependentFeatures.addAll(features.iterator().next()
                                    .getTopmostFeatureManager()
                                    .getDependentFeatureImpactedByFeatureDelete(
                                        features));
    }
    makePanel();
  }

  protected void makePanel()
  {
    setTitle(TITLE);

    NeoGui.setVerticalLayout(
        this,
        2);

    _featuresList = new SelectionWidgetPanel<>(
        Feature.class,
        this,
        new Color(0xB0,
                  0x30,
                  0x60),
        FEATURES_TOBE_DELETED);

    _dependentsList = new SelectionWidgetPanel<>(
        Feature.class,
        this,
        Color.yellow,
        DEPENDENT_FEATURES);

    _forcedCheckBox = new JCheckBox();
    // With no dependents, force is disabled, accept is enabled, and update-model is checked and
    // locked. With dependents, force is offered unchecked, accept waits for it, and update-model
    // starts enabled and unchecked.
    _forcedCheckBox.setEnabled(!_dependentFeatures.isEmpty());
    setAcceptEnabled(_dependentFeatures.isEmpty());
    _deleteDependentsCheckBox = new JCheckBox();
    // Starts disabled because force always starts unchecked.
    _deleteDependentsCheckBox.setEnabled(_forcedCheckBox.isSelected());
    _updateModelCheckBox = new JCheckBox();
    _updateModelCheckBox.setEnabled(!_dependentFeatures.isEmpty());
    _updateModelCheckBox.setSelected(_dependentFeatures.isEmpty());

    // Checking force enables accept and delete-dependents. Unchecking clears delete-dependents and
    // unlocks update-model, which delete-dependents may have locked. The _deleteDependents field
    // is left as it was, but onApply reads the checkbox again.
    _forcedCheckBox.addActionListener(new ActionListener()
    {
      @Override
      public void actionPerformed(ActionEvent e)
      {
        _forced = _forcedCheckBox.isSelected();
        // Force is offered only when dependents exist, so unchecking it rightly disables accept.
        setAcceptEnabled(_forced);
        _deleteDependentsCheckBox.setEnabled(_forced);
        if (!_forced)
        {
          _deleteDependentsCheckBox.setSelected(false);
          _updateModelCheckBox.setEnabled(true);
        }
      }
    });
    // Choosing delete-dependents checks and locks update-model. Clearing it unlocks update-model
    // but leaves it checked.
    _deleteDependentsCheckBox.addActionListener(new ActionListener()
    {
      @Override
      public void actionPerformed(ActionEvent e)
      {
        _deleteDependents = _deleteDependentsCheckBox.isSelected();
        _updateModelCheckBox.setEnabled(!_deleteDependents);
        if (_deleteDependents)
        {
          _updateModelCheckBox.setSelected(true);
        }
      }
    });

    List<List<? extends Component>> selectionComponents = new ArrayList<>();
    selectionComponents.add(
        Arrays.asList(
            NeoGui.createLabeledComponent(FEATURES_TOBE_DELETED, _featuresList),
            _featuresList
        )
    );
    selectionComponents.add(
        Arrays.asList(
            NeoGui.createLabeledComponent(DEPENDENT_FEATURES, _dependentsList),
            _dependentsList
        )
    );

    selectionComponents.add(
        Arrays.asList(
            NeoGui.createLabeledComponent(FORCE_DELETE_FEATURES, _forcedCheckBox),
            _forcedCheckBox
        )
    );

    selectionComponents.add(
        Arrays.asList(
            NeoGui.createLabeledComponent(DELETE_DEPENDENT_FEATURES, _deleteDependentsCheckBox),
            _deleteDependentsCheckBox
        )
    );

    selectionComponents.add(
        Arrays.asList(
            NeoGui.createLabeledComponent(UPDATE_MODEL_AFTER_FEATURE_DELETIONS, _updateModelCheckBox),
            _updateModelCheckBox
        )
    );
    // Each row pairs a labelled component with the component itself.
    add(NeoGui.createGroupLayoutPanel(selectionComponents));
  }

  @Override
  public boolean validateInput()
  {
    // Checks only that something was given to delete; the dependent rules are enforced through the
    // accept button.
    return !_features.isEmpty();
  }

  /**
   * Loads both lists as read-only, in their given order, with the colour palette hidden, then
   * applies the same force and accept rule as makePanel.
   */
  @Override
  public void setScene(Scene scene)
  {
    super.setScene(scene);

    if (scene != null)
    {
      _featuresList.setScene(scene);
      _dependentsList.setScene(scene);

      _featuresList.setObjects(_features);
      _dependentsList.setObjects(_dependentFeatures);

      _featuresList.getOptions()
          .setSelectionOrderMode(SelectionWidgetPanel.WidgetPanelSelectionOrder.PRESERVE);
      _featuresList.getOptions()
          .setSelectionMode(SelectionWidgetPanel.WidgetPanelSelectMode.READONLY);
      _featuresList.showColorBoxPalette(false);

      _dependentsList.getOptions()
          .setSelectionOrderMode(SelectionWidgetPanel.WidgetPanelSelectionOrder.PRESERVE);
      _dependentsList.getOptions()
          .setSelectionMode(SelectionWidgetPanel.WidgetPanelSelectMode.READONLY);
      _dependentsList.showColorBoxPalette(false);

      _forcedCheckBox.setEnabled(!_dependentFeatures.isEmpty());
      setAcceptEnabled(_dependentFeatures.isEmpty());

      _dependentsList.clearHighlightOnSelectedObject();
    }
  }

  @Override
  public void updateFromWidgetPanel(int panelId)
  {
    // Any widget change recomputes the accept state; a change in the dependents widget also clears
    // its highlight.
    updateAcceptButtonState();
    if (panelId == _dependentsList.getId())
    {
      _dependentsList.clearHighlightOnSelectedObject();
    }
  }

  /**
   * With 2 dependents and force unchecked this gives false, and with force checked it gives true;
   * with no dependents it is always true.
   */
  public void updateAcceptButtonState()
  {
    setAcceptEnabled(_dependentFeatures.isEmpty() ||
                     _forcedCheckBox.isSelected());
  }

  @Override
  public void onCancel()
  {
    if (!_features.isEmpty())
    {
      // The resume call goes through the first feature's model and is skipped when there are no
      // features.
      _features.get(0).getModel().resumeFilterResultTable(false);
    }
    super.onCancel();
  }

  @Override
  public void onApply()
  {
    new SwingWorker<Void, Void>()
    {
      // Runs off the event thread, so the manager's delete does not block the UI; it gets a fresh
      // copy of the feature list.
      @Override
      public Void doInBackground()
      {
        if (!_features.isEmpty())
        {
          // The checkbox states are read at apply time, so the last user choice wins over the
          // mirrored fields.
          _forced = _forcedCheckBox.isSelected();
          _deleteDependents = _deleteDependentsCheckBox.isSelected();
          final boolean updateModel = _updateModelCheckBox.isSelected();
          _featuresList.clearHighlightOnSelectedObject();
          _dependentsList.clearHighlightOnSelectedObject();
          _model = _features.get(0).getModel();
          _features.get(0)
              .getTopmostFeatureManager()
              .delete(new ArrayList<>(_features),
                      _forced,
                      _deleteDependents,
                      updateModel);
        }
        return null;
      }

      @Override
      public void done()
      {
        try
        {
          get();
        }
        catch (InterruptedException | ExecutionException ex)
        {
          _model.resumeFilterResultTable(false);
          throw new RuntimeException(ex.getCause() != null ? ex.getCause() : ex);
        }
        _model.resumeFilterResultTable(true);
      }
    }.execute();
  }
}
