// Stand-in for the host program's class: it is not part of this module.
package star.common;

/** A component whose settings are kept under a prefix. */
public interface SettingSerializationPrefix {
  String getSettingSerializationPrefix();
}
