/*
 * Manages a split layout view that shows a feature's preview in an auxiliary scene beside the
 * model's main scene. The auxiliary pane is shown only while preview is on and either the
 * auxiliary scene is selected or the model's exploded view is on. updateLayoutView is called both
 * by the owner and by an observer of exploded-view changes; it adds or removes the right-hand pane
 * only when that visibility flips, and it refreshes the preview every time. onClose detaches the
 * observer and tears down the layout view and the auxiliary scene, so it must be called once the
 * preview is no longer needed.
 */
package star.cadmodeler.ui;

import java.awt.event.MouseEvent;
import java.util.Arrays;

import javax.swing.SwingWorker;

import star.base.neo.DoubleVector;
import star.base.neo.NeoObserver;
import star.base.neo.NeoSubject;
import star.cadmodeler.CadModel;
import star.cadmodeler.Feature;
import star.common.ui.ViewObjectView;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.AuxiliarySelectHandler;
import star.vis.EdtUtils;
import star.vis.LayoutPane;
import star.vis.LayoutProportions;
import star.vis.LayoutView;
import star.vis.LayoutViewManager;
import star.vis.Scene;
import star.vis.scenegraph.DrawableScene;
import star.vis.ui.SceneView;

public class FeaturePreviewLayoutManager
{
    private Feature _feature = null;

    private boolean _isPreviewShown = true;
    private boolean _isAuxiliarySceneSelected = false;
    private boolean _isExplodedViewOn = false;

    private boolean _auxiliarySceneShown = false;
    /**
     * Volatile because it is assigned on a SwingWorker background thread and read on the event
     * thread and in the polling loops.
     */
    private volatile LayoutView _layoutView = null;
    private Scene _auxiliaryScene = null;
    private Scene _scene = null;
    NeoObserver _explodeModelViewObserver = null;

    private CadModel _model = null;

    /**
     * DETECT_TIME and NUM_DETECT bound the wait for the layout view's second pane: with the
     * pre-increment loop, at most 9 checks are made, about 900 ms in all.
     */
    private final int DETECT_TIME = 100;   // 100 ms
    private final int NUM_DETECT = 10;

    @StarField("Feature Preview")
    public static final String FEATURE_PREVIEW = Localizer.getField("FEATURE_PREVIEW");

    public FeaturePreviewLayoutManager(Feature feature, boolean isPreviewShown, boolean isAuxiliarySceneSelected)
    {
        _feature = feature;
        _model = feature.getModel();

        // create explode view model listener
        _explodeModelViewObserver = new NeoObserver() {
            @Override
            public void update(NeoSubject subject, Object arg) {
                _isExplodedViewOn = _model.getDisplayOptions().getIsExplodeModelViewOn();
             // update the view manager
                EdtUtils.invokeLater( () -> updateLayoutView() );       
            }
        };

        // Registered here and removed only in onClose.
        _model.getDisplayOptions().getExplodeViewChanged().addObserver(_explodeModelViewObserver);

        _isPreviewShown = isPreviewShown;
        _isAuxiliarySceneSelected = isAuxiliarySceneSelected;

        _isExplodedViewOn = _feature.getModel().getDisplayOptions().getIsExplodeModelViewOn();

        _scene = _model.getManager().getScene();
    }

    public void updateLayoutView(boolean previewShown, boolean isAuxiliarySceneSelected)
    {
        _isPreviewShown = previewShown;
        _isAuxiliarySceneSelected = isAuxiliarySceneSelected;

        updateLayoutView();
    }

    private void updateLayoutView()
    {
        // For example, preview on, auxiliary scene not selected and exploded view on gives true;
        // preview off always gives false.
        boolean auxiliarySceneShown = _isPreviewShown && (_isAuxiliarySceneSelected || _isExplodedViewOn);
        boolean needsLayoutChange = (_auxiliarySceneShown != auxiliarySceneShown);

        // The new state is recorded before the null-scene check, so a later call compares against
        // it even when no layout work was done.
        _auxiliarySceneShown = auxiliarySceneShown;

        if (_scene == null)
        {
            return;
        }

        if (needsLayoutChange)
        {
            if (auxiliarySceneShown)
            {
                // On the first show, the view is created in the background with two equal panes.
                // Its done step runs on the event thread, opens the view, sets the split to 70/30
                // and binds pane 0 to the main scene.
                if (_layoutView == null)
                {
                    new SwingWorker<Void, Void>() {
                        @Override
                        public Void doInBackground() {
                            _layoutView = ((LayoutViewManager) _model.getSimulation().get(LayoutViewManager.class)).createLayoutView(FEATURE_PREVIEW,
                                    LayoutPane.Axis.LEFT_TO_RIGHT, new int[] { 1, 1 });
                             return null;
                        }
                     
                        @Override
                        protected void done()
                        {
                            _layoutView.open();
                            LayoutProportions layoutProportions = _layoutView.getRootLayoutPane().getProportions();
                            layoutProportions.setValue(new DoubleVector(new double[] { 0.7, 0.3 }));
                            _layoutView.getLayoutAssociationManager().createAssociation(_layoutView.getRootLayoutPane().getPaneAt(0), 
                                                                                         _scene);
                        }
                    }.execute();
                }
                else
                {
                    // A view that already exists lost its right pane when it was last hidden, so
                    // the pane is added again next to pane 0.
                    _layoutView.getRootLayoutPane().getPaneAt(0).addPaneAt(LayoutPane.Location.RIGHT);
                }

                if (_auxiliaryScene == null)
                {
                    // Created once and reused for later shows; its select handler consumes every
                    // click and reports no selection bounds, so picks in the preview do not select
                    // anything.
                    _auxiliaryScene = _model.getSimulation().getSceneManager().createScene();
                    _auxiliaryScene.initialize();
                    _auxiliaryScene.setAuxiliarySelectHandler(new AuxiliarySelectHandler()
                    {
                        @Override
                        public boolean handleClick(MouseEvent e, DrawableScene ds)
                        {
                            return true;
                        }

                        @Override
                        public double[] getSelectedBounds()
                        {
                            return null;
                        }
                    });
                }

                boolean isComplete = false;
                int i = 0;

                // The view may still be under construction in the background, so this loop polls
                // until the root pane has a second child, then binds it to the auxiliary scene and
                // restores the 70/30 split. If that never happens within the retries, the binding
                // is skipped.
                while(!isComplete && (++i < NUM_DETECT))
                {
                    if ((_layoutView != null) &&
                            (_layoutView.getRootLayoutPane().getChildPanes().size() > 1))
                    {
                        _layoutView.getLayoutAssociationManager().createAssociation(_layoutView.getRootLayoutPane().getPaneAt(1), _auxiliaryScene);
                        LayoutProportions layoutProportions = _layoutView.getRootLayoutPane().getProportions();
                        layoutProportions.setValue(new DoubleVector(new double[]{0.7, 0.3}));
                        _auxiliaryScene.setAdditionalPopUpSupplier(null);
                        isComplete = true;
                    }
                    else
                    {
                        try
                        {
                            Thread.sleep(DETECT_TIME);
                        }
                        catch (InterruptedException x)
                        {
                        }
                    }
                }
            }
            else
            {
                boolean isComplete = false;
                int i = 0;

                // Same bounded polling as above; it unbinds and removes pane 1 once it exists.
                while(!isComplete && (++i < NUM_DETECT))
                {
                    if ((_layoutView != null) &&
                            (_layoutView.getRootLayoutPane().getChildPanes().size() > 1))
                    {
                        _layoutView.getLayoutAssociationManager().deleteAssociationFor(_layoutView.getRootLayoutPane().getPaneAt(1));
                        _layoutView.getRootLayoutPane().remove(_layoutView.getRootLayoutPane().getPaneAt(1));
                        isComplete = true;
                    }
                    else
                    {
                        try
                        {
                            Thread.sleep(DETECT_TIME);
                        }
                        catch (InterruptedException x)
                        {
                        }
                    }
                }
            }
        }

        // Runs on every call, even without a layout change. The auxiliary scene is passed only
        // while it is shown, and the second argument is true when exploded view is off.
        new SwingWorker<Void, Void>() {
           @Override
           public Void doInBackground() {
           
               _feature.getPreview().updateFeaturePreviewScene(
                       auxiliarySceneShown ? _auxiliaryScene : null, !_isExplodedViewOn);
               return null;
            }
        
            @Override
            public void done()
            {
               if (_auxiliaryScene != null)
               {
                   // The camera is reset after the preview content has been updated, so it frames
                   // the new geometry.
                   EdtUtils.invokeLater( () -> _auxiliaryScene.resetCamera() );
               }
            
               _scene.setAdditionalPopUpSupplier(null);
            }
        }.execute();
    }

    /**
     * Must run after the last updateLayoutView so that no further exploded-view notifications
     * reach this manager.
     */
    public void onClose()
    {
        _model.getDisplayOptions().getExplodeViewChanged().deleteObserver(_explodeModelViewObserver);
        Runnable enableEditorAndSceneViewTightlyCoupled =
                ()->{
                     if (_scene != null)
                     {
                        ViewObjectView view = _scene.getViewObjectView();
                        if( view instanceof SceneView )
                        {
                           SceneView sceneView = (SceneView)view;
                           sceneView.setEditorAndSceneViewTightlyCoupled(true);
                        }
                     }
                };
                
        if (_layoutView != null)
        {
            try
            {
                // Unbinds every pane before the view is closed and deleted, so no scene stays
                // associated with a removed pane.
                _layoutView.getRootLayoutPane().getChildPanes().forEach(childPane -> _layoutView.getLayoutAssociationManager().deleteAssociationFor(childPane));

                _layoutView.close();
                _scene.close();
                ((LayoutViewManager)_model.getSimulation().get(LayoutViewManager.class)).deleteChildren(Arrays.asList(_layoutView));
                _layoutView = null;                
                if (_auxiliaryScene != null)
                {
                    _model.getSimulation().getSceneManager().deleteScene(_auxiliaryScene);
                    _auxiliaryScene = null;
                }
                // The main scene is reopened only later on the event thread, after the closing
                // work queued so far, and then its editor coupling is restored.
                EdtUtils.invokeLater(()->{
                                           _scene.open();
                                           enableEditorAndSceneViewTightlyCoupled.run();
                                        });
            }
            catch (Exception ex)
            {
                if (_scene != null)
                {
                    // Any failure during teardown is reduced to this printed warning, and the main
                    // scene is not reopened on that path.
                    _model.getSimulation().println("WARNING: Failed to delete auxiliary scenes");
                }
            }
        }
        else
        {
           // Without a layout view there is nothing to tear down, so only the editor coupling is
           // restored, on the current thread.
           enableEditorAndSceneViewTightlyCoupled.run();  
        }
    }
}
