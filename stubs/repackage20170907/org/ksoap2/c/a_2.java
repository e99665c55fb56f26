// Stand-in for ksoap2's HttpTransportSE under the name the obfuscated library gave it (ksoap2-android
// is not served): a(..) is call(..), d the debug flag.
package repackage20170907.org.ksoap2.c;

import repackage20170907.org.ksoap2.serialization.SoapSerializationEnvelope;
import repackage20170907.org.ksoap2.transport.HttpTransportSE;

import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

public class a_2 extends HttpTransportSE {
    public boolean d;

    public a_2(String url) {
        super(url);
    }

    public a_2(String url, int timeout) {
        super(url, timeout);
    }

    public void a(String soapAction, SoapSerializationEnvelope envelope) throws IOException, XmlPullParserException {
        call(soapAction, envelope);
    }
}
