/*
 * Builds a dialog for editing search tolerances: four comparison tolerances (length, area, volume,
 * angle), each with a relative/absolute choice, and three computation tolerances (linear, angular,
 * proximal face angle). The constructor first creates every component and then fills them from a
 * NeoProperty through setTolerances, and getTolerances reads them back into the same nested shape
 * under the keys "ComparisonTolerances" and "ComputationTolerances". Each comparison row keeps its
 * value field inside a one-row CustomGroupLayout, and a combo-box listener swaps the relative or
 * absolute field into that slot. OK hands the rebuilt property to the parent query panel, and
 * Restore Defaults refills every field from Utilities.getDefaultTolerances().
 */
package star.cadmodeler.ui;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.openide.util.HelpCtx;

import star.base.neo.DoubleVector;
import star.base.neo.NeoDoubleField;
import star.base.neo.NeoGui;
import star.base.neo.NeoProperty;
import star.base.neo.ScalarRange;
import star.cadmodeler.Utilities;
import star.coremodule.SimulationProcessObject;
import star.coremodule.actions.HelpAction;
import star.coremodule.ui.OkCancelDialog;
import star.locale.Localizer;
import star.locale.annotation.StarDialog;
import star.locale.annotation.StarField;

/**
 * Dialog panel to set search tolerances.
 */

@StarDialog(title="Search Tolerances")
public class BrowserToleranceDialog extends OkCancelDialog
{
   @StarField("Comparison")
   public static final String COMPARISON_TOLERANCES_TITLE =
     Localizer.getField("COMPARISON_TOLERANCES_TITLE");

   @StarField("Length:")
   public static final String LENGTH_LABEL =
     Localizer.getField("LENGTH_LABEL");

   @StarField("Area:")
   public static final String AREA_LABEL =
     Localizer.getField("AREA_LABEL");

   @StarField("Volume:")
   public static final String VOLUME_LABEL =
     Localizer.getField("VOLUME_LABEL");

   @StarField("Angle:")
   public static final String ANGLE_LABEL =
     Localizer.getField("ANGLE_LABEL");


   /**
    * The combo listener and getTolerances compare the selected item with this constant by
    * reference, so the combo model must hold this same String instance rather than an equal copy.
    */
   @StarField("Relative (%)")
   private static final String RELATIVE = Localizer.getField("RELATIVE");

   @StarField("Absolute (m)")
   private static final String ABSOLUTE_LENGTH =
     Localizer.getField("ABSOLUTE_LENGTH");

   @StarField("Absolute (m^2)")
   private static final String ABSOLUTE_AREA =
     Localizer.getField("ABSOLUTE_AREA");

   @StarField("Absolute (m^3)")
   private static final String ABSOLUTE_VOLUME =
     Localizer.getField("ABSOLUTE_VOLUME");

   @StarField("Absolute (deg)")
   private static final String ABSOLUTE_ANGLE =
     Localizer.getField("ABSOLUTE_ANGLE");


   @StarField("Computation")
   public static final String COMPUTATION_TOLERANCES_TITLE =
     Localizer.getField("COMPUTATION_TOLERANCES_TITLE");

   @StarField("Linear (m):")
   public static final String LINEAR_LABEL =
     Localizer.getField("LINEAR_LABEL");

   @StarField("Angular (deg):")
   public static final String ANGULAR_LABEL =
     Localizer.getField("ANGULAR_LABEL");

   @StarField("Proximal Face Angle (deg):")
   public static final String PROXIMAL_FACE_ANGLE_LABEL =
     Localizer.getField("PROXIMAL_FACE_ANGLE_LABEL");

   @StarField("Restore Defaults")
   public static final String RESTORE_DEFAULTS_LABEL =
     Localizer.getField("RESTORE_DEFAULTS_LABEL");

   @StarField("Restore the default values of all dialog inputs")
   public static final String RESTORE_DEFAULTS_TOOLTIP =
     Localizer.getField("RESTORE_DEFAULTS_TOOLTIP");

   /**
    * Class manages a vertical group of box layouts used to align two columns
    * of components. Call the methods add(Component,Component) and
    * set(int,Component,Component) to set components; makePanel() builds the
    * panel from them.
    */
   private class CustomGroupLayout extends JPanel
   {
 
      /**
       * Left and right column components, one entry per row at the same index; makePanel only
       * builds when both lists are non-empty and equal in size.
       */
      private List<Component> _first = new ArrayList<Component>();
      private List<Component> _second = new ArrayList<Component>();

      private JPanel _panel = new JPanel();


      public CustomGroupLayout()
      {
         // A vertical box layout, so the single panel built by makePanel fills this component from
         // the top.
         setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
      }


      /**
       * Rebuilds the visible content from the two lists; when either list is empty or their sizes
       * differ, the existing children stay as they are, but revalidate still runs.
       */
      public void makePanel()
      {
         if (_first.isEmpty() || _second.isEmpty()) {
            // Do nothing as one of the panels has not been assigned its
            // components.
         }
         else if (_second.size() != _first.size()) {
            // Do nothing as the number of components in each panel do not
            // match.
         }
         else {
            // Remove all.
            removeAll();

            JPanel panel =
              NeoGui.createGroupLayoutPanel(_first, _second);
            add(panel);
         }

         revalidate();
      }


      /**
       * Adds another row of components.
       * @param c1
       * @param c2
       */
      public void add(Component c1, Component c2)
      {
         // Only records the pair; nothing is shown until makePanel is called.
         _first.add(c1);
         _second.add(c2);
      }

      /**
       * Sets a row of components. 
       * @param i
       * @param c1
       * @param c2
       */
      public void set(int i, Component c1, Component c2)
      {
         // If i is not in the range
         if ((i < 0) || (i > _first.size())) {
            // Indices from 0 up to and including the current size are accepted, with the size
            // itself meaning append; anything else is ignored without an error.
            return;
         }
         // If the components are added to the back of the list.
         else if (i == _first.size()) {
            _first.add(c1);
            _second.add(c2);
         }
         // Else set the new components.
         else {
            // Replaces in place by inserting and then removing the shifted old entry, e.g. with
            // [a, b] set(0, x, ...) gives [x, a, b] and then [x, b].
            _first.add(i, c1);
            _first.remove(i + 1);

            _second.add(i, c2);
            _second.remove(i + 1);
         }

         // Rebuilds after each set, so a swapped field shows up at once.
         makePanel();
      }

   }

   /**
    * Parent query panel that receives the tolerances.
    */
   private BrowserQueryPanel _parentPanel = null;

   /**
    * Comparison arrays are indexed 0 to 3 as length, area, volume, angle; computation arrays 0 to
    * 2 as linear, angular, proximal face angle; getTolerances and setTolerances rely on this
    * order.
    */
   private JPanel _contentPanel = null;
   private JButton _restoreDefaultsButton = null;

   private JLabel[] _comparisonFieldLabels = { null, null, null, null };
   private JComboBox[] _comparisonFieldComboBoxes = { null, null, null, null };
   private NeoDoubleField[] _relativeComparisonFields = { null, null, null, null };
   private NeoDoubleField[] _absoluteComparisonFields = { null, null, null, null };

   private JLabel[] _computationFieldLabels = { null, null, null };
   private NeoDoubleField[] _computationFields = { null, null, null };

   private CustomGroupLayout[] _groupLayouts = { null, null, null, null };

   /**
    * Lower bound 0 and no upper limit; used for every comparison field and for the linear
    * computation field.
    */
   private static final ScalarRange TOLERANCE_RANGE = new ScalarRange(
     0, Double.POSITIVE_INFINITY, false, true);

   /**
    * Angular computation tolerance is bounded between 0 and 180 degrees, and the proximal face
    * angle below between 0 and 90.
    */
   private static final ScalarRange ANGULAR_TOLERANCE_RANGE = new ScalarRange(
      0, 180, false, false);

   private static final ScalarRange PROXIMAL_FACE_ANGLE_RANGE = new ScalarRange(
      0, 90, false, false);


   /**
    * Components must exist before setTolerances writes into them; tol must hold both nested
    * properties and the Length, Area, Volume and Linear entries, which setTolerances reads without
    * a fallback.
    */
   public BrowserToleranceDialog(BrowserQueryPanel panel, NeoProperty tol)
   {
      _parentPanel = panel;
      createPanelComponents();
      setTolerances(tol);
   }

   /**
    * Restore the default values.
    */
   public final void restoreDefaultComponentValues()
   {
      // The defaults go through the same path as the constructor, so combo selections and the
      // visible fields are reset together.
      setTolerances(Utilities.getDefaultTolerances());

      _contentPanel.repaint();
      _contentPanel.revalidate();
   }


   /**
    * Configures the combo-box in this dialog with listeners which swap between
    * the absolute and relative tolerance fields.
    *
    * @param box
    * @param groupLayout
    * @param abs
    * @param rel
    */
   private void configureComboBoxActions(final JComboBox box,
     final CustomGroupLayout groupLayout,
     final NeoDoubleField abs,
     final NeoDoubleField rel)
   {
      box.addActionListener(new ActionListener() {

         public void actionPerformed(ActionEvent e) {
            // Reuses the row's current left cell, an empty label, so only the value cell changes;
            // any selection other than RELATIVE shows the absolute field.
            if (box.getSelectedItem() == RELATIVE) {
               groupLayout.set(0, groupLayout._first.get(0), rel);
            }
            else {
               groupLayout.set(0, groupLayout._first.get(0), abs);
            }
         }
      });
   }

   private final void createPanelComponents()
   {
      // Each entry is one grid row: label, mode combo box, and the group layout holding the active
      // value field.
      List<List<? extends Component>> comparisonToleranceComponents = new ArrayList<List<? extends Component>>();

      // Create comparison tolerance components.
      String[] comparisonLabels = { LENGTH_LABEL, AREA_LABEL, VOLUME_LABEL,
        ANGLE_LABEL };
      String[] absoluteLabels = { ABSOLUTE_LENGTH, ABSOLUTE_AREA,
        ABSOLUTE_VOLUME, ABSOLUTE_ANGLE };
      for (int i = 0; i < comparisonLabels.length; i++) {
         _comparisonFieldLabels[i] = new JLabel(comparisonLabels[i]);

         // The initial value is overwritten by setTolerances right after construction.
         _relativeComparisonFields[i] =
           new NeoDoubleField(Double.valueOf(Double.MIN_VALUE),
            TOLERANCE_RANGE);

         _absoluteComparisonFields[i] =
           new NeoDoubleField(Double.valueOf(Double.MIN_VALUE),
            TOLERANCE_RANGE);

         // Create new group layout.
         _groupLayouts[i] = new CustomGroupLayout();
         // The empty label gives the group layout its single matching pair; the relative field is
         // shown first, matching combo index 0.
         _groupLayouts[i].add(new JLabel(), _relativeComparisonFields[i]);
         _groupLayouts[i].makePanel();

         // Index 0 is relative and index 1 absolute; setTolerances selects by these indices and
         // getTolerances maps them to 0 and 1.
         _comparisonFieldComboBoxes[i] = new JComboBox(new String[] {
             RELATIVE, absoluteLabels[i] });
         configureComboBoxActions(_comparisonFieldComboBoxes[i],
           _groupLayouts[i],
           _absoluteComparisonFields[i], _relativeComparisonFields[i]);
         comparisonToleranceComponents.add(
           Arrays.asList(new JComponent[] { _comparisonFieldLabels[i],
                    _comparisonFieldComboBoxes[i],
                    _groupLayouts[i] }));
      }

      List<List<? extends Component>> computationToleranceComponents = new ArrayList<List<? extends Component>>();

      // Create computation tolerance components.
      String[] computationLabels = { LINEAR_LABEL, ANGULAR_LABEL,
        PROXIMAL_FACE_ANGLE_LABEL };

      // Parallel to computationLabels, so each field gets its own range.
      ScalarRange[] ranges = new ScalarRange[] {
         TOLERANCE_RANGE, ANGULAR_TOLERANCE_RANGE,
         PROXIMAL_FACE_ANGLE_RANGE };

      for (int i = 0; i < computationLabels.length; i++) {
         _computationFieldLabels[i] = new JLabel(computationLabels[i]);
         _computationFields[i] =
           new NeoDoubleField(Double.valueOf(Double.MIN_VALUE), ranges[i]);
         computationToleranceComponents.add(
           Arrays.asList(new JComponent[] { _computationFieldLabels[i],
                    _computationFields[i] }));
      }

      JPanel comparisonTolerancesPanel = NeoGui.createVerticalPanel(6);
      comparisonTolerancesPanel.setBorder(NeoGui.createTitledBorder(
        COMPARISON_TOLERANCES_TITLE));

      comparisonTolerancesPanel.add(
        NeoGui.createGroupLayoutPanel(comparisonToleranceComponents, 6));

      JPanel computationTolerancesPanel = NeoGui.createVerticalPanel(6);
      computationTolerancesPanel.setBorder(NeoGui.createTitledBorder(
        COMPUTATION_TOLERANCES_TITLE));

      computationTolerancesPanel.add(
        NeoGui.createGroupLayoutPanel(computationToleranceComponents, 6));

      _restoreDefaultsButton = new JButton(RESTORE_DEFAULTS_LABEL);
      _restoreDefaultsButton.setToolTipText(RESTORE_DEFAULTS_TOOLTIP);

      _restoreDefaultsButton.addActionListener(
        new ActionListener() {
           public void actionPerformed(ActionEvent e) {
              restoreDefaultComponentValues();
           }
        });

      JPanel restorePanel = NeoGui.createVerticalPanel(6);

      restorePanel.add(NeoGui.createCenteredHorizontalBoxPanel(
        _restoreDefaultsButton));

      // This panel is what getContent returns as the dialog body.
      _contentPanel = NeoGui.createVerticalPanel(6);
      _contentPanel.add(comparisonTolerancesPanel);
      _contentPanel.add(computationTolerancesPanel);
      _contentPanel.add(restorePanel);
   }

   /**
    * The tolerances are represented in a complex NeoProperty object. 
    * @return The tolerances in a NeoProperty.
    */
   public NeoProperty getTolerances()
   {
      // Each comparison key maps to a three-element vector [mode, relative, absolute], with mode 0
      // for relative and 1 for absolute; e.g. Area set to absolute with relative 2 and absolute
      // 0.001 gives [1.0, 2.0, 0.001]. Both values are stored whatever the mode.
      NeoProperty comparisonTols = new NeoProperty();

      String[] comparisonTolKeys = new String[] { "Length", "Area", "Volume", "Angle" };

      for (int i = 0; i < comparisonTolKeys.length; i++) {
         DoubleVector tol = new DoubleVector();

         tol.add(Double.valueOf(
            _comparisonFieldComboBoxes[i].getSelectedItem() == RELATIVE ? 0
            : 1));

         // The casts rely on the fields holding Double values.
         tol.add((Double)_relativeComparisonFields[i].getValue());

         tol.add((Double)_absoluteComparisonFields[i].getValue());

         comparisonTols.put(comparisonTolKeys[i], tol);
      }

      NeoProperty computationTols = new NeoProperty();

      String[] computationTolKeys = new String[] { "Linear", "Angular", "ProximalFaceAngle" };

      for (int i = 0; i < computationTolKeys.length; i++) {
         // Computation tolerances are stored as single numbers, not vectors.
         computationTols.put(computationTolKeys[i],
            (Number)_computationFields[i].getValue());
      }

      NeoProperty tolerances = new NeoProperty();

      tolerances.put("ComparisonTolerances", comparisonTols);
      tolerances.put("ComputationTolerances", computationTols);

      return tolerances;
   }

   /**
    * Sets the tolerances from the NeoProperty object.
    * @param tol
    */
   public void setTolerances(NeoProperty tol)
   {
      // Angle, Angular and ProximalFaceAngle are optional and fall back to fixed values below when
      // the property lacks them.
      NeoProperty comparisonTol =
        tol.getNeoProperty("ComparisonTolerances");

      DoubleVector length = comparisonTol.getDoubleVector("Length");
      DoubleVector area = comparisonTol.getDoubleVector("Area");
      DoubleVector volume = comparisonTol.getDoubleVector("Volume");

      // Fallback angle vector: mode 0.0 (relative), relative 0.5, absolute 0.1.
      double[] angleArray = { 0.0, 0.5, 0.1 };

      // Default used when no angle tolerance is present.
      DoubleVector angle = new DoubleVector(angleArray);

      if (comparisonTol.containsKey("Angle")) {
         angle = comparisonTol.getDoubleVector("Angle");
      }

      NeoProperty computationTol =
        tol.getNeoProperty("ComputationTolerances");

      double linear = computationTol.getDouble("Linear");
      double angular = 0.1;
      if (computationTol.containsKey("Angular")) {
         angular = computationTol.getDouble("Angular");
      }

      double proximalFaceAngle = 1.0E-8;
      if (computationTol.containsKey("ProximalFaceAngle")) {
         proximalFaceAngle = computationTol.getDouble("ProximalFaceAngle");
      }

      DoubleVector[] comparisonValues = new DoubleVector[] { length, area, volume, angle };

      for (int i = 0; i < comparisonValues.length; i++) {
         _relativeComparisonFields[i].setValue(comparisonValues[i].get(1));

         _absoluteComparisonFields[i].setValue(comparisonValues[i].get(2));

         // A mode above 0 selects absolute; setSelectedIndex fires the combo's action listener,
         // which swaps the shown field. E.g. Length [1.0, 0.5, 0.001] puts 0.5 and 0.001 in the
         // two fields and shows the absolute one.
         if (comparisonValues[i].elementAt(0) > 0) {
            _comparisonFieldComboBoxes[i].setSelectedIndex(1);
         }
         else {
            _comparisonFieldComboBoxes[i].setSelectedIndex(0);
         }
      }

      double[] computationValues = new double[] { linear, angular,
        proximalFaceAngle };

      for (int i = 0; i < computationValues.length; i++) {
         // Order matches the ranges array, so each value is set into the field with its intended
         // bounds.
         _computationFields[i].setValue(computationValues[i]);
      }
   }

   protected void processResult(Object result)
   {

      // Result is compared with the button labels inherited from OkCancelDialog; any other result
      // does nothing.
      if (LBL_OK.equals(result)) {
         onOk();
      }
      else if (LBL_HELP.equals(result)) {

         HelpCtx helpCtx = getHelpContext();
         // Falls back to the default help context when none is set, so the help action always
         // receives an ID.
         if (helpCtx == null) {
            helpCtx = HelpCtx.DEFAULT_HELP;
         }
         HelpAction.displayHelpTopic(helpCtx.getHelpID());
      }
      else if (LBL_CANCEL.equals(result)) {
         onCancel();
      }
   }

   /**
    * On OK.
    */
   protected void onOk()
   {
      // A new property is built on each OK, so the parent never shares state with the dialog's
      // fields.
      _parentPanel.setTolerances(getTolerances());
   }

   /**
    * Cancel leaves the parent untouched; edits made in the fields stay in this dialog instance.
    */
   protected void onCancel()
   {
   }

   protected Component getContent(SimulationProcessObject simDataObj)
   {
      // The same panel is returned on each call, so its field values carry over between showings.
      return _contentPanel;
   }

   @Override
   public void show(SimulationProcessObject simDataObj)
   {

      super.show(simDataObj);
   }

}
