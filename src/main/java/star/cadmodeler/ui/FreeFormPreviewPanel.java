/*
 * Shows a combo box that selects how the free-form surface preview is drawn, and keeps it in step
 * with the integer preview mode held by the surface's drawable handler. That integer is used
 * directly as an index into PreviewMode.values(), so the enum constant order defines the mapping:
 * 0 is ShowPreview, 1 ShowCurvaturePlot, 2 ShowCurvatureCombs. Selecting an item writes the chosen
 * constant's ordinal back to the handler.
 */
package star.cadmodeler.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import star.base.neo.NeoComboBox;
import star.base.neo.NeoGui;
import star.cadmodeler.FreeFormSurface;
import star.common.ui.StarTaskPane;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.Scene;

/**
 * The FreeFormPreviewPanel class implements a panel for selecting the preview mode of the freeform surface.
 */

public class FreeFormPreviewPanel extends StarTaskPane 
{
    /// the strings displayed on the buttons and help messages
    @StarField("Preview Options")
    public static final String PREVIEW_OPTIONS = Localizer.getField("PREVIEW_OPTIONS");
    @StarField("Preview Mode: ")
    public static final String PREVIEW_METHOD = Localizer.getField("PREVIEW_METHOD");
    @StarField("Show Preview")
    public static final String SHOW_PREVIEW = Localizer.getField("SHOW_PREVIEW");
    @StarField("Show Curvature Plot")
    public static final String SHOW_CURVATURE_PLOT = Localizer.getField("SHOW_CURVATURE_PLOT");
    @StarField("Show Curvature Combs")
    public static final String SHOW_CURVATURE_COMBS = Localizer.getField("SHOW_CURVATURE_COMBS");
    
    /// the freeform surface
    private FreeFormSurface _frSurf = null;
    /// the scene
    private Scene _scene = null;
    
    /**
     * Adding, removing or reordering constants changes which handler value each one stands for,
     * because values() and ordinal() are used as the integer encoding.
     */
    public enum PreviewMode 
    {
        ShowPreview(SHOW_PREVIEW), 
        ShowCurvaturePlot(SHOW_CURVATURE_PLOT), 
        ShowCurvatureCombs(SHOW_CURVATURE_COMBS);

        private final String _display;

        PreviewMode(String display) 
        {
            _display = display;
        }

        /**
         * The combo box displays each entry through toString, so the localized label is what the
         * user sees.
         */
        public String toString() 
        {
            return _display;
        }
    };
    
    /**
     * Created in makePanel, so it is null until that method runs.
     */
    private NeoComboBox<PreviewMode> _previewOptions = null;
    
    public FreeFormPreviewPanel(FreeFormSurface frSurf, final Scene scene)
    {
        _frSurf = frSurf;
        _scene = scene;
        
        makePanel();
    }

    /**
     * Called once from the constructor. A second call would add another combo box and label to the
     * pane and replace the field.
     */
    public void makePanel()
    {
        setTitle(PREVIEW_OPTIONS);
        
        _previewOptions = new NeoComboBox<PreviewMode>();        
        _previewOptions.addItem(PreviewMode.ShowPreview);
        _previewOptions.addItem(PreviewMode.ShowCurvaturePlot);
        _previewOptions.addItem(PreviewMode.ShowCurvatureCombs);
        // The initial selection is made before the listener is attached, so loading the current
        // mode does not write it back to the handler. A stored value outside 0 to 2 would throw
        // here.
        _previewOptions.setSelectedItem(PreviewMode.values()[_frSurf.hasDrawableHandler().getPreviewMode()]);
        _previewOptions.addActionListener(new ActionListener() 
        {
            public void actionPerformed(ActionEvent e) 
            {                                                               
                // The mode is written only when it differs from the handler's current value, so
                // re-selecting the active item leaves the handler untouched.
                if(FreeFormPreviewPanel.PreviewMode.values()[_frSurf.hasDrawableHandler().getPreviewMode()] !=
                        (FreeFormPreviewPanel.PreviewMode)_previewOptions.getSelectedItem())                
                    _frSurf.hasDrawableHandler().setPreviewMode(
                        ((FreeFormPreviewPanel.PreviewMode)_previewOptions.getSelectedItem()).ordinal());
            }
        });
        
        // The strut separates the labelled combo box from the pane's title area.
        add(NeoGui.unrelatedVerticalStrut());
        add(NeoGui.createNamedHorizontalPair(FreeFormPreviewPanel.PREVIEW_METHOD, _previewOptions));
    }

}
