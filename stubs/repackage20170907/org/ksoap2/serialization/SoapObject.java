// Stand-in for ksoap2's SoapObject (ksoap2-android is not served): a SOAP element with its named
// properties in order. A property read from a reply is the element's text, or a SoapObject when the
// element has child elements. a(), a(int), b(..) and c(int) are the names the obfuscated library
// gave getPropertyCount, getProperty, addProperty and getPropertyAsString.
package repackage20170907.org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

public class SoapObject extends AttributeContainer {
    final String namespace;
    final String name;
    final List<String> names = new ArrayList<>();
    final List<Object> values = new ArrayList<>();

    public SoapObject(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    public SoapObject addProperty(String name, Object value) {
        names.add(name);
        values.add(value);
        return this;
    }

    public int getPropertyCount() {
        return values.size();
    }

    public Object getProperty(int index) {
        return values.get(index);
    }

    public String getPropertyAsString(int index) {
        return values.get(index).toString();
    }

    public void setProperty(int index, Object value) {
        values.set(index, value);
    }

    public SoapObject b(String name, Object value) {
        return addProperty(name, value);
    }

    public int a() {
        return getPropertyCount();
    }

    public Object a(int index) {
        return getProperty(index);
    }

    public String c(int index) {
        return getPropertyAsString(index);
    }

    @Override
    public String toString() {
        StringBuilder text = new StringBuilder(name).append('{');
        for (int i = 0; i < values.size(); i++) {
            text.append(names.get(i)).append('=').append(values.get(i)).append("; ");
        }
        return text.append('}').toString();
    }
}
