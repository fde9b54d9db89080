/*
 * Builds the Merge Faces feature editor. It creates or adopts a MergeFacesFeature, lets the user
 * pick faces and CAD filters in one green selection widget, and keeps the feature preview and the
 * Accept button in step with that selection. Selection changes arrive through
 * updateFromWidgetPanel, which rebuilds _faces and _filters and refreshes the preview.
 * validateInput asks the feature to check them and turns the returned integer into a
 * MergeFacesErrorCode message, and its _inputIsValid result later gates Accept. setScene loads the
 * widget first and only then sets _isPreviewReady and refreshes the preview; updateFeature copies
 * the final selection into the feature.
 */
package star.cadmodeler.ui;

import java.awt.Color;
import java.awt.Component;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;
import java.util.logging.Level;

import javax.swing.JComponent;

import star.base.neo.Localizable;
import star.base.neo.NeoGui;
import star.cadmodeler.CadFilter;
import star.cadmodeler.Face;
import star.cadmodeler.Feature;
import star.cadmodeler.FeatureManager;
import star.cadmodeler.MergeFacesFeature;
import star.cadmodeler.MergeFacesFeaturePreview;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.Scene;

public class CreateMergeFacesFeaturePanel extends CreateFeaturePanel
{
  /**
   * Every string below is fetched from Localizer under its own field name, with the annotation
   * carrying the text shown to the user.
   */
  @StarField("Merge Faces")
  public static final String CREATE_MERGE_FACES = Localizer.getField("CREATE_MERGE_FACES");

  @StarField("Faces to Merge ")
  public static final String DESCRIPTION = Localizer.getField("DESCRIPTION");

  @StarField("Merge Methods")
  public static final String METHODS = Localizer.getField("METHODS");

  /**
   * From here to disjointBody, each string is the display text of one MergeFacesErrorCode
   * constant, declared in the same order as the enum.
   */
  @StarField("Input Okay")
  public static final String noError = Localizer.getField("noError");

  @StarField("One or more shared edges are not smooth: G1 deviation is too big.")
  public static final String nonSmoothEdge = Localizer.getField("nonSmoothEdge");

  @StarField("At least two faces are needed.")
  public static final String oneFace = Localizer.getField("oneFace");

  @StarField("All faces must be on the same body.")
  public static final String multipleBody = Localizer.getField("multipleBody");

  @StarField("At least one face is not connected to other faces: multiple regions.")
  public static final String disjointFaces = Localizer.getField("disjointFaces");

  @StarField("At least one face is periodic or closed.")
  public static final String periodicRegion = Localizer.getField("periodicRegion");

  @StarField("Edge or vertex tolerance is too big.")
  public static final String edgeTolerace = Localizer.getField("edgeTolerace");

  @StarField("Parametrization failed due to multiple values.")
  public static final String multipleValues = Localizer.getField("multipleValues");

  @StarField("Spline surface has self-intersections.")
  public static final String selfIntersection = Localizer.getField("selfIntersection");

  @StarField("Trimming operation failed.")
  public static final String trimFailed = Localizer.getField("trimFailed");

  @StarField("Face replacement failed.")
  public static final String replacementFailed = Localizer.getField("replacementFailed");

  @StarField("Fitting process diverges.")
  public static final String convergenceFailed = Localizer.getField("convergenceFailed");

  @StarField("Fitting surface failed.")
  public static final String algorithmFailed = Localizer.getField("algorithmFailed");

  /**
   * Uses the same display text as algorithmFailed, so the two codes differ only by their position
   * in the enum.
   */
  @StarField("Fitting surface failed.")
  public static final String bodyValidationFailed = Localizer.getField("bodyValidationFailed");

  @StarField("Face sampling failed.")
  public static final String faceSamplingFailed = Localizer.getField("faceSamplingFailed");

  @StarField("Face deletion failed.")
  public static final String faceDeletionFailed = Localizer.getField("faceDeletionFailed");

  @StarField("Solid body has void(s): Faces cannot be merged.")
  public static final String solidBodyHasVoidSpace = Localizer.getField("solidBodyHasVoidSpace");

  @StarField("Short edges found: Faces cannot be merged.")
  public static final String boundaryEdgeTooShort = Localizer.getField("boundaryEdgeTooShort");

  @StarField("Unable to merge all faces of a closed shell.")
  public static final String periodicOrClosedFaceSet = Localizer.getField("periodicOrClosedFaceSet");

  @StarField("Unable to merge faces on a disjoint body.")
  public static final String disjointBody = Localizer.getField("disjointBody");

  /**
   * Errors reported on Merge Faces options.
   **/
  public enum MergeFacesErrorCode
  {
    /**
     * Declaration order is the contract. validateInput indexes values() with the integer returned
     * by MergeFacesFeature.validateInput, so 0 maps to NoError and 2 to OneFace. Inserting or
     * reordering a constant shifts every later code, and a value outside 0 to 19 throws
     * ArrayIndexOutOfBoundsException.
     */
    NoError(noError),
    NonSmoothEdge(nonSmoothEdge),
    OneFace(oneFace),
    MultipleBody(multipleBody),
    DisjointFaces(disjointFaces),
    PeriodicRegion(periodicRegion),
    EdgeTolerace(edgeTolerace),
    MultipleValues(multipleValues),
    SelfIntersection(selfIntersection),
    TrimFailed(trimFailed),
    ReplacementFailed(replacementFailed),
    ConvergenceFailed(convergenceFailed),
    AlgorithmFailed(algorithmFailed),
    BodyValidationFailed(bodyValidationFailed),
    FaceSamplingFailed(faceSamplingFailed),
    FaceDeletionFailed(faceDeletionFailed),
    SolidBodyHasVoidSpace(solidBodyHasVoidSpace),
    BoundaryEdgeTooShort(boundaryEdgeTooShort),
    PeriodicOrClosedFaceSet(periodicOrClosedFaceSet),
    DisjointBody(disjointBody);

    /**
      * Returns the string to display to the user.
      **/
    @Override
    public String toString()
    {
      return _display;
    }

    /**
     * Sets the string to display to the user
     *
     * @param errorMsg the display message
     */
    MergeFacesErrorCode(String errorMsg)
    {
      _display = errorMsg;
    }

    // This is the message string.  It is final and private, and cannot be changed.
    private final String _display;
  }

  /**
   * Single selection widget for both faces and CAD filters; it is created in makePanel, so
   * setScene depends on makePanel having run.
   */
  private SelectionWidgetPanel _toolPanel = null;
  /**
   * _faces and _filters are never reassigned, only cleared and refilled, so they are never null.
   */
  private Vector<Face> _faces = new Vector<>();
  private Vector<CadFilter> _filters = new Vector<>();
  private MergeFacesFeature _mergeFacesFeature = null;
  /**
   * Passed to the preview as its cover option; no shown code sets it to anything but false.
   */
  private boolean _usePkFaceCover = false;
  /**
   * Set only by validateInput when the feature reports NoError, and read whenever Accept is
   * recomputed.
   */
  private boolean _inputIsValid = false;

  /**
   * The feature is created from the caller's vector, which may be null or empty, while _faces
   * copies only a non-empty input. The wait cursor covers panel construction.
   */
  public CreateMergeFacesFeaturePanel(Vector<Face> faces, Scene scene)
  {
    if (faces != null && !faces.isEmpty())
      _faces.addAll(faces);

    FeatureManager fm = getFeatureManager(scene);
    _mergeFacesFeature = fm.createMergeFacesFeature(faces);
    super.setFeature(_mergeFacesFeature);

    setWaitCursor(true);
    makePanel();
    setWaitCursor(false);
  }

  /**
   * Filters are kept in the panel but the feature is created from the faces alone; the filters
   * reach the feature only through updateFeature.
   */
  public CreateMergeFacesFeaturePanel(Vector<Face> faces, Vector<CadFilter> filters, Scene scene)
  {
    if (faces != null && !faces.isEmpty())
      _faces.addAll(faces);
    if (filters != null && !filters.isEmpty())
      _filters.addAll(filters);

    FeatureManager fm = getFeatureManager(scene);
    _mergeFacesFeature = fm.createMergeFacesFeature(faces);
    super.setFeature(_mergeFacesFeature);
    makePanel();
  }

  /**
   * Edits an existing feature: the current faces and filters are read from it so that setScene can
   * preload them into the widget.
   */
  public CreateMergeFacesFeaturePanel(MergeFacesFeature mergeFacesFeature)
  {
    super(mergeFacesFeature);
    _mergeFacesFeature = mergeFacesFeature;
    _faces.addAll(_mergeFacesFeature.getFaces());
    _filters.addAll(_mergeFacesFeature.getCadFilters());
    _usePkFaceCover = false;
    makePanel();
  }

  /**
   * Overridden to make the model panel transparent.
   *
   * @return true
   */
  @Override
  protected boolean makeSceneTransparent()
  {
    return true;
  }

  /**
   * Make the panel.
   */
  private void makePanel()
  {
    setTitle(CREATE_MERGE_FACES);
    Vector<Class<? extends Object>> classes = new Vector<>();
    classes.addElement(Face.class);
    classes.addElement(CadFilter.class);

    // Accepts Face and CadFilter selections, matching the two instanceof branches in
    // updateFromWidgetPanel.
    _toolPanel = new SelectionWidgetPanel(classes, this,
                                          Color.GREEN, CREATE_MERGE_FACES);
    List<List<? extends Component>> components = new ArrayList<>();
    // One row holding the labelled description and the selection widget.
    components.add(Arrays.asList(new JComponent[]{NeoGui.createLabeledComponent(DESCRIPTION, _toolPanel), _toolPanel}));
    add(NeoGui.createGroupLayoutPanel(components, 2));
    add(NeoGui.relatedVerticalStrut());
    add(getPreviewPanel());
  }

  /**
   * Sets the selected entity.
   *
   * @param panelId - an integer panel id.
   */
  @Override
  protected void updateFromWidgetPanel(int panelId)
  {
    // panelId is not checked because this panel has only one widget. Entities of any other type
    // are dropped by the loop below.
    Vector selection = _toolPanel.getSelectedEntities();
    _faces.clear();
    _filters.clear();
    for (Object o: selection)
    {
      if (o instanceof Face)
        _faces.addElement((Face) o);
      else if (o instanceof CadFilter)
        _filters.addElement((CadFilter) o);
    }

    // Accept is off when nothing is selected or when the last validation failed.
    if ((_faces.isEmpty() && _filters.isEmpty()) || !_inputIsValid)
      getScene().getSceneWidgetControl().setAcceptEnabled(false);
    else
      getScene().getSceneWidgetControl().setAcceptEnabled(true);

    // Refreshes the preview without re-running validation, so Accept stays tied to the last
    // validateInput result.
    updatePreview();
  }

  /**
   * Associates this tab panel with the specified scene.
   *
   * @param s - a Scene
   */
  @Override
  public void setScene(Scene s)
  {
    super.setScene(s);
    if (s != null)
    {
      try
      {
        // The preview and validateInput skip the feature while this is false, so nothing
        // feature-related runs during widget loading. The finally block restores the flag even if
        // loading throws.
        _isPreviewReady = false;
        _toolPanel.setScene(s);
        Vector<Localizable> objects = new Vector<>();
        // Faces go in before filters, so the widget shows the initial selection from the
        // constructor.
        if (!_faces.isEmpty())
          objects.addAll(_faces);
        if (!_filters.isEmpty())
          objects.addAll(_filters);
        _toolPanel.setObjects(objects);
        if (!getEditModeOnEntry())
          _toolPanel.setFocus();
      }
      finally
      {
        _isPreviewReady = true;
      }

      updatePreview();
    }
  }

  /**
   * Creates a preview.
   *
   * @return true/false
   */
  @Override
  protected boolean updatePreview()
  {
    // Only acts when the base class allows a preview. A null feature, a scene not yet loaded, or
    // an already active preview leaves the preview untouched, yet the method still returns true.
    if (super.updatePreview())
    {
      Feature feature = getFeature();
      if (feature != null && _isPreviewReady && !isPreviewActive())
      {
        // The cast assumes the feature is the MergeFacesFeature supplied in a constructor, whose
        // preview is a MergeFacesFeaturePreview.
        MergeFacesFeaturePreview preview = (MergeFacesFeaturePreview) feature.getPreview();
        if (preview != null && (_faces != null || _filters != null))
          preview.updatePreview(_faces, _filters, _usePkFaceCover);
      }

      return true;
    }

    return false;
  }

  /**
   * Updates the feature.
   */
  @Override
  protected void updateFeature()
  {
    // Pushes the panel's current faces and filters into the feature, replacing what it held.
    MergeFacesFeature mergeFacesFeature = (MergeFacesFeature) getFeature();
    if (mergeFacesFeature != null)
    {
      if (_faces != null)
        mergeFacesFeature.setFaces(_faces);
      if (_filters != null)
        mergeFacesFeature.setCadFilters(_filters);
    }
  }

  /**
   * Enables or disables accept based on the selection and its validity.
   */
  @Override
  public void setSceneWidgetControlAccepted()
  {
    // && binds before ||, so this is the same condition as in updateFromWidgetPanel: no selection,
    // or a failed validation.
    if (_faces.isEmpty() && _filters.isEmpty() || !_inputIsValid)
      setAcceptEnabled(false);
    else
      setAcceptEnabled(true);
  }

  /**
   * Validates input.
   *
   * @return true/false
   */
  @Override
  public boolean validateInput()
  {
    // Clears any earlier error first, so an empty selection returns false with no message.
    setMessage(null, null);
    MergeFacesFeature mergeFacesFeature = (MergeFacesFeature) getFeature();
    if ((_faces != null && !_faces.isEmpty()) || (_filters != null && !_filters.isEmpty()))
    {
      int errorInt = 0;
      // The feature is consulted only for at least two faces or any filter, and only once the
      // scene is loaded. For example, one face with no filters, or any selection before setScene
      // finishes, falls to the OneFace message. Two faces, or zero faces with one filter, go to
      // the feature.
      if ((_faces.size() > 1 || _filters.size() > 0) && _isPreviewReady)
      {
        errorInt = mergeFacesFeature.validateInput(_faces, _filters);

        MergeFacesErrorCode errorCode = MergeFacesErrorCode.values()[errorInt];
        // Only NoError makes the input valid. Any other code is shown at INFO level and disables
        // Accept.
        _inputIsValid = errorCode == MergeFacesErrorCode.NoError;
        if (errorCode != MergeFacesErrorCode.NoError)
          setMessage(errorCode.toString(), Level.INFO);
        else
          setMessage(null, null);
        setAcceptEnabled(_inputIsValid);
        return _inputIsValid;
      }
      else
      {
        MergeFacesErrorCode errorCode = MergeFacesErrorCode.OneFace;
        setMessage(errorCode.toString(), Level.INFO);
      }
    }

    // Reached for an empty selection or the OneFace case; Accept is forced off, and _inputIsValid
    // keeps its previous value.
    setAcceptEnabled(false);
    return false;
  }
}
