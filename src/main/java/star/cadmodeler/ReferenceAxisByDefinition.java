/*
 * Wraps an axis defined by a local origin and a local direction, held as two coordinate child
 * objects, together with a choice of reference or imported coordinate system. Panels edit the
 * origin and direction through CoordinateInput getters and setters, which pass through to those
 * child objects. journalChild names the two children relative to this axis for journal scripts.
 */
package star.cadmodeler;

import star.annotation.Internal;
import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.cadmodeler.ui.ReferenceAxisByDefinitionPanel;
import star.common.CoordinateInput;
import star.common.CoordinateSystem;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

@StarBean(display="Axis by definition", hint="Axis created by specifying its origin and direction")
public class ReferenceAxisByDefinition extends ReferenceAxis {

  /**
   * These field names match the child object names read by getLocalOrigin and getLocalDirection.
   */
  public static final String ORIGIN_FLD = "LocalOrigin";
  public static final String DIRECTION_FLD = "LocalDirection";

  public ReferenceAxisByDefinition(ClientServerObjectKey key) {
	  super(key);
  }

  /**
   * Stored as a raw integer property with no range check here.
   */
  public void setCoordinateSystemSourceOption(int option) {
	  set("CoordinateSystemSourceOption", option);
  }

  public int getCoordinateSystemSourceOption() {
	  return getInt("CoordinateSystemSourceOption");
  }

  public ReferenceCoordinateSystem getReferenceCoordinateSystem() {
	  return (ReferenceCoordinateSystem)getClientServerObject("ReferenceCoordinateSystem");
  }

  public void setReferenceCoordinateSystem(ReferenceCoordinateSystem refCsys) {
	  set("ReferenceCoordinateSystem", refCsys);
  }

  public CoordinateSystem getImportedCoordinateSystem() {
	  return (CoordinateSystem)getClientServerObject("ImportedCoordinateSystem");
  }

  public void setImportedCoordinateSystem(CoordinateSystem csys) {
	  set("ImportedCoordinateSystem", csys);
  }

  public CadModelCoordinate getLocalOrigin() {
	  return (CadModelCoordinate)getClientServerObject("LocalOrigin");
  }

  public CadModelCoordinate getLocalDirection() {
	  return (CadModelCoordinate)getClientServerObject("LocalDirection");
  }

  public SourceEditorPanel getEditPanel() {
	  return new ReferenceAxisByDefinitionPanel(this);
  }

  @Internal
  @StarBeanProperty(display="Origin", hint="Origin")
  public CoordinateInput getLocalOriginInput() {
	  // Observers of the origin child are notified with the LocalOrigin name before its input is
	  // returned.
	  getLocalOrigin().getPropertyChangeObservable().notifyObservers("LocalOrigin");
	  return getLocalOrigin().getInput();
  }
    
  @Internal
  public void setLocalOriginInput(CoordinateInput origin) {
	  getLocalOrigin().setInput(origin);
	  // After the child's input changes, this axis is flagged as changed from the client.
	  setPropertyChangedFromClient();
  }
    
  @Internal
  @StarBeanProperty(display="Direction", hint="Direction")
  public CoordinateInput getLocalDirectionInput() {
	  getLocalDirection().getPropertyChangeObservable().notifyObservers("LocalDirection");
	  return getLocalDirection().getInput();
  }
    
  @Internal    
  public void setLocalDirectionInput(CoordinateInput xAxis) {
	  getLocalDirection().setInput(xAxis);
	  setPropertyChangedFromClient();
  }
    
  /**
   * For example, the origin child yields this axis's symbol followed by ".getLocalOrigin()".
   * Children other than the two coordinates fall through to the superclass, whose result replaces
   * the prefix.
   */
  @Override
  public String journalChild(ClientServerObject child) {
      String j =  (asJournalSymbol() + "." );
      if (child == this.getLocalOrigin()) {
          j +=  "getLocalOrigin()";
      } else if (child ==  this.getLocalDirection()) {
          j += "getLocalDirection()";
      } else { 
        j = super.journalChild(child);
      }
      return j;
    }
}
