// Stand-in for ksoap2's PropertyInfo (ksoap2-android is not served): the classes of the XML schema's
// primitive types.
package repackage20170907.org.ksoap2.serialization;

public class PropertyInfo {
    public static final Class INTEGER_CLASS = Integer.class;
    public static final Class LONG_CLASS = Long.class;
    public static final Class STRING_CLASS = String.class;
    public static final Class BOOLEAN_CLASS = Boolean.class;
}
