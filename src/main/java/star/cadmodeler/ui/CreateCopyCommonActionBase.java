/*
 * Duplicate action for selected bodies, body groups and CAD filters. getFilterResultType first
 * reduces the filters to one kind: none, bodies, body groups or invalid. isValid then allows
 * either a bodies-only selection or a groups-only selection, each with matching filters, and
 * performAction picks CopyBodyGroupsPanel or CopyBodiesPanel from the same classification.
 * CreateCopyCommonAction, CreateCopyCommonNodeAction and CreateCopyBodyGroupsSceneAction supply
 * only the toolbar class and the scene-selection flag.
 */
package star.cadmodeler.ui;

import java.util.Collection;
import java.util.Vector;

import star.cadmodeler.Body;
import star.cadmodeler.BodyGroup;
import star.cadmodeler.CadFilter;
import star.locale.annotation.StarAction;
import star.vis.Scene;

@StarAction(display="Duplicate")  
public abstract class CreateCopyCommonActionBase extends CadModelAction
implements FeatureToolbarAction
{   
    /**
     * Summary of the selected filters' result types: a filter set either agrees on one kind or is
     * INVALID.
     */
    private enum FilterResultType
    {
        NONE, // no filter
        INVALID, // unusable filter (unsupported or mixed result types)
        BODY, // body filter
        BODY_GROUP // body group filter
    };

    @Override
    public void performAction()
    {
        final Vector<Body> bodies=new Vector<Body>(getEntities(Body.class));
        final Vector<BodyGroup> bodyGroups=new Vector<BodyGroup>(getEntities(BodyGroup.class));
        final Vector<CadFilter> cadFilters=new Vector<CadFilter>(getEntities(CadFilter.class));

        final Scene scene=getCurrentScene();

        // This gate is looser than isValid: any non-empty selection opens the panel, even a mix
        // that isValid would reject.
        if((isAlwaysValid() || ! bodies.isEmpty() || ! bodyGroups.isEmpty() || ! cadFilters.isEmpty()) && scene!=null)
        { 
        createAndShowPanel(() ->
               {
                   final FilterResultType resultType=getFilterResultType(cadFilters);

                   // The group panel opens when no bodies are selected and the filters are absent
                   // or all yield body groups. Bodies, body filters or an INVALID filter set all
                   // lead to the bodies panel, which also receives the groups and filters.
                   if(bodies.isEmpty() && (cadFilters.isEmpty() ||
                                           resultType==FilterResultType.BODY_GROUP))
                   {
                       return new CopyBodyGroupsPanel(bodyGroups,cadFilters,scene);
                   }
                   else
                   {
                       return new CopyBodiesPanel(bodies,bodyGroups,cadFilters,scene);
                   }
               },scene);
        }
    }

    @Override
    public void setEnabled(boolean v)
    {
        super.setEnabled(v && isValid());    
    }

    @Override
    public boolean isValid()
    {
       if(isAlwaysValid())
       {
           return true;
       }
        boolean retVal=false;
        Scene scene=getCurrentScene();
        if(null != scene && !scene.isEditingPart())
        {
            final Collection<CadFilter> filters= getEntities(CadFilter.class);
            final FilterResultType resultType=getFilterResultType(filters);

            final Collection<Body> bodies=getEntities(Body.class);
            final Collection<BodyGroup> bodyGroups=getEntities(BodyGroup.class);

            // Two cases are valid. The first is bodies or body filters with no groups and no group
            // or invalid filters, handled by the else branch. The second is groups or group
            // filters with no bodies and no body or invalid filters, checked by the inner test.
            // For example, one body plus two type-3 filters reaches the else branch and is valid,
            // while one body plus one group enters here and fails the inner test because bodies is
            // not empty.
            if((bodies.isEmpty() && resultType!=FilterResultType.BODY) ||
               !bodyGroups.isEmpty() || 
               resultType==FilterResultType.INVALID ||
               resultType==FilterResultType.BODY_GROUP)
            {
                if(((!bodyGroups.isEmpty()) || resultType==FilterResultType.BODY_GROUP) &&
                bodies.isEmpty() && resultType!=FilterResultType.INVALID &&
                resultType!=FilterResultType.BODY)
                {
                    retVal=true;
                }
            }
            else
            {
                retVal=true;
            }

        }
        return retVal;    
    }

    protected String iconResource()
    {
        return "star/cadmodeler/icons/copyBodyFeatureIcon.png";
    }

    /**
     * The first filter fixes the kind, and every later filter must match it; an unknown type or a
     * mismatch gives INVALID and ends the scan. Trace for types [3,3,4]: the first gives BODY, the
     * second stays BODY, and the 4 differs, so the result is INVALID. An empty collection stays
     * NONE.
     */
    private FilterResultType getFilterResultType(Collection<CadFilter> filters)
    {
        FilterResultType resultType=FilterResultType.NONE;
        if(!filters.isEmpty())
        {
            for(final CadFilter filter:filters)
            {
                final int type=filter.getResultType();

                // result type 3 is body, 4 is body group
                if(resultType==FilterResultType.NONE)
                {
                    if(type==3)
                    {
                        resultType=FilterResultType.BODY;
                    }
                    else if(type==4)
                    {
                        resultType=FilterResultType.BODY_GROUP;
                    }
                    else
                    {
                        resultType=FilterResultType.INVALID;
                        break;
                    }
                }
                else if(resultType==FilterResultType.BODY &&
                type!=3)
                {
                    resultType=FilterResultType.INVALID;
                    break;
                }
                else if(resultType==FilterResultType.BODY_GROUP &&
                type!=4)
                {
                    resultType=FilterResultType.INVALID;
                    break;
                }
            }
        }
        return resultType;
    }
}
