/*
 * Stand-in for WeChat's H5 pay page (the https address /api/pay/dopay answers for "wx"): a JDK HttpsServer on a
 * free loopback port, with a self-signed RSA 2048 / SHA256withRSA certificate (for 127.0.0.1) made at start.
 * /wxpay/page?order_sn=X answers a page that sends the browser on to weixin://wap/pay?... (the WeChat app's link).
 * It never pays. A test trusts it through trustStore (a PKCS12 file holding only this certificate, PASSWORD).
 */
package com.ralsavel.stub;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.ExtensionsGenerator;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.asn1.x509.TBSCertificate;
import org.bouncycastle.asn1.x509.Time;
import org.bouncycastle.asn1.x509.V3TBSCertificateGenerator;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.Signature;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.Date;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class WxPayPages {

    public static final String PASSWORD = "changeit";

    private final HttpsServer server;
    /** The path of the trust store file holding the server's certificate. */
    public final String trustStore;

    public WxPayPages() throws Exception {
        KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
        g.initialize(2048);
        KeyPair kp = g.generateKeyPair();
        Certificate cert = selfSigned(kp);

        KeyStore keys = KeyStore.getInstance("PKCS12");
        keys.load(null, null);
        keys.setKeyEntry("page", kp.getPrivate(), PASSWORD.toCharArray(), new Certificate[] {cert});
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, PASSWORD.toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        KeyStore trust = KeyStore.getInstance("PKCS12");
        trust.load(null, null);
        trust.setCertificateEntry("page", cert);
        File f = File.createTempFile("wxpay-trust", ".p12");
        f.deleteOnExit();
        try (OutputStream out = new FileOutputStream(f)) {
            trust.store(out, PASSWORD.toCharArray());
        }
        trustStore = f.getAbsolutePath();

        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/wxpay/page", ex -> {
            Map<String, String> q = StubServer.parseForm(ex.getRequestURI().getRawQuery());
            String link = "weixin://wap/pay?prepayid=wx" + q.get("order_sn") + "&noncestr=" + Long.toHexString(System.nanoTime());
            String html = "<html><head><meta http-equiv=\"refresh\" content=\"0;url=" + link + "\"></head>"
                    + "<body><a href=\"" + link + "\">打开微信支付</a></body></html>";
            byte[] body = html.getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** A self-signed certificate for 127.0.0.1 (subject alternative name IP 127.0.0.1), valid for a day. */
    private static Certificate selfSigned(KeyPair kp) throws Exception {
        X500Name name = new X500Name("CN=127.0.0.1");
        AlgorithmIdentifier alg = new AlgorithmIdentifier(PKCSObjectIdentifiers.sha256WithRSAEncryption, DERNull.INSTANCE);
        long now = System.currentTimeMillis();
        V3TBSCertificateGenerator tbs = new V3TBSCertificateGenerator();
        tbs.setSerialNumber(new ASN1Integer(now));
        tbs.setIssuer(name);
        tbs.setSubject(name);
        tbs.setStartDate(new Time(new Date(now - 60_000)));
        tbs.setEndDate(new Time(new Date(now + 86_400_000)));
        tbs.setSignature(alg);
        tbs.setSubjectPublicKeyInfo(SubjectPublicKeyInfo.getInstance(kp.getPublic().getEncoded()));
        ExtensionsGenerator ext = new ExtensionsGenerator();
        ext.addExtension(Extension.subjectAlternativeName, false, new GeneralNames(new GeneralName(GeneralName.iPAddress, "127.0.0.1")));
        tbs.setExtensions(ext.generate());
        TBSCertificate t = tbs.generateTBSCertificate();
        Signature sig = Signature.getInstance("SHA256withRSA");
        sig.initSign(kp.getPrivate());
        sig.update(t.getEncoded("DER"));
        ASN1EncodableVector v = new ASN1EncodableVector();
        v.add(t);
        v.add(alg);
        v.add(new DERBitString(sig.sign()));
        return CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(new DERSequence(v).getEncoded("DER")));
    }
}
