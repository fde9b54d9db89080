/*
 * Each kind carries a fixed integer and a localized name that is looked up once when its constant
 * is created and then returned by getPresentationName.
 */
package star.cadmodeler;

import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * Topology kinds a category predicate can select: edge, face or body.
 *
 */
public enum CategoryPredicateOutput implements PredicateOutput
{

        /**
         * Values count down (edge 5, face 4, body 3) in declaration order and are not the
         * ordinals.
         */
        @StarField("Edge") CadEdge(5),
        @StarField("Face") CadFace(4),
        @StarField("Body") CadBody(3);

        private CategoryPredicateOutput(int val)
        {
                value=val;
        }

        private final int value;

        private final String presentationName = Localizer.getField(name());

        /**
         * The key CategoryPredicate reads and writes for the output kind.
         */
        public static final String DATA_TYPE_KEY = "CategoryOutputType";

        
        public int getValue()
        {
                return value;
        }

        
        public String getPresentationName()
        {
                return presentationName;
        }

        
        public String getKey()
        {
                return DATA_TYPE_KEY;
        }
        
}
