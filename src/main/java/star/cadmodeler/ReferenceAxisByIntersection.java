/*
 * Wraps a server-side reference axis that lies where two planar inputs meet, and each input is
 * either a sketch plane or a face. Planes are read and written as plain properties. Faces are set
 * through journaled server commands, and getFaces reads both of them back in one request.
 * validateInput sends at most one entity per side and returns the server's boolean verdict. Export
 * writes one createAxisByIntersection call with four arguments, then hands off to the superclass.
 */
package star.cadmodeler;

import java.util.Vector;

import star.annotation.Internal;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoProperty;
import star.cadmodeler.ui.ReferenceAxisByIntersectionPanel;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.annotation.StarBean;

/**
 * Defines a ReferenceAxis as the infinite line formed by the intersection of two planar surfaces or planar references.
 * */
@StarBean(display = "Axis by Intersecting Planes", hint = "Axis created from intersection of two planar entities")
public class ReferenceAxisByIntersection extends ReferenceAxis
{
  public ReferenceAxisByIntersection(ClientServerObjectKey key)
  {
    super(key);
  }

  /**
   * @param plane1 Plane to consider for intersection
   * @param plane2 Plane to consider for intersection
   * @return True if valid, false otherwise
   */
  @Internal
  public boolean validateInput(SketchPlane plane1, SketchPlane plane2, Face face1, Face face2)
  {
    // For each side the plane wins over the face, so a face passed with a non-null plane is
    // ignored. If both are null, nothing goes in for that side and the server judges the input
    // without it.
    CadObjectNeoProperty args = new CadObjectNeoProperty(getModel());
    if(plane1 != null)
    {
      args.put("Plane1", plane1);
    }
    else if(face1 != null)
    {
      args.put("Face1", face1);
    }

    if(plane2 != null)
    {
      args.put("Plane2", plane2);
    }
    else if(face2 != null)
    {
      args.put("Face2", face2);
    }

    // Calls the inherited validateInput(NeoProperty); the verdict is read from its
    // "InputValidationResult" key.
    NeoProperty response = validateInput(args);

    return response.getBoolean("InputValidationResult");
  }

  public SketchPlane getPlane1()
  {
    return (SketchPlane) getClientServerObject("Plane1");
  }

  public SketchPlane getPlane2()
  {
    return (SketchPlane) getClientServerObject("Plane2");
  }

  public void setPlane1(SketchPlane plane)
  {
    set("Plane1", plane);
  }

  public void setPlane2(SketchPlane plane)
  {
    set("Plane2", plane);
  }

  /**
   * @param face First face defining the axis
   */
  public void setFace1(Face face)
  {
    NeoJournableArgument[] argsArray = {face};
    // The call is journaled before the server command runs, so replaying the journal calls
    // setFace1 again with the same face.
    methodToJournal("setFace1", argsArray);

    CadObjectNeoProperty args = new CadObjectNeoProperty(getModel());
    args.put("ReferenceAxisByIntersection", this);
    args.put("Face1", face);
    execute("SetFace1ForReferenceAxisByIntersection", args);
  }

  /**
   * @param face Second face defining the axis
   */
  public void setFace2(Face face)
  {
    NeoJournableArgument[] argsArray = {face};
    // Same pattern as setFace1: journal first, then the server command for the second face.
    methodToJournal("setFace2", argsArray);

    CadObjectNeoProperty args = new CadObjectNeoProperty(getModel());
    args.put("ReferenceAxisByIntersection", this);
    args.put("Face2", face);
    execute("SetFace2ForReferenceAxisByIntersection", args);
  }

  /**
   * @return Vector of references used to define the axis
   */
  public Vector<Face> getFaces()
  {
    NeoProperty args = new NeoProperty();
    args.put("ReferenceAxisByIntersection", this);
    NeoProperty response = execute("GetFacesOfReferenceAxisByIntersection", args);

    // The vector always gets exactly two entries, with Face1 at index 0 and Face2 at index 1,
    // whatever the repository resolves for each key.
    Vector<Face> faces = new Vector<>();
    Face face;

    face = (Face) getModel().getCadObjectRepository().getCadObject(response, "Face1");
    faces.add(face);

    face = (Face) getModel().getCadObjectRepository().getCadObject(response, "Face2");
    faces.add(face);

    return faces;
  }

  @Override
  public SourceEditorPanel getEditPanel()
  {
    return new ReferenceAxisByIntersectionPanel(this);
  }

  @Override
  public void exportFeatureConcreteData(CadExportJournal journal, String featureManagerJournalName)
  {
    // Each unset input is written as the literal "null", so the four arguments of
    // createAxisByIntersection keep fixed positions.
    String plane1Journal = "null";
    if(getPlane1() != null)
    {
      plane1Journal = CadExportJournalUtilities.asJournal(journal, getPlane1());
    }

    String plane2Journal = "null";
    if(getPlane2() != null)
    {
      plane2Journal = CadExportJournalUtilities.asJournal(journal, getPlane2());
    }

    String face1Journal = "null";
    String face2Journal = "null";
    // getFaces always returns two entries, so both guards pass and only the null checks decide
    // whether a face is journaled.
    Vector<Face> faces = getFaces();

    if(!faces.isEmpty())
    {
      if(faces.elementAt(0) != null)
      {
        face1Journal = CadExportJournalUtilities.asJournal(journal, faces.elementAt(0));
      }

      if(faces.size() == 2)
      {
        if(faces.elementAt(1) != null)
        {
          face2Journal = CadExportJournalUtilities.asJournal(journal, faces.elementAt(1));
        }
      }
    }

    // The order plane1, plane2, face1, face2 must match the parameter order of
    // createAxisByIntersection.
    String[] args = {plane1Journal, plane2Journal, face1Journal, face2Journal};
    journal.methodToJournal(
        featureManagerJournalName,
        "createAxisByIntersection",
        args,
        this,
        ReferenceAxisByIntersection.class
    );

    super.exportFeatureConcreteData(journal, featureManagerJournalName);
  }
}
