package star.cadmodeler;

import java.util.Vector;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoProperty;

public class GlobalBodyGroup extends BodyGroup {

	public GlobalBodyGroup(ClientServerObjectKey key) {
		super(key);
	}

	/**
	 * Overrides {@link BodyGroup#getChildBodyGroups()} to return
	 * an empty list of child body groups.
	 */
	@Override
	public Vector<BodyGroup> getChildBodyGroups()
	{
		// The list is always empty. It is built as a property and read back through this object's
		// registry rather than returned directly.
		NeoProperty result = new NeoProperty();
		Vector<BodyGroup> childBgs = new Vector<BodyGroup>();
		result.put("ChildBodyGroups", childBgs);
		return result.getObjectVector("ChildBodyGroups", getObjectRegistry());
	}
}
