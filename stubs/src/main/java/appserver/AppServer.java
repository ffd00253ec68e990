/*
 * Stand-in for the app server (not available here). It listens on the port of app.server.url,
 * opens each request body (sealed by SymmetryUtil) with the private key of app-server-data.json,
 * and answers {"header":{"returnCode":"0"|"1","msg":...},"data":...}, computed from the request,
 * its users and organisations (app-server-data.json; the access tokens there are a plain sign-in
 * stand-in) and what it has recorded: QR codes and other events by TId, and the self-signed cloud
 * certificates it issues (RSA 2048 for algorithmType "01", SM2 for "00").
 */
package appserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.quavania.buyer.constant.BaseConfigConstant;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

import org.bouncycastle.asn1.x500.X500NameBuilder;
import org.bouncycastle.asn1.x500.style.BCStyle;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.cms.CMSAbsentContent;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.cms.SignerInfoGeneratorBuilder;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.operator.ContentSigner;
import org.bouncycastle.operator.DigestCalculator;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

public class AppServer {

    private static final Provider BC = new BouncyCastleProvider();

    private static HttpServer server;

    /** a refusal: answered as returnCode "1" with this message */
    private static class Refusal extends Exception {
        Refusal(String message) {
            super(message);
        }
    }

    /** a certificate this server issued, with its key and owner */
    private record Issued(String idNumber, String signatureAlgorithm, KeyPair keys, X509CertificateHolder cert) {
        /** signCertSn: the serial number in hex */
        String serial() {
            return cert.getSerialNumber().toString(16);
        }

        /** pubCert: the certificate, Base64 DER */
        String pubCert() throws IOException {
            return Base64.getEncoder().encodeToString(cert.getEncoded());
        }
    }

    private final List<JSONObject> users = new ArrayList<>();
    private final PrivateKey privateKey;
    private final Map<String, JSONObject> events = new ConcurrentHashMap<>();
    private final Map<String, Issued> certsByOwner = new ConcurrentHashMap<>();
    private final Map<String, Issued> certsBySerial = new ConcurrentHashMap<>();
    private final Map<String, Issued> certsByTId = new ConcurrentHashMap<>();

    private AppServer() throws Exception {
        JSONObject data;
        try (InputStream in = AppServer.class.getResourceAsStream("/app-server-data.json")) {
            data = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        data.getJSONArray("users").forEach(user -> users.add((JSONObject) user));
        privateKey = KeyFactory.getInstance("RSA").generatePrivate(
                new PKCS8EncodedKeySpec(Base64.getDecoder().decode(data.getString("privateKey"))));
    }

    /** starts the stand-in on the port of app.server.url, once per JVM */
    public static synchronized HttpServer start() throws Exception {
        if (server == null) {
            AppServer app = new AppServer();
            server = HttpServer.create(
                    new InetSocketAddress("localhost", URI.create(BaseConfigConstant.APP_SERVER_URL).getPort()), 0);
            server.createContext("/", app::handle);
            server.start();
        }
        return server;
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("App server stand-in listening at " + BaseConfigConstant.APP_SERVER_URL);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceFirst("^/ctepapp/", "");
        Map<String, Object> header = new HashMap<>(Map.of("returnCode", "0", "msg", "success"));
        JSONObject answer = new JSONObject();
        int status = 200;
        try {
            JSONObject request = open(exchange.getRequestBody().readAllBytes());
            answer.put("data", answer(path, request, exchange.getRequestHeaders().getFirst("X-AUTH-TOKEN")));
        } catch (Refusal e) {
            header.put("returnCode", "1");
            header.put("msg", e.getMessage());
        } catch (UnsupportedOperationException e) {
            status = 404;
        } catch (Exception e) {
            header.put("returnCode", "1");
            header.put("msg", String.valueOf(e));
        }
        answer.put("header", header);
        byte[] body = answer.toJSONString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private Object answer(String path, JSONObject request, String token) throws Exception {
        switch (path) {
            case "scanning/setQrcodeDetail":
                required(request, "QRCodeType");
                record(required(request, "TId"), request);
                return null;
            case "scanning/getSealImageList":
                return sealImages(byToken(token), request.getString("unifiedTransactionCode"));
            case "scanning/getUserOrgList":
                return byToken(token).getJSONArray("orgs");
            case "scanning/getWithdrawSealInfo":
                return withdrawSignature(byToken(token), request);
            case "scanning/getWithdrawSealInfoByH5":
                return withdrawSignature(byIdNumber(request.getString("idNumber")), request);
            case "scanning/setSignHashList":
                byToken(token);
                record(required(request, "TId"), request);
                return null;
            case "scanning/setExitNoticeToBuyerService":
                byToken(token);
                if (!events.containsKey(required(request, "TId"))) {
                    throw new Refusal("unknown TId: " + request.getString("TId"));
                }
                return null;
            case "cloudSign/platformSetCloudCertInfo":
            case "scanning/setCertInfoSync":
            case "cloudSign/platformSetCloudCertInfoSync":
                return cloudCert(request);
            case "cloudSign/platformSetCloudSignHashList":
            case "scanning/setSignHashListSync":
            case "cloudSign/platformSetCloudSignHashListSync":
                return cloudSign(request);
            default:
                throw new UnsupportedOperationException("no such path: " + path);
        }
    }

    private JSONObject open(byte[] body) throws Exception {
        JSONObject sealed = JSON.parseObject(new String(body, StandardCharsets.UTF_8));
        Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        rsa.init(Cipher.DECRYPT_MODE, privateKey);
        byte[] aesKey = rsa.doFinal(Base64.getDecoder().decode(sealed.getString("encryptKey")));
        byte[] data = Base64.getDecoder().decode(sealed.getString("encryptData"));
        Cipher aes = Cipher.getInstance("AES/GCM/NoPadding");
        aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(aesKey, "AES"), new GCMParameterSpec(128, data, 0, 12));
        return JSON.parseObject(new String(aes.doFinal(data, 12, data.length - 12), StandardCharsets.UTF_8));
    }

    private static String required(JSONObject request, String key) throws Refusal {
        String value = request.getString(key);
        if (value == null || value.isEmpty()) {
            throw new Refusal(key + " is missing");
        }
        return value;
    }

    /** the TId as the library sends it: TId, or tId where fastjson wrote a getTId() bean */
    private static String tId(JSONObject request) throws Refusal {
        return required(request, request.containsKey("TId") ? "TId" : "tId");
    }

    private void record(String tId, JSONObject request) throws Refusal {
        if (events.putIfAbsent(tId, request) != null) {
            throw new Refusal("TId already used: " + tId);
        }
    }

    private JSONObject byToken(String token) throws Refusal {
        return users.stream().filter(user -> Objects.equals(token, user.getString("accessToken")))
                .findFirst().orElseThrow(() -> new Refusal("unknown access token"));
    }

    private JSONObject byIdNumber(String idNumber) throws Refusal {
        return users.stream().filter(user -> Objects.equals(idNumber, user.getString("idNumber")))
                .findFirst().orElseThrow(() -> new Refusal("unknown id number: " + idNumber));
    }

    private static List<JSONObject> orgs(JSONObject user) {
        return user.getJSONArray("orgs").toJavaList(JSONObject.class);
    }

    private static JSONArray sealImages(JSONObject user, String unifiedTransactionCode) throws IOException {
        List<JSONObject> owners = new ArrayList<>(List.of(user));
        orgs(user).stream().filter(org -> org.getString("unifiedTransactionCode").equals(unifiedTransactionCode))
                .forEach(owners::add);
        JSONArray images = new JSONArray();
        for (JSONObject owner : owners) {
            for (Object seal : owner.getJSONArray("seals")) {
                JSONObject image = new JSONObject((JSONObject) seal);
                image.put("sealBelong", owner.getString(owner == user ? "name" : "orgName"));
                image.put("sealImage", sealPng(image));
                images.add(image);
            }
        }
        return images;
    }

    /** a red ring (round for organisations, square for persons) with a star in it, as Base64 PNG */
    private static String sealPng(JSONObject seal) throws IOException {
        BufferedImage image = new BufferedImage(200, 200, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(200, 16, 16));
        g.setStroke(new BasicStroke(10));
        if (seal.getString("sealImageType").startsWith("1")) {
            g.drawRect(10, 10, 180, 180);
        } else {
            g.drawOval(10, 10, 180, 180);
        }
        int[] xs = new int[10];
        int[] ys = new int[10];
        for (int i = 0; i < 10; i++) {
            double radius = i % 2 == 0 ? 60 : 24;
            double angle = Math.PI * i / 5 - Math.PI / 2;
            xs[i] = (int) (100 + radius * Math.cos(angle));
            ys[i] = (int) (100 + radius * Math.sin(angle));
        }
        g.fillPolygon(xs, ys, 10);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return Base64.getEncoder().encodeToString(out.toByteArray());
    }

    private JSONObject withdrawSignature(JSONObject user, JSONObject request) throws Exception {
        Issued issued = certsBySerial.get(String.valueOf(request.getString("signCertSn")));
        if (issued == null || !issued.idNumber().equals(user.getString("idNumber"))) {
            throw new Refusal("no certificate " + request.getString("signCertSn") + " of this user");
        }
        JSONObject answer = new JSONObject();
        answer.put("signatureValue", sign(issued, required(request, "signOriVal")));
        return answer;
    }

    private JSONObject cloudCert(JSONObject request) throws Exception {
        String tId = tId(request);
        JSONObject user = byIdNumber(request.getString("idNumber"));
        JSONObject owner = user;
        if ("00".equals(request.getString("caType"))) {
            owner = orgs(user).stream().filter(org -> org.getString("orgCode").equals(request.getString("orgCode")))
                    .findFirst().orElseThrow(() -> new Refusal("not an organisation of this user: "
                            + request.getString("orgCode")));
        }
        String algorithmType = request.getString("algorithmType");
        String key = (owner == user ? user.getString("idNumber") : owner.getString("orgCode")) + "/" + algorithmType;
        Issued issued = certsByOwner.get(key);
        if (issued == null) {
            issued = issue(user.getString("idNumber"), owner, algorithmType);
            certsByOwner.put(key, issued);
            certsBySerial.put(issued.serial(), issued);
        }
        record(tId, request);
        certsByTId.put(tId, issued);

        JSONObject answer = new JSONObject();
        answer.put("pubCert", issued.pubCert());
        answer.put("signCertSn", issued.serial());
        answer.put("algorithmType", algorithmType);
        answer.put("orgCode", owner.getString("orgCode"));
        String signOriVal = request.getString("signOriVal");
        if (signOriVal != null) {
            answer.put("signOriVal", signOriVal);
            answer.put("signatureValue", sign(issued, signOriVal));
        }
        String sealType = request.getString("sealType");
        if (sealType != null) {
            JSONObject seal = owner.getJSONArray("seals").toJavaList(JSONObject.class).stream()
                    .filter(s -> sealType.equals(s.getString("sealImageType"))).findFirst()
                    .orElseThrow(() -> new Refusal("no seal of type " + sealType));
            answer.put("sealId", seal.getString("sealId"));
            answer.put("sealImage", sealPng(seal));
        }
        return answer;
    }

    private static Issued issue(String idNumber, JSONObject owner, String algorithmType) throws Exception {
        KeyPairGenerator generator;
        String signatureAlgorithm;
        if ("01".equals(algorithmType)) {
            generator = KeyPairGenerator.getInstance("RSA", BC);
            generator.initialize(2048);
            signatureAlgorithm = "SHA256withRSA";
        } else if ("00".equals(algorithmType)) {
            generator = KeyPairGenerator.getInstance("EC", BC);
            generator.initialize(new ECGenParameterSpec("sm2p256v1"));
            signatureAlgorithm = "SM3withSM2";
        } else {
            throw new Refusal("unknown algorithmType: " + algorithmType);
        }
        KeyPair keys = generator.generateKeyPair();
        var name = new X500NameBuilder(BCStyle.INSTANCE)
                .addRDN(BCStyle.CN, owner.getString(owner.containsKey("orgName") ? "orgName" : "name")).build();
        long now = System.currentTimeMillis();
        X509CertificateHolder cert = new JcaX509v3CertificateBuilder(name, new BigInteger(63, new SecureRandom()).add(BigInteger.ONE),
                new Date(now - 60_000L), new Date(now + 365L * 24 * 3600 * 1000), name, keys.getPublic())
                .build(contentSigner(signatureAlgorithm, keys));
        return new Issued(idNumber, signatureAlgorithm, keys, cert);
    }

    private static ContentSigner contentSigner(String signatureAlgorithm, KeyPair keys) throws Exception {
        return new JcaContentSignerBuilder(signatureAlgorithm).setProvider(BC).build(keys.getPrivate());
    }

    private static String sign(Issued issued, String text) throws Exception {
        Signature signature = Signature.getInstance(issued.signatureAlgorithm(), BC);
        signature.initSign(issued.keys().getPrivate());
        signature.update(text.getBytes(StandardCharsets.UTF_8));
        return Base64.getEncoder().encodeToString(signature.sign());
    }

    private JSONObject cloudSign(JSONObject request) throws Exception {
        String tId = tId(request);
        Issued issued = certsByTId.get(tId);
        if (issued == null) {
            throw new Refusal("unknown TId: " + tId);
        }
        List<String> values = new ArrayList<>();
        for (String hash : required(request, "hashCodeList").split(",")) {
            values.add(detachedCms(issued, Base64.getDecoder().decode(hash.trim())));
        }
        JSONObject answer = new JSONObject();
        answer.put("TId", tId);
        answer.put("signCertSn", issued.serial());
        answer.put("pubCert", issued.pubCert());
        answer.put("signatureValueList", String.join(",", values));
        return answer;
    }

    /** a detached CMS SignedData whose message-digest attribute is the given digest */
    private static String detachedCms(Issued issued, byte[] digest) throws Exception {
        CMSSignedDataGenerator generator = new CMSSignedDataGenerator();
        generator.addSignerInfoGenerator(new SignerInfoGeneratorBuilder(algorithm -> new DigestCalculator() {
            public org.bouncycastle.asn1.x509.AlgorithmIdentifier getAlgorithmIdentifier() {
                return algorithm;
            }

            public OutputStream getOutputStream() {
                return OutputStream.nullOutputStream();
            }

            public byte[] getDigest() {
                return Arrays.copyOf(digest, digest.length);
            }
        }).build(contentSigner(issued.signatureAlgorithm(), issued.keys()), issued.cert()));
        generator.addCertificate(issued.cert());
        return Base64.getEncoder().encodeToString(generator.generate(new CMSAbsentContent(), false).getEncoded());
    }
}
