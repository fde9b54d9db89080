/*
 * Client-side handle for a geometry-repair widget that limits repair to the chosen CAD bodies,
 * recording each choice in the journal and sending the bodies to the server.
 */
package star.cadmodeler;

import java.util.List;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoCommandHelper;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoJournalObjectVectorArg;
import star.base.neo.NeoProperty;
import star.meshing.geometryrepair.GeometryRepairWidgetBase;

public class CadModelGeometryRepairWidget extends GeometryRepairWidgetBase
{
  public CadModelGeometryRepairWidget(ClientServerObjectKey key) {
    super(key);
  }

  public void setActiveCadBodies(List<Body> cadParts) {
    // The call is journaled before the command runs, with the whole body list passed as one vector
    // argument.
    NeoJournableArgument [] argsArray = {new NeoJournalObjectVectorArg(cadParts)};
    methodToJournal("setActiveCadBodies", argsArray);

    NeoProperty args = new NeoProperty();
    NeoCommandHelper.addClientServerObjectsTo(args, "CadModelBodies", cadParts);
    execute("CadModelRepairWidgetSetActiveCadParts", args);
  }
}
