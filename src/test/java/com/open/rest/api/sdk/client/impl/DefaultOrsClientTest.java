package com.open.rest.api.sdk.client.impl;

import com.open.rest.api.sdk.client.OrsException;
import com.open.rest.api.sdk.request.OrsRequest;
import com.open.rest.api.sdk.request.OrsUploadRequest;
import com.open.rest.api.sdk.response.OrsResponse;
import com.open.rest.api.sdk.util.FileItem;
import com.sun.net.httpserver.HttpServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

import static org.junit.Assert.*;

/**
 * DefaultOrsClient against an in-process HTTP server that records what it receives.
 */
public class DefaultOrsClientTest {
    private static final String JSON = "{\"name\":\"中文 & =\",\"n\":1}";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private HttpServer server;
    private String url;
    private String query;
    private String contentType;
    private byte[] body;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            query = exchange.getRequestURI().getRawQuery();
            contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            ByteArrayOutputStream received = new ByteArrayOutputStream();
            for (int b; (b = exchange.getRequestBody().read()) != -1; ) {
                received.write(b);
            }
            body = received.toByteArray();
            byte[] rsp = "收到".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, rsp.length);
            exchange.getResponseBody().write(rsp);
            exchange.close();
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/rest";
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /** A caller's request; a TreeMap keeps the query's order fixed. */
    private static class Request implements OrsRequest {
        final Map<String, String> sysParams = new TreeMap<String, String>();
        final String json;

        Request(String json, String transactionID) {
            this.json = json;
            if (transactionID != null) {
                sysParams.put("transactionID", transactionID);
            }
        }

        public Map<String, String> getSysParams() {
            return sysParams;
        }

        public String getDataJsonParams() {
            return json;
        }
    }

    private static class UploadRequest extends Request implements OrsUploadRequest {
        final Map<String, FileItem> files = new LinkedHashMap<String, FileItem>();

        UploadRequest(String json) {
            super(json, null);
        }

        public Map<String, FileItem> getFileParams() {
            return files;
        }
    }

    @Test
    public void executePostsSignedRequest() throws Exception {
        OrsResponse rsp = new DefaultOrsClient(url, "key1", "secret1").execute(new Request(JSON, "tx-1"));
        // md5sum of secret1appKeykey1data<JSON>formatjsontransactionIDtx-1secret1
        String expectedQuery = "appKey=key1&format=json&sign=351FDF92CB0C443AD0DD7188432BEA62&transactionID=tx-1";
        assertEquals(expectedQuery, query);
        assertEquals("application/x-www-form-urlencoded;charset=UTF-8", contentType);
        assertEquals("data=" + URLEncoder.encode(JSON, "UTF-8"), new String(body, "UTF-8"));
        assertEquals("收到", rsp.getResponseMsg());
        assertEquals(url + "?" + expectedQuery + "&data=" + JSON, rsp.getUrl());
    }

    @Test
    public void executeUploadsFiles() throws Exception {
        File file = tmp.newFile("a.txt");
        Files.write(file.toPath(), "hello".getBytes("UTF-8"));
        UploadRequest request = new UploadRequest(JSON);
        request.files.put("f1", new FileItem(file));
        request.files.put("f2", new FileItem("b.bin", new byte[]{0, (byte) 0xFF}));
        new DefaultOrsClient(url, "key1", "secret1").execute(request);

        assertTrue(contentType.startsWith("multipart/form-data;boundary="));
        assertTrue(query.contains("&sign="));
        String text = new String(body, "ISO-8859-1");
        String part = "\"\r\nContent-Type: application/octet-stream\r\n\r\n";
        assertTrue(text.contains("name=\"data\"\r\nContent-Type: text/plain;charset=UTF-8\r\n\r\n"
                + new String(JSON.getBytes("UTF-8"), "ISO-8859-1") + "\r\n"));
        assertTrue(text.contains("name=\"f1\"; filename=\"a.txt" + part + "hello\r\n"));
        assertTrue(text.contains("name=\"f2\"; filename=\"b.bin" + part + "\u0000\u00FF\r\n"));
    }

    @Test
    public void buildUrlSignsAndKeepsOrMakesTransactionID() throws Exception {
        // An empty format is left out of both sign and query: md5sum of secret1appKeykey1data{}transactionIDtx-2secret1
        Request kept = new Request("{}", "tx-2");
        assertEquals(url + "?appKey=key1&sign=0953354F1DC5909844E7F280BF5FDBB9&transactionID=tx-2",
                new DefaultOrsClient(url, "key1", "secret1", "").buildUrl(kept));

        DefaultOrsClient client = new DefaultOrsClient(url, "key1", "secret1");
        Request empty = new Request("{}", "");
        Request missing = new Request("{}", null);
        client.buildUrl(empty);
        client.buildUrl(missing);
        String fresh = empty.sysParams.get("transactionID");
        assertEquals(36, fresh.length());
        assertEquals(36, missing.sysParams.get("transactionID").length());
        assertNotEquals(fresh, missing.sysParams.get("transactionID"));
    }

    @Test
    public void executeReportsFailures() throws Exception {
        server.stop(0); // nothing listens on the port now
        try {
            new DefaultOrsClient(url, "key1", "secret1").execute(new Request(JSON, null));
            fail();
        } catch (OrsException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("Connection refused"));
        }

        Request readOnly = new Request(JSON, null) {
            public Map<String, String> getSysParams() {
                return Collections.emptyMap();
            }
        };
        try {
            new DefaultOrsClient(url, "key1", "secret1").execute(readOnly);
            fail();
        } catch (OrsException e) {
            assertEquals("服务器连接异常，请重试", e.getMessage());
        }
    }
}
