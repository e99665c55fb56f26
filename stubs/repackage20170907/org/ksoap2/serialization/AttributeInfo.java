// Stand-in for ksoap2's AttributeInfo (ksoap2-android is not served): one XML attribute.
package repackage20170907.org.ksoap2.serialization;

public class AttributeInfo {
    String namespace;
    String name;
    Object value;

    public String getNamespace() {
        return namespace;
    }

    public String getName() {
        return name;
    }

    public Object getValue() {
        return value;
    }
}
