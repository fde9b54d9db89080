/*
 * Represents a body vertex whose parent is a VertexManager; it renames itself on the server while
 * journaling the call, and builds a journal expression that finds it again through its body by
 * presentation name.
 */
package star.cadmodeler;

import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoProperty;
import star.base.neo.NeoStringArg;
import star.locale.annotation.StarBean;

@StarBean(display="Vertex", hint="Vertex")
public class Vertex extends LowerTopologicalEntity
{
  public Vertex(CadObjectKey key)
  {
    super(key);
  }

  public void setNameAttribute(String name)
  {
    NeoJournableArgument[] argsArray = new NeoJournableArgument[] {
        new NeoStringArg(name)
    };
    // The call is journaled before the server command runs, so a replayed journal issues the same
    // rename.
    methodToJournal("setNameAttribute", argsArray);

    NeoProperty args = new NeoProperty();
    args.put("Name", name);
    execute("SetVertexNameAttribute", args);
  }

  public VertexManager getManager()
  {
    return (VertexManager)this.getParent();
  }

  @Override
  public Body getBody()
  {
    return ((VertexManager)this.getParent()).getBody();
  }

  @Override
  public String journalByPresentationName()
  {
    String bodyStr = getBody().asJournalSymbol();
    String f = bodyStr + ".getVertex(" + getAsStringArg_2() + ")";

    return this.getTypeCast(f);
  }

  private String getAsStringArg_2()
  {
    return '\"' + this.getPresentationName() + '\"';
  }
}
