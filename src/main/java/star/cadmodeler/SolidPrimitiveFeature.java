/*
 * Gives primitive features a coordinate system and looks up the body and faces they produce by
 * asking the server. Each lookup names a topology role, such as PrimitiveTopFace, in a
 * TopologyNameBasedJournalInfo bound to this feature. It then sends the role as a GetBody or
 * GetFace command and resolves the object in the answer.
 */
package star.cadmodeler;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoProperty;
import star.common.CoordinateSystem;

/**
 * Generic feature for solid primitives.
 */
public class SolidPrimitiveFeature extends Feature {
    public SolidPrimitiveFeature(ClientServerObjectKey key) {
        super(key);
    }

    public CoordinateSystem getCoordinateSystem() {
        return (CoordinateSystem)this.getClientServerObject("CoordinateSystem");
    }

    public void setCoordinateSystem(CoordinateSystem csys) {
        this.set("CoordinateSystem", csys);
    }

    public Body getBody() {
        // The body is resolved through the object registry, while the face lookups below go
        // through the model's CAD object repository.
        CadModelJournalInfo info = new TopologyNameBasedJournalInfo("PrimitiveBody", this);
        NeoProperty args = info.toNeoProperty();
        NeoProperty response = execute("GetBody", args);
        return (Body)response.getObject("Body", getObjectRegistry());
    }

    public Face getTopFace() {
        CadModelJournalInfo info = new TopologyNameBasedJournalInfo("PrimitiveTopFace", this);
        NeoProperty args = info.toNeoProperty();
        NeoProperty response = execute("GetFace", args);
        return (Face)getModel().getCadObjectRepository().getCadObject(response, "Face");
    }

    public Face getBottomFace() {
        CadModelJournalInfo info = new TopologyNameBasedJournalInfo("PrimitiveBottomFace", this);
        NeoProperty args = info.toNeoProperty();
        NeoProperty response = execute("GetFace", args);
        return (Face)getModel().getCadObjectRepository().getCadObject(response, "Face");
    }

    public Face getSideFace(String id) {
        TopologyNameBasedJournalInfo journalInfo = new TopologyNameBasedJournalInfo("PrimitiveSideFace", this);
        // The id chooses which side face is meant. It is sent as the tertiary argument together
        // with the PrimitiveSideFace role.
        journalInfo.setTertiaryArguments(id);
        NeoProperty args = journalInfo.toNeoProperty();
        NeoProperty response = execute("GetFace", args);
        return (Face)getModel().getCadObjectRepository().getCadObject(response, "Face");
    }
}
