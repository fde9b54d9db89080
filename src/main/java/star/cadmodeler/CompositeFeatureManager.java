package star.cadmodeler;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

/**
 * Manage features within a compositeFeature
 */
@StarBean (display="Composite Feature Manager",
           hint="Composite Feature Manager")
public class CompositeFeatureManager extends FeatureManagerBase 
{
  /**
   * Constructor
   * @param key client server class key
   */
  public CompositeFeatureManager(ClientServerObjectKey key) 
  { 
    super(key);
  }

  /**
   * Get the most up-stream feature manager.
   * @return The most up-stream feature-manager.
   */
  public FeatureManager getTopmostFeatureManager()
  {
    // The parent must be a CompositeFeature. Nested composites reach the top by asking their own
    // feature in turn.
    CompositeFeature compositeFeature = (CompositeFeature)this.getParent();
    return compositeFeature.getTopmostFeatureManager();
  }

  /**
   * Get the cad-model.
   * @return the cad-model.
   */
  public CadModel getModel()
  {
    // The model is the parent of the topmost manager, which must be a CadModel.
    return (CadModel)this.getTopmostFeatureManager().getParent();
  }
}
