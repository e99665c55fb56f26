// Stand-in for the hospital's SOAP web service (a server that can't be had here): the transport and
// protocol side. It runs on this machine; the start class and the tests start it and point the app's
// server setting at it. The operations themselves are answered by a Handler.
package standin.hospital;

import org.json.JSONObject;

import java.util.Map;

public class HospitalServer {

    /** Answers one SOAP operation: fields are the request's values in order, decrypted, without authKey and phoneSeq. */
    public interface Handler {
        JSONObject handle(String phoneSeq, String operation, Map<String, String> fields) throws Exception;
    }
}
