/*
 * Abstract base for design parameters kept by a DesignParameterManager. The public type and
 * dimension getters pass straight through to abstract Impl methods that subclasses supply, and the
 * type and dimension strings are shown as read-only bean properties. Destroying a parameter asks
 * its parent manager to remove it. Disconnecting notifies the finished observable before the base
 * class disconnects.
 */
package star.cadmodeler;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoSubject;
import star.common.Dimensions;
import star.common.FieldFunctionTypeOption;
import star.common.ParameterBase;
import star.common.Units;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

@StarBean(display="Design Parameter", hint="A design parameter")
public abstract class DesignParameter extends ParameterBase 
{
  /**
   * Observers get this parameter as the notification argument each time disconnect runs.
   */
  protected NeoSubject _finishedObservable = new NeoSubject();

  public DesignParameter(ClientServerObjectKey key) 
  {
    super(key);
  }

  public abstract FieldFunctionTypeOption.Type getTypeAsEnumImpl();

  protected abstract String getTypeAsStringImpl();

  public abstract Dimensions getDimensionsImpl();

  protected abstract String getDimensionsAsStringImpl();

  public abstract void exportValuesOfDesignParameter(CadExportJournal journal, String udpName);

  public abstract String exportCreationAsUDP(CadExportJournal journal, String designParameterManagerJournalName);

  public FieldFunctionTypeOption.Type getTypeAsEnum()
  {
    return getTypeAsEnumImpl();
  }

  @StarBeanProperty(display="Type", index=10, hint="Design parameter type", readOnly=true)
  public String getTypeAsString()
  {
    return getTypeAsStringImpl();
  }

  public Dimensions getDimensions()
  {
    return getDimensionsImpl();
  }

  @StarBeanProperty(display="Dimensions", index=40, hint="Physical dimensions", readOnly=true)
  public String getDimensionsAsString()
  {
    return getDimensionsAsStringImpl();
  }

  public DesignParameterManager getManager()
  {
    // The parent must be a DesignParameterManager, or the cast throws ClassCastException; destroy
    // depends on this.
    return (DesignParameterManager) getParent();
  }

  @Deprecated
  public abstract double getValue();

  @Deprecated
  public abstract Units getUnits();

  public void destroy()
  {
    getManager().remove(this);
  }

  /**
   * @return Observable notified when this object is disconnected.
   */
  public NeoSubject getFinishedObservable()
  {
    return _finishedObservable;
  }

  @Override
  public void disconnect()
  {
    // Notify subscribers
    _finishedObservable.notifyObservers(this);

    // Subscribers are notified before the base disconnect logic runs, not after it.
    super.disconnect();
  }
  
  public boolean getAllowShowDependencies()
  {
    return false;
  }
}
