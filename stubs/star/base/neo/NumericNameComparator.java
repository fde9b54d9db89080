// Stand-in for the host program's class: it is not part of this module.
package star.base.neo;

import java.util.Comparator;

/** Orders objects by name, runs of digits by their number ("Body 2" before "Body 10"). */
public class NumericNameComparator implements Comparator<Object> {

    @Override
    public int compare(Object o1, Object o2) {
        String a = name(o1);
        String b = name(o2);
        int i = 0;
        int j = 0;
        while (i < a.length() && j < b.length()) {
            char ca = a.charAt(i);
            char cb = b.charAt(j);
            if (Character.isDigit(ca) && Character.isDigit(cb)) {
                int ei = i;
                int ej = j;
                while (ei < a.length() && Character.isDigit(a.charAt(ei)))
                    ei++;
                while (ej < b.length() && Character.isDigit(b.charAt(ej)))
                    ej++;
                int c = new java.math.BigInteger(a.substring(i, ei)).compareTo(new java.math.BigInteger(b.substring(j, ej)));
                if (c != 0)
                    return c;
                i = ei;
                j = ej;
            } else {
                if (ca != cb)
                    return Character.compare(ca, cb);
                i++;
                j++;
            }
        }
        return Integer.compare(a.length() - i, b.length() - j);
    }

    private static String name(Object o) {
        return o instanceof Localizable ? ((Localizable) o).getPresentationName() : String.valueOf(o);
    }
}
