/*
 * Shows properties for the current primitive selection in a card panel that switches between an
 * empty card and a built properties card. updatePanel compares the new selection with the last one
 * and rebuilds only on a change. On a rebuild it closes the previous sub-panel and asks the
 * factory for the single primitive's panel and for the constraints shared by all selected
 * primitives. The properties card is shown if either of these applies. getTitle, isShown and close
 * defer to the single-primitive sub-panel when one exists.
 */
package star.cadmodeler.ui;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.util.Collection;
import java.util.Vector;

import javax.swing.JPanel;

import star.base.neo.NeoGui;
import star.cadmodeler.Sketch;
import star.cadmodeler.SketchPrimitive;
import star.cadmodeler.SplineSketchPrimitive;
import star.cadmodeler.vis.SketchStateDisplayHandler;

public class SketchPrimitivePropertiesPanel extends SketchEntityPropertiesPanel
{
  private String PROPERTIES_PANEL = "Properties panel";
  private String NULL_PANEL = "Null panel";
  private JPanel _cardPanel;
  private JPanel _nullPanel;
  private SketchEntityPropertiesPanel _sketchPanel = null;
  /**
   * Copy of the last selection that caused a rebuild, used to spot changes.
   */
  private Vector<SketchPrimitive> _previousPrimitives = new Vector<SketchPrimitive>();
  
  public SketchPrimitivePropertiesPanel(Sketch sketch, SketchPrimitive sp, SketchStateDisplayHandler displayHandler)
  {
    super(sketch, sp, displayHandler);
    
    setLayout(new BorderLayout());
    
    _cardPanel = new JPanel();
    _cardPanel.setLayout(new CardLayout());
    
    _nullPanel = new JPanel();
    
    _cardPanel.add(_nullPanel, NULL_PANEL);
    
    add(_cardPanel, BorderLayout.CENTER);
  }
  
  public void updatePanel(Collection<SketchPrimitive> sps)
  {
    boolean showPanel = false;
    boolean changed = false;
    
    // Same size with every element already present counts as unchanged; {A,B} followed by {A,C} is
    // a change because C is new.
    if (sps.size() != _previousPrimitives.size())
    {
      changed = true;
    }
    
    for (SketchPrimitive sp : sps)
    {
      if (!_previousPrimitives.contains(sp))
      {
        changed = true;
      }
    }
    
    if (sps.size() == 1)
    {
      SketchPrimitive sp = (SketchPrimitive)(sps.toArray())[0];
      // A single non-spline selection always rebuilds the panel; a spline only when the selection changed.
      if (!(sp instanceof SplineSketchPrimitive))
      {
        changed = true;
      }
    }
    
    if (changed)
    {
      _previousPrimitives = new Vector<SketchPrimitive>(sps);
      
      if (_sketchPanel != null)
      {
        // Closes the old sub-panel before its reference is cleared and its card removed.
        _sketchPanel.close();
      }
      
      _cardPanel.removeAll();
      _cardPanel.add(_nullPanel, NULL_PANEL);
      
      _sketchPanel = null;

      JPanel panel = NeoGui.createVerticalPanel();

      if (sps.size() == 1)
      {
        SketchPrimitive sp = null;
        for (SketchPrimitive sketchPrimitive : sps)
        {
          sp = sketchPrimitive;
        }
        // A primitive not held by the sketch's primitive manager gets no properties sub-panel, but
        // showPanel is still set, so the properties card shows whatever else is added.
        if (_sketch.getSketchPrimitiveManager().has(sp))
        {
          _sketchPanel = SketchPrimitivePropertiesPanelFactory.getSketchPrimitivePropertiesPanel(_sketch, sp, _displayHandler);
        
          if (_sketchPanel != null)
          {
            panel.add(_sketchPanel);
            panel.add(NeoGui.unrelatedVerticalStrut());
          }
        }

        showPanel = true;
      }

      if (0 < sps.size())
      {
        JPanel constraintPanel = SketchPrimitivePropertiesPanelFactory.getConstraintsPropertiesPanel(_sketch, sps, _displayHandler);
        if (constraintPanel != null)
        {
          panel.add(NeoGui.createCenteredHorizontalBoxPanel(constraintPanel));
          showPanel = true;
        }
      }

      // With nothing to show, only the empty card remains, as after an empty selection.
      if (showPanel)
      {
        _cardPanel.add(panel, PROPERTIES_PANEL);
              
        CardLayout cl = (CardLayout)(_cardPanel.getLayout());
        cl.show(_cardPanel, PROPERTIES_PANEL);
      }
    }
  }
  
  @Override
  public String getTitle()
  {
    if (_sketchPanel != null)
    {
      return _sketchPanel.getTitle();
    }
    return null;
  }
  
  @Override
  public boolean isShown()
  {
    // Counts as shown only with a single-primitive sub-panel; a card holding only constraints
    // leaves this false.
    if (_sketchPanel != null)
    {
      return true;
    }
    return false;
  }
  
  @Override
  public void close()
  {
    if (_sketchPanel != null)
    {
      _sketchPanel.close();
    }
  }
}
