package com.norsatro.LiSin;

import android.content.Context;

import com.norsatro.LiSin.dataclass.TimeRange;
import com.norsatro.LiSin.util.model.EncryptedPrefs;

import standin.hospital.HospitalServer;

/** Test helper, the host's part: the stand-in hospital server with the app pointed at it, and the session the splash opens. */
final class StandInHost {
    static final String DATA = "stubs/standin/hospital/hospital-data.json";

    static HospitalServer start(HospitalServer.Handler handler) throws Exception {
        HospitalServer server = HospitalServer.start(handler);
        System.setProperty("lisin.server", server.baseUrl());
        return server;
    }

    /** GetServicToken, kept where the app reads the session. */
    static TimeRange openSession(Context context, String hospitalId) {
        TimeRange session = new CCallWebServices().getServiceToken(hospitalId, context);
        EncryptedPrefs.getInstance(context).putEncrypted("PhoneSeq", session.start);
        EncryptedPrefs.getInstance(context).putEncrypted("ServicToken", session.end);
        return session;
    }

    static void stop(HospitalServer server) {
        server.stop();
        System.clearProperty("lisin.server");
    }
}
