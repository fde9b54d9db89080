/*
 * Panel for a delete-attribute feature that shows only a title and a read-only description, with
 * no input fields. One constructor creates a new feature through the model's FeatureManager, and
 * the other wraps an existing one. In both cases the feature is set before makePanel runs.
 */
package star.cadmodeler.ui;

import javax.swing.Box;
import javax.swing.JPanel;
import javax.swing.JTextArea;

import star.base.neo.NeoGui;
import star.cadmodeler.CadModel;
import star.cadmodeler.DeleteAttributeFeature;
import star.cadmodeler.FeatureManager;
import star.locale.Localizer;
import star.locale.annotation.StarField;

public class CreateDeleteAttributeFeaturePanel extends CreateFeaturePanel 
{
    @StarField("DeleteAttributeFeature")
    public static final String PANEL_TITLE = Localizer.getField("PANEL_TITLE");

    @StarField("Delete attributes associated with selected topologies")
    public static final String DESCRIPTION = Localizer.getField("DESCRIPTION");
	
    public CreateDeleteAttributeFeaturePanel(CadModel model)
    {
    	FeatureManager fm = model.getFeatureManager();
    	DeleteAttributeFeature daf = fm.createDeleteAttributeFeature();
        super.setFeature(daf);
        
        makePanel();
    }
    
	public CreateDeleteAttributeFeaturePanel(DeleteAttributeFeature daf) 
	{
		super(daf);
		
        makePanel();
	}
	
	private void makePanel()
    {
        setTitle(PANEL_TITLE);
	
    	JPanel panel = NeoGui.createVerticalBoxPanel();
        
        DeleteAttributeFeature daf = (DeleteAttributeFeature) getFeature();
        NeoGui.createHorizontalBoxPanel();
        
        // The text area is given the panel's background, made read-only and set to wrap at word
        // boundaries, so it reads like a label.
        JTextArea description = new JTextArea(DESCRIPTION);
        description.setBackground(panel.getBackground());
        description.setEditable(false);
        description.setLineWrap(true);
        description.setWrapStyleWord(true);
        
        // 20-pixel struts keep space above and below the description.
        panel.add(Box.createVerticalStrut(20));
        panel.add(description);
        panel.add(Box.createVerticalStrut(20));
        
		add(panel);
    }

	protected void updateAfterSelectionChange() 
	{
		
	}
	
	/**
	 * The panel has no input fields, so no values are copied into the feature here.
	 */
	@Override
	protected void updateFeature() 
	{
		DeleteAttributeFeature daf = (DeleteAttributeFeature) getFeature();
	}

}
