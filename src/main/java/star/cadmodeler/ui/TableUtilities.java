/*
 * Filter helpers for result tables. Two enums name the string and numeric comparisons offered,
 * each with a fixed integer code and a localized label, and two testFilter overloads decide
 * whether one cell value passes a filter. The numeric overload parses the filter text once and
 * compares with a small tolerance. The string overload compares numerically where both sides parse
 * and falls back to plain string tests otherwise.
 */
package star.cadmodeler.ui;

import star.base.neo.Localizable;
import star.base.neo.SerializableEnum;
import star.locale.Localizer;
import star.locale.annotation.StarField;

public class TableUtilities
    {
    /**
     * Width 6 with five significant digits: String.format(VALUE_FORMAT, 3.14159265) gives 3.1416.
     */
    public static final String VALUE_FORMAT = "%6.5g";

    public enum TableStringFilterType implements Localizable, SerializableEnum
        {
        /**
         * The constructor codes differ from declaration order (Contains is 7 while Equals is 1),
         * so getValue, not ordinal(), yields them.
         */
        @StarField("Any") Any(0),
        @StarField("Contains") Contains(7),
        @StarField("Does Not Contain") NotContains(8),
        @StarField("Matches") Equals(1),
        @StarField("Does Not Match") NotEqual(2),
        @StarField("Starts With") StartsWith(3),
        @StarField("Does Not Start With") NotStartsWith(4),
        @StarField("Ends With") EndsWith(5),
        @StarField("Does Not End With") NotEndsWith(6);

        private final int _value;

        private TableStringFilterType(int val)
            {
            _value = val;
            }

        public int getValue()
            {
            return _value;
            }

        @Override
        public String getPresentationName()
            {
            // The Localizer lookup key is the constant name, such as Equals, not the annotation
            // text.
            return Localizer.getField(name());
            }
        }; //end enum TableStringFilterType

    public enum TableNumericFilterType implements Localizable, SerializableEnum
        {
        /**
         * The codes again differ from declaration order: GreaterThan is 3 and LessThan is 2.
         */
        @StarField("Any") Any(0),
        @StarField("Above") GreaterThan(3),
        @StarField("Below") LessThan(2),
        @StarField("Equal To") Equals(1);

        private final int _value;

        private TableNumericFilterType(int val)
            {
            _value = val;
            }

        public int getValue()
            {
            return _value;
            }

        @Override
        public String getPresentationName()
            {
            return Localizer.getField(name());
            }
        }; //end enum TableNumericFilterType

    /**
     * Blank filter text leaves filterValue at 0.0, so LessThan with a blank filter matches every
     * negative value. Text that fails to parse, or a null filterText caught by the same handler,
     * returns false for every option, including Any.
     */
    public static boolean testFilter(TableNumericFilterType filterOption, String filterText,
            Double value) 
        {
        boolean match = false;
        Double  filterValue = 0.0;
        
        try 
            {
            if (!filterText.trim().isEmpty()) 
                {
                filterValue = Double.parseDouble(filterText);
                }
            } 
        catch (Exception e) 
            {
            return false;
            }
        
        switch(filterOption) 
            {
            case Any:
                match=true;
                break;
            case Equals:
                // The tolerance is absolute: 2.000000001 against 2 differs by 1e-9 and matches,
                // whatever the magnitude of the numbers.
                match = Math.abs(value - filterValue) < 1.0e-08;
                break;
            case LessThan:
                match = value < filterValue;
                break;
            case GreaterThan:
                match = value > filterValue;
                break;
            } // end switch
        return match;
        } // end of testFilter

    /**
     * Equals and NotEqual first try a numeric comparison, so value 1.0 against filter 1 matches
     * Equals. If either side fails to parse, the catch falls back to exact string equality, so abc
     * matches abc. The other options use case-sensitive String tests, where an empty filter makes
     * StartsWith, EndsWith and Contains true for every value and their negations false.
     */
    public static boolean testFilter(TableStringFilterType filterOption, String filterText,
            String value) 
        {
        boolean match = false;
        Double dataValue = 0.0;
        Double filterValue = 0.0;

        switch (filterOption) 
            {
            case Any: 
                {
                match = true;
                break;
                }
            case Equals:
            case NotEqual: 
                {
                try 
                    {
                    // If exactly one side is blank, match stays false for both Equals and
                    // NotEqual; for example, an empty value with filter 5 passes neither.
                    if (!filterText.trim().isEmpty() && !value.trim().isEmpty())
                        {
                        dataValue = Double.parseDouble(value);
                        filterValue = Double.parseDouble(filterText);
                        if (filterOption == TableStringFilterType.Equals)
                            {
                            match = Math.abs(dataValue - filterValue) < 1.0e-08;
                            }
                        else
                            {
                            match = Math.abs(dataValue - filterValue) > 1.0e-08;
                            }
                        }
                    else
                        // If both the filter text and value are blank, then if the filter option is =, this is true. If
                        // the filter option is not equal to, then this is not true.
                        {
                        if (value.trim().length() ==0 && filterText.trim().length() ==0)
                            {
                            match = (filterOption == TableStringFilterType.Equals);
                            }
                        }
                    } 
                catch (Exception e) 
                    {
                    if (filterOption == TableStringFilterType.Equals)
                        {
                        match = value.equals(filterText);                
                        }
                    else
                        {
                        match = !value.equals(filterText);
                        }      
                    }
                break;
                }
            case StartsWith:
                {
                match = value.startsWith(filterText);
                break;
                }
            case NotStartsWith:
                {
                match = !value.startsWith(filterText);
                break;
                }
            case EndsWith:
                {
                match = value.endsWith(filterText);
                break;
                }
            case NotEndsWith:
                {
                match = !value.endsWith(filterText);
                break;
                }
            case Contains:
                {
                match = value.contains(filterText);
                break;
                }
            case NotContains:
                {
                match = !value.contains(filterText);
                break;
                }
            } // end switch
        return match;
        } // end of testFilter
    }
