package star.cadmodeler;

import star.base.neo.ClientServerObjectKey;

/**
 * This represents an Attribute Feature.
 */
public class AttributeFeature extends Feature
{
  /**
   * Creates an instance from the given ClientServerObjectKey.
   *
   * @param key ClientServerObjectKey, used to identify this object in the server
   *            ObjectRegistry
   */
  public AttributeFeature(ClientServerObjectKey key)
  {
    super(key);
    // Tree visibility is copied from the model at construction. Later changes to the model setting
    // do not reach this instance.
    this._visibleOnTree = this.getModel().getAttributeFeatureVisibility();
  }
}
