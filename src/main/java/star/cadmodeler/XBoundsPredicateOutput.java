package star.cadmodeler;

import star.locale.Localizer;
import star.locale.annotation.StarField;

public enum XBoundsPredicateOutput implements PredicateOutput
{
    @StarField("Body") 
    CadBody(3),    
    @StarField("Body Group")
    CadBodyGroup(2),
    @StarField("Face")
    CadFace(4),    
    @StarField("Edge")
    CadEdge(5),
    @StarField("Vertex")
    CadVertex(6);

    /**
     * An int value for the enum used in neo garage.
     */
    private final int value;

    /**
     * The presentation name of the enum.
     */
    private final String presentationName;

    /** @private */
    private XBoundsPredicateOutput(int val)
    {
        this.value = val;
        // The presentation name is looked up once per constant, using its name() and the
        // @StarField label.
        this.presentationName = Localizer.getField(name());
    }    
 
    /** @private Get the int value used in Neo garage. */
    public int getValue()
    {
        return this.value;
    }  
       
    /** @private Get the presentation name of this enum. */
    public String getPresentationName()
    {
        return presentationName;
    }
    
    public String getKey()
    {
        // Every constant returns the same key; predicates use it to read the output type from
        // properties or maps.
        return DATA_TYPE_KEY;
    }
    
    /** @private GUI data type key. */
    public static final String DATA_TYPE_KEY = "XBoundsOutputType";        
}
