// Stand-in for ksoap2's AttributeContainer (ksoap2-android is not served): the attributes an element
// was read with.
package repackage20170907.org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

public class AttributeContainer {
    private final List<AttributeInfo> attributes = new ArrayList<>();

    public int getAttributeCount() {
        return attributes.size();
    }

    /**
     * Only namespace, name and value are copied here; ksoap2 also copies the attribute's type and
     * flags.
     */
    public void getAttributeInfo(int index, AttributeInfo info) {
        AttributeInfo attribute = attributes.get(index);
        info.namespace = attribute.namespace;
        info.name = attribute.name;
        info.value = attribute.value;
    }

    void addAttribute(String namespace, String name, Object value) {
        AttributeInfo attribute = new AttributeInfo();
        attribute.namespace = namespace;
        attribute.name = name;
        attribute.value = value;
        attributes.add(attribute);
    }
}
