// Stand-in for the host program's class: it is not part of this module.
package star.base.neo;

/** A client object with a presentation name. */
public class NamedObject extends ClientServerObject {
    static final String PRESENTATION_NAME = "PresentationName";

    public NamedObject(ClientServerObjectKey key) {
        super(key);
    }

    public void setPresentationName(String name) {
        set(PRESENTATION_NAME, name);
    }
}
