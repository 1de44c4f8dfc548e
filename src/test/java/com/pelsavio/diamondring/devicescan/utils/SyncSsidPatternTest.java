/*
 * Tests CheckNetwork's background download of an encrypted pattern list. Each test builds a fresh
 * instance through reflection, with a local HttpServer as the download address. A body that
 * decrypts replaces the built-in list, while a body that does not decrypt, or an error status,
 * leaves the built-in list in place. The download runs on another thread, so each test polls with
 * short sleeps before it asserts.
 */
package com.pelsavio.diamondring.devicescan.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SyncSsidPatternTest {

    @Test
    public void servedListReplacesBuiltInList() throws Exception {
        Field key = CheckNetwork.class.getDeclaredField("Key");
        Method encrypt = CheckNetwork.class.getDeclaredMethod("encrypt", String.class, String.class);
        key.setAccessible(true);
        encrypt.setAccessible(true);
        // Uses CheckNetwork's own private key and static encrypt method on two patterns joined by
        // \r\n, so the body decrypts with the instance's key.
        String body = (String) encrypt.invoke(null, key.get(null), "^my_cafe$\r\n^station free$");

        CheckNetwork checker = NewCheckNetwork(200, body);
        // Polls up to 100 times at 100 ms (about 10 s). The asserts then show that matching
        // ignores case and that chinanet is no longer public, so the list is replaced, not added
        // to.
        for(int i = 0; i < 100 && !checker.IsPublicNetwork("My_Cafe"); i ++ ){
            Thread.sleep(100);
        }

        assertTrue(checker.IsPublicNetwork("My_Cafe"));
        assertTrue(checker.IsPublicNetwork("Station Free"));
        assertFalse(checker.IsPublicNetwork("chinanet"));
    }

    @Test
    public void builtInListStaysWhenBodyDoesNotDecrypt() throws Exception {
        PrintStream err = System.err;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Autoflush lets the polling see the message as soon as it is printed; finally restores
        // the real stream even when an assert fails.
        System.setErr(new PrintStream(printed, true));
        try{
            CheckNetwork checker = NewCheckNetwork(200, "not base64!");
            // decrypt prints why it failed
            for(int i = 0; i < 100 && !printed.toString().contains("base-64"); i ++ ){
                Thread.sleep(100);
            }

            assertTrue(printed.toString().contains("base-64"));
            assertTrue(checker.IsPublicNetwork("chinanet"));
        } finally {
            System.setErr(err);
        }
    }

    @Test
    public void builtInListStaysWhenServerAnswersError() throws Exception {
        CheckNetwork checker = NewCheckNetwork(404, "<h1>404 Not Found</h1>No context found for request");
        // This loop waits for a change that should not come, giving the download about 2 s to
        // finish before the final check.
        for(int i = 0; i < 20 && checker.IsPublicNetwork("chinanet"); i ++ ){
            Thread.sleep(100);
        }

        assertTrue(checker.IsPublicNetwork("chinanet"));
    }

    // A fresh CheckNetwork whose download gets i_status and i_body from a server on this machine
    private static CheckNetwork NewCheckNetwork(int i_status, String i_body) throws Exception {
        CheckNetwork.getInstance(); // the shared instance keeps the default address
        // Port 0 lets the system pick a free port, read back through getAddress for the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/mobile/ssid_pattern.enc", exchange -> {
            byte[] bytes = i_body.getBytes("UTF-8");
            exchange.sendResponseHeaders(i_status, bytes.length);
            try(OutputStream out = exchange.getResponseBody()){
                out.write(bytes);
            }
        });
        server.start();

        String url = System.getProperty("ssid_pattern_url");
        System.setProperty("ssid_pattern_url", "http://127.0.0.1:" + server.getAddress().getPort() + "/mobile/ssid_pattern.enc");
        try{
            // The property points at the local server only while the constructor runs; afterwards
            // it is restored, or cleared if it was unset.
            Constructor<CheckNetwork> constructor = CheckNetwork.class.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } finally {
            if(url == null){
                System.clearProperty("ssid_pattern_url");
            } else {
                System.setProperty("ssid_pattern_url", url);
            }
        }
    }
}
