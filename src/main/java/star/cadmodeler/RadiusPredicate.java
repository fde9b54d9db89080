/*
 * Defines a predicate on the radius of faces or edges, comparing against a minimum and optional
 * maximum length through an operator held by ScalarDoubleValuePredicate. It follows the same
 * pattern as ProximityPredicate. A statically cached criteria tree runs from output kind to
 * operator, minimum value and maximum value, and the property and map constructors read the output
 * kind under the RadiusOutputType key.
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

@StarBean(display = "Radius", hint = "Radius of an edge or a face.")
public class RadiusPredicate extends ScalarDoubleValuePredicate<RadiusPredicateOutput> {
   /**
    * Created on the first call to getCriteriaDescriptor and reused afterwards.
    */
   private static CriteriaDescriptor<?> criteriaDescriptor = null;

   private static final class RadiusPredicateOutputDescriptor extends CachedEnumCriteriaDescriptor<RadiusPredicateOutput> {
      public RadiusPredicateOutputDescriptor() {
         super(RadiusPredicateOutput.class);
      }

      @Override
      public String getKey() {
         return "RadiusOutputType";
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
      * Length dimensions, so both bounds of a radius criterion are lengths.
      */
     public IntVector getDescriptorDimensions() {
       Dimensions dims = new Dimensions();
       dims.setLength(1);
       return dims.getDimensions();
     }
     CriteriaDescriptor<?> createMaxValueCriteriaDescriptor(Object value) { return new MaxValueCriteriaDescriptor(); }
   }
   private static final class MaxValueCriteriaDescriptor extends MaxValueCriteriaDescriptorBase {
     public IntVector getDescriptorDimensions() {
       Dimensions dims = new Dimensions();
       dims.setLength(1);
       return dims.getDimensions();
     }
   }
   public RadiusPredicate(
           RadiusPredicateOutput output,
           ValueOperator op,
           DoubleWithUnits minVal) {
                this(output, op, minVal, null);
   }

   public RadiusPredicate(
           RadiusPredicateOutput output,
           ValueOperator op,
           DoubleWithUnits minVal,
           DoubleWithUnits maxVal) {
        super(output, op, minVal, maxVal);
   }

   @Internal
   public RadiusPredicate(CadPredicateCreator creator, NeoProperty properties) {
       super(creator, properties);
       // The output kind is not part of the superclass state, so each constructor path sets it
       // after calling super.
       setOutput(properties.getEnum("RadiusOutputType", RadiusPredicateOutput.class));
   }

   @Internal
   public RadiusPredicate(Map<String, Object> values) {
     super(values);
     setOutput((RadiusPredicateOutput) values.get("RadiusOutputType"));
   }

   @Internal
   public static CriteriaDescriptor<?> getCriteriaDescriptor() {
     if (criteriaDescriptor == null) {
       criteriaDescriptor = new RadiusPredicateOutputDescriptor();
     }
     return criteriaDescriptor;
   }

   /**
    * Rejects any object that is not a RadiusPredicate before the superclass comparison, so a
    * ProximityPredicate with equal bounds never matches.
    */
   public boolean equals(Object obj) {
     if (!(obj instanceof RadiusPredicate)) {
       return false;
     }
     return super.equals(obj);
   }

   /**
    * Only 5 yields CadEdge; 4 and every other value give CadFace, so for example replaceOutput(9)
    * sets CadFace.
    */
   public void replaceOutput(int val) {
     RadiusPredicateOutput output = RadiusPredicateOutput.CadFace;
     switch (val) {
       case 5: output = RadiusPredicateOutput.CadEdge; break;
     }
     setOutput(output);
   }
}
