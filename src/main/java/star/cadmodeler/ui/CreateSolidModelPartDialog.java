package star.cadmodeler.ui;

import java.awt.Component;
import java.util.Collection;
import java.util.Vector;

import star.cadmodeler.Body;
import star.cadmodeler.BodyGroup;
import star.cadmodeler.CadModel;
import star.common.Simulation;
import star.coremodule.SimulationProcessObject;
import star.coremodule.actions.SimulationLockOperation;
import star.coremodule.ui.OkCancelDialog;
import star.locale.annotation.StarDialog;
import star.locale.annotation.StarOperation;
import star.meshing.TessellationParameters;

@StarDialog(title = "Part Creation Options")
public class CreateSolidModelPartDialog extends OkCancelDialog {
  private SimulationProcessObject _simDataObj = null;

  private CreateSolidModelPartPanel _content;

  private Collection<CadModel> _models;
  private Collection<Body> _bodies;
  private Collection<BodyGroup> _bodyGroups;

  /**
   * Creates a new dialog to allow the users to select a number of part creation parameters.
   *
   * @param simDataObj the simulation object passed into this dialog.
   * @param models a Collection<CadModel> object which selects the models to extract
   * parts from.
   * @param bodyGroups a Collection<BodyGroup> object which selects the body groups to be
   * included in part creation.
   * @param bodies a Collection<Body> object which selects the bodies to be included in
   * part creation.
   */
  public CreateSolidModelPartDialog(SimulationProcessObject simDataObj,
                                    Collection<CadModel> models,
                                    Collection<BodyGroup> bodyGroups,
                                    Collection<Body> bodies) {
    // Creates a new CreateSolidModelPartPanel widget.
    _content = new CreateSolidModelPartPanel(simDataObj, models,
                                             bodyGroups, bodies);

    // The collections are kept by reference and only read when OK is pressed, so changes the
    // caller makes before then are seen.
    _models = models;
    _bodies = bodies;
    _bodyGroups = bodyGroups;

    _simDataObj = simDataObj;
  } // CreateSolidModelPartDialog(simDataObj, models, bodyGroups, bodies)

  /**
   * Gets the content to be used in the CreateSolidModelPartDialog widget.
   *
   * @param simDataObj the simulation object passed into this dialog.
   * @return returns a Component object containing the CreateSolidModelPartPanel
   * widget.
   */
  @Override
  protected Component getContent(SimulationProcessObject simDataObj) {
    // The framework may hand over a different process object here. It replaces the one from the
    // constructor and is the one the OK action locks on.
    _simDataObj = simDataObj;

    return _content;
  } // getContent(simDataObj)

  /**
   * Carries out the apply operation for part creation.
   */
  protected void onOk() {
    // Part creation runs as a SimulationLockOperation on the last process object set, so it holds
    // the simulation lock while parts are created.
    new ApplyOperation(_simDataObj).execute();
  } // onOk

  /**
   * Defines all actions that should happen when the cancel button is pressed.
   * At the moment there are none.
   */
  protected void onCancel() {
  } // onCancel

  // Defines the apply operation for this class as a self contained operation
  @StarOperation(title = "Apply Operation")
  private class ApplyOperation extends SimulationLockOperation {
    /**
     * The process object is the one the lock is taken on.
     */
    public ApplyOperation(SimulationProcessObject spo) {
      super(spo);
    } // ApplyOperation(spo)

    protected void performAction() {
      // Sets the default values for the output:
      Simulation sim = null;
      TessellationParameters tessellationParams = null;

      // Reads the tessellation density chosen in the panel.
      int tessellationDensity = _content.getTessellationDensity();

      // A non-empty model selection takes precedence. Any selected bodies and groups are then
      // ignored.
      if (!_models.isEmpty()) {
        // Extracts the simulation from the first CadModel in the collection models:
        sim = _models.iterator().next().getSimulation();

        // Density option 6 uses custom tessellation parameters from the panel.
        if (tessellationDensity == 6) {
          // The parameters are filled from the panel before the first createParts call and shared
          // by all models.
          tessellationParams = new TessellationParameters(getSimulation());
          _content.getTessellationParams(tessellationParams);
        }

        // Loops over all CadModels in the collection models and creates the parts:
        for (CadModel m : _models) {
          Vector<Body> bodies = filterBodies(m.getBodyManager().getBodies());

          if (null == bodies) {
            // The params overloads are used only for density option 6. Every other density value
            // is passed through as an int.
            if (tessellationParams == null) {
              m.createParts(_content.getFeatureCurveMode(),
                            _content.getSharpEdgeAngle(), tessellationDensity,
                            _content.getFindCoincidentFaces(),
                            _content.getCoincidentFacesTolerance(),
                            _content.getCreateShellsFromSheets(),
                            _content.getPartTypeForCadBodies(), _content.getPartTypeForFacetedBodies());
            } else {
              m.createParts(_content.getFeatureCurveMode(),
                            _content.getSharpEdgeAngle(), tessellationParams,
                            _content.getFindCoincidentFaces(),
                            _content.getCoincidentFacesTolerance(),
                            _content.getCreateShellsFromSheets(),
                            _content.getPartTypeForCadBodies(), _content.getPartTypeForFacetedBodies());
            } // if (tessellationParams == null)
          } else {
            if (tessellationParams == null) {
              // Every body group of this model is passed, not the dialog's group selection.
              m.createParts(bodies,
                            m.getBodyGroupManager().getBodyGroups(),
                            _content.getCreatePartsForSolids(),
                            _content.getCreatePartsForSheets(),
                            _content.getPartTypeForCadBodies(),
                            _content.getCreatePartsForFacetedSolids(),
                            _content.getCreatePartsForFacetedSheets(),
                            _content.getPartTypeForFacetedBodies(),
                            _content.getFeatureCurveMode(),
                            _content.getSharpEdgeAngle(), tessellationDensity,
                            _content.getFindCoincidentFaces(),
                            _content.getCoincidentFacesTolerance(),
                            _content.getCreateShellsFromSheets());
            } else {
              m.createParts(bodies,
                            m.getBodyGroupManager().getBodyGroups(),
                            _content.getCreatePartsForSolids(),
                            _content.getCreatePartsForSheets(),
                            _content.getPartTypeForCadBodies(),
                            _content.getCreatePartsForFacetedSolids(),
                            _content.getCreatePartsForFacetedSheets(),
                            _content.getPartTypeForFacetedBodies(),
                            _content.getFeatureCurveMode(),
                            _content.getSharpEdgeAngle(), tessellationParams,
                            _content.getFindCoincidentFaces(),
                            _content.getCoincidentFacesTolerance(),
                            _content.getCreateShellsFromSheets());
            } // if (tessellationParams == null)
          } // if (null == bodies)
        } // for (CadModel m)
      } else if (!_bodies.isEmpty() || !_bodyGroups.isEmpty()) {
        // Collects the bodies, or the bodies of the groups if no bodies are given.
        Vector<Body> allBodies = new Vector<Body>(_bodies);

        // Group members are gathered only when no bodies were given. This list only serves to find
        // a model and is not passed on.
        if (_bodies.isEmpty()) {
          for (BodyGroup bodyGroup : _bodyGroups) {
            allBodies.addAll(bodyGroup.getAllChildBodies());
          }
        }

        // This obtains the Model from the first body in allBodies.
        CadModel model = allBodies.iterator().next().getModel();
        sim = model.getSimulation();

        if (tessellationDensity == 6) {
          tessellationParams = new TessellationParameters(sim);
          _content.getTessellationParams(tessellationParams);
        }

        // Only the explicit bodies are filtered. When just groups were given, this list is empty
        // and the groups travel whole in the next argument.
        Vector<Body> bodies = filterBodies(_bodies);

        if (tessellationParams == null) {
          model.createParts(bodies,
                            _bodyGroups,
                            _content.getCreatePartsForSolids(),
                            _content.getCreatePartsForSheets(),
                            _content.getPartTypeForCadBodies(),
                            _content.getCreatePartsForFacetedSolids(),
                            _content.getCreatePartsForFacetedSheets(),
                            _content.getPartTypeForFacetedBodies(),
                            _content.getFeatureCurveMode(),
                            _content.getSharpEdgeAngle(), tessellationDensity,
                            _content.getFindCoincidentFaces(),
                            _content.getCoincidentFacesTolerance(),
                            _content.getCreateShellsFromSheets());
        } else {
          model.createParts(bodies,
                            _bodyGroups,
                            _content.getCreatePartsForSolids(),
                            _content.getCreatePartsForSheets(),
                            _content.getPartTypeForCadBodies(),
                            _content.getCreatePartsForFacetedSolids(),
                            _content.getCreatePartsForFacetedSheets(),
                            _content.getPartTypeForFacetedBodies(),
                            _content.getFeatureCurveMode(),
                            _content.getSharpEdgeAngle(), tessellationParams,
                            _content.getFindCoincidentFaces(),
                            _content.getCoincidentFacesTolerance(),
                            _content.getCreateShellsFromSheets());
        } // if (tessellationParams == null)
      } // if !_models.isEmpty()

      // Checks if a simulation was found and loads the Meshing interface.
      if (sim != null) {
        // Meshing is loaded only if some branch found a simulation. With models, bodies and groups
        // all empty, nothing is created and this is skipped.
        sim.loadMeshing();
      } // if (sim != null)
    } // performAction()

    // Keeps only the bodies whose type is selected in the panel.
    private Vector<Body> filterBodies(Collection<Body> bodies) {
      // With all four options on, the bodies are copied without checking their type, so bodies of
      // a type other than 0, 1, 3 or 4 are kept. With any option off, the switch below drops those
      // bodies.
      if (_content.getCreatePartsForSolids() && _content.getCreatePartsForSheets() &&
          _content.getCreatePartsForFacetedSolids() && _content.getCreatePartsForFacetedSheets()) {
        // A new Vector is returned so callers never share the input collection.
        return new Vector<Body>(bodies);
      } else {
        Vector<Body> listBodies = new Vector<Body>(bodies);
        Vector<Body> filteredBodyList = new Vector<Body>();

        for (int i = 0; i < listBodies.size(); i++) {
          Body body = listBodies.get(i);
          // Type 2 has no case and is always dropped on this path.
          switch (body.getBodyType()) {
            case 0:
              if (_content.getCreatePartsForSolids()) {
                filteredBodyList.add(body);
              }
              break;
            case 1:
              if (_content.getCreatePartsForSheets()) {
                filteredBodyList.add(body);
              }
              break;
            case 3:
              if (_content.getCreatePartsForFacetedSolids()) {
                filteredBodyList.add(body);
              }
              break;
            case 4:
              if (_content.getCreatePartsForFacetedSheets()) {
                filteredBodyList.add(body);
              }
              break;
            default:
              break;
          }
        }
        return filteredBodyList;
      }
    }
  } // ApplyOperation
} // CreateSolidModelPartDialog
