/*
 * Holds one record: the owning server object, a display name, a key/value pair and a leaf flag.
 * Every field is set once by the constructor and exposed only through getters, so each instance
 * keeps the values it was built with.
 */
package star.cadmodeler.ui;

import star.base.neo.ClientServerObject;

/**
 * This class stores the metadata for an individual entity.
 */
class MetadataEntity {
    private ClientServerObject _cso;
    private String _name;
    private String _key;
    private String _value;
    private boolean _isLeaf;

    public MetadataEntity(ClientServerObject cso, String name, String key, String value, boolean isLeaf) {
        this._cso = cso;
        this._name = name;
        this._key = key;
        this._value = value;
        this._isLeaf = isLeaf;
    }

    public ClientServerObject getCso() {
        return _cso;
    }

    public String getName() {
        return _name;
    }

    public String getKey() {
        return _key;
    }

    public String getValue() {
        return _value;
    }

    public boolean isLeaf() {
        return _isLeaf;
    }    
}
