// Stand-in for the host program's class: it is not part of this module.
package star.base.neo;

/** Something that names a client object by its key (a client object, or an item standing for one). */
public interface CsoKeyProvider extends Localizable {
    ClientServerObjectKey getKey();
}
