/*
 * Fills a coordinate-system combo box from the local coordinate systems under the CAD model
 * simulation's lab system. It leaves out exported Cartesian systems whose parent feature is rolled
 * back, suppressed or not valid. The list is filtered once, in the constructor, so later feature
 * changes do not refilter it. A delete observer on the model strips every action listener from the
 * box when the model is deleted.
 */
package star.cadmodeler.ui;

import java.awt.event.ActionListener;
import java.util.ArrayList;

import star.base.neo.NeoObserver;
import star.base.neo.NeoSubject;
import star.cadmodeler.CadModel;
import star.cadmodeler.ExportedCartesianCoordinateSystem;
import star.cadmodeler.Feature;
import star.common.CoordinateSystem;
import star.coremodule.ui.CoordinateSystemComboBox;

public class CadModelCoordinateSystemComboBox extends CoordinateSystemComboBox 
{

    public CadModelCoordinateSystemComboBox(CadModel model) 
    {
        super(model.getSimulation());
  
        // On model deletion all action listeners are removed, so later selections in the box reach
        // no handlers.
        model.getDeleteObservable().addObserver(new NeoObserver() 
        {
                @Override
                public void update(NeoSubject subject, Object arg) 
                {
                  for(ActionListener listener : getActionListeners())
                  {
                    removeActionListener(listener);
                  }
                }
        });
  
        ArrayList<CoordinateSystem> allCoordSys = new ArrayList<>();
  
        allCoordSys.addAll(
            model.getSimulation().getCoordinateSystemManager().getLabCoordinateSystem().getLocalCoordinateSystemManager().getObjectsTree());
  
        // Invalid systems are collected separately and removed after the loop, because removing
        // from allCoordSys while iterating over it would throw ConcurrentModificationException.
        ArrayList<CoordinateSystem> invalidCoordSys = new ArrayList<>();
        for(CoordinateSystem csys : allCoordSys)
        {
            if(csys instanceof ExportedCartesianCoordinateSystem)
            {
               ExportedCartesianCoordinateSystem exportedCsys = (ExportedCartesianCoordinateSystem)csys;
    
               Feature parentFeat = exportedCsys.hasParentFeature();
    
               // An exported system with no parent feature is kept.
               if(parentFeat != null)
               {
                 if(parentFeat.isRollBacked() || parentFeat.isSuppressed() || !parentFeat.isValid())
                 {
                  invalidCoordSys.add(csys);
                 }
               }
            }
        }
        allCoordSys.removeAll(invalidCoordSys);
        super.setCoordinateSystems(allCoordSys);
    }
}
