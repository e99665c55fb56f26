/*
 * Declares how an object is converted to and from XML within a ksoap2 SOAP serialization envelope.
 * setEnvelope supplies the envelope, write emits an object through an XmlSerializer, and read
 * rebuilds one from a pull parser using the element's namespace, name and expected property.
 */
package com.norsatro.LiSin;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

import repackage20170907.org.ksoap2.serialization.PropertyInfo;
import repackage20170907.org.ksoap2.serialization.SoapSerializationEnvelope;

public interface XmlMarshaller {
    void setEnvelope(SoapSerializationEnvelope envelope);
    void write(XmlSerializer writer, Object obj) throws IOException;
    Object read(XmlPullParser parser, String namespace, String name, PropertyInfo expected) throws IOException, XmlPullParserException;
}
