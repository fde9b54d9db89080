package star.cadmodeler;

import java.util.Vector;

import star.base.neo.DoubleVector;
import star.base.neo.NeoCommandHelper;
import star.base.neo.NeoProperty;

/**
 * A class to provide static setter methods to set contact related display-
 * specific parameters like primary contact colour, secondary contact colour etc. and perform 
 * other contact display-specific operations like hightlighting the selected contact etc. These 
 * settings are connection specific.
 */
public class ContactDisplayHandler {
  /**
   * Selects the objects in the graphics window responsible for generating the specified contacts.
   *
   * @param model The CadModel to which the face contact object list relates to.
   * @param bodies All the bodies which are contacting with each other.
   * @param faces Vector of faces that are contacting with each other where each face in the list has a contacting partner at the same index in the partner list.
   * @param showDepth Whether to show depth of the objects or not.
   * @param updateDrawable Whether graphics drawable should update or not.
   */
  public static void selectContactObjects(CadModel model, Vector<Body> bodies, Vector<Face> faces, boolean showDepth, boolean updateDrawable) {
    // Bodies go in as client-server objects and faces as topological entities. Faces are paired
    // with their partners by index, so the vector order matters.
    NeoProperty args = new NeoProperty();

    args.put("CadModel", model);
    NeoCommandHelper.addClientServerObjectsTo(args, "Bodies", bodies);
    CadObjectCommandHelper.addTopologicalEntitiesTo(args, "Faces", faces);
    // The server flag is the inverse of the argument: showDepth true sends DisableDepth false.
    args.put("DisableDepth", !showDepth);
    args.put("UpdateDrawable", updateDrawable);

    // Sent with execute, unlike clearContactSelection, which uses executeAndWait.
    model.execute("SelectContactObjects", args);
  }

  /**
   * Hightlights the selected objects in the graphics window responsible for generating the specified contacts.
   *
   * @param model The CadModel to which the face contact object list relates to.
   * @param bodies All the bodies which are contacting with each other.
   * @param faces Vector of faces that are contacting with each other where each face in the list has a contacting partner at the same index in the partner list.
   * @param showDepth Whether to show depth of the objects or not.
   * @param updateDrawable Whether graphics drawable should update or not.
   */
  public static void highlightContactObjects(CadModel model, Vector<Body> bodies, Vector<Face> faces, boolean showDepth, boolean updateDrawable) {
    NeoProperty args = new NeoProperty();

    args.put("CadModel", model);
    NeoCommandHelper.addClientServerObjectsTo(args, "Bodies", bodies);
    CadObjectCommandHelper.addTopologicalEntitiesTo(args, "Faces", faces);
    args.put("DisableDepth", !showDepth);
    args.put("UpdateDrawable", updateDrawable);

    // Same arguments as selectContactObjects; only the command name differs.
    model.execute("HighlightContactObjects", args);
  }

  /**
   * Clears the selection of all the objects in the 3D graphics window.
   *
   * @param model The CadModel to which the face contact object list relates to.
   */
  public static void clearContactSelection(CadModel model) {
    // A null or disconnected model is ignored here. The other methods in this class call the model
    // without this check, so a null model throws NullPointerException there.
    if (model != null && model.isConnected()) {
      NeoProperty args = new NeoProperty();
      args.put("CadModel", model);
      // Waits for the command to finish before returning.
      model.executeAndWait("ClearContactSelection", args);
    }
  }

  /**
   * Sets the display color of the highlighted (primary) face of the selected contact interface
   *
   * @param model - CadModel
   * @param colorVect - Doublevector of colors like RGBA
   * @param updateresults - whether to update the graphics results with given colour or not
   */
  public static void setPrimaryColor(CadModel model, DoubleVector colorVect, boolean updateresults) {
    // colorVect is forwarded as given; its length and component order are not checked here.
    NeoProperty args = new NeoProperty();

    args.put("CadModel", model);
    args.put("SelectionColor", colorVect);
    args.put("UpdateResults", updateresults);
    // The four colour setters share the SelectionColor and UpdateResults keys and differ only in
    // the command sent.
    model.execute("SetContactPrimarySelectionColor", args);
  }

  /**
   * Sets the display color of the highlighted (primary) face of the all the selected contact interface. The primary face represented in the left-most column of the table in Contact Selection Panel
   *
   * @param model - CadModel
   * @param colorVect - Doublevector of colors like RGBA
   * @param updateresults - whether to update the graphics results with given colour or not
   */
  public static void setPrimaryPairColor(CadModel model, DoubleVector colorVect, boolean updateresults) {
    NeoProperty args = new NeoProperty();

    args.put("CadModel", model);
    args.put("SelectionColor", colorVect);
    args.put("UpdateResults", updateresults);
    model.execute("SetContactPrimaryPairSelectionColor", args);
  }

  /**
   * Sets the display color of the secondary face of the selected contact interface
   *
   * @param model - CadModel
   * @param colorVect - Doublevector of colors like RGBA
   * @param updateresults - whether to update the graphics results with given colour or not
   */
  public static void setSecondaryColor(CadModel model, DoubleVector colorVect, boolean updateresults) {
    NeoProperty args = new NeoProperty();

    args.put("CadModel", model);
    args.put("SelectionColor", colorVect);
    args.put("UpdateResults", updateresults);
    model.execute("SetContactSecondarySelectionColor", args);
  }

  /**
   * Sets the display color of the secondary face of all the selected contact interface. The secondary face represented by right-most column of the table in Contact Selection Panel
   *
   * @param model - CadModel
   * @param colorVect - Doublevector of colors like RGBA
   * @param updateresults - whether to update the graphics results with given colour or not.
   */
  public static void setSecondaryPairColor(CadModel model, DoubleVector colorVect, boolean updateresults) {
    NeoProperty args = new NeoProperty();

    args.put("CadModel", model);
    args.put("SelectionColor", colorVect);
    args.put("UpdateResults", updateresults);
    model.execute("SetContactSecondaryPairSelectionColor", args);
  }
}
