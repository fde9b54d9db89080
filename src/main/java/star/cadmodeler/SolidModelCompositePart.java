/*
 * Composite part tied to a CAD model. Its dirty state is read from the IsDirty property,
 * needsUpdate reports exactly that flag, and getCadModel casts the "CadModel" object.
 */
package star.cadmodeler;

import star.base.neo.ClientServerObjectKey;
import star.common.CompositePart;
import star.locale.annotation.StarBean;

@StarBean(display = "Solid Model Composite Part", hint = "A Composite of Parts created in 3D-CAD", visualId = "BodyGroupFullyVisibleIcon")
public class SolidModelCompositePart extends CompositePart {

	public SolidModelCompositePart(ClientServerObjectKey key) {
		super(key);
	}
	
	public boolean isDirty() {
		return getBoolean(IS_DIRTY);
	}
	
  public CadModel getCadModel() {
      return (CadModel) getClientServerObject("CadModel");
	}

	public boolean needsUpdate() {return isDirty();}
	
	public static final String IS_DIRTY = "IsDirty";
}
