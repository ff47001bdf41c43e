/*
 * Runs a DTLS handshake between DtlsClient and DtlsServer over in-memory wires, then checks the
 * negotiated SRTP profile, the exported keying material and the server's last flight. Each Wire
 * records every record it carries and feeds the peer directly. handshake runs accept on a pool
 * thread while connect blocks on the calling one, so both sides progress together.
 */
package app.baselink;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import org.junit.Test;

public class SrtpDtlsTest {
    /**
     * Each endpoint is built with the other side's fingerprint, which is what the handshake checks
     * the peer certificate against.
     */
    static final KeyMaterial clientCert = new KeyMaterial(), serverCert = new KeyMaterial();

    static class Wire extends app.Callback {
        final List<byte[]> records = new ArrayList<byte[]>();
        DtlsPeer to;

        // As TransportSocket does: the server is fed single records, the client whole datagrams.
        @Override public void invoke(Object a) {
            byte[] datagram = (byte[]) a;
            synchronized (records) {
                // Datagrams are split twice, once for the log and once for delivery, so the log
                // holds each record on its own even when one datagram carries several.
                records.addAll(DtlsRecords.splitRecords(datagram));
            }
            if (to instanceof DtlsServer) {
                for (byte[] record : DtlsRecords.splitRecords(datagram)) to.feed(record);
            }
            else {
                to.feed(datagram);
            }
        }
    }

    static boolean[] handshake(DtlsClient client, DtlsServer server, Wire fromServer) throws Exception {
        Wire fromClient = new Wire();
        fromClient.to = server;
        fromServer.to = client;
        // accept must run on another thread: connect blocks until the handshake ends, and it
        // cannot end unless the server answers.
        CompletableFuture<Boolean> accepted = CompletableFuture.supplyAsync(() -> server.accept(fromServer));
        boolean connected = client.connect(fromClient);
        return new boolean[] { connected, accepted.get() };
    }

    @Test(timeout = 20000)
    public void clientAndServerAgreeOnProfileAndSrtpKeys() throws Exception {
        DtlsClient client = new DtlsClient(clientCert, serverCert.getFingerprint(), "sha-256");
        DtlsServer server = new DtlsServer(serverCert, clientCert.getFingerprint(), "sha-256");
        // The client offers two profiles and the server only the default one, so both sides must
        // settle on defaultCode.
        client.setCipherSuites(new int[] { SrtpProfiles.aes128Code(), SrtpProfiles.defaultCode() });
        server.setCipherSuites(new int[] { SrtpProfiles.defaultCode() });
        Wire fromServer = new Wire();
        assertArrayEquals(new boolean[] { true, true }, handshake(client, server, fromServer));
        assertEquals(SrtpProfiles.defaultCode(), client.getSrtpProfile());
        assertEquals(SrtpProfiles.defaultCode(), server.getSrtpProfile());
        // 60 bytes is two 16-byte keys plus two 14-byte salts.
        assertEquals(60, client.getKeyingMaterial().length);
        assertArrayEquals(client.getKeyingMaterial(), server.getKeyingMaterial());

        // The server's last flight is a ChangeCipherSpec and then an encrypted Finished.
        int n = fromServer.records.size();
        assertNotNull(DtlsRecords.getChangeCipherSpec(fromServer.records.get(n - 2)));
        assertNotNull(DtlsRecords.getFinished(fromServer.records.get(n - 1)));
        // The first server record is not a Finished, so getFinished does tell the records apart.
        assertNull(DtlsRecords.getFinished(fromServer.records.get(0)));

        // The keys, split as TransportSocket does, protect RTP between the two sides.
        app.KeyBlockReader reader = new app.KeyBlockReader(client.getKeyingMaterial());
        // Reads in order client key, server key, client salt, server salt; each SrtpContext then
        // takes its own pair as local and the other as remote.
        byte[] ck = app.KeyDeriver.derive(16, reader), sk = app.KeyDeriver.derive(16, reader);
        byte[] cs = app.KeyDeriver.derive(14, reader), ss = app.KeyDeriver.derive(14, reader);
        SrtpContext clientSide = new SrtpContext(BrokerOptions.Rtp, CryptoSuite.Default, ck, cs, sk, ss);
        SrtpContext serverSide = new SrtpContext(BrokerOptions.Rtp, CryptoSuite.Default, sk, ss, ck, cs);
        assertNotNull(serverSide.decryptRtp(clientSide.encryptRtp(SrtpContextTest.rtp(1))));
        client.close();
        server.close();
    }

    @Test(timeout = 20000)
    public void aWrongFingerprintFailsTheHandshake() throws Exception {
        // The client is given its own fingerprint instead of the server's, so it refuses the
        // server certificate and both sides report false.
        DtlsClient client = new DtlsClient(clientCert, clientCert.getFingerprint(), "sha-256");
        DtlsServer server = new DtlsServer(serverCert, clientCert.getFingerprint(), "sha-256");
        assertArrayEquals(new boolean[] { false, false }, handshake(client, server, new Wire()));
        assertNull(client.getKeyingMaterial());
    }

    @Test(timeout = 5000)
    public void closeEndsAWaitingHandshake() throws Exception {
        DtlsServer server = new DtlsServer(serverCert, clientCert.getFingerprint(), "sha-256");
        CompletableFuture<Boolean> accepted = CompletableFuture.supplyAsync(() -> server.accept(new Wire()));
        // The pause lets accept start waiting before close is called; accept must then return
        // false.
        Thread.sleep(200);
        server.close();
        assertFalse(accepted.get());
    }
}
