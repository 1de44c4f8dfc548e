// Stand-in for the SSID config server, which can't be had here: a single-file program using the JDK alone.
// Start: java stubs/SsidConfigServer.java PORT PATTERN_FILE
// It listens on 127.0.0.1:PORT and answers GET /mobile/ssid_pattern.enc with the file's patterns (one a line),
// joined with "\r\n", encrypted with AES/CFB/NoPadding, a zero IV and CheckNetwork's key, Base64-encoded.

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class SsidConfigServer {

    private static final String Key = "YOUR_AES_KEY_32_CHARS_HERE_00000";
    private static final String CipherMode = "AES/CFB/NoPadding";

    public static void main(String[] i_args) throws Exception {
        int port = Integer.parseInt(i_args[0]);
        Path patternFile = Path.of(i_args[1]);

        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/mobile/ssid_pattern.enc", exchange -> {
            byte[] body;
            try{
                String patterns = String.join("\r\n", Files.readAllLines(patternFile, StandardCharsets.UTF_8));
                Cipher cipher = Cipher.getInstance(CipherMode);
                cipher.init(Cipher.ENCRYPT_MODE,
                        new SecretKeySpec(Key.getBytes(StandardCharsets.UTF_8), "AES"),
                        new IvParameterSpec(new byte[cipher.getBlockSize()]));
                body = Base64.getEncoder().encode(cipher.doFinal(patterns.getBytes(StandardCharsets.UTF_8)));
            } catch (GeneralSecurityException e) {
                throw new IOException(e);
            }
            exchange.sendResponseHeaders(200, body.length);
            try(OutputStream out = exchange.getResponseBody()){
                out.write(body);
            }
        });
        server.start();
        System.out.println("SSID config server on http://127.0.0.1:" + port + "/mobile/ssid_pattern.enc");
    }
}
