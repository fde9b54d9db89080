package star.cadmodeler.ui;

import java.util.Vector;

import javax.swing.JPanel;

import star.base.neo.NeoGui;
import star.cadmodeler.vis.SketchStateDisplayHandler;
import star.common.ui.StarTaskPane;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.Scene;

/**
 * This class contains the sketch operation buttons (trim, offset, offset pattern).
 */
public class SketchOperationButtonsPanel extends StarTaskPane {

    @StarField("Sketch Operations")
    public static final String SKETCH_OPERATIONS = Localizer.getField("SKETCH_OPERATIONS");

    private SketchTrimEntityButton _trimButton = null;
    private SketchOffsetEntityButton _offsetButton = null;
    private SketchOffsetPatternButton _offsetPatternButton = null;
    
    
    
    /**
     * Insertion order here sets the left-to-right order of the buttons.
     */
    private Vector<SketchEntityIconButton> _sketchOperationButtons = new Vector<SketchEntityIconButton>();

    /**
     * The constructor of the class.
     * 
     * @param scene The scene that will contain all the intereactors
     * @param ssd The display handler storing the temporary display result
     */
    public SketchOperationButtonsPanel(Scene scene, SketchStateDisplayHandler ssd) {

        setTitle(SKETCH_OPERATIONS);

        _trimButton = new SketchTrimEntityButton(scene, ssd);
        _offsetButton = new SketchOffsetEntityButton(scene,ssd);
        _offsetPatternButton = new SketchOffsetPatternButton(scene, ssd);

        _sketchOperationButtons.add(_trimButton);        
        _sketchOperationButtons.add(_offsetButton);
        _sketchOperationButtons.add(_offsetPatternButton);

        JPanel sketchOperationPanel1 = NeoGui.createHorizontalBoxPanel();

        int count = 0;
        for(SketchEntityIconButton b : _sketchOperationButtons) {
            // Only the first five buttons are laid out. With the three added above, all are shown;
            // a sixth would be built but never displayed. Each button, including the last, is
            // followed by a strut.
            if(count < 5) {
                sketchOperationPanel1.add(b);
                sketchOperationPanel1.add(NeoGui.minimumHorizontalStrut());
            } //end if
            count++;
        } //end for

        JPanel p = NeoGui.createVerticalBoxPanel();
        p.add(NeoGui.minimumVerticalStrut());
        p.add(sketchOperationPanel1);

        add(p);
    } // end SketchOperationButtonsPanel(Scene, SketchStateDisplayHandler)
    
    /**
     * doClick fires the button's listeners exactly as a user press would, so callers reach offset
     * mode through the same path.
     */
    public void executeOffsetOperation(){
        _offsetButton.doClick();
    }
    
    /**
     * This has the same effect as a user press on the offset-pattern button.
     */
    public void executeOffsetPatternOperation(){
        _offsetPatternButton.doClick();
    }
    
    
} // end SketchOperationButtonsPanel
