package star.cadmodeler.ui;

import java.awt.Color;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;
import java.util.logging.Level;

import javax.swing.JComponent;
import javax.swing.JLabel;

import star.cadmodeler.CadFilter;
import star.cadmodeler.NamedEdges;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.Scene;

/**
 * A panel for setting the color of named edges.
 */
public class CreateNamedEdgesColorPanel extends CreateTopolRenameAndColorPanel
{
  @StarField("Named Edges Color")
  public static final String TITLE = Localizer.getField("TITLE");

  @StarField("Named Edges")
  public static final String NAMED_EDGES = Localizer.getField("NAMED_EDGES");

  @StarField("Specify Input Named Edges.")
  public static final String NAMED_EDGES_INFO = Localizer.getField("NAMED_EDGES_INFO");

  @StarField("Named Edges Color")
  private static final String SELECT_COLOR = Localizer.getField("SELECT_COLOR");

  /**
   * Widget to select named edges.
   */
  private SelectionWidgetPanel<NamedEdges> _namedEdgesSelectionWidget = null;

  /**
   * Selected feature preview color.
   */
  private Color _color = Color.BLUE;

  /**
   * Selected named edges.
   */
  protected Vector<NamedEdges> _selectedNamedEdges = new Vector<>();

  /**
   * Constructor for panel
   * @param namedEdges - the initially selected named edges
   */
  public CreateNamedEdgesColorPanel(Vector<NamedEdges> namedEdges)
  {
    super("");
    
    // namedEdges must not be null, since Vector.addAll throws NullPointerException on null.
    _selectedNamedEdges.addAll(namedEdges);

    makePanel();
  }

  public CreateNamedEdgesColorPanel(Vector<CadFilter> _filters, String name)
  {
    super("");

    makePanel();
  }

  /**
   * Preview the color of named edge.
   *
   * @param color - color to preview.
   */
  private void previewColorNew(Color color)
  {
    _namedEdgesSelectionWidget.setColor(color);
  }

  /**
   * Initialize the panel
   */
  protected void makePanel()
  {
    setTitle(TITLE);
    
    // A shared color is used only when every selected named edge has the same color. Otherwise the
    // default stays blue. Each edge's color must be non-null because equals is called on it.
    if (!_selectedNamedEdges.isEmpty())
    {
      Color namedEdgeColor = _selectedNamedEdges.firstElement().getColor();
      if (_selectedNamedEdges.stream()
          .allMatch(ne -> ne.getColor().equals(namedEdgeColor)))
      {
        _color = namedEdgeColor;
      }

    }
    
    // _color must be settled before this call because it is passed as the initial color.
    super.makePanel(false, _color, null);

    // Keeps _color and the widget preview in step with the color chooser. The edges themselves
    // change only in onApplySpecific.
    getChangingObservable().addObserver
            (new Observer()
            {
              @Override
              public void update(Observable o, Object arg)
              {
                _color = getColor();
                previewColorNew(_color);
              }
            });
  }

  @Override
  public String getColorLabel()
  {
    return SELECT_COLOR;
  }

  @Override
  public boolean validateInput()
  {
    boolean ok = false;

    // Any non-empty selection is accepted.
    boolean validSelectionFlag = !_selectedNamedEdges.isEmpty();
    if (validSelectionFlag)
    {
      ok = true;
      setMessage(null, null);
    }
    else
      setMessage(NAMED_EDGES_INFO, Level.INFO);

    setAcceptEnabled(ok);

    return ok;
  }


  /**
   * Associates this panel with the specified scene.
   *
   * @param s - a scene.
   */
  @Override
  public void setScene(Scene s)
  {
    super.setScene(s);

    if (s != null)
    {
      _namedEdgesSelectionWidget.setScene(s);
      // Preloads the widget with the initial selection.
      _namedEdgesSelectionWidget.setObjects(_selectedNamedEdges);
      _namedEdgesSelectionWidget.showColorBoxPalette(false);
    }
  }

  @Override
  public void onClose()
  {
    super.onClose();
  }

  /**
   * Sets the selected Named Edges
   * 
   * @param selectedNamedEdges - Several selected named edges
   */
  private void setSelectionNamedEdges(Collection<NamedEdges> selectedNamedEdges)
  {
    _selectedNamedEdges.clear();

    // An empty selection clears the list but leaves _color as it was.
    if (!selectedNamedEdges.isEmpty())
    {
      _selectedNamedEdges.addAll(selectedNamedEdges);

      // A color the user has already picked is kept across selection changes. Otherwise it is
      // reset to the shared color, or to blue if the edges differ.
      if (!hasColorChanged())
      {
        _color = Color.BLUE;
      
        if (!_selectedNamedEdges.isEmpty())
        {
          Color namedEdgeColor = _selectedNamedEdges.firstElement().getColor();
          if (_selectedNamedEdges.stream()
              .allMatch(ne -> ne.getColor().equals(namedEdgeColor)))
          {
            _color = namedEdgeColor;
          }

        }
        
        setBackGroudColorOfColorWidget(_color);
      }
    }
  }

  /**
   * Updates the panel from widget panel.
   *
   * @param panelId - an integer panel id.
   */
  @Override
  protected void updateFromWidgetPanel(int panelId)
  {
    // Only changes from the named edges widget are handled.
    if (panelId == _namedEdgesSelectionWidget.getId())
    {
      setSelectionNamedEdges(_namedEdgesSelectionWidget.getSelectedEntities());
      validateInput();
    }
  }

  /**
   * Applies a specific Color to named edge.
   *
   * @param color - a Color.
   */
  private void applyColor(Color color)
  {
    // Every selected edge gets the same color. An empty selection changes nothing.
    for (NamedEdges ne: _selectedNamedEdges){
      ne.setColor(color);
    }

  }

  /**
   * Apply the Color to the selected named edge.
   */
  @Override
  public void onApplySpecific()
  {
    applyColor(getColor());
  }

  /**
   * Add NamedEdges widget to the panel.
   *
   * @param selectionComponents - a list of components.
   */
  @Override
  public void addTopolSelectionWidgetComponents(List selectionComponents)
  {
    _namedEdgesSelectionWidget = new SelectionWidgetPanel<NamedEdges>(NamedEdges.class, this,
                                                                  _color, NAMED_EDGES);

    // Several named edges can be selected at once.
    _namedEdgesSelectionWidget.getOptions().setSelectionMode(SelectionWidgetPanel.WidgetPanelSelectMode.MULTI);
    
    selectionComponents.add(Arrays.asList(new JComponent[]{new JLabel(NAMED_EDGES), _namedEdgesSelectionWidget}));
  }
  
}
