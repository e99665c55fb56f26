/*
 * Reads and writes the XML Schema primitives int, long, string and boolean for a SOAP
 * serialization envelope. setEnvelope registers this single instance for all four, after which the
 * envelope calls read to turn element text into Java values and write to emit a value's attributes
 * and text.
 */
package com.norsatro.LiSin;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

import repackage20170907.org.ksoap2.serialization.SoapSerializationEnvelope;
import repackage20170907.org.ksoap2.serialization.AttributeContainer;
import repackage20170907.org.ksoap2.serialization.AttributeInfo;
import repackage20170907.org.ksoap2.serialization.PropertyInfo;

class PrimitiveMarshal  implements XmlMarshaller {
    @Override
    public void setEnvelope(SoapSerializationEnvelope envelope) {
        envelope.addMapping(envelope.xsd,"int",PropertyInfo.INTEGER_CLASS, this);
        envelope.addMapping(envelope.xsd, "long", PropertyInfo.LONG_CLASS, this);
        envelope.addMapping(envelope.xsd, "string", PropertyInfo.STRING_CLASS, this);
        envelope.addMapping(envelope.xsd, "boolean", PropertyInfo.BOOLEAN_CLASS, this);
    }

    @Override
    public Object read(XmlPullParser parser, String namespace, String name, PropertyInfo expected)
            throws IOException, XmlPullParserException {
        String text = parser.nextText();
        // Only the first letter of the name is checked, and it differs for the four registered
        // types. Any other letter throws a RuntimeException. For example, an int element holding
        // "42" returns Integer 42.
        switch (name.charAt(0)) {
            case 's':
                return text;
            case 'i':
                return new Integer(Integer.parseInt(text));
            case 'l':
                return new Long(Long.parseLong(text));
            case 'b':
                return new Boolean(SoapSerializationEnvelope.stringToBoolean(text));
            default:
                throw new RuntimeException();
        }
    }

    @Override
    public void write(XmlSerializer writer, Object obj)
            throws IOException {
        // Attributes go out before the text, because XmlSerializer only takes attributes while the
        // start tag is still open.
        if (obj instanceof AttributeContainer) {
            AttributeContainer attributable = (AttributeContainer) obj;
            int count = attributable.getAttributeCount();
            for (int i = 0; i < count; i++) {
                AttributeInfo attribute = new AttributeInfo();
                attributable.getAttributeInfo(i, attribute);
                writer.attribute(attribute.getNamespace(), attribute.getName(), attribute.getValue().toString());
            }
        }
        writer.text(obj.toString());
    }
}
