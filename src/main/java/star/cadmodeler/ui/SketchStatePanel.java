package star.cadmodeler.ui;

import javax.swing.JPanel;

import star.annotation.Internal;
import star.base.neo.NeoGui;
import star.cadmodeler.Sketch;
import star.cadmodeler.vis.SketchStateDisplayHandler;

/**
 * Base functionality for a widget to go in a SketchStateLoweringControlPanel
 */
@Internal
public class SketchStatePanel extends JPanel {
    
    /**
     * Sketch that this panel accesses
     */
    protected Sketch _sketch = null;

    /**
     * Display handler that this panel accesses. May be null.
     */
    protected SketchStateDisplayHandler _displayHandler = null;
    
    /**
     * Number of columns for a non-numeric JTextField
     */
    protected static final int DEFAULT_COLUMNS = 16;

    /**
     * Constructor with a vertical layout and no display handler
     */
    public SketchStatePanel(Sketch sketch) {
       _sketch = sketch;
       // Only this constructor sets the vertical layout. The two-argument one keeps the default
       // JPanel layout.
       NeoGui.setVerticalLayout(this);
    }
    
    /**
     * Constructor to allow access to a sketch and its display handler
     * @param sketch
     */
    public SketchStatePanel(Sketch sketch,SketchStateDisplayHandler hdl) {
        // Unlike the single-sketch constructor, this one does not set a vertical layout.
        _sketch = sketch;
        _displayHandler = hdl;
     }

    /**
     * Return the display name of the panel  (for use as a tab label, 
     * for example)
     *
     * @return title
     */
    public String getTitle() {
        // Null means no title. Subclasses that appear as tabs override this.
        return null;
    }
    
    /**
     * Is the panel showing? Typically this will be consulted by 
     * handlers that maintain the display. If these handlers know 
     * the widget is hidden, they may elect to do less work when
     * updating the display.
     * @return true if showing (for example, if it's in a tab)
     * 
     */
    public boolean isShown() {
        // The base panel always reports itself as showing, so handlers never skip display work for
        // it unless a subclass overrides this.
        return true;
    }
    
    /**
     * Set focus in render window
     */
    public void close() {
        setFocusOnRenderWindow();
    }

    /**
     * Set focus in render window
     */
    public void setFocusOnRenderWindow() {
        // Without a display handler there is no scene to focus, so close() does nothing.
        if ( _displayHandler != null ) {
            _displayHandler.getScene().getRenderWindow().requestFocus();
        }
    }

    /**
     * Get the sketch object
     */
    public Sketch getSketch() {
        return _sketch;
    }
}
