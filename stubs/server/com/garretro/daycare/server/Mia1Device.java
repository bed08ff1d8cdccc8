/*
 * Stand-in for the Mia1 bottle sensor's own web server, which the phone reaches on the device's Wi-Fi hotspot while
 * pairing it (the device is not available here): a small HTTP server on 127.0.0.1. GET sys/scan answers the Wi-Fi
 * networks the device sees (those a test or the start adds, each as [ssid, bssid, security, channel, rssi, noise]);
 * POST sys/network takes the network the device is to join and keeps each request body in the order received.
 * Started in-process by the tests and by the start (LaunchApp), which point "daycare.mia1.url" at it.
 */
package com.garretro.daycare.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Mia1Device {
    /** The networks in the device's range. */
    public final List<Object[]> networks = new ArrayList<>();
    /** The networks the device was told to join (ssid, password, security, channel...), oldest first. */
    public final List<JsonObject> joined = new ArrayList<>();
    private HttpServer http;

    public static Mia1Device start() throws IOException {
        Mia1Device device = new Mia1Device();
        device.http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        device.http.createContext("/sys/", device::serve);
        device.http.start();
        return device;
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    /** Adds a network in range. */
    public void network(String ssid, String bssid, int security, int channel, int rssi, int noise) {
        synchronized (this) {
            networks.add(new Object[]{ssid, bssid, security, channel, rssi, noise});
        }
    }

    private void serve(HttpExchange ex) throws IOException {
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Object answer;
        int status = 200;
        synchronized (this) {
            if (ex.getRequestURI().getPath().equals("/sys/scan")) {
                answer = Map.of("networks", networks);
            } else if (ex.getRequestURI().getPath().equals("/sys/network") && body.trim().startsWith("{")) {
                joined.add(new JsonParser().parse(body).getAsJsonObject());
                answer = Map.of();
            } else {
                status = 404;
                answer = Map.of();
            }
        }
        byte[] out = BackendServer.GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }
}
