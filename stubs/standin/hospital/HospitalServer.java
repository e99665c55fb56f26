// Stand-in for the hospital's SOAP web service (a server that can't be had here): the transport and
// protocol side. It runs on this machine; the start class and the tests start it and point the app's
// server setting at it. The operations themselves are answered by a Handler.
//
// Transport: HTTPS on 127.0.0.1 at a free port, with the key pair in hospital.p12 beside this file
// (password "standin"); the app ships its certificate as the assets cert_20250309.cer and
// cert_20240304.cer. Any POST to a *.asmx path is a SOAP call; the operation is the local name of the
// Body's first element, its fields the child elements in order. The reply is SOAP 1.2:
// <{op}Response xmlns="http://tempuri.org/"><{op}Result>TEXT</{op}Result></{op}Response>.
//
// Protocol (the client's, CCallWebServices):
// - GetServicToken (hospitalID, language, authKey, all in clear) is answered here: it opens a session
//   and replies in clear {"isSuccess":"Y","message":"","resultList":[{"phoneSeq":...,"servicToken":...}]}.
//   The token (16 characters) is the session's AES key.
// - Every other operation: phoneSeq, in clear, names the session; every other value is Base64 of
//   AES/CBC/PKCS7 with the token's UTF-8 bytes as key and the IV "APPREG1212345678" (as
//   util.model.AesCipher). authKey must equal Md5Util.saltedMd5Hex of the decrypted values before it,
//   in wire order (DoFirstReg sends name, telephone and email after it).
// - The handler gets the session's phoneSeq, the operation and the decrypted fields in wire order
//   (hospitalID and language first), without authKey and phoneSeq. It returns the whole JSON reply that
//   the client reads: "isSuccess" ("Y", or anything else for a refusal), "message" (needed whenever
//   isSuccess is not "Y" and whenever resultList is empty: the client shows it), "resultList" (an
//   array of row objects) and the operation's own keys ("isVerify": "Y" for a bound member, ...).
//   A refusal is {"isSuccess":"N","message":"..."}: the client sets errorCode "Err08" and errorMessage
//   to the message. The reply is encrypted like the request and sent as TEXT.
//
// Error replies of the server itself (the code starts the message):
//   S01 unknown session (phoneSeq not issued here): a SOAP Fault, HTTP 500; without the session's key
//       nothing can be encrypted for the client, which reads the fault as an error (Err02).
//   S02 wrong authKey: {"isSuccess":"N","message":"S02 ..."}, encrypted (client: Err08).
//   S03 the handler threw: {"isSuccess":"N","message":"S03 <exception>"}, encrypted (client: Err08).
package standin.hospital;

import com.norsatro.LiSin.Md5Util;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.xml.parsers.DocumentBuilderFactory;

public class HospitalServer {

    /** Answers one SOAP operation: fields are the request's values in order, decrypted, without authKey and phoneSeq. */
    public interface Handler {
        JSONObject handle(String phoneSeq, String operation, Map<String, String> fields) throws Exception;
    }

    private static final char[] PASSWORD = "standin".toCharArray();
    private static final byte[] IV = "APPREG1212345678".getBytes(StandardCharsets.UTF_8);

    private final HttpsServer server;
    private final Handler handler;
    private final Map<String, String> sessions = new ConcurrentHashMap<>();
    private final AtomicInteger lastPhoneSeq = new AtomicInteger();

    private HospitalServer(HttpsServer server, Handler handler) {
        this.server = server;
        this.handler = handler;
    }

    public static HospitalServer start(Handler handler) throws Exception {
        return start(handler, "stubs/standin/hospital/hospital.p12");
    }

    /** Starts with the key pair of another PKCS12 file (password "standin"). */
    public static HospitalServer start(Handler handler, String keyStoreFile) throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStoreFile)) {
            keyStore.load(in, PASSWORD);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, PASSWORD);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);
        HttpsServer https = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        HospitalServer hospital = new HospitalServer(https, handler);
        https.createContext("/", hospital::exchange);
        https.start();
        return hospital;
    }

    /** The value for the app's server setting (system property lisin.server). */
    public String baseUrl() {
        return "https://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void exchange(HttpExchange exchange) throws java.io.IOException {
        int status = 200;
        String text;
        try {
            if (!exchange.getRequestMethod().equals("POST") || !exchange.getRequestURI().getPath().toLowerCase().endsWith(".asmx")) {
                throw new IllegalArgumentException("not a SOAP call: " + exchange.getRequestURI());
            }
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            Element body = firstElement(factory.newDocumentBuilder().parse(exchange.getRequestBody()).getDocumentElement());
            while (body != null && !body.getLocalName().equals("Body")) {
                body = nextElement(body);
            }
            Element call = firstElement(body);
            String operation = call.getLocalName();
            Map<String, String> fields = new LinkedHashMap<>();
            for (Element field = firstElement(call); field != null; field = nextElement(field)) {
                fields.put(field.getLocalName(), field.getTextContent());
            }
            text = "<" + operation + "Response xmlns=\"http://tempuri.org/\"><" + operation + "Result>"
                    + escape(answer(operation, fields)) + "</" + operation + "Result></" + operation + "Response>";
        } catch (Exception e) {
            status = 500;
            text = "<soap:Fault><soap:Code><soap:Value>soap:Receiver</soap:Value></soap:Code><soap:Reason><soap:Text xml:lang=\"en\">"
                    + escape(String.valueOf(e.getMessage())) + "</soap:Text></soap:Reason></soap:Fault>";
        }
        byte[] reply = ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://www.w3.org/2003/05/soap-envelope\"><soap:Body>"
                + text + "</soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/soap+xml; charset=utf-8");
        exchange.sendResponseHeaders(status, reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    private String answer(String operation, Map<String, String> fields) throws Exception {
        if (operation.equals("GetServicToken")) {
            if (!authKeyMatches(fields)) {
                return refusal("S02 authKey does not match").toString();
            }
            byte[] random = new byte[8];
            new SecureRandom().nextBytes(random);
            StringBuilder token = new StringBuilder();
            for (byte b : random) {
                token.append(String.format("%02x", b));
            }
            String phoneSeq = String.valueOf(lastPhoneSeq.incrementAndGet());
            sessions.put(phoneSeq, token.toString());
            return new JSONObject().put("isSuccess", "Y").put("message", "").put("resultList",
                    new JSONArray().put(new JSONObject().put("phoneSeq", phoneSeq).put("servicToken", token))).toString();
        }
        String phoneSeq = fields.remove("phoneSeq");
        String token = phoneSeq == null ? null : sessions.get(phoneSeq);
        if (token == null) {
            throw new IllegalStateException("S01 unknown session " + phoneSeq);
        }
        for (Map.Entry<String, String> field : fields.entrySet()) {
            field.setValue(new String(aes(Cipher.DECRYPT_MODE, token, Base64.getMimeDecoder().decode(field.getValue())), StandardCharsets.UTF_8));
        }
        JSONObject reply;
        if (!authKeyMatches(fields)) {
            reply = refusal("S02 authKey does not match");
        } else {
            try {
                reply = handler.handle(phoneSeq, operation, fields);
            } catch (Exception e) {
                reply = refusal("S03 " + e);
            }
        }
        return Base64.getEncoder().encodeToString(aes(Cipher.ENCRYPT_MODE, token, reply.toString().getBytes(StandardCharsets.UTF_8)));
    }

    /** Checks authKey against the values before it and takes it out of the fields. */
    private static boolean authKeyMatches(Map<String, String> fields) {
        StringBuilder signed = new StringBuilder();
        for (Map.Entry<String, String> field : fields.entrySet()) {
            if (field.getKey().equals("authKey")) {
                return Md5Util.saltedMd5Hex(signed.toString()).equals(fields.remove("authKey"));
            }
            signed.append(field.getValue());
        }
        return false;
    }

    private static JSONObject refusal(String message) throws Exception {
        return new JSONObject().put("isSuccess", "N").put("message", message);
    }

    private static byte[] aes(int mode, String token, byte[] input) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(token.getBytes(StandardCharsets.UTF_8), "AES"), new IvParameterSpec(IV));
        return cipher.doFinal(input);
    }

    private static Element firstElement(Node parent) {
        Node node = parent.getFirstChild();
        while (node != null && !(node instanceof Element)) {
            node = node.getNextSibling();
        }
        return (Element) node;
    }

    private static Element nextElement(Node previous) {
        Node node = previous.getNextSibling();
        while (node != null && !(node instanceof Element)) {
            node = node.getNextSibling();
        }
        return (Element) node;
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
