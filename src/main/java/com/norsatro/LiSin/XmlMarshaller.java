package com.norsatro.LiSin;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

import repackage20170907.org.ksoap2.serialization.PropertyInfo;

/**
 * Writes an object through an XmlSerializer and reads one back from a pull parser.
 */
public interface XmlMarshaller {
    void setEnvelope(XmlEnvelope envelope);
    void write(XmlSerializer writer, Object obj);
    Object read(XmlPullParser parser, String name, String namespace, PropertyInfo expected);
}
