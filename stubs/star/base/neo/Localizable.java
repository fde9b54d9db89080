// Stand-in for the host program's class: it is not part of this module.
package star.base.neo;

/** Something with a name to show. */
public interface Localizable {
    String getPresentationName();
}
