/*
 * Builds an open-file chooser with one filter per import type, each label showing its wildcard
 * patterns, plus a combined filter for all given extensions that is selected by default.
 */
package star.cadmodeler.ui;

import star.base.neo.NeoExtensionFilenameFilter;
import star.base.neo.NeoFileChooser;
import star.coremodule.SimulationProcessObject;
import star.coremodule.ui.StarFileOpenChooser;
import star.locale.Localizer;
import star.locale.annotation.StarField;

public class CadFileChooserUtility
{
  private static @StarField("All Importable files") final String ALL_IMPORTABLE_FILES = Localizer.getField("ALL_IMPORTABLE_FILES");
  
  static NeoFileChooser createFileChooser(SimulationProcessObject spo,  
    String[] extensions, 
    String[] descriptions, boolean enableMultiSelection)
  {

    // With fewer than 8 extensions the combined label also lists every pattern; with 8 or more it
    // is just the localized label.
    int n = extensions.length;
    String[] ext = extensions;
    String[] des = descriptions;
    String all = ALL_IMPORTABLE_FILES;
    boolean showExtensionsInAllFiles = false;

    if (n < 8)
    {
      showExtensionsInAllFiles = true;
      all += " (";
    }

    n = 0;
    String[] ei = ext;
    String[] di = descriptions;
    // ext and des are the caller's own arrays, so the descriptions array is rewritten in place,
    // and descriptions must be at least as long as extensions. Example: extensions {"stp, step",
    // "igs"} with descriptions {"STEP", "IGES"} become "STEP (*.stp, *.step)" and "IGES (*.igs)",
    // and the combined label gets " (*.stp, *.step, *.igs)" appended.
    for (int j = 0; j < ei.length; ++j, ++n)
    {
      ext[n] = ei[j];
      String starred = "*." + ei[j].replaceAll(",\\s*", ", *.");
      des[n] = di[j] + " (" + starred + ")";

      if (showExtensionsInAllFiles)
      {
        if (n > 0)
        {
          all += ", ";
        }
        all += starred;
      }
    }

    if (showExtensionsInAllFiles)
    {
      all += ")";
    }

    NeoFileChooser fc =
      new StarFileOpenChooser(ext, descriptions, null, spo.getSimulation(), false);

    NeoExtensionFilenameFilter ff = new NeoExtensionFilenameFilter(ext, all);

    // The combined filter is both added to the list and made the active one, so the dialog opens
    // showing all importable files.
    fc.addChoosableFileFilter(ff);
    fc.setMultiSelectionEnabled(enableMultiSelection);

    fc.setFileFilter(ff);
    
    
    return fc;

  }
}
