// Stand-in for ksoap2's SoapSerializationEnvelope (ksoap2-android is not served): writes the request
// body (bodyOut) into a SOAP envelope and reads the reply's first body element into bodyIn, values
// of a type with a registered marshal through that marshal. A SOAP fault is thrown as an IOException.
package repackage20170907.org.ksoap2.serialization;

import com.norsatro.LiSin.XmlMarshaller;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class SoapSerializationEnvelope {
    private static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";

    public final int version;
    public boolean dotNet;
    public Object bodyOut;
    public Object bodyIn;
    public String xsd = "http://www.w3.org/2001/XMLSchema";
    private final Map<Class, String> typeNames = new HashMap<>();
    private final Map<String, XmlMarshaller> marshals = new HashMap<>();

    /** version 120 is SOAP 1.2, 110 SOAP 1.1. */
    public SoapSerializationEnvelope(int version) {
        this.version = version;
    }

    public static boolean stringToBoolean(String text) {
        return text != null && (text.trim().equalsIgnoreCase("true") || text.trim().equals("1"));
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }

    public void addMapping(String namespace, String name, Class clazz, XmlMarshaller marshal) {
        typeNames.put(clazz, name);
        marshals.put(namespace + ":" + name, marshal);
    }

    public void write(XmlSerializer writer) throws IOException {
        String env = version == 120 ? "http://www.w3.org/2003/05/soap-envelope" : "http://schemas.xmlsoap.org/soap/envelope/";
        SoapObject body = (SoapObject) bodyOut;
        // .NET services expect the parameters in the method's namespace.
        String namespace = dotNet ? body.namespace : "";
        writer.setPrefix("i", XSI);
        writer.setPrefix("d", xsd);
        writer.setPrefix("v", env);
        writer.startTag(env, "Envelope");
        writer.startTag(env, "Body");
        writer.setPrefix(dotNet ? "" : "n0", body.namespace);
        writer.startTag(body.namespace, body.name);
        for (int i = 0; i < body.getPropertyCount(); i++) {
            Object value = body.getProperty(i);
            writer.startTag(namespace, body.names.get(i));
            if (value == null) {
                writer.attribute(XSI, "nil", "true");
            } else if (typeNames.containsKey(value.getClass())) {
                writer.attribute(XSI, "type", "d:" + typeNames.get(value.getClass()));
                marshals.get(xsd + ":" + typeNames.get(value.getClass())).write(writer, value);
            } else {
                writer.text(value.toString());
            }
            writer.endTag(namespace, body.names.get(i));
        }
        writer.endTag(body.namespace, body.name);
        writer.endTag(env, "Body");
        writer.endTag(env, "Envelope");
    }

    public void parse(XmlPullParser parser) throws IOException, XmlPullParserException {
        parser.nextTag();
        parser.nextTag();
        if (parser.getName().equals("Header")) {
            read(parser);
            parser.nextTag();
        }
        parser.nextTag();
        bodyIn = read(parser);
        // After read the parser sits on the body element's end tag, so getName still gives that
        // element's name. A Fault is thrown here after bodyIn has already taken its content. Real
        // ksoap2 instead parses a fault into a SoapFault that it keeps in bodyIn.
        if (parser.getName().equals("Fault")) {
            throw new IOException("SOAP fault: " + bodyIn);
        }
    }

    private Object read(XmlPullParser parser) throws IOException, XmlPullParserException {
        String type = parser.getAttributeValue(XSI, "type");
        String typeName = type == null ? null : type.substring(type.indexOf(':') + 1);
        if (typeName != null && marshals.containsKey(xsd + ":" + typeName)) {
            return marshals.get(xsd + ":" + typeName).read(parser, xsd, typeName, null);
        }
        SoapObject object = new SoapObject(parser.getNamespace(), parser.getName());
        for (int i = 0; i < parser.getAttributeCount(); i++) {
            object.addAttribute(parser.getAttributeNamespace(i), parser.getAttributeName(i), parser.getAttributeValue(i));
        }
        StringBuilder text = new StringBuilder();
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() == XmlPullParser.START_TAG) {
                object.addProperty(parser.getName(), read(parser));
            } else {
                text.append(parser.getText());
            }
        }
        // A leaf element comes back as a plain String, where ksoap2 gives a SoapPrimitive, and the
        // attributes collected above are dropped with it.
        return object.getPropertyCount() == 0 ? text.toString() : object;
    }
}
