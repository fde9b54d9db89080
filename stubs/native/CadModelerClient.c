/*
 * Stand-in for the host program's native client library (libCadModelerClient). The module's sketch,
 * free-form surface, paint-selection and re-import classes load it when they initialise and call
 * nothing in it, so the stand-in is empty. The build compiles it into target/native.
 */
