package star.cadmodeler;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.DoubleVector;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoProperty;
import star.common.CoordinateSystem;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/**
 * Defines a ReferenceCoordinateSystem object, which is a sub-class of the ReferenceGeometry object.
 * */

@StarBean(display = "Coordinate System", hint = "Coordinate System")
public class ReferenceCoordinateSystem extends ReferenceGeometry
{
  public ReferenceCoordinateSystem(ClientServerObjectKey key)
  {
    super(key);
  }

  /**
   * @return Origin point of the coordinate system.
   */
  @StarBeanProperty(display = "Origin", hint = "Origin")
  public DoubleVector getOrigin()
  {
    return getDoubleVector("Origin");
  }

  /**
   * @return The normalized direction.
   */
  @StarBeanProperty(display = "X-axis Direction", hint = "Normalized X-axis direction")
  public DoubleVector getDirectionX()
  {
    return getDoubleVector("DirectionX");
  }

  /**
   * @return The normalized direction.
   */
  @StarBeanProperty(display = "Y-axis Direction", hint = "Normalized Y-axis direction")
  public DoubleVector getDirectionY()
  {
    return getDoubleVector("DirectionY");
  }

  /**
   * @return Star-CCM+ coordinate system object.
   * */
  @StarBeanProperty(display = "Exported Coordinate System", hint = "Exported Coordinate System")
  public CoordinateSystem getCoordinateSystem()
  {
    // Reads the stored property only. Unlike the export methods, it sends no server request.
    return (CoordinateSystem) getClientServerObject("CoordinateSystem");
  }

  /**
   * Generate a Star-CCM+ coordinate system object.
   * @return Star-CCM+ coordinate system object.
   * */
  @Deprecated
  public CoordinateSystem exportCoordinateSystem()
  {
    // Passes false and is journaled as "exportCoordinateSystem". createExportedCoordinateSystem
    // passes true instead.
    return exportCoordinateSystemInternal(false);
  }


  /**
   * Generate a Star-CCM+ coordinate system object.
   * @return Star-CCM+ coordinate system object.
   * */
  public CoordinateSystem createExportedCoordinateSystem()
  {
    return exportCoordinateSystemInternal(true);
  }

  /**
   * The flag is sent to the server as "CreateExportedCsys" and also picks the journaled method
   * name, so replay calls the same public entry point that was used.
   */
  private CoordinateSystem exportCoordinateSystemInternal(boolean createExportedCsys)
  {
    NeoProperty args = new NeoProperty();
    args.put("ReferenceCoordinateSystem", this);
    args.put("CreateExportedCsys", createExportedCsys);
    NeoProperty response = execute("ExportReferenceCoordinateSystem", args);

    // The new coordinate system is resolved from the object key in the response, using this
    // object's registry.
    ClientServerObjectKey newCoordinateSystemEntityKey = response.getObjectKey("CoordinateSystem", getObjectRegistry());
    CoordinateSystem newCoordinateSystem = (CoordinateSystem) newCoordinateSystemEntityKey.getObject();

    // Journaled after the server call because the entry records the returned coordinate system. No
    // arguments are recorded.
    NeoJournableArgument[] argsArray = new NeoJournableArgument[0];
    methodToJournal(
        createExportedCsys ? "createExportedCoordinateSystem" : "exportCoordinateSystem",
        argsArray,
        newCoordinateSystem,
        CoordinateSystem.class
    );

    return newCoordinateSystem;
  }

}
