/*
 * Tree node for a two-point reference axis, built entirely by the reference-axis node constructor.
 */
package star.cadmodeler.ui;

import java.beans.IntrospectionException;

import star.cadmodeler.ReferenceAxisByTwoPoints;

/**
 * The node for the ReferenceAxisByTwoPoints feature.
 */
public class ReferenceAxisByTwoPointsNode extends ReferenceAxisNode
{
	public ReferenceAxisByTwoPointsNode(ReferenceAxisByTwoPoints refAxis) throws IntrospectionException
	{
        super(refAxis);
	}
}
