package star.cadmodeler;

import star.annotation.Internal;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoBoolArg;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoProperty;

//------------------------------------------------------------------------------

public class ReferenceGeometry extends Feature
{

  /**
   *  Construction
   *
   * @param key of the object
   *
   */
  public ReferenceGeometry(ClientServerObjectKey key)
  {
    super(key);
  }

  /**
   * Validates the specification  passed to the function.
   * 
   * @param inputArguments the input arguments object stored as a neoproperty
   * member
   *
   * @return the neo property containing the result of validation
   */
  @Internal
  public NeoProperty validateInput(NeoProperty inputArguments)
  {
    // The plain and threaded forms differ only in the flag passed here. Both wait for the server
    // reply.
    return validateInputImpl(inputArguments, false);
  }

  /**
   * Validates the specification  passed to the function.
   * 
   * @param inputArguments the input arguments object stored as a neoproperty
   * member
   *
   * @return the neo property containing the result of validation
   */
  @Internal
  public NeoProperty validateInputThreaded(NeoProperty inputArguments)
  {
    return validateInputImpl(inputArguments, true);
  }

  /**
   * validateInput Implementation
   *
   * @param inputArguments the input argument
   * @param isThreaded whether to use the threaded validation
   *
   * @return a neo property
   */
  private NeoProperty validateInputImpl(NeoProperty inputArguments, boolean isThreaded)
  {
    NeoProperty args = new NeoProperty();

    args.put("ReferenceGeometry", this);
    args.put("Input", inputArguments);

    // In threaded mode, validation is skipped while a preview update is still waiting. A success
    // result is built locally without any server call.
    if(isThreaded)
    {
        FeaturePreview preview = this.getPreview();
        if(preview != null && preview.hasWaitingPreview())
        {
            NeoProperty response = new NeoProperty();
            response.put("InputValidationResult", true);

            return response;
        }
        else
            return this.executeAndWait("ValidateReferenceGeometryInputThreaded", args);
    }
    else
      return this.executeAndWait("ValidateReferenceGeometryInput", args);
  }

  /**
   * Determines if the object is canonical.
   *
   * @return boolean true iff this object is canonical.
   */
  public boolean isCanonical()
  {
    return getBoolean("IsCanonical");
  }

  /**
   * Sets the visibility state of this cad object
   *
   * @param visibility to be set
   */
  public void setVisibility(boolean  visibility)
  {
    // The visibility is stored as an int, 1 or 0, under "VisibilityState", and is then journaled
    // with the boolean.
    setSilently("VisibilityState", (visibility)?1:0);
    NeoJournableArgument[] argsArray = {new NeoBoolArg(visibility)};
    methodToJournal("setVisibility", argsArray);
  }

    /**
   * Get Whether this object is visible
   *
   * @return boolean switch
   */
  public boolean getIsVisible()
  {
    return getBoolean("IsVisible");
  }

    /**
   * Get Explode Model View support
   *
   * @return boolean default false
   */
  @Override
  public boolean supportsExplodeModelView()
  {
    // Reference geometry never takes part in exploded model views.
    return false;
  }

}
//------------------------------------------------------------------------------
