/*
 * Defines a distance-based predicate on pairs of CAD topology, where the pair kind is one of the
 * ProximityPredicateOutput values and the test uses an operator, a minimum length and an optional
 * maximum length. ScalarDoubleValuePredicate holds the comparison state, and this class adds the
 * output kind and the criteria tree that describes the predicate's inputs. The tree is built once
 * and cached statically. Its levels run from output kind to operator, then minimum value, then
 * maximum value, and each level's descriptor creates the next. Instances come from typed
 * arguments, from server properties or from a map, and the last two read the output kind under the
 * ProximityOutputType key.
 */
package star.cadmodeler;

import java.util.Map;

import star.annotation.Internal;
import star.base.neo.IntVector;
import star.base.neo.NeoProperty;
import star.base.query.CriteriaDescriptor;
import star.common.Dimensions;
import star.common.DoubleWithUnits;
import star.locale.annotation.StarBean;
import star.meshing.CachedEnumCriteriaDescriptor;

@StarBean(display = "Proximity", hint = "Proximity/distance based topology pair")
public class ProximityPredicate extends ScalarDoubleValuePredicate<ProximityPredicateOutput> {
   /**
    * Filled lazily by getCriteriaDescriptor and shared by all instances.
    */
   private static CriteriaDescriptor<?> criteriaDescriptor = null;

   /**
    * Root of the criteria tree; its key matches ProximityPredicateOutput.DATA_TYPE_KEY, so the
    * output kind is read and written under one name.
    */
   private static final class ProximityPredicateOutputDescriptor extends CachedEnumCriteriaDescriptor<ProximityPredicateOutput> {
      public ProximityPredicateOutputDescriptor() {
         super(ProximityPredicateOutput.class);
      }

      @Override
      public String getKey() {
         return "ProximityOutputType";
      }

      @Override
      protected CriteriaDescriptor<?> createChildCriteria(Object value) {
         return new OperatorCriteriaDescriptor();
      }
   }

   private static final class OperatorCriteriaDescriptor extends OperatorCriteriaDescriptorBase {
      @Override
      protected CriteriaDescriptor<?> createChildCriteria(Object value) {
         return new MinValueCriteriaDescriptor();
      }
   }

   private static final class MinValueCriteriaDescriptor extends MinValueCriteriaDescriptorBase {
     /**
      * A length exponent of 1 makes the minimum bound a length.
      */
     public IntVector getDescriptorDimensions() {
       Dimensions dims = new Dimensions();
       dims.setLength(1);
       return dims.getDimensions();
     }
     /**
      * Supplies the upper-bound descriptor that follows the minimum value in the tree.
      */
     CriteriaDescriptor<?> createMaxValueCriteriaDescriptor(Object value) { return new MaxValueCriteriaDescriptor(); }
   }
   private static final class MaxValueCriteriaDescriptor extends MaxValueCriteriaDescriptorBase {
     public IntVector getDescriptorDimensions() {
       Dimensions dims = new Dimensions();
       dims.setLength(1);
       return dims.getDimensions();
     }
   }
   public ProximityPredicate(
           ProximityPredicateOutput output,
           ValueOperator op,
           DoubleWithUnits minVal) {
                // Passes a null maximum, so only the minimum bound is given.
                this(output, op, minVal, null);
   }

   public ProximityPredicate(
           ProximityPredicateOutput output,
           ValueOperator op,
           DoubleWithUnits minVal,
           DoubleWithUnits maxVal) {
        super(output, op, minVal, maxVal);
   }

   @Internal
   public ProximityPredicate(CadPredicateCreator creator, NeoProperty properties) {
       super(creator, properties);
       // The superclass reads the shared comparison fields, and the output kind is then set
       // separately from its own key.
       setOutput(properties.getEnum("ProximityOutputType", ProximityPredicateOutput.class));
   }

   @Internal
   public ProximityPredicate(Map<String, Object> values) {
     super(values);
     setOutput((ProximityPredicateOutput) values.get("ProximityOutputType"));
   }

   @Internal
   public static CriteriaDescriptor<?> getCriteriaDescriptor() {
     if (criteriaDescriptor == null) {
       criteriaDescriptor = new ProximityPredicateOutputDescriptor();
     }
     return criteriaDescriptor;
   }

   /**
    * The instanceof check keeps a predicate of another class from comparing equal even when the
    * superclass fields match.
    */
   public boolean equals(Object obj) {
     if (!(obj instanceof ProximityPredicate)) {
       return false;
     }
     return super.equals(obj);
   }

   /**
    * For example, 7 sets IntrabodyFace, while 3 reaches CadBody only through the default, which
    * matches CadBody's own code of 3.
    */
   public void replaceOutput(int val) {
     // Maps an output's integer value back to the enum. Every value other than 4 to 9 falls to
     // CadBody.
     ProximityPredicateOutput output = ProximityPredicateOutput.CadBody;
     switch (val) {
       case 4: output = ProximityPredicateOutput.CadFace; break;
       case 5: output = ProximityPredicateOutput.CadEdge; break;
       case 6: output = ProximityPredicateOutput.CadVertex; break;
       case 7: output = ProximityPredicateOutput.IntrabodyFace; break;
       case 8: output = ProximityPredicateOutput.IntrabodyEdge; break;
       case 9: output = ProximityPredicateOutput.IntrabodyVertex; break;
     }
     setOutput(output);
     }
}
