package star.cadmodeler;
import java.util.Vector;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoBoolArg;
import star.base.neo.NeoCommandHelper;
import star.base.neo.NeoDoubleArg;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoJournalObjectVectorArg;
import star.base.neo.NeoProperty;
import star.base.neo.NeoStringArg;
import star.common.Selectable;
import star.common.Units;
import star.locale.annotation.StarBean;

/**
 * Sketch feature whose builders share one pattern: send a single server command with this sketch
 * under the key "Sketch", turn the returned key into the client object, then journal the call with
 * its arguments in parameter order.
 */
@StarBean(display="Sketch", hint = "A 3D-CAD Sketch")
public class Sketch extends CurveFeature implements Selectable
	{
	
	/**
	 * Creates a pierce constraint
	 */
	public PierceConstraint createPierceConstraint(SketchPrimitive sp1, SketchPrimitive sp2)
		{
		NeoProperty args = new NeoProperty();
		args.put("SketchPrimitive1", sp1);
		args.put("SketchPrimitive2", sp2);
		args.put("Sketch", this);

		// The command name and the response key both follow the constraint type's name. Changing
		// either one alone leaves getObjectKey without a match.
		NeoProperty response = execute("CreatePierceConstraint", args);
		ClientServerObjectKey newConstraintKey = response
				.getObjectKey("PierceConstraint", getObjectRegistry());
		PierceConstraint newConstraint = (PierceConstraint) newConstraintKey.getObject();
		NeoJournableArgument [] argsArray = {sp1, sp2};
		// Journaling comes after the new object is resolved, so the recorded call can carry it as
		// its result.
		methodToJournal("createPierceConstraint", argsArray, newConstraint, PierceConstraint.class);

		return newConstraint;
		}
	
	/**
	 * Creates a tangent constraint
	 */
	public TangentConstraint createTangentConstraint(SketchPrimitive sp1, SketchPrimitive sp2)
		{
		NeoProperty args = new NeoProperty();
		args.put("SketchPrimitive1", sp1);
		args.put("SketchPrimitive2", sp2);
		args.put("Sketch", this);

		NeoProperty response = execute("CreateTangentConstraint", args);
		ClientServerObjectKey newConstraintKey = response
				.getObjectKey("TangentConstraint", getObjectRegistry());
		TangentConstraint newConstraint = (TangentConstraint) newConstraintKey.getObject();
		NeoJournableArgument [] argsArray = {sp1, sp2};
		methodToJournal("createTangentConstraint", argsArray, newConstraint, TangentConstraint.class);

		return newConstraint;
		}

	/**
	 * Creates an equal radius constraint between two sketch primitives.
	 */
	public EqualRadiusConstraint createEqualRadiusConstraint(SketchPrimitive sp1, SketchPrimitive sp2)
	{
		// Nothing is journaled here. The vector overload records the call, and with exactly two
		// entries it uses this same two-argument form.
		Vector<SketchPrimitive> prims = new Vector<SketchPrimitive>();
		prims.add(sp1);
		prims.add(sp2);
		Vector<Constraint> constraints = createEqualRadiusConstraint(prims);
		// firstElement throws NoSuchElementException if the server returned no constraint. The
		// cast assumes the first key resolves to this type.
		return (EqualRadiusConstraint) constraints.firstElement();
	}

	/**
	 * Creates equal radius constraints for all given primitives in one server command and returns
	 * them in server order.
	 */
	public Vector<Constraint> createEqualRadiusConstraint(Vector<SketchPrimitive> arcs)
	{
		NeoProperty args = new NeoProperty();
		NeoCommandHelper.addClientServerObjectsTo(args, "SketchPrimitives", arcs);
		args.put("Sketch", this);

		NeoProperty response = execute("CreateEqualRadiusConstraint", args);
		Vector<Constraint> constraints = new Vector<Constraint>();
		Constraint constraint;

		Vector<ClientServerObjectKey> objkeyvec = response
				.getObjectKeyVector("EqualRadiusConstraints", getObjectRegistry());

		// Each key is cast to the concrete constraint type. A key that resolves to another type
		// throws ClassCastException partway through the loop.
		for (int i = 0; i < objkeyvec.size(); i++)
		{
			ClientServerObjectKey bkey = objkeyvec.elementAt(i);
			constraint = (EqualRadiusConstraint) bkey.getObject();
			constraints.add(constraint);
		}

		// The journal form depends on size. More than two entries are recorded as one vector call
		// with no single result. Exactly two are recorded as the two-argument call returning the
		// first constraint. Zero or one are not journaled at all, although the server command has
		// already run.
		if (arcs.size() > 2)
		{
			NeoJournableArgument[] argsArray = {new NeoJournalObjectVectorArg(arcs)};
			methodToJournal("createEqualRadiusConstraint", argsArray, null, EqualRadiusConstraint.class);
		}
		else if (2 == arcs.size())
		{
			NeoJournableArgument[] argsArray = {arcs.elementAt(0), arcs.elementAt(1)};
			// If the server returned no constraints, firstElement throws NoSuchElementException
			// here, after the command has already executed.
			methodToJournal("createEqualRadiusConstraint", argsArray, constraints.firstElement(), EqualRadiusConstraint.class);
		}

		return constraints;

	}
	
	/**
	 * Creates an equal length constraint among two lines.
	 */
	public EqualLengthConstraint createEqualLengthConstraint(LineSketchPrimitive lineSketchEntity1,
			LineSketchPrimitive lineSketchEntity2)
	{
		Vector<LineSketchPrimitive> prims = new Vector<LineSketchPrimitive>();
		prims.add(lineSketchEntity1);
		prims.add(lineSketchEntity2);
		Vector<Constraint> constraints = createEqualLengthConstraint(prims);
		// Same rules as the other pair wrappers: the vector overload journals, and an empty server
		// result makes firstElement throw.
		return (EqualLengthConstraint) constraints.firstElement();
	}

	/**
	 * Creates equal length constraints for all given lines in one server command and returns them
	 * in server order.
	 */
	public Vector<Constraint> createEqualLengthConstraint(Vector<LineSketchPrimitive> lines)
	{
		NeoProperty args = new NeoProperty();
		NeoCommandHelper.addClientServerObjectsTo(args, "LineSketchPrimitives", lines);
		args.put("Sketch", this);

		NeoProperty response = execute("CreateEqualLengthConstraint", args);
		Vector<Constraint> constraints = new Vector<Constraint>();
		Constraint constraint;

		Vector<ClientServerObjectKey> objkeyvec = response
				.getObjectKeyVector("EqualLengthConstraints", getObjectRegistry());

		for (int i = 0; i < objkeyvec.size(); i++)
		{
			ClientServerObjectKey bkey = objkeyvec.elementAt(i);
			constraint = (EqualLengthConstraint) bkey.getObject();
			constraints.add(constraint);
		}

		if (lines.size() > 2)
		{
			NeoJournableArgument[] argsArray = {new NeoJournalObjectVectorArg(lines)};
			methodToJournal("createEqualLengthConstraint", argsArray, null, EqualLengthConstraint.class);
		}
		else if (2 == lines.size())
		{
			NeoJournableArgument[] argsArray = {lines.elementAt(0), lines.elementAt(1)};
			methodToJournal("createEqualLengthConstraint", argsArray, constraints.firstElement(), EqualLengthConstraint.class);
		}
		return constraints;
	}
	
	public CollinearConstraint createCollinearConstraint(LineSketchPrimitive lineSketchEntity1,
	    LineSketchPrimitive lineSketchEntity2)
	{
		Vector<LineSketchPrimitive> prims = new Vector<LineSketchPrimitive>();
		prims.add(lineSketchEntity1);
		prims.add(lineSketchEntity2);
		Vector<Constraint> constraints = createCollinearConstraint(prims);
		// Same rules as the other pair wrappers: the vector overload journals, and an empty server
		// result makes firstElement throw.
		return (CollinearConstraint) constraints.firstElement();
	}

	/**
	 * Creates collinear constraints for all given lines in one server command and returns them in
	 * server order.
	 */
	public Vector<Constraint> createCollinearConstraint(Vector<LineSketchPrimitive> lines)
    {
		NeoProperty args = new NeoProperty();
		NeoCommandHelper.addClientServerObjectsTo(args, "LineSketchPrimitives", lines);
		args.put("Sketch", this);

		NeoProperty response = execute("CreateCollinearConstraint", args);
		Vector<Constraint> constraints = new Vector<Constraint>();
		Constraint constraint;

		Vector<ClientServerObjectKey> objkeyvec = response.getObjectKeyVector("CollinearConstraints", getObjectRegistry());

		for (int i = 0; i < objkeyvec.size(); i++)
		{
			ClientServerObjectKey bkey = objkeyvec.elementAt(i);
			constraint = (CollinearConstraint) bkey.getObject();
			constraints.add(constraint);
		}

		if (lines.size() > 2)
		{
			NeoJournableArgument[] argsArray = {new NeoJournalObjectVectorArg(lines)};
			methodToJournal("createCollinearConstraint", argsArray, null, CollinearConstraint.class);
		}
		else if (2 == lines.size())
		{
			NeoJournableArgument[] argsArray = {lines.elementAt(0), lines.elementAt(1)};
			methodToJournal("createCollinearConstraint", argsArray, constraints.firstElement(), CollinearConstraint.class);
		}
		return constraints;
	
    }
	
	/**
	 * Creates a concentric constraint between two sketch primitives
	 */
	public ConcentricConstraint createConcentricConstraint(SketchPrimitive sp1, SketchPrimitive sp2)
	{
		Vector<SketchPrimitive> prims = new Vector<SketchPrimitive>();
		prims.add(sp1);
		prims.add(sp2);
		Vector<Constraint> constraints = createConcentricConstraint(prims);
		// Same rules as the other pair wrappers: the vector overload journals, and an empty server
		// result makes firstElement throw.
		return (ConcentricConstraint) constraints.firstElement();
	}

	/**
	 * Creates concentric constraints for all given primitives in one server command and returns
	 * them in server order.
	 */
	public Vector<Constraint> createConcentricConstraint(Vector<SketchPrimitive> arcs)
	{
		NeoProperty args = new NeoProperty();
		NeoCommandHelper.addClientServerObjectsTo(args, "SketchPrimitives", arcs);
		args.put("Sketch", this);

		NeoProperty response = execute("CreateConcentricConstraint", args);
		Vector<Constraint> constraints = new Vector<Constraint>();
		Constraint constraint;

		Vector<ClientServerObjectKey> objkeyvec = response
				.getObjectKeyVector("ConcentricConstraints", getObjectRegistry());

		for (int i = 0; i < objkeyvec.size(); i++)
		{
			ClientServerObjectKey bkey = objkeyvec.elementAt(i);
			constraint = (ConcentricConstraint) bkey.getObject();
			constraints.add(constraint);
		}

		if (arcs.size() > 2)
		{
			NeoJournableArgument[] argsArray = {new NeoJournalObjectVectorArg(arcs)};
			methodToJournal("createConcentricConstraint", argsArray, null, ConcentricConstraint.class);
		}
		else if (2 == arcs.size())
		{
			NeoJournableArgument[] argsArray = {arcs.elementAt(0), arcs.elementAt(1)};
			methodToJournal("createConcentricConstraint", argsArray, constraints.firstElement(), ConcentricConstraint.class);
		}

		return constraints;
	}

	/**
	 * Creates a mid point constraint
	 */
	public MidPointConstraint createMidPointConstraint(PointSketchPrimitive pointSP, LineSketchPrimitive lineSP)
	{
		NeoProperty args = new NeoProperty();
		args.put("PointSketchPrimitive", pointSP);
		args.put("LineSketchPrimitive", lineSP);
		args.put("Sketch", this);

		NeoProperty response = execute("CreateMidPointConstraint", args);
		ClientServerObjectKey newConstraintKey = response
				.getObjectKey("MidPointConstraint", getObjectRegistry());
		MidPointConstraint newConstraint = (MidPointConstraint) newConstraintKey.getObject();
		// Point comes first and line second, both in the server arguments and in the journal.
		NeoJournableArgument[] argsArray = {pointSP, lineSP};
		methodToJournal("createMidPointConstraint", argsArray, newConstraint, MidPointConstraint.class);

		return newConstraint;
	}


	/**
	 * Creates a fixation constraint
	 */
	public FixationConstraint createFixationConstraint(SketchPrimitive sp)
	{
		Vector<SketchPrimitive> prims = new Vector<SketchPrimitive>();
		prims.add(sp);
		Vector<Constraint> constraints = createFixationConstraint(prims);
		// With one primitive, the vector overload journals only if a constraint came back. An
		// empty result then throws here from firstElement.
		return (FixationConstraint) constraints.firstElement();
	}

	  /**
	   * Creates fixation constraints for all given primitives in one server command and returns
	   * them in server order.
	   */
	  public Vector<Constraint> createFixationConstraint(Vector<SketchPrimitive> primitives)
	  {
	    NeoProperty args = new NeoProperty();
	    NeoCommandHelper.addClientServerObjectsTo(args, "SketchPrimitives", primitives);
	    args.put("Sketch", this);

	    NeoProperty response = execute("CreateFixationConstraint", args);
	    Vector<Constraint> constraints = new Vector<Constraint>();
	    Constraint constraint;

	    Vector<ClientServerObjectKey> objkeyvec = response.getObjectKeyVector("FixationConstraints", getObjectRegistry());

	    for (int i = 0; i < objkeyvec.size(); i++)
	    {
	      ClientServerObjectKey bkey = objkeyvec.elementAt(i);
	      constraint = (FixationConstraint)bkey.getObject();
	      constraints.add(constraint);
	    }
	    // Unlike the other vector builders, fixation takes single primitives, so the vector form
	    // starts at two entries and the one-entry call is journaled in its single-argument form.
	    if (primitives.size() > 1)
	    {
	      NeoJournableArgument[] argsArray = { new NeoJournalObjectVectorArg(primitives) };
	      methodToJournal("createFixationConstraint", argsArray, null, FixationConstraint.class);
	    }
	    else if ((1 == primitives.size()) && (!constraints.isEmpty()))
	    {
	      NeoJournableArgument[] argsArray = { primitives.elementAt(0) };
	      methodToJournal("createFixationConstraint", argsArray, constraints.firstElement(), FixationConstraint.class);
	    }
	    return constraints;
	  }
	  
	/**
	 * Creates a distance dimension given an expression
	 */
	public DistanceDimension createDistanceDimension(SketchPrimitive sketchEntity1,
			SketchPrimitive sketchEntity2, String expression)
	{
		NeoProperty args = new NeoProperty();
		args.put("SketchPrimitive1", sketchEntity1);
		args.put("SketchPrimitive2", sketchEntity2);
		args.put("Sketch", this);
		args.put("Expression", expression);
		NeoProperty response = execute("CreateDistanceDimension", args);
		ClientServerObjectKey newConstraintKey = response.getObjectKey("DistanceDimension",
				getObjectRegistry());
		DistanceDimension newConstraint = (DistanceDimension) newConstraintKey.getObject();
		// The expression is journaled as a NeoStringArg, so the recorded call keeps the String
		// signature of this overload rather than the numeric one.
		NeoJournableArgument[] argsArray = {sketchEntity1, sketchEntity2, new NeoStringArg(expression)};
		methodToJournal("createDistanceDimension", argsArray, newConstraint, DistanceDimension.class);

		return newConstraint;
	}
	
	/**
	 * Creates a distance dimension with the given value and units
	 */
	public DistanceDimension createDistanceDimension(SketchPrimitive sketchEntity1,
			SketchPrimitive sketchEntity2, double distance, Units units)
	{
		NeoProperty args = new NeoProperty();
		args.put("SketchPrimitive1", sketchEntity1);
		args.put("SketchPrimitive2", sketchEntity2);
		args.put("Sketch", this);
		// Sends "Value" and "Units" in place of "Expression". The same command name serves both
		// forms.
		args.put("Value", distance);
		args.put("Units", units);
		NeoProperty response = execute("CreateDistanceDimension", args);
		ClientServerObjectKey newConstraintKey = response.getObjectKey("DistanceDimension", getObjectRegistry());
		DistanceDimension newConstraint = (DistanceDimension) newConstraintKey.getObject();
		// The value is wrapped in NeoDoubleArg while units is passed as it is. The order matches
		// this overload's parameters.
		NeoJournableArgument[] argsArray = {sketchEntity1, sketchEntity2, new NeoDoubleArg(distance), units};
		methodToJournal("createDistanceDimension", argsArray, newConstraint, DistanceDimension.class);

		return newConstraint;
	}
	
	/**
	 * Creates a horizontal distance dimension given an expression
	 */
	public HorizontalDistanceDimension createHorizontalDistanceDimension(SketchPrimitive sketchEntity1,
			SketchPrimitive sketchEntity2, String expression)
	{
		NeoProperty args = new NeoProperty();
		args.put("SketchPrimitive1", sketchEntity1);
		args.put("SketchPrimitive2", sketchEntity2);
		args.put("Sketch", this);
		args.put("Expression", expression);
		NeoProperty response = execute("CreateHorizontalDistanceDimension", args);
		ClientServerObjectKey newConstraintKey = response.getObjectKey(
				"HorizontalDistanceDimension", getObjectRegistry());
		HorizontalDistanceDimension newConstraint = (HorizontalDistanceDimension) newConstraintKey.getObject();
		NeoJournableArgument[] argsArray = {sketchEntity1, sketchEntity2, new NeoStringArg(expression)};
		methodToJournal("createHorizontalDistanceDimension", argsArray, newConstraint, HorizontalDistanceDimension.class);

		return newConstraint;
	}
	
	/**
	 * Creates a horizontal distance dimension with the given value and units
	 */
	public HorizontalDistanceDimension createHorizontalDistanceDimension(SketchPrimitive sketchEntity1,
			SketchPrimitive sketchEntity2, double distance, Units units)
	{
		NeoProperty args = new NeoProperty();
		args.put("SketchPrimitive1", sketchEntity1);
		args.put("SketchPrimitive2", sketchEntity2);
		args.put("Sketch", this);
		// Sends "Value" and "Units" in place of "Expression". The same command name serves both
		// forms.
		args.put("Value", distance);
		args.put("Units", units);
		NeoProperty response = execute("CreateHorizontalDistanceDimension", args);
		ClientServerObjectKey newConstraintKey = response.getObjectKey(
				"HorizontalDistanceDimension", getObjectRegistry());
		HorizontalDistanceDimension newConstraint = (HorizontalDistanceDimension) newConstraintKey.getObject();
		NeoJournableArgument[] argsArray = {sketchEntity1, sketchEntity2, new NeoDoubleArg(distance), units};
		methodToJournal("createHorizontalDistanceDimension", argsArray, newConstraint, HorizontalDistanceDimension.class);

		return newConstraint;
	}

	/**
	 * Creates a horizontal distance dimension given an expression
	 */
	public HorizontalDistanceDimension createHorizontalDistanceDimension(SketchPrimitive sketchEntity1,
			SketchPrimitive sketchEntity2, String expression, boolean alignedToAxis)
	{
		NeoProperty args = new NeoProperty();
		args.put("SketchPrimitive1", sketchEntity1);
		args.put("SketchPrimitive2", sketchEntity2);
		args.put("Sketch", this);
		args.put("Expression", expression);
		// Only the overloads that take alignedToAxis send this key. The other overloads omit it,
		// and the server applies whatever it does without it.
		args.put("AlignedToAxis", alignedToAxis);
		NeoProperty response = execute("CreateHorizontalDistanceDimension", args);
		ClientServerObjectKey newConstraintKey = response.getObjectKey(
				"HorizontalDistanceDimension", getObjectRegistry());
		HorizontalDistanceDimension newConstraint = (HorizontalDistanceDimension) newConstraintKey.getObject();
		NeoJournableArgument[] argsArray = {sketchEntity1, sketchEntity2, new NeoStringArg(expression),
				new NeoBoolArg(alignedToAxis)};
		methodToJournal("createHorizontalDistanceDimension", argsArray, newConstraint, HorizontalDistanceDimension.class);

		return newConstraint;
	}

	/**
	 * Creates a horizontal distance dimension with the given value and units
	 */
	public HorizontalDistanceDimension createHorizontalDistanceDimension(SketchPrimitive sketchEntity1,
			SketchPrimitive sketchEntity2, double distance, Units units, boolean alignedToAxis)
	{
		NeoProperty args = new NeoProperty();
		args.put("SketchPrimitive1", sketchEntity1);
		args.put("SketchPrimitive2", sketchEntity2);
		args.put("Sketch", this);
		args.put("Value", distance);
		args.put("Units", units);
		args.put("AlignedToAxis", alignedToAxis);
		NeoProperty response = execute("CreateHorizontalDistanceDimension", args);
		ClientServerObjectKey newConstraintKey = response.getObjectKey(
				"HorizontalDistanceDimension", getObjectRegistry());
		HorizontalDistanceDimension newConstraint = (HorizontalDistanceDimension) newConstraintKey.getObject();
		// The boolean goes last, matching the parameter order of this overload.
		NeoJournableArgument[] argsArray = {sketchEntity1, sketchEntity2, new NeoDoubleArg(distance), units,
				new NeoBoolArg(alignedToAxis)};
		methodToJournal("createHorizontalDistanceDimension", argsArray, newConstraint, HorizontalDistanceDimension.class);

		return newConstraint;
	}

	/**
	 * Creates a vertical distance dimension given an expression
	 */
	public VerticalDistanceDimension createVerticalDistanceDimension(SketchPrimitive sketchEntity1,
			SketchPrimitive sketchEntity2, String expression)
	{
		NeoProperty args = new NeoProperty();
		args.put("SketchPrimitive1", sketchEntity1);
		args.put("SketchPrimitive2", sketchEntity2);
		args.put("Sketch", this);
		args.put("Expression", expression);
		NeoProperty response = execute("CreateVerticalDistanceDimension", args);
		ClientServerObjectKey newConstraintKey = response.getObjectKey(
				"VerticalDistanceDimension", getObjectRegistry());
		VerticalDistanceDimension newConstraint = (VerticalDistanceDimension) newConstraintKey.getObject();
		NeoJournableArgument[] argsArray = {sketchEntity1, sketchEntity2, new NeoStringArg(expression)};
		methodToJournal("createVerticalDistanceDimension", argsArray, newConstraint, VerticalDistanceDimension.class);

		return newConstraint;
	}

	/**
	 * Creates a vertical distance dimension with the given value and units
	 */
	public VerticalDistanceDimension createVerticalDistanceDimension(SketchPrimitive sketchEntity1,
			SketchPrimitive sketchEntity2, double distance, Units units)
	{
		NeoProperty args = new NeoProperty();
		args.put("SketchPrimitive1", sketchEntity1);
		args.put("SketchPrimitive2", sketchEntity2);
		args.put("Sketch", this);
		// Sends "Value" and "Units" in place of "Expression". The same command name serves both
		// forms.
		args.put("Value", distance);
		args.put("Units", units);
		NeoProperty response = execute("CreateVerticalDistanceDimension", args);
		ClientServerObjectKey newConstraintKey = response.getObjectKey(
				"VerticalDistanceDimension", getObjectRegistry());
		VerticalDistanceDimension newConstraint = (VerticalDistanceDimension) newConstraintKey.getObject();
		NeoJournableArgument[] argsArray = {sketchEntity1, sketchEntity2, new NeoDoubleArg(distance), units};
		methodToJournal("createVerticalDistanceDimension", argsArray, newConstraint, VerticalDistanceDimension.class);

		return newConstraint;
	}

	/**
	 * Creates a vertical distance dimension given an expression
	 */
	public VerticalDistanceDimension createVerticalDistanceDimension(SketchPrimitive sketchEntity1,
			SketchPrimitive sketchEntity2, String expression, boolean alignedToAxis)
	{
		NeoProperty args = new NeoProperty();
		args.put("SketchPrimitive1", sketchEntity1);
		args.put("SketchPrimitive2", sketchEntity2);
		args.put("Sketch", this);
		args.put("Expression", expression);
		// Only the overloads that take alignedToAxis send this key. The other overloads omit it,
		// and the server applies whatever it does without it.
		args.put("AlignedToAxis", alignedToAxis);
		NeoProperty response = execute("CreateVerticalDistanceDimension", args);
		ClientServerObjectKey newConstraintKey = response.getObjectKey(
				"VerticalDistanceDimension", getObjectRegistry());
		VerticalDistanceDimension newConstraint = (VerticalDistanceDimension) newConstraintKey.getObject();
		NeoJournableArgument[] argsArray = {sketchEntity1, sketchEntity2, new NeoStringArg(expression),
				new NeoBoolArg(alignedToAxis)};
		methodToJournal("createVerticalDistanceDimension", argsArray, newConstraint, VerticalDistanceDimension.class);

		return newConstraint;
	}

	/**
	 * Creates a vertical distance dimension with the given value and units
	 */
	public VerticalDistanceDimension createVerticalDistanceDimension(SketchPrimitive sketchEntity1,
			SketchPrimitive sketchEntity2, double distance, Units units, boolean alignedToAxis)
	{
		NeoProperty args = new NeoProperty();
		args.put("SketchPrimitive1", sketchEntity1);
		args.put("SketchPrimitive2", sketchEntity2);
		args.put("Sketch", this);
		args.put("Value", distance);
		args.put("Units", units);
		args.put("AlignedToAxis", alignedToAxis);
		NeoProperty response = execute("CreateVerticalDistanceDimension", args);
		ClientServerObjectKey newConstraintKey = response.getObjectKey(
				"VerticalDistanceDimension", getObjectRegistry());
		VerticalDistanceDimension newConstraint = (VerticalDistanceDimension) newConstraintKey.getObject();
		// The boolean goes last, matching the parameter order of this overload.
		NeoJournableArgument[] argsArray = {sketchEntity1, sketchEntity2, new NeoDoubleArg(distance), units,
				new NeoBoolArg(alignedToAxis)};
		methodToJournal("createVerticalDistanceDimension", argsArray, newConstraint, VerticalDistanceDimension.class);

		return newConstraint;
	}

	/**
	 * Gets the separating distance between two sketch primitives
	 */
	public double getSeparatingDistance(SketchPrimitive sketchEntity1, SketchPrimitive sketchEntity2)
	{

		NeoProperty args = new NeoProperty();
		args.put("SketchPrimitive1", sketchEntity1);
		args.put("SketchPrimitive2", sketchEntity2);
		args.put("Sketch", this);
		// The distance is computed on the server and read back under the lowercase key "distance".
		// This query is not journaled.
		NeoProperty response = execute("GetSeparatingDistance", args);
		return response.getDouble("distance");
	}

	/**
	 * Gets the horizontal distance between two point sketch primitives; 0 for any other primitives
	 */
	public double getHorizontalDistance(SketchPrimitive sketchEntity1, SketchPrimitive sketchEntity2)
	{
		// This is computed locally, with no server command and no journal entry. It returns 0 when
		// either primitive is not a point, which cannot be told apart from two points that share
		// the same first coordinate.
		if (sketchEntity1 instanceof PointSketchPrimitive && sketchEntity2 instanceof PointSketchPrimitive)
		{
			double[] pt1 = ((PointSketchPrimitive) sketchEntity1).getPoint().toDoubleArray();
			double[] pt2 = ((PointSketchPrimitive) sketchEntity2).getPoint().toDoubleArray();
			// Absolute difference of the first coordinates, so argument order does not matter. For
			// example, points at x = 1.0 and x = 4.0 give 3.0 either way round.
			return Math.abs(pt2[0] - pt1[0]);
		}
		return 0;
	}

}
