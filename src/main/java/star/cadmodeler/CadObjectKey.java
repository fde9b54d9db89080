/*
 * Pairs a CAD key string with the repository that owns it; disconnect drops the repository link
 * while the key string stays.
 */
package star.cadmodeler;

public class CadObjectKey {

    String _key;
    CadObjectRepository _repository;

    public CadObjectKey(String key, CadObjectRepository cadObjectRepository) {
        _key = key;
        _repository = cadObjectRepository;
    }

    String getKey() {
        return _key;
    }

    CadObjectRepository getCadObjectRepository() {
        return _repository;
    }

    @Override
    public String toString() {
        return _key;
    }

    public void disconnect() {
        _repository = null;
    }

}
